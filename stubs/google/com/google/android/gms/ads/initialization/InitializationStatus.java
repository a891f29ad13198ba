// Stand-in of the Google Mobile Ads SDK for running here: the status handed to the initialization listener.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
