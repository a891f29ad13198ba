/*
 * Schedules a one-shot reminder. createDelayedNotification packs the title, text and sub text into
 * a broadcast intent for BasicNotificationReceiver, wraps it in a PendingIntent and hands that to
 * AlarmManager to fire a day later. The receiver reads the texts back under the same three keys.
 */
package com.cytavio.utilities.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Schedules the reminder notification that BasicNotificationReceiver posts.
 */
public class BasicNotification {

	// ===========================================================
	// Constants
	// ===========================================================

	static final String EXTRA_TITLE = "com.cytavio.utilities.notifications.TITLE";
	/**
	 * These keys are package-private and shared with BasicNotificationReceiver, so a key changed
	 * here must change there too.
	 */
	static final String EXTRA_TEXT = "com.cytavio.utilities.notifications.TEXT";
	static final String EXTRA_SUB_TEXT = "com.cytavio.utilities.notifications.SUB_TEXT";

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * Sets an alarm a day from now that posts these texts; it replaces one still pending.
	 */
	public static void createDelayedNotification(Context context, String title, String text, String subText) {
		final Intent intent = new Intent(context, BasicNotificationReceiver.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_TEXT, text);
		intent.putExtra(EXTRA_SUB_TEXT, subText);

		// Each call uses the same component and request code 0, so each call matches the same
		// PendingIntent. FLAG_UPDATE_CURRENT swaps in the new extras, and the alarm set below
		// replaces the pending one rather than adding a second.
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP counts wall-clock time and wakes the device. INTERVAL_DAY is 86,400,000 ms,
		// so a call at noon aims at noon the next day, within set()'s inexact delivery.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
	}
}
