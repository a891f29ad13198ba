/*
 * Drives LevelActivity under Robolectric from stored state, and each test starts the screen and
 * reads its scene back. levels() writes three level images, the unlocked level and five nut counts
 * through GameApplication. frames, layers and bars find the level frames, creature tiles and
 * colour bars by type and height. field reaches private engine state by reflection. Screens.run
 * advances the engine's clock, so every timing assertion counts seconds from the screen's start,
 * and leave stops the engine and clears started intents between screens in one test.
 */
package com.cytavio.BustNut;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;

import com.cytavio.host.GameServer;
import com.cytavio.utilities.bitmap.BitmapTextureAtlasSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {

	// Level images 001 to 003 ask for 152 nuts of each colour on level 1 and 172 on level 2.

	@Test
	public void levelScreenShowsLevelsScrollsToTheCurrentOneAndStartsTheGame() throws Exception {
		// Counts 86, 0, 172, 200 and 43 against level 2's target of 172 give the fractions 0.5, 0,
		// 1, 1 (capped) and 0.25 that the tile alphas and bar heights below are checked against.
		levels(2, 86, 0, 172, 200, 43);
		GameApplication.saveClip(Files.readAllBytes(new File(GameServer.DATA, "game/clip/001.png").toPath()));
		LevelActivity screen = Screens.start(LevelActivity.class, null);
		// Only the frames up to the unlocked level carry their six tiles; the later frames have
		// none.
		assertEquals("[6, 6, 0, 0, 0]", frames(screen));
		// Level 1 lies behind the current level, so all its tiles show fully.
		assertArrayEquals(new float[] {1, 1, 1, 1, 1, 1}, layers(screen, 0), 0);
		// Tile index 0 stays at full alpha, and indices 1 to 5 follow the colour fractions: 86 of
		// 172 gives 0.5 and 43 gives 0.25.
		assertArrayEquals(new float[] {1, 0.5f, 0, 1, 1, 0.25f}, layers(screen, 1), 0.001f);
		// A bar's full height is 38, scaled by the fraction, and its text is the shortfall in four
		// digits. 86 of 172 gives 19.0 and 0086, and 43 gives 9.5 and 0129, while a met target of
		// 172 or 200 shows the full bar with its text hidden.
		assertEquals("[19.0 0086, 0.0 0172, 38.0 , 38.0 , 9.5 0129]", bars(screen).toString());
		assertTrue(Screens.texts(screen).containsAll(List.of("LEVELS", "002")));
		assertTrue(clipSource(screen) instanceof BitmapTextureAtlasSource);
		// Starting the screen used the saved clip and left none stored.
		assertNull(GameApplication.loadClip());

		// The level music starts between 1.7 and 1.9 s of the clock.
		Screens.run(1.7);
		assertFalse(music("level").isPlaying());
		Screens.run(0.2);
		assertTrue(music("level").isPlaying());
		assertTrue(Screens.texts(screen).contains(screen.getString(R.string.levelNeedMore)));
		Screens.run(2);
		final Camera camera = camera(screen);
		// After about 4 s the camera centre has scrolled 372 past 400 to the current level, with
		// the background parallax at 3.72. A drag during this auto-scroll leaves the camera where
		// it is.
		assertEquals(400 + 372, camera.getCenterY(), 0);
		assertEquals(3.72f, (float) field(Screens.scene(screen), "mBackground", "mParallaxValue"), 0.001f);
		Screens.drag(screen, new float[] {240, 700}, new float[] {240, 400});
		assertEquals(400 + 372, camera.getCenterY(), 0);

		// With no input the game starts between about 84 and 89 s, and only once.
		Screens.run(80);
		assertNull(Screens.nextScreen(screen));
		Screens.run(5);
		assertEquals(GameActivity.class, Screens.nextScreen(screen));
		assertTrue(screen.isFinishing());
		Screens.run(0.5);
		assertNull(Screens.nextScreen(screen)); // started once
		leave(screen);

		// The stored clip served once; an earlier level tapped does nothing, the current one starts the game.
		screen = Screens.start(LevelActivity.class, null);
		// With the stored clip used up, the banner shows an image from another kind of source.
		assertFalse(clipSource(screen) instanceof BitmapTextureAtlasSource);
		// 240, 230 falls on an earlier level and 240, 600 on the current one, which starts the
		// game only after a delay, not at the tap.
		Screens.tap(screen, 240, 230);
		Screens.run(1.2);
		assertNull(Screens.nextScreen(screen));
		Screens.tap(screen, 240, 600);
		assertNull(Screens.nextScreen(screen));
		Screens.run(1.2);
		assertEquals(GameActivity.class, Screens.nextScreen(screen));
		leave(screen);

		screen = Screens.start(LevelActivity.class, null);
		// Back is consumed and leads to the main menu.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(MainMenuActivity.class, Screens.nextScreen(screen));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void completedLevelUnlocksTheNextAndResetsTheCountsOnce() throws Exception {
		// Every count at 200 meets level 1's target of 152, so loading the screen completes it and
		// saves 2 as the unlocked level.
		levels(1, 200, 200, 200, 200, 200);
		LevelActivity screen = Screens.start(LevelActivity.class, null);
		assertEquals(2, GameApplication.loadUnlockedLevelState());
		assertEquals("[6, 6, 0, 0, 0]", frames(screen));
		// The newly unlocked level 2 shows no colour layer yet, though the bars, measured against
		// its target of 172, are full.
		assertArrayEquals(new float[] {1, 0, 0, 0, 0, 0}, layers(screen, 1), 0);
		assertEquals("[38.0 , 38.0 , 38.0 , 38.0 , 38.0 ]", bars(screen).toString());
		assertTrue(Screens.texts(screen).contains("002"));

		Screens.run(1.9);
		assertTrue(Screens.texts(screen).contains(screen.getString(R.string.levelCompleted)));
		// The stored counts stay until between 30.9 and 32.9 s and are then all reset to zero,
		// emptying the bars, and the ready message shows.
		Screens.run(29);
		assertEquals(200, GameApplication.loadNutColorsState()[4]);
		Screens.run(2);
		assertArrayEquals(new int[5], GameApplication.loadNutColorsState());
		assertEquals("[0.0 , 0.0 , 0.0 , 0.0 , 0.0 ]", bars(screen).toString());
		assertTrue(Screens.texts(screen).contains(screen.getString(R.string.levelReady)));
		Screens.run(5);

		// Auto-scroll over, a drag scrolls.
		final float y = camera(screen).getCenterY();
		// Once the auto-scroll has ended, moving the finger up by 200 raises the camera centre by
		// more than 50.
		Screens.drag(screen, new float[] {240, y + 200}, new float[] {240, y});
		assertTrue(camera(screen).getCenterY() > y + 50);

		// Unlocking the last level: "coming soon", before and after the pause, and the counts stay.
		leave(screen);
		// Completing level 2 unlocks level 3, the last of three, so the screen shows coming soon
		// and keeps the counts.
		levels(2, 200, 200, 200, 200, 200);
		screen = Screens.start(LevelActivity.class, null);
		assertEquals(3, GameApplication.loadUnlockedLevelState());
		Screens.run(1.9);
		assertTrue(Screens.texts(screen).contains(screen.getString(R.string.levelComingSoon)));
		Screens.run(34);
		assertTrue(Screens.texts(screen).contains(screen.getString(R.string.levelComingSoon)));
		assertEquals(200, GameApplication.loadNutColorsState()[0]);

		// On the last level the counts start afresh at each load.
		leave(screen);
		// A second load with level 3 current resets the stored counts.
		leave(Screens.start(LevelActivity.class, null));
		assertArrayEquals(new int[5], GameApplication.loadNutColorsState());

		// The next level's image does not decode: the default creature stands in. Leaving before
		// the pause resets the counts.
		levels(1, 200, 200, 200, 200, 200);
		// Level 2's image is replaced by three bytes that decode to no image, yet the frames keep
		// their six tiles each.
		GameApplication.saveLevel(2, new byte[] {1, 2, 3});
		// Built through a controller so the test can pause the screen itself.
		final ActivityController<LevelActivity> left = Robolectric.buildActivity(LevelActivity.class).setup();
		assertFalse(left.get().isFinishing());
		assertEquals("[6, 6, 0, 0, 0]", frames(left.get()));
		Screens.run(5);
		assertEquals(200, GameApplication.loadNutColorsState()[0]);
		// Pausing before the timed reset clears the counts at once.
		left.pause();
		assertArrayEquals(new int[5], GameApplication.loadNutColorsState());
		leave(left.get());
	}

	@Test
	public void levelIsCompletedOnlyWithEveryColourAtItsTarget() throws Exception {
		// A surplus in the other colours makes up for no shortfall, whichever colour is short.
		for (final int missing : new int[] {0, 4}) {
			// Every colour but one is at 9999, and the missing one at 151 is one short of 152.
			final int[] counts = {9999, 9999, 9999, 9999, 9999};
			counts[missing] = 151;
			levels(1, counts);
			final Activity screen = Screens.start(LevelActivity.class, null);
			assertEquals(1, GameApplication.loadUnlockedLevelState());
			// The short colour's bar shows a shortfall of one, and the unlocked level stays at 1.
			assertTrue(bars(screen).get(missing).endsWith(" 0001"));
			leave(screen);
		}
		// Exactly 152 of each colour meets the target and unlocks level 2.
		levels(1, 152, 152, 152, 152, 152);
		Screens.start(LevelActivity.class, null);
		assertEquals(2, GameApplication.loadUnlockedLevelState());
	}

	/**
	 * Replaces what earlier screens stored: images 001 to 003 from the server's data directory
	 * become levels 1 to 3, three levels in all, with the given unlocked level and five counts.
	 */
	private static void levels(final int unlocked, final int... counts) throws Exception {
		for (int level = 1; level <= 3; level++) {
			GameApplication.saveLevel(level, Files.readAllBytes(new File(GameServer.DATA, String.format("game/level/%03d.png", level)).toPath()));
		}
		GameApplication.saveNumberLevelState(3);
		GameApplication.saveUnlockedLevelState(unlocked);
		GameApplication.saveNutColorsState(counts);
	}

	/** Stops the screen's engine, so its timers start nothing more. */
	private static void leave(final Activity screen) {
		((BaseGameActivity) screen).getEngine().stop();
		// Started intents are recorded for the whole application, so clearing them keeps a later
		// screen's nextScreen check from finding this screen's intents.
		shadowOf(screen).clearNextStartedActivities();
	}

	/**
	 * The engine's camera, whose centre follows the level scroll.
	 */
	private static Camera camera(final Activity screen) {
		return ((BaseGameActivity) screen).getEngine().getEngineOptions().getCamera();
	}

	/** The number of creature tiles of each level frame. */
	private static String frames(final Activity screen) {
		// Frames are the scene's direct sprites 300 high, and the string lists each one's child
		// count in scene order.
		return sprites(screen, 300).stream().map(IEntity::getChildCount).toList().toString();
	}

	/** The alpha of each creature tile of the frame at the index. */
	private static float[] layers(final Activity screen, final int frame) {
		// Six slots indexed by tile index; a slot with no tile stays 0.
		final float[] alpha = new float[6];
		for (final IEntity tile : children(sprites(screen, 300).get(frame))) {
			alpha[((TiledSprite) tile).getCurrentTileIndex()] = tile.getAlpha();
		}
		return alpha;
	}

	/** Each colour bar as its height and its count text. */
	private static List<String> bars(final Activity screen) {
		// Only direct ColorBar children of the scene, in scene order. A bar without a visible
		// first child gives an empty text after the space, as in "38.0 ".
		return children(Screens.scene(screen)).stream().filter(child -> child instanceof ColorBar).map(bar -> ((ColorBar) bar).getHeight() + " "
				+ (bar.getChildCount() > 0 && bar.getChild(0).isVisible() ? ((Text) bar.getChild(0)).getText() : "")).toList();
	}

	/** The image of the clip, the first child of the banner. */
	private static Object clipSource(final Activity screen) throws Exception {
		// The banner is the first direct sprite 220 high, and the atlas source is read from its
		// texture's private source list.
		final Sprite clip = (Sprite) sprites(screen, 220).get(0).getChild(0);
		return ((List<?>) field(clip.getTextureRegion(), "mTexture", "mTextureAtlasSources")).get(0);
	}

	/** The scene's sprites of the given height. */
	private static List<IEntity> sprites(final Activity screen, final float height) {
		// Heights are compared exactly, so only sprites laid out at exactly that height match.
		return children(Screens.scene(screen)).stream().filter(child -> child instanceof Sprite && ((Sprite) child).getHeight() == height).toList();
	}

	private static List<IEntity> children(final IEntity entity) {
		return IntStream.range(0, entity.getChildCount()).mapToObj(entity::getChild).toList();
	}

	private static Music music(final String name) throws Exception {
		// The music manager keeps its Music objects in a private map keyed by name.
		return (Music) ((Map<?, ?>) field(LevelActivity.musicSoundManager, "mMusics")).get(name);
	}

	/** Follows a chain of private fields. */
	private static Object field(Object object, final String... names) throws Exception {
		// Each name is looked up from the current object's runtime class upward, so fields
		// declared in a superclass are found. The value read becomes the owner for the next name.
		for (final String name : names) {
			Class<?> type = object.getClass();
			while (!List.of(type.getDeclaredFields()).stream().anyMatch(f -> f.getName().equals(name))) {
				type = type.getSuperclass();
			}
			final Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			object = field.get(object);
		}
		return object;
	}
}
