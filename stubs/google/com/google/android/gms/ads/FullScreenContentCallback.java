// Stand-in of the Google Mobile Ads SDK for running here: the callbacks of a full-screen ad.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
	public void onAdShowedFullScreenContent() {
	}

	public void onAdFailedToShowFullScreenContent(AdError adError) {
	}

	public void onAdDismissedFullScreenContent() {
	}
}
