package com.cytavio.utilities.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cytavio.BustNut.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BasicNotificationTest {

	/** The reminder the interlude's play button schedules: a day later its alarm posts it; a tap opens the game. */
	@Test
	public void alarmPostsReminderWhoseTapOpensTheGame() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final long now = System.currentTimeMillis();
		BasicNotification.createDelayedNotification(app, "Time to Bust A Nut!", "More nuts to be discovered...", "Click here to get back into the game!");

		final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());
		final ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(now + AlarmManager.INTERVAL_DAY, alarm.triggerAtTime, 1000);

		final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(manager).size());
		alarms.fireAlarm(alarm);
		ShadowLooper.idleMainLooper();

		final Notification reminder = shadowOf(manager).getNotification(BasicNotificationReceiver.NOTIFICATION_ID);
		assertEquals("Time to Bust A Nut!", reminder.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("More nuts to be discovered...", reminder.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Click here to get back into the game!", reminder.extras.getString(Notification.EXTRA_SUB_TEXT));
		assertTrue((reminder.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		assertNull(shadowOf(app).getNextStartedActivity());
		reminder.contentIntent.send();
		final Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashScreenActivity.class.getName(), opened.getComponent().getClassName());
	}
}
