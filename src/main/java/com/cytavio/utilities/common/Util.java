package com.cytavio.utilities.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;

import com.cytavio.BustNut.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.anddev.andengine.util.Debug;

/**
 * Helpers the screens share: full screen, the service check and the alert.
 */
public class Util {

	// ===========================================================
	// Constants
	// ===========================================================

	/** The game's service, as HighScore and HyperLink call it. */
	public static final String SERVICE_URL = "http://game-service.example/bust-a-nut/service/";

	/**
	 * The timeout applies to the connect and again to the read, so a dead service takes up to
	 * about 6 s to give false.
	 */
	private static final int TIMEOUT_MILLIS = 3000;

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * Hides the status and navigation bars (sticky immersive).
	 */
	public static void hideNavBar(Window window) {
		// The LAYOUT_ flags lay the content out as if the bars were gone, so it does not jump when
		// a swipe brings them back for a moment.
		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	/**
	 * True when a GET on the service answers 200. Blocks; call it off the UI thread.
	 */
	public static boolean isInternetAvailable() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(SERVICE_URL).openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			// With caches off, a stored answer cannot pass for a live one.
			connection.setUseCaches(false);
			// Any other code, or any exception such as a timeout or no network, gives false.
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			Debug.d(">>>>> isInternetAvailable: " + e);
			return false;
		} finally {
			// The connection is released on every path, including after an exception.
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * An alert in the game's dialog style with an OK button; on the UI thread.
	 */
	public static void showAlert(Activity activity, String title, String message, Drawable icon) {
		// The themed wrapper is what gives the alert the game's dialog style.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.CustomAlertDialog));
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setIcon(icon);
		// With a null listener, OK just closes the alert.
		builder.setPositiveButton(android.R.string.ok, null);
		builder.create().show();
	}
}
