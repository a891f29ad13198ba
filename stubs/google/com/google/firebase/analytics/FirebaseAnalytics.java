// Stand-in of Firebase Analytics for running here: keeps and logs each event instead of sending it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** One instance per application; getLoggedEvents() reads back the events in order. */
public class FirebaseAnalytics {

	public static class Param {
		public static final String ITEM_NAME = "item_name";
		public static final String LOCATION = "location";
	}

	public static class Event {
		public static final String SELECT_ITEM = "select_item";
		public static final String VIEW_ITEM = "view_item";
	}

	public static class LoggedEvent {
		public final String name;
		public final Bundle params;

		LoggedEvent(String name, Bundle params) {
			this.name = name;
			this.params = params;
		}
	}

	private static FirebaseAnalytics sInstance;

	private final Context mApplicationContext;
	private final List<LoggedEvent> mLoggedEvents = new CopyOnWriteArrayList<LoggedEvent>();

	private FirebaseAnalytics(Context applicationContext) {
		this.mApplicationContext = applicationContext;
	}

	/** A new application (a new test) gets a new instance. */
	public static synchronized FirebaseAnalytics getInstance(Context context) {
		final Context applicationContext = context.getApplicationContext();
		// The SDK keeps one instance for the whole process, but here a new application context
		// replaces it.
		if (sInstance == null || sInstance.mApplicationContext != applicationContext) {
			sInstance = new FirebaseAnalytics(applicationContext);
		}
		return sInstance;
	}

	public void logEvent(String name, Bundle params) {
		final LoggedEvent event = new LoggedEvent(name, params == null ? new Bundle() : new Bundle(params));
		this.mLoggedEvents.add(event);
		Log.i("FirebaseAnalytics", name + " " + event.params);
	}

	public List<LoggedEvent> getLoggedEvents() {
		return this.mLoggedEvents;
	}
}
