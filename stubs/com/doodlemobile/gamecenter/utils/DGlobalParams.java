// Stand-in for the DoodleMobile SDK's result codes (com.doodlemobile.gamecenter.utils).
package com.doodlemobile.gamecenter.utils;

public final class DGlobalParams {

	public static final int Client_SUCCESS = 0;
	public static final int Client_ERROR = -1;

	private DGlobalParams() {
	}
}
