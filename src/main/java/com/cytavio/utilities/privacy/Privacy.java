/*
 * Keeps one lazily made instance whose openWindow shows the privacy page, Util.SERVICE_URL plus
 * privacy.php, in a ServiceDialog titled from the string resources. The listener receives that
 * dialog's complete, error and cancel calls.
 */
package com.cytavio.utilities.privacy;

import android.app.Activity;

import com.cytavio.BustNut.R;
import com.cytavio.utilities.common.DialogListener;
import com.cytavio.utilities.common.ServiceDialog;
import com.cytavio.utilities.common.Util;

/**
 * Opens the game's privacy page from the service in a window.
 */
public class Privacy {

	private static Privacy instance;

	private Privacy() {
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public static synchronized Privacy getInstance() {
		if (instance == null)
			instance = new Privacy();
		return instance;
	}

	public void openWindow(Activity activity, DialogListener listener) {
		ServiceDialog.open(activity, activity.getString(R.string.privacyDialogTitle), Util.SERVICE_URL + "privacy.php", listener);
	}
}
