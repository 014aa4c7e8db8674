/*
 * Holds the market URI and image URI of a featured full-screen game. toString renders both as a
 * JSON object under KEY_IMAGEURI and KEY_MARKETURI.
 */
package com.doodlemobile.gamecenter.fullscreen;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Simple POJO representing a full-screen featured game.
 */
public class DFullScreenGame implements Serializable {

	public static final String KEY_IMAGEURI = "fullscreengame_imageuri";
	public static final String KEY_MARKETURI = "fullscreengame_marketuri";
	private static final long serialVersionUID = 1L;

	// fields
	private String mImageURI = null;
	private String mMarketURI = null;

	public DFullScreenGame(DFullScreenGame fsGame) {
		mImageURI = fsGame.mImageURI;
		mMarketURI = fsGame.mMarketURI;
	}

	/**
	 * The market URI comes first and the image URI second, the order connectServer passes them in.
	 */
	public DFullScreenGame(String marketURI, String imageURI) {
		mMarketURI = marketURI;
		mImageURI = imageURI;
	}

	public void setFullScreenMarketURI(String marketURI) {
		mMarketURI = marketURI;
	}

	public String getMarketURI() {
		return mMarketURI;
	}

	public void setImageURI(String imageURI) {
		mImageURI = imageURI;
	}

	public String getFullScreenImageURI() {
		return mImageURI;
	}

	@Override
	public String toString() {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject();
			jsonObj.put(KEY_IMAGEURI, mImageURI);
			jsonObj.put(KEY_MARKETURI, mMarketURI);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null URI leaves its key out of the output, because JSONObject.put with a null value
		// removes the mapping.
		return jsonObj.toString();
	}

}
