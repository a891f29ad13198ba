/*
 * Reports the player's high score to a remote game service and keeps the reply in static fields.
 * send builds a JSON object from its arguments, the device language and two progress values read
 * from GameApplication. It URL-encodes that object into the query string of a GET request, reads
 * the whole reply, and parses playerId, quote and both rankings from it. The fields are assigned
 * one by one from the parsed reply. An exception at any step is printed and leaves the remaining
 * fields with their earlier values.
 */
package com.cytavio.utilities.common;

import android.os.StrictMode;

import com.cytavio.BustNut.GameApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Locale;

import org.anddev.andengine.util.Debug;
import org.json.JSONObject;

public class HighScore {
	
	// ===========================================================
	// Fields
	// ===========================================================
	public static long playerId;
	/**
	 * All four static fields start at 0 or null and are overwritten by each send whose reply
	 * parses; callers read them after send returns.
	 */
	public static String quote;
	public static long localRanking;
	public static long globalRanking;
	
	// ===========================================================
	// Methods
	// ===========================================================
	public static void send(long id, String androidId, String country, long score){

		// Permitting everything on the calling thread's StrictMode policy stops the blocking
		// network read below from being flagged, so send can be called from whatever thread the
		// caller uses.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
		StrictMode.setThreadPolicy(policy); 

		Debug.i(">>>>> HighScore.Send ");

		try {
			String locale = Locale.getDefault().getLanguage();

			JSONObject json = new JSONObject();

			// An id of 0 is sent as an empty string instead of the number 0; any other id is sent
			// as a number.
			if(id != 0)
				json.put("playerId", id);
			else
				json.put("playerId", "");

			json.put("androidId", androidId);
			json.put("country", country);

			if(locale == null)
				locale = "%";

			json.put("locale", locale);

			// A score of 0 is sent as 1 and any other value unchanged, so 0 becomes 1 while 250
			// stays 250.
			if(score == 0)
				score = 1;

			json.put("highscore", score);
			json.put("level", GameApplication.loadUnlockedLevelState());
			json.put("round", GameApplication.loadGameCountState());
			Debug.i(">>>>> HighScore.JSON " + json.toString());

			// Construct and send the HTTP request
			URL url = new URL("http://game-service.example/bust-a-nut/service/highscore.php?score=" + URLEncoder.encode(json.toString()));
			// openConnection only prepares the connection; the request goes out at getInputStream
			// below, so the "SENT" log line fires before anything is sent.
			URLConnection conn = url.openConnection();

			Debug.i(">>>>> HighScore.JSON SENT!");

			// get the response
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			// readLine drops line terminators and the lines are joined with no separator, so the
			// reply parses as one JSON document however it is split into lines.
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			Debug.i(">>>>>>>>>>>>>>>> JSON Response: " + builder.toString());
			JSONObject responseJSON = new JSONObject(builder.toString());
			// getLong and getString throw JSONException when a key is missing; any field assigned
			// before the failing key keeps its new value.
			playerId = responseJSON.getLong("playerId");
			quote = responseJSON.getString("quote");
			localRanking = responseJSON.getLong("localRanking");
			globalRanking = responseJSON.getLong("globalRanking");
			Debug.i(">>>>>>>>>>>>>>>> JSON Response: " + playerId + " - " + quote + " - " + localRanking + " - " + globalRanking);
			
			reader.close();

		} catch (Exception e) {
			// Network, encoding and JSON failures all end here, so send never throws to its
			// caller.
			e.printStackTrace();
		}

		Debug.i(">>>>> HighScore.End ");
	}
}
