// Stand-in of the Google Mobile Ads SDK for running here: hears that initialization is complete.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
	void onInitializationComplete(InitializationStatus initializationStatus);
}
