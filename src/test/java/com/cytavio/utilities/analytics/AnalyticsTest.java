/*
 * Checks that click and screen events reach Firebase Analytics as select_item and view_item
 * events, with a prefixed item name and the lower-cased SIM country as location. It also checks
 * that an exception event records the exception with Crashlytics, enables collection and tags the
 * report with the device's Android ID.
 */
package com.cytavio.utilities.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	@Test
	public void clickScreenAndExceptionEventsReachTheStandIns() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The SIM country is set in upper case, but the location parameter below is expected in
		// lower case, "nl".
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("NL");
		// This Android ID is expected back as both the Crashlytics user ID and its ANDROID_ID
		// custom key.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);

		Analytics.logClickEvent(analytics, "PLAY_MENU");
		Analytics.logScreenEvent(analytics, "LEVEL_SCREEN");
		// Events are checked by index, so the click must be logged before the screen event.
		final List<FirebaseAnalytics.LoggedEvent> events = analytics.getLoggedEvents();
		assertEquals("select_item", events.get(0).name);
		assertEquals("CLICK_EVENT:PLAY_MENU", events.get(0).params.getString("item_name"));
		assertEquals("nl", events.get(0).params.getString("location"));
		assertEquals("view_item", events.get(1).name);
		assertEquals("SCREEN_EVENT:LEVEL_SCREEN", events.get(1).params.getString("item_name"));

		final Exception e = new RuntimeException("wrapped", new IOException("no level image"));
		Analytics.logExceptionEvent(activity, e);
		final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
		final List<Throwable> recorded = crashlytics.getRecordedExceptions();
		// The exception is read from the end of the list because the Crashlytics instance is
		// shared and may already hold earlier exceptions.
		assertSame(e, recorded.get(recorded.size() - 1));
		assertTrue(crashlytics.isCrashlyticsCollectionEnabled());
		assertEquals("a1b2c3", crashlytics.getUserId());
		assertEquals("a1b2c3", crashlytics.getCustomKeys().get("ANDROID_ID"));
		// The last log line is expected to be the message of the IOException cause, not the
		// wrapper's "wrapped".
		assertEquals("no level image", crashlytics.getLogs().get(crashlytics.getLogs().size() - 1));
	}
}
