/*
 * Returns a throwable's printStackTrace output, causes included, as a string by printing through a
 * PrintWriter into a StringWriter. The flush pushes any buffered text through before it is read.
 */
package com.cytavio.utilities.system;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A throwable's stack trace as text for the log.
 */
public class StackTraceUtil {

	// ===========================================================
	// Methods
	// ===========================================================

	public static String getStackTrace(Throwable throwable) {
		final StringWriter result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		throwable.printStackTrace(printWriter);
		printWriter.flush();
		return result.toString();
	}
}
