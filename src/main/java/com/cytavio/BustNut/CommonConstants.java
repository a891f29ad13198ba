/*
 * Holds shared static string constants: the application's package name and three key strings.
 */
package com.cytavio.BustNut;

public class CommonConstants {
	public static final String APP_NAME = "com.cytavio.BustNut";
	
	public static final String AM_KEY = "YOUR_ADMOB_AD_UNIT_ID";
	public static final String TT_KEY = "YOUR_TT_KEY";
	public static final String GAT_KEY = "YOUR_ANALYTICS_TRACKING_ID";
}
