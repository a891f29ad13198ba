package com.cytavio.BustNut;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.cytavio.host.GameServer;
import com.cytavio.host.MediaStoreProvider;
import com.cytavio.utilities.common.ServiceDialog;
import com.cytavio.utilities.notifications.BasicNotificationReceiver;
import com.cytavio.utilities.system.FireworksParticleSystem;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.text.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InterludeActivityTest {

	private static final String OFFLINE = "Need to be connected to internet!";

	private GameServer server;

	@Before
	public void resetCounts() {
		Score.getInstance().resetColorCount();
	}

	/** Ends the screen's own threads, so none reaches into the next test. */
	@After
	public void stopThreads() throws Exception {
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
		GameApplication.saveGameCountState(4);
		GameApplication.saveStarCountState(60);
		GameApplication.saveHighScoreState(500);
		for (int i = 0; i < 3; i++) {
			Score.getInstance().incrementColorCount(1);
		}
		Score.getInstance().incrementColorCount(4);

		final InterludeActivity interlude = interlude(1000);
		assertEquals(5, GameApplication.loadGameCountState());
		assertTrue(Screens.texts(interlude).contains("GAMES PLAYED 5"));

		assertTrue(Screens.runUntil(() -> !tallying(), 300));
		final List<String> texts = Screens.texts(interlude);
		final int red = texts.indexOf("003");
		assertEquals(Arrays.asList("003", "000", "000", "001", "000"), texts.subList(red, red + 5));
		assertEquals(1000 + 10 * 6 + 10, Score.getInstance().getScore());
		assertTrue(GameApplication.loadLastScoreState() >= 1000);
		assertTrue(GameApplication.loadPowerUpState()[0]);
		assertEquals(10, GameApplication.loadStarCountState());
		assertTrue(texts.containsAll(Arrays.asList("010", "Power-up unlocked!", "NEW BEST!")));
		assertEquals("Double Nut", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(find(interlude, "PLAY").getParent().isVisible());
		assertEquals(1070, GameApplication.loadHighScoreState());
		assertEquals(1, GameApplication.loadPlayerId());
		assertEquals(1, GameApplication.loadLocalRanking());

		assertTrue(Screens.runUntil(() -> sparks(interlude) > 0, 300));
		assertEquals(3, all(Screens.scene(interlude), FireworksParticleSystem.class).size());
		assertTrue(Screens.runUntil(() -> sparks(interlude) == 0, 300));

		assertTrue(Screens.runUntil(() -> GameApplication.loadBackdrop() != null, 300));
		assertNotNull(GameApplication.loadLevel(2));
		assertNotNull(GameApplication.loadClip());
		assertTrue(this.server.getRequests().containsAll(Arrays.asList("assets.example /game/level/002.png",
				"assets.example /game/clip/002.png", "assets.example /game/backdrop/000.png")));
	}

	@Test
	public void buttonsOpenScreensWindowsShareAndVideoStars() throws Exception {
		// Offline: the connection buttons toast (rank does nothing before a ranking); menu and back open the menu.
		InterludeActivity interlude = interlude(0);
		Screens.tap(interlude, 297, 765);
		assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
		Screens.tap(interlude, 57, 765);
		Screens.tap(interlude, 177, 765);
		assertEquals(2, ShadowToast.shownToastCount());
		Screens.tap(interlude, 456, 24);
		assertEquals(MainMenuActivity.class, Screens.nextScreen(interlude));
		assertTrue(interlude.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(MainMenuActivity.class, Screens.nextScreen(interlude));
		stopThreads();

		// Online, once the tally ended and the ranking is saved.
		this.server = GameServer.start();
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		GameApplication.saveLevelOutline(Files.readAllBytes(GameServer.DATA.toPath().resolve("game/level/001.png")));
		GameApplication.saveStarCountState(7);
		interlude = interlude(0);
		assertTrue(Screens.runUntil(() -> !tallying(), 300));
		Screens.tap(interlude, 177, 765);
		final Dialog rank = ShadowDialog.getLatestDialog();
		assertTrue(rank instanceof ServiceDialog && rank.isShowing());
		Screens.tap(interlude, 297, 765);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ServiceDialog && ShadowDialog.getLatestDialog() != rank);

		Screens.tap(interlude, 57, 765);
		assertTrue(Screens.runUntil(() -> Score.getInstance().getStarCount() == 27, 300));
		assertTrue(Screens.texts(interlude).contains("027"));
		Screens.tap(interlude, 57, 765);
		Screens.run(6);
		assertEquals(27, Score.getInstance().getStarCount());
		assertEquals("Already granted the reward! Play again!", ShadowToast.getTextOfLatestToast());

		Screens.tap(interlude, 417, 765);
		final AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Share Score!", shadowOf(share).getTitle().toString());
		share.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.run(0.1);
		final Uri stored;
		try (Cursor rows = interlude.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, "title='score_bust-a-nut'", null, null)) {
			assertEquals(1, rows.getCount());
			rows.moveToFirst();
			stored = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.getString(0));
		}
		final Intent chooser = shadowOf(interlude).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(stored, send.getParcelableExtra(Intent.EXTRA_STREAM));

		Screens.tap(interlude, 240, 680);
		assertEquals(LevelActivity.class, Screens.nextScreen(interlude));
		assertEquals(27, GameApplication.loadStarCountState());
		final AlarmManager alarms = (AlarmManager) interlude.getSystemService(Context.ALARM_SERVICE);
		final Intent reminder = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(BasicNotificationReceiver.class.getName(), reminder.getComponent().getClassName());
	}

	/** Power-ups in threshold order, each bought only when the stars are above it, paid from what is left. */
	@Test
	public void powerUpsBoughtInOrderSkippingOwnedAndPaid() throws Exception {
		GameApplication.savePowerUpState(new boolean[] { false, true, false, false, false, false, false, false });
		GameApplication.saveStarCountState(50 + 300 + 470);
		final InterludeActivity interlude = interlude(0);
		assertTrue(Screens.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 300));
		assertArrayEquals(new boolean[] { true, true, true, false, false, false, false, false }, GameApplication.loadPowerUpState());
		assertEquals(470, GameApplication.loadStarCountState());
		assertTrue(Screens.texts(interlude).contains("470"));
		assertEquals("Time Nut", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	/** Each counting step adds count x (count / 10, rounded up) x 10: ten times the count up to 10, twenty times from 11. */
	@Test
	public void tallyBonusGrowsWithEachTen() throws Exception {
		for (int i = 0; i < 25; i++) {
			Score.getInstance().incrementColorCount(1);
		}
		for (int i = 0; i < 10; i++) {
			Score.getInstance().incrementColorCount(2);
		}
		for (int i = 0; i < 9; i++) {
			Score.getInstance().incrementColorCount(3);
		}
		final InterludeActivity interlude = interlude(100);
		assertTrue(Screens.runUntil(() -> Screens.texts(interlude).contains("025"), 300));
		assertEquals(100 + 10 * 55 + 20 * 155 + 30 * 115 + 10 * 55 + 10 * 45, Score.getInstance().getScore());
		assertTrue(Screens.texts(interlude).containsAll(Arrays.asList("00008200", "025", "010", "009")));
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/** The interlude as the game opens it, with the round's score (set before, as the tally may start at once). */
	private static InterludeActivity interlude(final long score) throws Exception {
		final Field field = Score.class.getDeclaredField("score");
		field.setAccessible(true);
		field.setLong(Score.getInstance(), score);
		return Screens.start(InterludeActivity.class, new Intent());
	}

	/** Whether the screen's tally thread still runs. */
	private static boolean tallying() {
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().startsWith(InterludeActivity.class.getName() + "$"));
	}

	private static int sparks(final Activity screen) {
		int sparks = 0;
		for (final FireworksParticleSystem fireworks : all(Screens.scene(screen), FireworksParticleSystem.class)) {
			sparks += fireworks.getParticleCount();
		}
		return sparks;
	}

	private static <T> List<T> all(final IEntity parent, final Class<T> type) {
		final List<T> found = new ArrayList<T>();
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (type.isInstance(parent.getChild(i))) {
				found.add(type.cast(parent.getChild(i)));
			}
		}
		return found;
	}

	/** A label of one of the scene's entities, e.g. a button's. */
	private static Text find(final Activity screen, final String text) {
		for (final IEntity entity : all(Screens.scene(screen), IEntity.class)) {
			for (final Text label : all(entity, Text.class)) {
				if (label.getText().equals(text)) {
					return label;
				}
			}
		}
		return null;
	}
}
