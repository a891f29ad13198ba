package com.cytavio.utilities.profile;

import android.app.Activity;

import com.cytavio.utilities.common.DialogListener;
import com.cytavio.utilities.common.ServiceDialog;
import com.cytavio.utilities.common.Util;

/**
 * Opens the player's profile page from the service in a window.
 */
public class Profile {

	private static Profile instance;

	private Profile() {
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public static synchronized Profile getInstance() {
		// This creates the instance on first use; synchronized makes sure two threads still get
		// one instance.
		if (instance == null)
			instance = new Profile();
		return instance;
	}

	/** The id is 0 before the first ranking was sent. */
	public void openWindow(Activity activity, DialogListener listener, String playerId) {
		// The id goes into the query as it is; for example "42" gives profile.php?playerId=42.
		ServiceDialog.open(activity, "Profile", Util.SERVICE_URL + "profile.php?playerId=" + playerId, listener);
	}
}
