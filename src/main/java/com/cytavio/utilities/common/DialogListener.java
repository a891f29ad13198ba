/*
 * Callback for a dialog's result: values on completion, an error, or cancellation.
 */
package com.cytavio.utilities.common;

import android.os.Bundle;

public interface DialogListener {
	
	public void onComplete(Bundle values);

	public void onError(DialogError error);

	public void onCancel();
}
