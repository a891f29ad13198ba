// Stand-in of Firebase Crashlytics for running here: keeps and logs what it is given instead of sending it.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseCrashlytics {

	private static final String TAG = "FirebaseCrashlytics";
	private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

	private volatile boolean mCollectionEnabled;
	private volatile String mUserId;
	private final List<Throwable> mRecordedExceptions = new CopyOnWriteArrayList<Throwable>();
	private final Map<String, String> mCustomKeys = new ConcurrentHashMap<String, String>();
	private final List<String> mLogs = new CopyOnWriteArrayList<String>();

	private FirebaseCrashlytics() {
	}

	public static FirebaseCrashlytics getInstance() {
		return INSTANCE;
	}

	public void setCrashlyticsCollectionEnabled(boolean enabled) {
		this.mCollectionEnabled = enabled;
		Log.i(TAG, "collection enabled: " + enabled);
	}

	public void setUserId(String userId) {
		this.mUserId = userId;
		Log.i(TAG, "user id: " + userId);
	}

	public void recordException(Throwable throwable) {
		// A null throwable is kept in the list here, while the Crashlytics SDK ignores it with a
		// warning.
		this.mRecordedExceptions.add(throwable);
		Log.i(TAG, "exception recorded", throwable);
	}

	/** A null value is kept as "null". */
	public void setCustomKey(String key, String value) {
		this.mCustomKeys.put(key, String.valueOf(value));
		Log.i(TAG, "custom key: " + key + " = " + value);
	}

	public void log(String message) {
		this.mLogs.add(String.valueOf(message));
		Log.i(TAG, "log: " + message);
	}

	public boolean isCrashlyticsCollectionEnabled() {
		return this.mCollectionEnabled;
	}

	public String getUserId() {
		return this.mUserId;
	}

	public List<Throwable> getRecordedExceptions() {
		return this.mRecordedExceptions;
	}

	public Map<String, String> getCustomKeys() {
		return this.mCustomKeys;
	}

	public List<String> getLogs() {
		return this.mLogs;
	}
}
