// Stand-in for the DoodleMobile SDK's Base64 helper (com.doodlemobile.gamecenter.utils).
package com.doodlemobile.gamecenter.utils;

import java.util.Base64;

public final class DBase64 {

	private DBase64() {
	}

	/**
	 * URL-safe alphabet, because callers use the result as a file name.
	 */
	public static byte[] encode(byte[] data) {
		return Base64.getUrlEncoder().encode(data);
	}
}
