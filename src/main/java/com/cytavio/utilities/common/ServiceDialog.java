package com.cytavio.utilities.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.cytavio.BustNut.R;

/**
 * The window that shows one page of the game's service: a title bar, the library's CustomTextView
 * with a close mark on its right, over a WebView. Its listener hears onComplete when the page has
 * loaded, onError when it fails (the window then closes) and onCancel when the player closes the
 * window, with back or the close mark.
 */
public class ServiceDialog extends Dialog {

	// ===========================================================
	// Constants
	// ===========================================================

	/** The key of the page's url in the Bundle given to onComplete. */
	public static final String URL = "url";

	private static final int TITLE_BAR_COLOR = 0xFF303030;
	private static final int TITLE_PADDING = 10;

	// ===========================================================
	// Fields
	// ===========================================================

	private final String mTitle;
	private final String mUrl;
	private final DialogListener mListener;

	// ===========================================================
	// Constructors
	// ===========================================================

	public ServiceDialog(final Context context, final String title, final String url, final DialogListener listener) {
		super(context);
		this.mTitle = title;
		this.mUrl = url;
		this.mListener = listener;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * Opens the window on the activity's UI thread, so it may be called from the engine's threads.
	 */
	public static void open(final Activity activity, final String title, final String url, final DialogListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new ServiceDialog(activity, title, url, listener).show();
			}
		});
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		final LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);

		final CustomTextView titleView = new CustomTextView(getContext());
		titleView.setText(this.mTitle);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setBackgroundColor(TITLE_BAR_COLOR);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setPadding(TITLE_PADDING, TITLE_PADDING, TITLE_PADDING, TITLE_PADDING);
		titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cancel, 0);
		titleView.setDrawableClickListener(new DrawableClickListener() {
			@Override
			public void onClick(DrawablePosition target) {
				if (target == DrawablePosition.RIGHT)
					cancel();
			}
		});
		content.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		final WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new ServiceWebViewClient());
		content.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		setContentView(content);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// cancel(), from back or the close mark, reaches the listener; the dismiss after an error
		// does not.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ServiceDialog.this.mListener.onCancel();
			}
		});

		webView.loadUrl(this.mUrl);
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	private class ServiceWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			dismiss();
			ServiceDialog.this.mListener.onError(new DialogError(description, errorCode, failingUrl));
		}

		/**
		 * A page that failed also finishes; the window is closed by then and reports nothing more.
		 */
		@Override
		public void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);
			if (isShowing()) {
				final Bundle values = new Bundle();
				values.putString(URL, url);
				ServiceDialog.this.mListener.onComplete(values);
			}
		}
	}
}
