// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: the engine's log helper.
package org.anddev.andengine.util;

import android.util.Log;

public class Debug {
	private static final String TAG = "AndEngine";

	public static void d(final String pMessage) {
		Log.d(TAG, pMessage);
	}

	public static void i(final String pMessage) {
		Log.i(TAG, pMessage);
	}

	public static void e(final String pMessage) {
		Log.e(TAG, pMessage);
	}
}
