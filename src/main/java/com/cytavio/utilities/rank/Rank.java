package com.cytavio.utilities.rank;

import android.app.Activity;

import com.cytavio.utilities.common.DialogListener;
import com.cytavio.utilities.common.ServiceDialog;
import com.cytavio.utilities.common.Util;

/**
 * Opens the player's ranking page from the service in a window.
 */
public class Rank {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final String TITLE = "Rank";
	private static final String PAGE = "rank.php?playerId=";

	// ===========================================================
	// Fields
	// ===========================================================

	private static Rank instance;

	// ===========================================================
	// Constructors
	// ===========================================================

	private Rank() {
	}

	public static synchronized Rank getInstance() {
		if (instance == null)
			instance = new Rank();
		return instance;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * @param playerId the id the service gave the player, as saved after the ranking was sent
	 */
	public void openWindow(Activity activity, DialogListener listener, String playerId) {
		ServiceDialog.open(activity, TITLE, Util.SERVICE_URL + PAGE + playerId, listener);
	}
}
