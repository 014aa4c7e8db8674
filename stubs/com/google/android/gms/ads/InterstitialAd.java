// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads): no ad is ever served or shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	private AdListener mAdListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	public void loadAd(AdRequest request) {
		AdListener.postNoFill(mAdListener);
	}

	public void show() {
	}
}
