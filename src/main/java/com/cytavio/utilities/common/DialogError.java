/*
 * A Throwable that carries a numeric error code and the failing URL along with its message, for
 * reporting a dialog's failure to a DialogListener.
 */
package com.cytavio.utilities.common;

public class DialogError extends Throwable {

	private static final long serialVersionUID = -992704825747001028L;

	private int mErrorCode;
	private String mFailingUrl;

	public DialogError(String message, int errorCode, String failingUrl) {
		super(message);
		mErrorCode = errorCode;
		mFailingUrl = failingUrl;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
	public String getFailingUrl() {
		return mFailingUrl;
	}
	
}
