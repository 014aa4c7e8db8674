/*
 * Downloads a featured full-screen image and asks a server which game to feature.
 * DownFullScreenPic first calls isImageExist to look for a cached copy. When there is none, it
 * fetches the image from the network and saves the bytes under a filename derived from the URI. It
 * then decodes the bytes into the static bitmap that getFullScreenPic returns. connectServer posts
 * the fields from getPostParams, parses the JSON reply and stores a new DFullScreenGame through
 * DGlobalPrefences only when the stored one is missing or differs.
 */
package com.doodlemobile.gamecenter.fullscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.doodlemobile.gamecenter.DoodleMobileAnaylise;
import com.doodlemobile.gamecenter.net.DFetchManager;
import com.doodlemobile.gamecenter.utils.DBase64;
import com.doodlemobile.gamecenter.utils.DDes;
import com.doodlemobile.gamecenter.utils.DFillPro;
import com.doodlemobile.gamecenter.utils.DGlobalParams;
import com.doodlemobile.gamecenter.utils.DGlobalPrefences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class DDownFullScreenImage {

	private Context mContext = null;
	/**
	 * Static, so all instances share it. It holds the bytes of the last image found by
	 * isImageExist or fetched from the network, and DownFullScreenPic relies on that side effect.
	 */
	private static byte[] mImageArray = null;
	/**
	 * Static decoded image. It stays null until a decode runs and is not cleared when a later call
	 * fails.
	 */
	private static Bitmap pic = null;

	public DDownFullScreenImage(Context context) {
		mContext = context;
	}

	public Bitmap getFullScreenPic() {
		return pic;
	}

	/**
	 * Returns false on a null argument, when no bytes could be found or fetched, or on any
	 * exception.
	 */
	public boolean DownFullScreenPic(Context context, String imageUri) {

		boolean isSucceed = false;

		if (context == null)
			return isSucceed;
		if (imageUri == null)
			return isSucceed;

		try {
			mContext = context;
			// When isImageExist returns true it has already loaded the cached bytes into
			// mImageArray, so the decode below uses them without a second read.
			if (!isImageExist(mContext, imageUri)) {
				mImageArray = DFetchManager.getImageFromNet(imageUri);
				if (mImageArray != null && mImageArray.length > 0) {
					// Uses the same name isImageExist computes from DBase64.encode of the URI
					// bytes, so a later call for this URI finds the saved file.
					String filename = new String(DBase64.encode(imageUri
							.getBytes()));
					if (DFillPro.SDCard.hasSDCard()) {
						DFillPro.SDCard.saveFile(filename, mImageArray);
					} else {
						DFillPro.innerPhone.saveFile(filename, mImageArray,
								mContext);
					}
				}
			} else {
				Log.i("dmplatform",
						"FullScreen image is already in sdcard or files!");
			}

			// Reached with bytes from either the cache or the network. If the fetch returned null,
			// nothing is decoded and false is returned.
			if (mImageArray != null) {
				pic = BitmapFactory.decodeByteArray(mImageArray, 0,
						mImageArray.length);
				isSucceed = true;
				Log.i("dmplatform", "FullScreen image is decoded successfully!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isSucceed;
	}

	public boolean isImageExist(Context context, String imageUri) {
		String filename = new String(DBase64.encode(imageUri.getBytes()));
		mImageArray = null; // not the bytes of an earlier image
		// The SD card is checked first. A zero-length file there is deleted and treated as
		// missing, so the internal-storage copy is tried next.
		if (DFillPro.SDCard.hasSDCard()) {
			mImageArray = DFillPro.SDCard.getFile(filename);
			if (mImageArray != null && mImageArray.length == 0) {
				DFillPro.SDCard.deleteFile(filename);
				mImageArray = null;
			}
		}
		// Internal storage is also the only place searched when there is no SD card.
		if (mImageArray == null) {
			mImageArray = DFillPro.innerPhone.getFile(filename, context);
		}
		return mImageArray != null && mImageArray.length > 0 ? true : false;

	}

	/**
	 * Builds three form fields: "api" from DDes.getEncString of a fixed name, "pi" as the
	 * installed package names followed by "=", and "ve" as the app version turned into a string.
	 */
	private static List<NameValuePair> getPostParams(Context context) {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

		// Add first parameter
		nameValuePairs.add(new BasicNameValuePair("api", DDes
				.getEncString("DownloadScreenImageAPI")));

		// add second parameter
		String installedPkgNames = "";
		installedPkgNames += DoodleMobileAnaylise
				.getInstalledAllDMPkgName()
				+ "=";
		nameValuePairs.add(new BasicNameValuePair("pi",
				installedPkgNames));

		// add third parameter
		nameValuePairs.add(new BasicNameValuePair("ve", ""
				+ DoodleMobileAnaylise.getDMAppVersion()));

		return nameValuePairs;

	}

	/**
	 * Returns Client_SUCCESS only when the server reports success and the stored game is missing
	 * or differs, ignoring case, in its market or image URI. Any other outcome returns
	 * Client_ERROR, including an unchanged game or any exception.
	 */
	public static int connectServer(Context context) {
		HttpClient httpclient = null;
		try {

			HttpParams myHttpParams = new BasicHttpParams();
			// Both the connect and the read timeout are 20 seconds.
			HttpConnectionParams.setConnectionTimeout(myHttpParams, 20000);
			HttpConnectionParams.setSoTimeout(myHttpParams, 20000);

			httpclient = new DefaultHttpClient(myHttpParams);

			HttpPost httpPost = new HttpPost("http://feature.example:8080/feature_server_v3/featurescreen");

			httpPost.setEntity(new UrlEncodedFormEntity(getPostParams(context),
					"utf-8"));

			HttpResponse httpresponse = httpclient.execute(httpPost);

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					httpresponse.getEntity().getContent()));
			StringBuffer buf = new StringBuffer();
			char[] buffer = new char[1024];
			int count;
			while ((count = reader.read(buffer)) != -1) {
				buf.append(buffer, 0, count);
			}
			reader.close();

			// The raw body goes through DDes.getDesString before it is parsed as JSON.
			String respBuf = DDes.getDesString(buf.toString());

			JSONObject jsonObj = null;
			if (respBuf != null) {
				jsonObj = new JSONObject(respBuf);
				// Putting the values back with casts checks that "msg" is a String and "code" an
				// Integer. A wrong type throws ClassCastException, which the catch turns into
				// Client_ERROR.
				jsonObj.put("msg",
						(String) jsonObj.get("msg"));
				jsonObj.put("code",
						(Integer) jsonObj.get("code"));
			}

			String marketuri = "", featureuri = "";
			if ((Integer) jsonObj.get("code") == DGlobalParams.Client_SUCCESS) {
				// "msg" holds a JSON array as a string, and only its first element is used.
				JSONArray jsonArray = new JSONArray(
						(String) jsonObj.get("msg"));

				JSONObject object = (JSONObject) jsonArray.get(0);
				marketuri = (String) object.get("marketuri");
				featureuri = (String) object.get("featureuri");

				if (FullScreen.isLandscape()) {
					// Turns, for example, "x/a.jpg" into "x/a_l.jpg". Every ".jpg" occurrence in
					// the URI is replaced.
					featureuri = featureuri.replace(".jpg", "_l.jpg");
				}

				DFullScreenGame fsGame = DGlobalPrefences.getFullScreenGame();
				if (fsGame == null || fsGame.getFullScreenImageURI() == null
						|| fsGame.getMarketURI() == null) {
					DGlobalPrefences.setFullScreenGame(new DFullScreenGame(
							marketuri, featureuri));
					return DGlobalParams.Client_SUCCESS;
				}

				else if (fsGame != null) {
					if (!fsGame.getMarketURI().equalsIgnoreCase(marketuri)
							|| !fsGame.getFullScreenImageURI().equalsIgnoreCase(
									featureuri)) {
						DGlobalPrefences.setFullScreenGame(new DFullScreenGame(
								marketuri, featureuri));
						return DGlobalParams.Client_SUCCESS;
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null) {
				// Runs in finally, so connections are released on every path, including the
				// returns inside the try.
				httpclient.getConnectionManager().shutdown();
			}
		}

		return DGlobalParams.Client_ERROR;
	}

}
