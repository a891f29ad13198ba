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
 * A window with a title bar (close mark on the right) over a WebView showing a service page. The
 * listener hears onComplete when the page loads (its url under "url"), onError when it fails (the
 * window closes) and onCancel when the player closes it.
 */
public class ServiceDialog extends Dialog {

	// ===========================================================
	// Fields
	// ===========================================================

	private final String mTitle;
	private final String mUrl;
	private final DialogListener mListener;

	/**
	 * The listener is called with no null check in every callback, so it must not be null.
	 */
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
	 * Shows the window on the UI thread, so any thread may call it.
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
		// This has to come before setContentView below, or the window refuses the feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		final LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);

		final CustomTextView titleView = new CustomTextView(getContext());
		titleView.setText(this.mTitle);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setBackgroundColor(0xFF303030);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		// These values are pixels, not dp, so the bar's padding shrinks on denser screens.
		titleView.setPadding(10, 10, 10, 10);
		titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cancel, 0);
		titleView.setDrawableClickListener(new DrawableClickListener() {
			@Override
			public void onClick(DrawablePosition target) {
				// Only the right-hand drawable is set, and only a tap on it closes the window.
				if (target == DrawablePosition.RIGHT)
					cancel();
			}
		});
		content.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		final WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new ServiceWebViewClient());
		// With height 0 and weight 1, the page takes all the height left under the title bar.
		content.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		setContentView(content);
		// This runs after setContentView, so the window fills the screen instead of wrapping its
		// content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// Back and the close mark cancel; the dismiss after an error does not.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ServiceDialog.this.mListener.onCancel();
			}
		});

		// The page loads last, once the client and cancel listener are in place, so no early error
		// or finish is missed.
		webView.loadUrl(this.mUrl);
	}

	private class ServiceWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
			// Closing comes before onError so that isShowing() is already false when
			// onPageFinished arrives for the failed page.
			dismiss();
			ServiceDialog.this.mListener.onError(new DialogError(description, errorCode, failingUrl));
		}

		/**
		 * A failed page finishes too, with the window already closed: nothing then.
		 */
		@Override
		public void onPageFinished(final WebView view, final String url) {
			// This also stays quiet when the player closed the window before the page finished.
			if (isShowing()) {
				final Bundle values = new Bundle();
				// Listeners read the loaded page under this key.
				values.putString("url", url);
				ServiceDialog.this.mListener.onComplete(values);
			}
		}
	}
}
