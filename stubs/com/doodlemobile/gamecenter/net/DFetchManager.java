// Stand-in for the DoodleMobile SDK's downloader (com.doodlemobile.gamecenter.net): fetches nothing.
package com.doodlemobile.gamecenter.net;

public final class DFetchManager {

	private DFetchManager() {
	}

	public static byte[] getImageFromNet(String url) {
		return null;
	}
}
