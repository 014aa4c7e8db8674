// Stand-in for the DoodleMobile SDK's DES helper (com.doodlemobile.gamecenter.utils): returns the text unchanged.
package com.doodlemobile.gamecenter.utils;

public final class DDes {

	private DDes() {
	}

	public static String getEncString(String text) {
		return text;
	}

	public static String getDesString(String text) {
		return text;
	}
}
