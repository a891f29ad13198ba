/*
 * Fetches two link strings from a remote game service, one for ringtones and one for promotions.
 * Both methods relax the calling thread's StrictMode policy and issue a plain GET request. Each
 * returns the response body as one string with its line breaks removed. Any failure is printed and
 * yields an empty string. The methods share no state, and every call makes a fresh request.
 */
package com.cytavio.utilities.common;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.anddev.andengine.util.Debug;

public class HyperLink {

	// ===========================================================
	// Methods
	// ===========================================================

	public static String getRingtoneHyperLink(){
		
		Debug.i(">>>>> getRingtoneHyperLink");

		// Relaxed before the request so that the blocking network read on the calling thread is
		// not flagged by StrictMode.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
		StrictMode.setThreadPolicy(policy); 
		
		// Stays empty when the request or the read fails, so callers get "" rather than null.
		String hyperLink = "";
		
		try {
			
			// Construct and send the HTTP request
			URL url = new URL("http://game-service.example/bust-a-nut/service/hyperlink_ringtone.php");
			URLConnection conn = url.openConnection();

			// get the response
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are appended with no separator, so a body with "a" and "b" on two lines
				// comes back as "ab".
				builder.append(line);
			}
			hyperLink = builder.toString();
			Debug.i(">>>>>>>>>>>>>>>> getRingtoneHyperLink Response: " + hyperLink);

			reader.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return hyperLink;
	}
	/**
	 * Follows the same steps as getRingtoneHyperLink, differing only in the endpoint queried and
	 * the log text.
	 */
	public static String getPromoHyperLink(){
		
		Debug.i(">>>>> getPromoHyperLink");

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
		StrictMode.setThreadPolicy(policy); 
		
		String hyperLink = "";
		
		try {
			
			// Construct and send the HTTP request
			URL url = new URL("http://game-service.example/bust-a-nut/service/hyperlink_promo.php");
			URLConnection conn = url.openConnection();

			// get the response
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			hyperLink = builder.toString();
			Debug.i(">>>>>>>>>>>>>>>> getPromoHyperLink Response: " + hyperLink);

			reader.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return hyperLink;
	}
}
