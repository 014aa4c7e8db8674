package com.rallario.zy.easynote;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
