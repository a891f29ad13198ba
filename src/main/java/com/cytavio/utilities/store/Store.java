/*
 * Keeps one lazily made instance whose openWindow shows the store page, Util.SERVICE_URL plus
 * store.php, in a ServiceDialog titled Store, passing the listener through for load, error and
 * cancel.
 */
package com.cytavio.utilities.store;

import android.app.Activity;

import com.cytavio.utilities.common.DialogListener;
import com.cytavio.utilities.common.ServiceDialog;
import com.cytavio.utilities.common.Util;

/**
 * Opens the game's store page from the service in a window.
 */
public class Store {

	private static Store instance;

	private Store() {
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public static synchronized Store getInstance() {
		if (instance == null)
			instance = new Store();
		return instance;
	}

	public void openWindow(Activity activity, DialogListener listener) {
		ServiceDialog.open(activity, "Store", Util.SERVICE_URL + "store.php", listener);
	}
}
