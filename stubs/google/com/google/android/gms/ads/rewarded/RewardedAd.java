// Stand-in of the Google Mobile Ads SDK for running here: a rewarded ad that loads at once and plays nothing.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

	private FullScreenContentCallback mFullScreenContentCallback;

	public static void load(Context context, String adUnitId, AdRequest adRequest, final RewardedAdLoadCallback callback) {
		// Always succeeds with no network request, while the SDK's load can end in
		// onAdFailedToLoad.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onAdLoaded(new RewardedAd());
			}
		});
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.mFullScreenContentCallback = callback;
	}

	/** On the main looper the ad is shown, the reward earned and the ad dismissed. */
	public void show(Activity activity, final OnUserEarnedRewardListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				final FullScreenContentCallback callback = RewardedAd.this.mFullScreenContentCallback;
				if (callback != null) {
					callback.onAdShowedFullScreenContent();
				}
				listener.onUserEarnedReward(new RewardItem());
				if (callback != null) {
					callback.onAdDismissedFullScreenContent();
				}
			}
		});
	}
}
