package com.cytavio.utilities.system;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns a throwable's stack trace into text for the log.
 */
public class StackTraceUtil {

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * The stack trace as printStackTrace writes it, causes included.
	 */
	public static String getStackTrace(Throwable throwable) {
		final StringWriter result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		throwable.printStackTrace(printWriter);
		printWriter.flush();
		return result.toString();
	}
}
