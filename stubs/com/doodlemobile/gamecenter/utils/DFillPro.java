// Stand-in for the DoodleMobile SDK's file store (com.doodlemobile.gamecenter.utils): plain files on external storage or in the app's files dir.
package com.doodlemobile.gamecenter.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class DFillPro {

	private static final String TAG = "DFillPro";

	private DFillPro() {
	}

	public static final class SDCard {

		private SDCard() {
		}

		public static boolean hasSDCard() {
			return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		}

		public static void saveFile(String name, byte[] data) {
			write(new File(Environment.getExternalStorageDirectory(), name), data);
		}

		public static byte[] getFile(String name) {
			return read(new File(Environment.getExternalStorageDirectory(), name));
		}

		public static void deleteFile(String name) {
			new File(Environment.getExternalStorageDirectory(), name).delete();
		}
	}

	public static final class innerPhone {

		private innerPhone() {
		}

		public static void saveFile(String name, byte[] data, Context context) {
			write(new File(context.getFilesDir(), name), data);
		}

		public static byte[] getFile(String name, Context context) {
			return read(new File(context.getFilesDir(), name));
		}
	}

	private static void write(File file, byte[] data) {
		try {
			Files.write(file.toPath(), data);
		} catch (IOException e) {
			Log.w(TAG, "cannot write " + file, e);
		}
	}

	private static byte[] read(File file) {
		if (!file.isFile()) {
			return null;
		}
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			Log.w(TAG, "cannot read " + file, e);
			return null;
		}
	}
}
