// Stand-in of the Google Mobile Ads SDK for running here: an ad error with its message.
package com.google.android.gms.ads;

public class AdError {
	private final String mMessage;

	/**
	 * Only a message is kept, while the SDK's AdError also carries a code and a domain.
	 */
	public AdError(String message) {
		this.mMessage = message;
	}

	public String getMessage() {
		return this.mMessage;
	}
}
