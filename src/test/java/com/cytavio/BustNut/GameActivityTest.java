/*
 * Drives GameActivity under Robolectric through whole rounds: the countdown and falling board,
 * dragged chains, special and bonus-letter nuts, the timer running out, and the pause menu. The
 * tests read and rewrite the activity's static state (board, mScene, fingerSprite, nutColors,
 * bonusByte) and the Score and TimerBar singletons directly. Each test therefore starts a fresh
 * activity through play(), which clears the finger left by an earlier test and waits with settle()
 * until the game's own threads end. Cells are given as column, row pairs: drag() turns them into
 * touch points and put() swaps a cell's nut in place, while Screens advances the engine clock and
 * delivers taps.
 */
package com.cytavio.BustNut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.cytavio.utilities.system.XY;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Predicate;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/**
	 * Activity under test, set by play() or, in the first test, by the controller; drag(),
	 * tapItem() and back() act on it.
	 */
	private GameActivity game;

	@Test
	public void roundStartsWithReadyBoardAndGo() throws Exception {
		GameApplication.saveGameCountState(0);
		// The countdown runs in real time on the game's thread, so a watcher notes what shows.
		final ActivityController<GameActivity> screen = Robolectric.buildActivity(GameActivity.class, new Intent());
		game = screen.get();
		// The board object before setup; once GameActivity.board is a different object, the
		// watcher counts the board as built.
		final Board before = GameActivity.board;
		final List<String> seen = new CopyOnWriteArrayList<String>();
		final float[] fall = new float[1];
		// Polls every 2 ms. GO! outranks the new board, which outranks READY?, so each moment maps
		// to one label, and each label is recorded only the first time it is seen, giving the
		// order of appearance; the loop ends once GO! is seen.
		final Thread watcher = new Thread(() -> {
			while (!seen.contains("GO!")) {
				final String now = shows(game.goText) ? "GO!" : GameActivity.board != before ? "board" : shows(game.readyText) ? "READY?" : "";
				if (!now.isEmpty() && !seen.contains(now)) {
					if (now.equals("board")) {
						// Row 8 lands at 80 + 80 × 8 = 720, so a smaller y taken when the board
						// first appears shows the nuts were still falling.
						fall[0] = sprite(5, 8).getY();
					}
					seen.add(now);
				}
				LockSupport.parkNanos(2000000);
			}
		});
		watcher.start();
		screen.setup();
		// Setup starts the countdown on the game's own threads, so the round is checked only after
		// they have ended.
		assertTrue(Screens.runUntil(GameActivityTest::threadsDone, 100));
		// The join waits at most 10 seconds, so the list is compared even if the watcher has not
		// stopped.
		watcher.join(10000);
		assertEquals(Arrays.asList("READY?", "board", "GO!"), seen);
		assertTrue(fall[0] < 720);
		Screens.run(1.5);
		assertEquals(720, sprite(5, 8).getY(), 0); // the slowest column has landed
		assertEquals(Board.COLUMNS * Board.ROWS, count(e -> e instanceof TiledSpriteNut));
		assertFalse(game.readyText.isVisible() || game.goText.isVisible());
		assertFalse(bonusDone());
		assertTrue(Screens.texts(game).contains("Drag across 3 nuts\nof one colour!"));
		assertTrue(GameActivity.fingerSprite.isVisible());
	}

	@Test
	public void chainOfThreeOrMorePops() throws Exception {
		play(0); // colour 1 along row 0 and column 0
		// Cells 0, 1, 2 and then back onto 1: this drag is expected to score nothing, and both
		// nuts keep tile index 1, the tile a resting nut shows.
		drag(0, 0, 1, 0, 2, 0, 1, 0);
		assertEquals(0, Score.getInstance().getScore());
		assertEquals(1, sprite(2, 0).getCurrentTileIndex());
		assertEquals(1, sprite(1, 0).getCurrentTileIndex());
		assertTrue(GameActivity.fingerSprite.isVisible());

		// Five nuts down column 0 score 5 × 5 × 50 = 1250, the same squares rule the special-nut
		// test checks.
		drag(0, 0, 0, 1, 0, 2, 0, 3, 0, 4);
		assertEquals(1250, Score.getInstance().getScore());
		assertTrue(Screens.texts(game).containsAll(Arrays.asList("00001250", "+1250\nPERFECT!")));
		// The first colour's tally now holds the five popped nuts.
		assertEquals(5, GameActivity.nutColors[0]);
		assertFalse(GameActivity.fingerSprite.isVisible());
		settle();
		Screens.run(1.5);
		assertFalse(Screens.texts(game).contains("+1250\nPERFECT!")); // the tip has gone
		assertTrue(Score.getInstance().getStarCount() > 0);
		assertEquals(String.format("%03d", Score.getInstance().getStarCount()), GameActivity.starText.getText());
		for (int r = 0; r < 5; r++) {
			// Column 0's popped cells are refilled and settled at y = 80 + 80r, for example 400
			// for row 4.
			assertSame(GameActivity.mScene, sprite(0, r).getParent());
			assertEquals(80 + 80 * r, sprite(0, r).getY(), 0);
		}
	}

	@Test
	public void specialNutsJoinChainsForAStarEach() throws Exception {
		GameApplication.savePowerUpState(new boolean[] { true, true, true, true, true, true, true, true });
		GameApplication.saveStarCountState(10);
		play(1);
		// Chain 1, 1, special along row 1 on a board of 2s with a 1 in the corner (5, 8); the holes:
		// 3; + the corner; 3; the block + 1; row and column; rows 0-1; 3 + rows 2-8; all.
		final int[] holes = { 3, 4, 3, 10, 14, 12, 45, 54 };
		// Each pass rebuilds the whole board around one special id, from 6 to 13.
		for (int id = 6; id <= 13; id++) {
			for (int c = 0; c < Board.COLUMNS; c++) {
				for (int r = 0; r < Board.ROWS; r++) {
					// Row 1 holds 1, 1 and the special at column 2, the corner (5, 8) holds a 1,
					// and every other cell a 2, so each pass drags the same three-cell chain.
					put(c, r, c == 5 && r == 8 || r == 1 && c < 2 ? 1 : c == 2 && r == 1 ? id : 2);
				}
			}
			final long score = Score.getInstance().getScore();
			final long time = timer();
			drag(0, 1, 1, 1, 2, 1);
			// Gain is holes squared times 50, doubled for id 6: 3 × 3 × 50 × 2 = 900, matching the
			// DOUBLE UP tip; for id 13, 54 × 54 × 50 = 145800.
			assertEquals(holes[id - 6] * holes[id - 6] * 50 * (id == 6 ? 2 : 1), Score.getInstance().getScore() - score);
			// Each special costs one of the ten stars: after id 6, 13 - 6 + 2 = 9; after id 13, 2.
			assertEquals(13 - id + 2, Score.getInstance().getStarCount());
			if (id == 6) {
				assertTrue(Screens.texts(game).contains("+900\nDOUBLE UP!"));
			} else if (id == 8) {
				assertTrue(Screens.texts(game).contains("+10 SEC"));
				// The +10 SEC nut raises the timer counter by about 66, within 4.
				assertEquals(66, timer() - time, 4);
				Screens.run(2.2);
				assertFalse(Screens.texts(game).contains("+10 SEC"));
			} else if (id == 9) { // the sphere
				assertEquals(1, count(e -> e.getClass() == Sprite.class && e.getX() == 82 && e.getY() == 80));
			} else if (id == 10) { // the beam
				assertEquals(1, count(e -> e.getClass() == Sprite.class && e.getX() == 0 && e.getY() == 160));
			} else if (id == 11 || id == 12) { // fire or water on each cleared cell
				// Effects are picked out as visible animated sprites whose texture has four tiles.
				assertEquals(id == 11 ? 12 : 42, count(e -> e instanceof AnimatedSprite
						&& ((AnimatedSprite) e).getTextureRegion().getTileCount() == 4));
			}
			settle();
			Screens.run(0.5);
		}
	}

	@Test
	public void bonusLettersStartTheBonusRun() throws Exception {
		play(1);
		// Row 1 gets two 1s, then ids 101 to 104 (99 + c for columns 2 to 5), and 105 sits below
		// at (5, 2), where the drag turns down.
		put(0, 1, 1);
		put(1, 1, 1);
		for (int c = 2; c < 6; c++) {
			put(c, 1, 99 + c);
		}
		put(5, 2, 105);
		drag(0, 1, 1, 1, 2, 1, 3, 1, 4, 1, 5, 1, 5, 2);
		settle();
		assertEquals(127, GameActivity.bonusByte);
		assertEquals(4, GameActivity.bonusLetter5.getCurrentTileIndex());
		// The score is taken between BONUS appearing and vanishing, as the base for the fruit's
		// points.
		assertTrue(Screens.runUntil(() -> Screens.texts(game).contains("BONUS"), 100));
		final long score = Score.getInstance().getScore();
		assertTrue(Screens.runUntil(() -> !Screens.texts(game).contains("BONUS"), 100));
		// The board now sits 800 below row 0's place at 80.
		assertEquals(80 + 800, sprite(0, 0).getY(), 0);
		final long time = timer();
		Screens.run(2.8);
		// During the bonus run the counter falls about 60 in 2.8 s, against about 20 in the same
		// time in timerRunsOutToTheInterlude.
		assertEquals(60, time - timer(), 6);

		// A slow fruit (tiles 6 to 11) that no other covers.
		final TiledSpriteFruit[] fruit = new TiledSpriteFruit[1];
		assertTrue(Screens.runUntil(() -> {
			for (final TiledSpriteFruit f : GameActivity.fruitSpriteList) {
				// The y range keeps the fruit in view, and the 90 by 150 clearance keeps every
				// other fruit away from the tap point; the last match in the list wins.
				if (f.getCurrentTileIndex() > 5 && f.getY() > 100 && f.getY() < 500 && GameActivity.fruitSpriteList.stream()
						.noneMatch(g -> g != f && Math.abs(g.getX() - f.getX()) < 90 && Math.abs(g.getY() - f.getY()) < 150)) {
					fruit[0] = f;
				}
			}
			return fruit[0] != null;
		}, 15));
		// A fruit is worth (tile + 1) × 100, for example 700 for tile 6.
		final long scored = score + (fruit[0].getCurrentTileIndex() + 1) * 100;
		Screens.tap(game, fruit[0].getX() + 40, fruit[0].getY() + 50);
		assertEquals(scored, Score.getInstance().getScore());

		// The other fruits fall through; a new round without letters follows.
		assertTrue(Screens.runUntil(() -> game.readyText.isVisible(), 100));
		Screens.tap(game, 456, 24); // pause is held during the countdown
		assertFalse(Screens.scene(game).hasChildScene());
		settle();
		Screens.run(0.05); // the board is built on the update thread
		assertEquals(scored, Score.getInstance().getScore());
		assertEquals(65, GameActivity.bonusByte);
		assertTrue(bonusDone());
	}

	@Test
	public void timerRunsOutToTheInterlude() throws Exception {
		GameApplication.saveStarCountState(4);
		play(0);
		Screens.run(2);
		// The counter stays at 480 while the tutorial finger is up; the five-nut chain below hides
		// the finger and lets the timer run.
		assertEquals(480, timer()); // held while the finger shows
		drag(0, 0, 1, 0, 2, 0, 3, 0, 4, 0);
		Screens.run(1.5);
		final long time = timer();
		Screens.run(2.8);
		assertEquals(20, time - timer(), 2);
		Screens.run(45);
		assertTrue(Screens.runUntil(() -> timer() < 100, 20));
		// Once the counter is under 100, a fully red rectangle at y 52 and the hurry-up text left
		// of x 490 are expected.
		assertEquals(1, count(e -> e instanceof Rectangle && e.getY() == 52 && ((Rectangle) e).getRed() == 1 && ((Rectangle) e).getGreen() == 0));
		assertTrue(game.hurryUpText.getX() < 490);

		// At zero the activity finishes by itself, having moved the board 800 down, saved the
		// stars and colour tallies, and started InterludeActivity.
		assertTrue(Screens.runUntil(() -> game.isFinishing(), 40));
		assertTrue(Screens.texts(game).contains("TIME OUT!"));
		assertEquals(80 + 800, GameActivity.board.getBoardNutPieces(0, 0).getOldPosition().getY(), 0);
		assertEquals(Score.getInstance().getStarCount(), GameApplication.loadStarCountState());
		assertEquals(5, GameApplication.loadNutColorsState()[0]);
		assertEquals(InterludeActivity.class, Screens.nextScreen(game));
	}

	@Test
	public void pauseMenuStopsTheGame() throws Exception {
		play(1);
		// (456, 24) is the pause button; the menu opens as a child scene of the game scene.
		Screens.tap(game, 456, 24);
		final Scene menu = Screens.scene(game).getChildScene();
		// Each child's x, y and scale, compared again once the menu is reopened.
		final String layout = layout(menu);
		final long time = timer();
		Screens.run(2);
		assertEquals(time, timer());
		tapItem(menu, GameActivity.SOUND_BUTTON);
		tapItem(menu, GameActivity.MUSIC_BUTTON);
		assertFalse(GameApplication.loadSoundState());
		assertFalse(GameApplication.loadMusicState());
		tapItem(menu, GameActivity.FORWARD_BUTTON);
		assertFalse(Screens.scene(game).hasChildScene());
		Screens.run(1);
		assertTrue(timer() < time);

		// Back during play reopens the same menu object, a second back closes it, and a third
		// reopens it for the last two taps.
		back();
		assertSame(menu, Screens.scene(game).getChildScene());
		assertEquals(layout, layout(menu)); // laid out again in the same place
		back();
		assertFalse(Screens.scene(game).hasChildScene());
		back();
		tapItem(menu, GameActivity.REFRESH_BUTTON);
		assertEquals(GameActivity.class, Screens.nextScreen(game));
		tapItem(menu, GameActivity.MENU_BUTTON);
		assertEquals(MainMenuActivity.class, Screens.nextScreen(game));
		assertTrue(game.isFinishing());
	}

	// ===========================================================
	// Helpers
	// ===========================================================

	/** Starts the game after the given number of games and waits until "GO!" has gone. */
	private void play(final int games) throws InterruptedException {
		GameApplication.saveGameCountState(games);
		GameActivity.fingerSprite = null; // an earlier test's finger would hold the timer
		game = Screens.start(GameActivity.class, new Intent());
		// After the threads end, 1.5 s of engine time lets the slowest column land, as the first
		// test shows.
		settle();
		Screens.run(1.5);
	}

	/** Waits, the engine's clock standing, until the game's own threads have ended. */
	private static void settle() throws InterruptedException {
		// At most 2000 sleeps of 10 ms, about 20 s; it returns without failing if threads remain.
		for (int i = 0; i < 2000 && !threadsDone(); i++) {
			Thread.sleep(10);
		}
	}

	private static boolean threadsDone() {
		// Matches only threads whose own class is nested in GameActivity, such as its Thread
		// subclasses; a plain Thread running a lambda would not match.
		return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getEnclosingClass() == GameActivity.class);
	}

	/** Whether the entity is on the scene and visible. */
	private static boolean shows(final IEntity entity) {
		return entity != null && entity.getParent() != null && entity.isVisible();
	}

	private static List<IEntity> children(final IEntity parent) {
		final List<IEntity> children = new ArrayList<IEntity>();
		for (int i = 0; i < parent.getChildCount(); i++) {
			children.add(parent.getChild(i));
		}
		return children;
	}

	private static long count(final Predicate<IEntity> what) {
		// Counts only visible, direct children of the scene; entities attached inside other
		// entities are not seen.
		return children(GameActivity.mScene).stream().filter(e -> e.isVisible() && what.test(e)).count();
	}

	/** Drags across the cells given as column, row pairs. */
	private void drag(final int... cells) {
		final float[][] points = new float[cells.length / 2][];
		for (int i = 0; i < points.length; i++) {
			// Column c maps to x = 42 + 80c and row r to y = 120 + 80r: (2, 1) becomes (202, 200),
			// which is 40 below row 1's sprite top of 160.
			points[i] = new float[] { 42 + 80 * cells[2 * i], 120 + 80 * cells[2 * i + 1] };
		}
		Screens.drag(game, points);
	}

	private static TiledSpriteNut sprite(final int c, final int r) {
		return GameActivity.board.getBoardNutPieces(c, r).getSprite();
	}

	private static long timer() {
		return TimerBar.getInstance().getTimerBarCounter();
	}

	/** Puts a nut of the id on the cell, made as the board makes its nuts. */
	private static void put(final int c, final int r, final int id) {
		final Nut nut = GameActivity.board.getBoardNutPieces(c, r);
		// The old sprite leaves both the touch areas and the scene, so only the new one is drawn
		// and touched.
		GameActivity.mScene.unregisterTouchArea(nut.getSprite());
		GameActivity.mScene.detachChild(nut.getSprite());
		final XY at = GameActivity.board.getBoardPiecesPosition(c, r);
		final TiledSpriteNut sprite = new TiledSpriteNut(id, c, r, at.getX(), at.getY(), 80, 80,
				GameActivity.mNutTiledTextureRegionMap.get("NUT" + id).clone());
		sprite.setCurrentTileIndex(1);
		// The Nut object stays in the board; only its id and sprite change.
		nut.setId(id);
		nut.setSprite(sprite);
		GameActivity.mScene.attachChild(sprite);
		GameActivity.mScene.registerTouchArea(sprite);
	}

	private static boolean bonusDone() throws ReflectiveOperationException {
		// BONUS_DONE is a private static field, so it is read with a null instance.
		final java.lang.reflect.Field done = Board.class.getDeclaredField("BONUS_DONE");
		done.setAccessible(true);
		return done.getBoolean(null);
	}

	private void tapItem(final Scene menu, final int id) {
		// Taps the centre of the first menu item with that id; get() throws if no item has it.
		final IMenuItem item = (IMenuItem) children(menu).stream().filter(e -> e instanceof IMenuItem && ((IMenuItem) e).getID() == id).findFirst().get();
		Screens.tap(game, item.getX() + item.getWidth() / 2, item.getY() + item.getHeight() / 2);
	}

	private static String layout(final Scene menu) {
		return children(menu).stream().map(e -> e.getX() + " " + e.getY() + " " + e.getScaleX()).toList().toString();
	}

	private void back() {
		// A back key-down, then 0.05 s of engine time so the menu change is applied.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Screens.run(0.05);
	}
}
