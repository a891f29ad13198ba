package com.cytavio.utilities.store;

import android.app.Activity;

import com.cytavio.utilities.common.DialogListener;
import com.cytavio.utilities.common.ServiceDialog;
import com.cytavio.utilities.common.Util;

/**
 * Opens the game's store page from the service in a window.
 */
public class Store {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final String TITLE = "Store";
	private static final String PAGE = "store.php";

	// ===========================================================
	// Fields
	// ===========================================================

	private static Store instance;

	// ===========================================================
	// Constructors
	// ===========================================================

	private Store() {
	}

	public static synchronized Store getInstance() {
		if (instance == null)
			instance = new Store();
		return instance;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void openWindow(Activity activity, DialogListener listener) {
		ServiceDialog.open(activity, TITLE, Util.SERVICE_URL + PAGE, listener);
	}
}
