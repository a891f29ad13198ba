/*
 * Tests InterludeActivity, the screen after a round, under Robolectric: the tally that turns
 * colour counts into score, stars spent on power-ups, the high score, and online ranking and
 * downloads through a local GameServer. They also cover the bottom-row buttons, the shared score
 * image and the day-later reminder. interlude() writes the round's score into the Score singleton
 * by reflection and rebuilds its colour counts before starting the screen. tallying() watches the
 * screen's nested-class threads, and stopThreads() interrupts them and stops the server after each
 * test so nothing reaches into the next.
 */
package com.cytavio.BustNut;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.cytavio.host.GameServer;
import com.cytavio.host.MediaStoreProvider;
import com.cytavio.utilities.common.ServiceDialog;
import com.cytavio.utilities.notifications.BasicNotification;
import com.cytavio.utilities.notifications.BasicNotificationReceiver;
import com.cytavio.utilities.system.FireworksParticleSystem;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import org.anddev.andengine.entity.IEntity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InterludeActivityTest {

	/**
	 * Started only by the online tests, and stopped in stopThreads().
	 */
	private GameServer server;

	/** Ends the screen's own threads, so none reaches into the next test. */
	@After
	public void stopThreads() throws Exception {
		// Repeats every 50 ms until no live thread's stack mentions a nested InterludeActivity
		// class, interrupting each one found.
		for (boolean alive = true; alive; Thread.sleep(50)) {
			alive = false;
			for (final Thread thread : Thread.getAllStackTraces().keySet()) {
				if (Arrays.toString(thread.getStackTrace()).contains("InterludeActivity$")) {
					alive = true;
					thread.interrupt();
				}
			}
		}
		if (this.server != null) {
			this.server.stop();
		}
	}

	@Test
	public void tallySavesScoresBuysPowerUpCelebratesAndRanksOnline() throws Exception {
		this.server = GameServer.start();
		// Game count 4 becomes 5 as soon as the screen starts.
		GameApplication.saveGameCountState(4);
		GameApplication.saveStarCountState(60);
		GameApplication.saveHighScoreState(500);
		final InterludeActivity interlude = interlude(1000, 3, 0, 0, 1);
		assertEquals(5, GameApplication.loadGameCountState());
		assertTrue(Screens.texts(interlude).contains("GAMES PLAYED 5"));

		assertTrue(Screens.runUntil(() -> !tallying(), 300));
		final List<String> texts = Screens.texts(interlude);
		final int red = texts.indexOf("003");
		// Five colour counters follow one another in the text list, found by the first counter's
		// "003".
		assertEquals(Arrays.asList("003", "000", "000", "001", "000"), texts.subList(red, red + 5));
		// The k-th nut of a colour adds k × ceil(k / 10) × 10: three of colour 1 give 10 + 20 + 30
		// and one of colour 4 gives 10, so 1000 + 70 = 1070, above the saved best of 500.
		assertEquals(1070, GameApplication.loadLastScoreState());
		assertTrue(texts.containsAll(Arrays.asList("Power-up unlocked!", "NEW BEST!")));
		assertEquals("Double Nut", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(1070, GameApplication.loadHighScoreState());
		// The fresh server hands out player id 1 and ranks this score first.
		assertEquals(1, GameApplication.loadPlayerId());
		assertEquals(1, GameApplication.loadLocalRanking());
		assertTrue(Screens.runUntil(() -> count(Screens.scene(interlude), FireworksParticleSystem.class) == 3, 300));

		// After ranking, the screen downloads a backdrop, level 2 and a clip.
		assertTrue(Screens.runUntil(() -> GameApplication.loadBackdrop() != null, 300));
		assertNotNull(GameApplication.loadLevel(2));
		assertNotNull(GameApplication.loadClip());
	}

	@Test
	public void buttonsOpenScreensWindowsShareAndVideoStars() throws Exception {
		// Offline: profile toasts; menu and back open the menu.
		InterludeActivity interlude = interlude(0);
		// (297, 765) is the profile button, which only toasts while the server is down.
		Screens.tap(interlude, 297, 765);
		assertEquals("Need to be connected to internet!", ShadowToast.getTextOfLatestToast());
		Screens.tap(interlude, 456, 24);
		assertEquals(MainMenuActivity.class, Screens.nextScreen(interlude));
		// Back is consumed and also leads to MainMenuActivity.
		assertTrue(interlude.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(MainMenuActivity.class, Screens.nextScreen(interlude));
		// Ends the first screen's threads before a second one starts.
		stopThreads();

		// Online, once the tally ended and the ranking is saved.
		this.server = GameServer.start();
		// Registers a MediaStore provider so the share step has somewhere to write its image.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		GameApplication.saveLevelOutline(Files.readAllBytes(GameServer.DATA.toPath().resolve("game/level/001.png")));
		GameApplication.saveStarCountState(7);
		interlude = interlude(0);
		assertTrue(Screens.runUntil(() -> !tallying(), 300));
		// (177, 765) opens the ranking window and the profile button then opens a second,
		// different one.
		Screens.tap(interlude, 177, 765);
		final Dialog rank = ShadowDialog.getLatestDialog();
		assertTrue(rank instanceof ServiceDialog && rank.isShowing());
		Screens.tap(interlude, 297, 765);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ServiceDialog && ShadowDialog.getLatestDialog() != rank);

		// The video button adds 20 stars, 7 to 27; a second tap only toasts and leaves 27.
		Screens.tap(interlude, 57, 765);
		assertTrue(Screens.runUntil(() -> Score.getInstance().getStarCount() == 27, 300));
		Screens.tap(interlude, 57, 765);
		Screens.run(6);
		assertEquals(27, Score.getInstance().getStarCount());
		assertEquals("Already granted the reward! Play again!", ShadowToast.getTextOfLatestToast());

		Screens.tap(interlude, 417, 765);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.run(0.1);
		// The started activity wraps the ACTION_SEND intent in EXTRA_INTENT, and its stream is the
		// shared image.
		final Intent send = shadowOf(interlude).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		final Bitmap shared = BitmapFactory.decodeStream(interlude.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM)));
		final Bitmap plain = BitmapFactory.decodeResource(interlude.getResources(), R.drawable.myscore);
		// The score's white text below the frame.
		assertTrue(IntStream.range(105, 360).anyMatch(x -> shared.getPixel(x, 820) == Color.WHITE && plain.getPixel(x, 820) != Color.WHITE));

		// (240, 680) opens LevelActivity, saves the 27 stars and schedules an alarm aimed at
		// BasicNotificationReceiver.
		Screens.tap(interlude, 240, 680);
		assertEquals(LevelActivity.class, Screens.nextScreen(interlude));
		assertEquals(27, GameApplication.loadStarCountState());
		final AlarmManager alarms = (AlarmManager) interlude.getSystemService(Context.ALARM_SERVICE);
		final Intent reminder = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(BasicNotificationReceiver.class.getName(), reminder.getComponent().getClassName());
	}

	/** The reminder the play button schedules: a day later its alarm posts it; a tap opens the game. */
	@Test
	public void reminderPostedLaterOpensTheGame() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		BasicNotification.createDelayedNotification(app, "Title", "Text", "Sub");
		final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		final ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		// Due one day from now, within a second.
		assertEquals(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, alarm.triggerAtTime, 1000);
		alarms.fireAlarm(alarm);
		// Running the main looper lets the receiver fired by the alarm post the notification.
		ShadowLooper.idleMainLooper();
		final Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(BasicNotificationReceiver.NOTIFICATION_ID);
		assertEquals("Title", reminder.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Text", reminder.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Sub", reminder.extras.getString(Notification.EXTRA_SUB_TEXT));
		reminder.contentIntent.send();
		assertEquals(SplashScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** A tally step adds count x (count / 10, rounded up) x 10; power-ups are bought in threshold order, when the stars are above it, and paid. */
	@Test
	public void tallyBonusGrowsWithEachTenAndPowerUpsBoughtInOrder() throws Exception {
		GameApplication.savePowerUpState(new boolean[] { false, true, false, false, false, false, false, false });
		// 820 stars: buying the first and third power-ups, the second being owned, leaves 470, so
		// together they cost 350.
		GameApplication.saveStarCountState(50 + 300 + 470);
		final InterludeActivity interlude = interlude(100, 25, 10, 9);
		assertTrue(Screens.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 300));
		// Colour 1's 25 nuts give 10 × 55 for nuts 1 to 10, 20 × 155 for 11 to 20 and 30 × 115 for
		// 21 to 25; colour 2's ten give 10 × 55 and colour 3's nine 10 × 45, so 8200 in all.
		assertEquals(100 + 10 * 55 + 20 * 155 + 30 * 115 + 10 * 55 + 10 * 45, Score.getInstance().getScore());
		assertArrayEquals(new boolean[] { true, true, true, false, false, false, false, false }, GameApplication.loadPowerUpState());
		assertEquals(470, GameApplication.loadStarCountState());
		assertTrue(Screens.texts(interlude).contains("470"));
		// The dialog left on top names the last power-up bought.
		assertEquals("Time Nut", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/** The interlude as the game opens it, after a round with the score and colour counts. */
	private static InterludeActivity interlude(final long score, final int... counts) throws Exception {
		final Field field = Score.class.getDeclaredField("score");
		field.setAccessible(true);
		// Writes the private score field directly, then rebuilds the colour counts, counts[0]
		// being colour 1, by calling incrementColorCount once per nut.
		field.setLong(Score.getInstance(), score);
		Score.getInstance().resetColorCount();
		for (int colour = 1; colour <= counts.length; colour++) {
			for (int i = 0; i < counts[colour - 1]; i++) {
				Score.getInstance().incrementColorCount(colour);
			}
		}
		return Screens.start(InterludeActivity.class, new Intent());
	}

	private static boolean tallying() {
		// True while any thread whose own class is nested in InterludeActivity is alive, which
		// these tests read as the tally still running.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().startsWith(InterludeActivity.class.getName() + "$"));
	}

	/**
	 * Counts only direct children of the parent that are instances of the type.
	 */
	private static int count(final IEntity parent, final Class<?> type) {
		int n = 0;
		for (int i = 0; i < parent.getChildCount(); i++) {
			n += type.isInstance(parent.getChild(i)) ? 1 : 0;
		}
		return n;
	}
}
