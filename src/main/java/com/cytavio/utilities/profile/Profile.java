package com.cytavio.utilities.profile;

import android.app.Activity;

import com.cytavio.utilities.common.DialogListener;
import com.cytavio.utilities.common.ServiceDialog;
import com.cytavio.utilities.common.Util;

/**
 * Opens the player's profile page from the service in a window.
 */
public class Profile {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final String TITLE = "Profile";
	private static final String PAGE = "profile.php?playerId=";

	// ===========================================================
	// Fields
	// ===========================================================

	private static Profile instance;

	// ===========================================================
	// Constructors
	// ===========================================================

	private Profile() {
	}

	public static synchronized Profile getInstance() {
		if (instance == null)
			instance = new Profile();
		return instance;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * @param playerId the id the service gave the player, 0 before the first ranking was sent
	 */
	public void openWindow(Activity activity, DialogListener listener, String playerId) {
		ServiceDialog.open(activity, TITLE, Util.SERVICE_URL + PAGE + playerId, listener);
	}
}
