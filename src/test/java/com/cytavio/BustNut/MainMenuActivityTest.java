/*
 * Checks MainMenuActivity under Robolectric: the title animation and info panels, the level
 * download and the play button. It also covers the settings bar with its sound, music, ringtone
 * and share buttons, the web windows and the back-key dialogs. Taps go in scene coordinates
 * through Screens. menu(true) first starts a local GameServer, which the server field keeps until
 * stopServer ends it after the test. menu(false) leaves the server off, so the menu's connection
 * check ends in a toast. Dialogs and toasts are read back through Robolectric's shadows, and
 * private fields through reflection.
 */
package com.cytavio.BustNut;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cytavio.host.GameServer;
import com.cytavio.host.MediaStoreProvider;
import com.cytavio.utilities.common.Util;
import com.cytavio.utilities.sprites.SpriteButton;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.Text;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	/**
	 * The toast shown when the connection check fails, both at start and on the play button.
	 */
	private static final String NO_LEVELS = "Need to be connected to internet to load levels!";

	/**
	 * Started at most once per test, by the first online menu, and shared by every later menu in
	 * that test.
	 */
	private GameServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void titleHighScorePanelsAndMusic() throws Exception {
		// No high score, no text; the panels come before the next menu replaces the scene.
		final MainMenuActivity first = menu(false);
		// The panels appear within 5 s even offline, and with no stored high score no text
		// mentions it.
		assertTrue(Screens.runUntil(() -> panels(Screens.scene(first)).size() == 5, 5));
		assertFalse(Screens.texts(first).toString().contains("HIGH SCORE"));

		GameApplication.saveHighScoreState(1234);
		final int toasts = ShadowToast.shownToastCount();
		final MainMenuActivity menu = Screens.start(MainMenuActivity.class, null);
		final Scene scene = Screens.scene(menu);
		final Sprite title = (Sprite) scene.getChild(0);
		Screens.run(1.5);
		// Between 1.5 and 3.1 s the title grows and fades in, then rests at scale 1 and full
		// alpha.
		assertTrue(title.getScaleX() > 0.1f && title.getScaleX() < 1 && title.getAlpha() < 1);
		Screens.run(1.6);
		assertEquals(1, title.getScaleX(), 0);
		assertTrue(title.getAlpha() >= 1);
		// The score shows zero-padded to eight digits.
		assertTrue(Screens.texts(menu).contains("HIGH SCORE 00001234"));
		assertTrue(Screens.runUntil(() -> panels(scene).size() == 5, 5));
		final List<IEntity> panels = panels(scene);
		for (int i = 0; i < 5; i++) {
			// Panel i carries the string resource i places after mainPage1, in scene order.
			assertEquals(menu.getString(R.string.mainPage1 + i), ((Text) panels.get(i).getChild(0)).getText());
		}
		Screens.run(2.5);
		// Panels are 480 wide and slide right by one width. 2.5 s after they appear, panel 0 is in
		// place with panel 1 waiting to its left, and 8 s later panel 1 has replaced it.
		assertEquals(0, panels.get(0).getX(), 0);
		assertEquals(-480, panels.get(1).getX(), 0);
		Screens.run(8);
		assertEquals(480, panels.get(0).getX(), 0);
		assertEquals(0, panels.get(1).getX(), 0);
		assertTrue(music("bust-a-nut").isPlaying());
		// Offline, the connection check's toast follows within 20 s.
		assertTrue(Screens.runUntil(() -> ShadowToast.shownToastCount() > toasts, 20));
	}

	@Test
	public void levelsDownloadOnlineElseToast() throws Exception {
		menu(false);
		// Offline, the toast names the missing connection and level 2 is not stored.
		assertEquals(NO_LEVELS, ShadowToast.getTextOfLatestToast());
		assertNull(GameApplication.loadLevel(2));

		// Level 1 is already stored, so online the asset host is asked only for the level count
		// and level 2's image, in that order.
		GameApplication.saveLevel(1, new byte[] { 1 });
		menu(true);
		assertEquals("Loading Levels...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertEquals(List.of("assets.example /game/level/total.txt", "assets.example /game/level/002.png"),
				server.getRequests().stream().filter(request -> request.startsWith("assets.example")).toList());
		// The count comes from total.txt, and the stored level 2 equals the served file byte for
		// byte.
		assertEquals(3, GameApplication.loadNumberLevelState());
		assertArrayEquals(Files.readAllBytes(new File(GameServer.DATA, "game/level/002.png").toPath()),
				GameApplication.loadLevel(2));
	}

	@Test
	public void playOnlineOpensLevelsElseToast() throws Exception {
		MainMenuActivity menu = menu(false);
		final int toasts = ShadowToast.shownToastCount();
		// 240, 645 is the play button; offline it adds exactly one toast and keeps the menu open.
		Screens.tap(menu, 240, 645);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(NO_LEVELS, ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());

		menu = menu(true);
		Screens.tap(menu, 240, 645);
		assertTrue(menu.isFinishing());
		assertEquals(LevelActivity.class, Screens.nextScreen(menu));
	}

	@Test
	public void settingsBarTogglesSoundAndMusic() throws Exception {
		final MainMenuActivity menu = menu(false);
		final Sprite bar = openBar(menu);
		// The cog at 35, 765 slides the bar up to 455 within 1 s, and the bar's children 2 and 3
		// are the sound and music buttons.
		assertEquals(455, bar.getY(), 0);
		final TiledSprite sound = (TiledSprite) bar.getChild(2);
		final TiledSprite musicButton = (TiledSprite) bar.getChild(3);
		final Music music = music("bust-a-nut");
		assertTrue(music.isPlaying());

		for (final boolean on : new boolean[] { false, true }) {
			// Each pass taps sound at 34, 594 and music at 34, 649: the first pass turns both off
			// and the second turns them back on. Each tap updates the stored setting, the button's
			// tile (1 on, 0 off) and the sound manager or the playing music.
			Screens.tap(menu, 34, 594);
			assertEquals(on, GameApplication.loadSoundState());
			assertEquals(on ? 1 : 0, sound.getCurrentTileIndex());
			assertEquals(on, field(MainMenuActivity.musicSoundManager, "mSoundEnabled"));
			Screens.tap(menu, 34, 649);
			assertEquals(on, GameApplication.loadMusicState());
			assertEquals(on ? 1 : 0, musicButton.getCurrentTileIndex());
			assertEquals(on, music.isPlaying());
		}

		// A second tap on the cog moves the bar back down to 800.
		Screens.tap(menu, 35, 765);
		Screens.run(1.1);
		assertEquals(800, bar.getY(), 0);
	}

	@Test
	public void ringtoneDialogOpensServiceLink() throws Exception {
		final MainMenuActivity menu = menu(true);
		openBar(menu);
		// 34, 484 on the open bar is the ringtone button, and confirming its dialog opens the
		// ringtone page.
		Screens.tap(menu, 34, 484);
		assertEquals("Get the Ringtone", title(ShadowDialog.getLatestDialog()));
		click(ShadowDialog.getLatestDialog());
		final Intent view = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://ringtones.example/bust-a-nut", view.getDataString());
	}

	@Test
	public void shareStoresImageAndOpensChooser() throws Exception {
		// Registers MediaStoreProvider under the media store authority, so the share button's
		// insert reaches it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		final MainMenuActivity menu = menu(false);
		final ContentResolver resolver = menu.getContentResolver();
		final Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		final ContentValues earlier = new ContentValues();
		// A row with the share title exists before sharing.
		earlier.put(MediaStore.Images.Media.TITLE, "share_bust-a-nut");
		resolver.insert(images, earlier);

		openBar(menu);
		// 34, 539 is the share button; its dialog's positive button stores the image and sends it.
		Screens.tap(menu, 34, 539);
		click(ShadowDialog.getLatestDialog());

		final Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		final Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
		try (Cursor rows = resolver.query(images, new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.TITLE + "='share_bust-a-nut'", null, null)) {
			// Only one row with the share title remains, so the earlier row was replaced, and the
			// shared stream is that row's URI.
			assertEquals(1, rows.getCount());
			rows.moveToFirst();
			assertEquals(ContentUris.withAppendedId(images, rows.getLong(0)), image);
		}
		assertTrue(resolver.openInputStream(image).readAllBytes().length > 0);

		// A media store that takes no image: nothing is shared.
		Robolectric.setupContentProvider(RefusingMediaStore.class, MediaStore.AUTHORITY);
		Screens.tap(menu, 34, 539);
		click(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	/** A media store whose inserts fail. */
	public static class RefusingMediaStore extends MediaStoreProvider {
		@Override
		public Uri insert(final Uri uri, final ContentValues values) {
			// A null URI leaves the app no stored image to attach.
			return null;
		}
	}

	@Test
	public void privacyWindowReportsCompleteAndCancel() throws Exception {
		// 34, 704 on the open bar opens the privacy window.
		final WebView page = openWindow(34, 704, true, "privacy.php");
		// The test plays the page finishing by calling the window's WebViewClient itself.
		shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
		assertEquals("Dialog On Complete", ShadowToast.getTextOfLatestToast());
		final Dialog window = ShadowDialog.getLatestDialog();
		// Back closes the window, which reports a cancel after a short run.
		window.onBackPressed();
		Screens.run(0.05);
		assertFalse(window.isShowing());
		assertEquals("Dialog Login cancelled", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storeWindowReportsError() throws Exception {
		// 445, 765 is the store button, on the menu itself rather than on the bar.
		final WebView page = openWindow(445, 765, false, "store.php");
		// A load error closes the window and reports the failure in a toast.
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "unreachable", page.getUrl());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Dialog Error failed: "));
	}

	@Test
	public void backShowsQuitWithRateOrPromo() throws Exception {
		final MainMenuActivity menu = menu(true);
		final String web = "http://play.google.com/store/apps/details?id=com.cytavio.BustNut";
		// With rate state 0, the first back offers rating; confirming saves state 1 and opens the
		// market link.
		assertEquals("Rate the Game", title(back(menu)));
		click(ShadowDialog.getLatestDialog());
		assertEquals(1, GameApplication.loadRateGameState());
		assertEquals("market://details?id=com.cytavio.BustNut", shadowOf(menu).getNextStartedActivity().getDataString());

		// No store app answers: the web page.
		GameApplication.saveRateGameState(0);
		// With activity checking on, Robolectric starts only intents that some activity resolves.
		// Only the web URL has one, so the market link fails and the web page opens instead.
		shadowOf(menu.getApplication()).checkActivities(true);
		final ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		shadowOf(menu.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		click(back(menu));
		assertEquals(web, shadowOf(menu).getNextStartedActivity().getDataString());
		shadowOf(menu.getApplication()).checkActivities(false);

		// Once rated, back shows the quit dialog, and a second back stacks the bonus dialog over
		// it while the promo state is still 0.
		assertEquals("Quit Game", title(back(menu)));
		assertEquals("Bonus Game", title(back(menu)));
		assertEquals(0, GameApplication.loadPromoState());
		click(ShadowDialog.getLatestDialog());
		assertEquals("http://promo.example/bust-a-nut", shadowOf(menu).getNextStartedActivity().getDataString());
		final List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The quit dialog is the second-last shown, under the bonus dialog.
		final Dialog quit = shown.get(shown.size() - 2);
		assertEquals("Quit Game", title(quit));
		// Confirming quit finishes the menu and kills the process.
		click(quit);
		assertTrue(menu.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/** Starts the menu, online while the server runs, and waits for its connection check's answer. */
	private MainMenuActivity menu(final boolean online) throws Exception {
		if (online && server == null) {
			server = GameServer.start();
		}
		final int toasts = ShadowToast.shownToastCount();
		final Dialog before = ShadowDialog.getLatestDialog();
		final MainMenuActivity menu = Screens.start(MainMenuActivity.class, null);
		// && binds tighter than ||. The wait ends on a new toast, or on a new ProgressDialog that
		// has closed, which marks the download's end, and lasts 30 s at most.
		assertTrue(Screens.runUntil(() -> ShadowToast.shownToastCount() > toasts || ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing(), 30));
		return menu;
	}

	private static Sprite openBar(final MainMenuActivity menu) throws Exception {
		// After 1 s the bar has slid in, and it is read from the menu's private field.
		Screens.tap(menu, 35, 765);
		Screens.run(1);
		return (Sprite) field(menu, "cogFadeBar");
	}

	/** Taps a window button offline (a toast), then online; returns the window's page. */
	private WebView openWindow(final float x, final float y, final boolean bar, final String page) throws Exception {
		// The offline pass checks the toast. The online pass leaves the window open, and the
		// server then stays up for the rest of the test.
		for (final boolean online : new boolean[] { false, true }) {
			final MainMenuActivity menu = menu(online);
			if (bar) {
				openBar(menu);
			}
			Screens.tap(menu, x, y);
			if (!online) {
				assertEquals("Need to be connected to internet!", ShadowToast.getTextOfLatestToast());
			}
		}
		final Dialog window = ShadowDialog.getLatestDialog();
		assertTrue(window.isShowing());
		// The WebView is the second child of the first view in the window's content.
		final WebView view = (WebView) ((ViewGroup) ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		assertEquals(Util.SERVICE_URL + page, shadowOf(view).getLastLoadedUrl());
		return view;
	}

	private static Dialog back(final MainMenuActivity menu) {
		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		return ShadowDialog.getLatestDialog();
	}

	private static void click(final Dialog dialog) {
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.run(0.05);
	}

	private static String title(final Dialog dialog) {
		return shadowOf((AlertDialog) dialog).getTitle().toString();
	}

	/** The info panels: the scene's sprites carrying one text that are not buttons. */
	private static List<IEntity> panels(final Scene scene) {
		// Panels are direct scene children with exactly one child, a Text. SpriteButton children
		// are left out even if they match.
		return IntStream.range(0, scene.getChildCount()).mapToObj(scene::getChild)
				.filter(child -> child.getChildCount() == 1 && child.getChild(0) instanceof Text && !(child instanceof SpriteButton)).toList();
	}

	private static Music music(final String name) throws Exception {
		return (Music) ((Map<?, ?>) field(MainMenuActivity.musicSoundManager, "mMusics")).get(name);
	}

	private static Object field(final Object owner, final String name) throws Exception {
		// Reads only fields that the owner's own class declares, not its superclasses'.
		final Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
