// Stand-in for the DoodleMobile SDK's featured-games helper (com.doodlemobile.gamecenter.featuregames).
package com.doodlemobile.gamecenter.featuregames;

import android.content.Context;
import android.content.pm.PackageManager;

public final class DFeatureGamesFactory {

	private DFeatureGamesFactory() {
	}

	public static boolean isPackageUnInstall(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			return true;
		}
	}
}
