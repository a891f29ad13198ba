/*
 * Builds and posts the reminder when the alarm broadcast arrives. It reads the three texts from
 * the intent's extras and makes a tap open SplashScreenActivity in a fresh task. On Android O and
 * later it first registers the notification channel the builder needs. Every post uses
 * NOTIFICATION_ID, so a new reminder replaces one still shown, and auto-cancel removes it once
 * tapped.
 */
package com.cytavio.utilities.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cytavio.BustNut.R;
import com.cytavio.BustNut.SplashScreenActivity;

/**
 * Posts the reminder when BasicNotification's alarm goes off; a tap on it opens the game.
 */
public class BasicNotificationReceiver extends BroadcastReceiver {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final String CHANNEL_ID = "reminder";
	public static final int NOTIFICATION_ID = 1;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onReceive(Context context, Intent intent) {
		final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		final Intent launchIntent = new Intent(context, SplashScreenActivity.class);
		// NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TASK makes the
		// tap start the game afresh from the splash screen rather than bring back an old task.
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		final Notification.Builder builder;
		// Creating a channel that already exists changes nothing, so this may run on every alarm.
		// Below O the channel type does not exist, and the builder is made without a channel id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(
					new NotificationChannel(CHANNEL_ID, "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}

		builder.setSmallIcon(R.drawable.notification)
				.setContentTitle(intent.getStringExtra(BasicNotification.EXTRA_TITLE))
				.setContentText(intent.getStringExtra(BasicNotification.EXTRA_TEXT))
				.setSubText(intent.getStringExtra(BasicNotification.EXTRA_SUB_TEXT))
				.setAutoCancel(true)
				.setContentIntent(contentIntent);

		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}
}
