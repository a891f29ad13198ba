/*
 * Keeps one lazily made instance. openWindow appends "rank.php?playerId=" and the given id to
 * Util.SERVICE_URL and shows that page in a ServiceDialog titled Rank, whose listener hears load,
 * error and cancel.
 */
package com.cytavio.utilities.rank;

import android.app.Activity;

import com.cytavio.utilities.common.DialogListener;
import com.cytavio.utilities.common.ServiceDialog;
import com.cytavio.utilities.common.Util;

/**
 * Opens the player's ranking page from the service in a window.
 */
public class Rank {

	private static Rank instance;

	private Rank() {
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public static synchronized Rank getInstance() {
		if (instance == null)
			instance = new Rank();
		return instance;
	}

	public void openWindow(Activity activity, DialogListener listener, String playerId) {
		ServiceDialog.open(activity, "Rank", Util.SERVICE_URL + "rank.php?playerId=" + playerId, listener);
	}
}
