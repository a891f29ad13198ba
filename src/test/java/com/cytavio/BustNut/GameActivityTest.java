package com.cytavio.BustNut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.cytavio.utilities.system.XY;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	private static final String TRAINING = "Drag across 3 nuts\nof one colour!";

	private GameActivity game;

	@Before
	public void freshProcess() {
		// The game's statics outlive a test here as they would not outlive the app's process; a
		// finger left showing by an earlier test would hold the timer.
		GameActivity.fingerSprite = null;
	}

	@Test
	public void roundStartsWithReadyBoardAndGo() throws Exception {
		GameApplication.saveGameCountState(0);
		// The countdown runs on the game's own thread in real time, so a watcher notes what shows.
		final Scene old = GameActivity.mScene;
		final Board before = GameActivity.board;
		final List<String> seen = new CopyOnWriteArrayList<String>();
		final float[] fall = new float[1];
		final Thread watcher = new Thread(() -> {
			while (!seen.contains("GO!")) {
				if (GameActivity.mScene != old) {
					for (final IEntity e : children(GameActivity.mScene)) {
						final String text = e instanceof Text && e.isVisible() ? ((Text) e).getText() : "";
						if (text.matches("READY\\?|GO!") && !seen.contains(text)) {
							seen.add(text);
						}
					}
					if (GameActivity.board != before && !seen.contains("board")) {
						fall[0] = sprite(5, 8).getY();
						seen.add("board");
					}
				}
				try {
					Thread.sleep(2);
				} catch (final InterruptedException e) {
					return;
				}
			}
		});
		watcher.start();
		game = Screens.start(GameActivity.class, new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
		assertTrue(Screens.runUntil(GameActivityTest::threadsDone, 100));
		watcher.join(10000);
		assertEquals(Arrays.asList("READY?", "board", "GO!"), seen);
		assertTrue(fall[0] < 720);
		assertEquals(480, timer());
		Screens.run(1.5);
		for (int c = 0; c < Board.COLUMNS; c++) {
			for (int r = 0; r < Board.ROWS; r++) {
				assertEquals(GameActivity.board.getBoardPiecesPosition(c, r).getY(), sprite(c, r).getY(), 0);
				assertSame(GameActivity.mScene, sprite(c, r).getParent());
			}
		}
		assertFalse(game.readyText.isVisible() || game.goText.isVisible());
		assertFalse(bonusDone());
		assertTrue(Screens.texts(game).contains(TRAINING));
		assertTrue(GameActivity.fingerSprite.isVisible());
		Screens.run(2);
		assertEquals(480, timer());
	}

	@Test
	public void chainOfThreeOrMorePops() throws Exception {
		play(0); // the first game's board has colour 1 all along row 0 and column 0
		final TiledSpriteNut first = sprite(0, 0);
		Screens.drag(game, cell(0, 0), cell(1, 0), cell(2, 0), cell(1, 0));
		assertEquals(0, Score.getInstance().getScore());
		assertEquals(1, sprite(2, 0).getCurrentTileIndex());
		assertEquals(1, sprite(1, 0).getCurrentTileIndex());
		assertSame(first, sprite(0, 0));
		assertTrue(GameActivity.fingerSprite.isVisible());

		final Nut kept = GameActivity.board.getBoardNutPieces(0, 5);
		Screens.drag(game, cell(0, 0), cell(0, 1), cell(0, 2), cell(0, 3), cell(0, 4));
		assertEquals(1250, Score.getInstance().getScore());
		assertTrue(Screens.texts(game).containsAll(Arrays.asList("00001250", "+1250\nPERFECT!")));
		assertEquals(5, GameActivity.nutColors[0]);
		assertEquals(5, Score.getInstance().getColorCount(1));
		assertFalse(GameActivity.fingerSprite.isVisible());
		settle();
		Screens.run(1.5);
		assertTrue(Score.getInstance().getStarCount() > 0); // the flying stars reached the counter
		assertEquals(String.format("%03d", Score.getInstance().getStarCount()), GameActivity.starText.getText());
		assertSame(kept, GameActivity.board.getBoardNutPieces(0, 5));
		for (int r = 0; r < 5; r++) {
			assertNotSame(first, sprite(0, r));
			assertSame(GameActivity.mScene, sprite(0, r).getParent());
			assertEquals(80 + 80 * r, sprite(0, r).getY(), 0);
		}
	}

	@Test
	public void specialNutsJoinChainsForAStarEach() throws Exception {
		GameApplication.savePowerUpState(new boolean[] { true, true, true, true, true, true, true, true });
		GameApplication.saveStarCountState(10);
		play(1);
		// Chain 1, 1, special across row 1 on a board of 2s with one more 1 in the corner; the holes:
		// the three; + the corner 1; three; the 3 x 3 block + 1; row and column; rows 0-1; the three + rows 2-8; all.
		final int[] holes = { 3, 4, 3, 10, 14, 12, 45, 54 };
		for (int id = 6; id <= 13; id++) {
			for (int c = 0; c < Board.COLUMNS; c++) {
				for (int r = 0; r < Board.ROWS; r++) {
					put(c, r, c == 5 && r == 8 || r == 1 && c < 2 ? 1 : c == 2 && r == 1 ? id : 2);
				}
			}
			final long score = Score.getInstance().getScore();
			final long time = timer();
			Screens.drag(game, cell(0, 1), cell(1, 1), cell(2, 1));
			assertEquals(holes[id - 6] * holes[id - 6] * 50 * (id == 6 ? 2 : 1), Score.getInstance().getScore() - score);
			assertEquals(13 - id + 2, Score.getInstance().getStarCount());
			if (id == 6) {
				assertTrue(Screens.texts(game).contains("+900\nDOUBLE UP!"));
			} else if (id == 8) {
				assertTrue(Screens.texts(game).contains("+10 SEC"));
				assertEquals(66, timer() - time, 4);
			} else if (id == 9) { // the blast sphere over the block
				assertEquals(1, count(e -> e.getClass() == Sprite.class && e.getX() == 82 && e.getY() == 80));
			} else if (id == 10) { // the beam along the row
				assertEquals(1, count(e -> e.getClass() == Sprite.class && e.getX() == 0 && e.getY() == 160));
			} else if (id == 11 || id == 12) { // fire or water on each cleared row's cells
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
		final int[][] chain = { { 0, 1, 1 }, { 1, 1, 1 }, { 2, 1, 101 }, { 3, 1, 102 }, { 4, 1, 103 }, { 5, 1, 104 }, { 5, 2, 105 } };
		final float[][] points = new float[chain.length][];
		for (int i = 0; i < chain.length; i++) {
			put(chain[i][0], chain[i][1], chain[i][2]);
			points[i] = cell(chain[i][0], chain[i][1]);
		}
		Screens.drag(game, points);
		settle();
		assertEquals(127, GameActivity.bonusByte);
		assertTrue(GameActivity.bonusLetter5.isVisible());
		assertEquals(4, GameActivity.bonusLetter5.getCurrentTileIndex());
		assertTrue(Screens.runUntil(() -> Screens.texts(game).contains("BONUS"), 100));
		final long score = Score.getInstance().getScore();
		assertTrue(Screens.runUntil(() -> !Screens.texts(game).contains("BONUS"), 100));
		assertEquals(80 + 800, sprite(0, 0).getY(), 0);
		final long time = timer();
		Screens.run(2.8);
		assertEquals(60, time - timer(), 6);

		// A slow fruit (tiles 6 to 11 fall for 3 s or more) that no other fruit covers.
		final TiledSpriteFruit[] fruit = new TiledSpriteFruit[1];
		assertTrue(Screens.runUntil(() -> {
			for (final TiledSpriteFruit f : GameActivity.fruitSpriteList) {
				if (f.getCurrentTileIndex() > 5 && f.getY() > 100 && f.getY() < 500 && GameActivity.fruitSpriteList.stream()
						.noneMatch(g -> g != f && Math.abs(g.getX() - f.getX()) < 90 && Math.abs(g.getY() - f.getY()) < 150)) {
					fruit[0] = f;
				}
			}
			return fruit[0] != null;
		}, 15));
		final int points0 = (fruit[0].getCurrentTileIndex() + 1) * 100;
		Screens.tap(game, fruit[0].getX() + 40, fruit[0].getY() + 50);
		assertEquals(score + points0, Score.getInstance().getScore());

		// The fruits not tapped fall through; the run ends in a new round without letters.
		assertTrue(Screens.runUntil(() -> game.readyText.isVisible(), 100));
		Screens.tap(game, 456, 24); // pause is held during the countdown
		assertFalse(Screens.scene(game).hasChildScene());
		settle();
		assertEquals(score + points0, Score.getInstance().getScore());
		assertFalse(GameActivity.bonusRun);
		assertEquals(65, GameActivity.bonusByte);
		assertTrue(bonusDone());
	}

	@Test
	public void timerRunsOutToTheInterlude() throws Exception {
		GameApplication.saveStarCountState(4);
		play(0);
		Screens.run(2);
		assertEquals(480, timer()); // held while the training finger shows
		Screens.drag(game, cell(0, 0), cell(1, 0), cell(2, 0), cell(3, 0), cell(4, 0));
		Screens.run(1.5);
		final long time = timer();
		Screens.run(2.8);
		assertEquals(20, time - timer(), 2);
		final Rectangle bar = (Rectangle) find(e -> e instanceof Rectangle && e.getY() == 52);
		assertEquals(1f, bar.getGreen(), 0);
		Screens.run(45);
		assertTrue(Screens.runUntil(() -> timer() < 100, 20));
		assertEquals(98, timer());
		assertEquals(1f, bar.getRed(), 0);
		assertEquals(0f, bar.getGreen(), 0);
		assertTrue(game.hurryUpText.getX() < 490);

		assertTrue(Screens.runUntil(() -> game.isFinishing(), 40));
		assertTrue(Screens.texts(game).contains("TIME OUT!"));
		assertEquals(80 + 800, GameActivity.board.getBoardNutPieces(0, 0).getOldPosition().getY(), 0);
		assertTrue(GameApplication.loadStarCountState() > 4);
		assertEquals(Score.getInstance().getStarCount(), GameApplication.loadStarCountState());
		assertEquals(5, GameApplication.loadNutColorsState()[0]);
		assertEquals(InterludeActivity.class, Screens.nextScreen(game));
	}

	@Test
	public void pauseMenuStopsTheGame() throws Exception {
		play(1);
		Screens.tap(game, 456, 24);
		final Scene menu = Screens.scene(game).getChildScene();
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

		back();
		assertSame(menu, Screens.scene(game).getChildScene());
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

	/** Starts the game screen after the given number of games and waits until "GO!" has gone. */
	private void play(final int games) throws InterruptedException {
		GameApplication.saveGameCountState(games);
		game = Screens.start(GameActivity.class, new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
		settle();
		Screens.run(1.5);
	}

	/** Waits, the engine's clock standing, until the game's own threads (countdown, board refresh) have ended. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 2000 && !threadsDone(); i++) {
			Thread.sleep(10);
		}
	}

	private static boolean threadsDone() {
		return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getEnclosingClass() == GameActivity.class);
	}

	private static List<IEntity> children(final IEntity parent) {
		final List<IEntity> children = new ArrayList<IEntity>();
		for (int i = 0; i < parent.getChildCount(); i++) {
			children.add(parent.getChild(i));
		}
		return children;
	}

	private static float[] cell(final int c, final int r) {
		return new float[] { 42 + 80 * c, 120 + 80 * r };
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
		GameActivity.mScene.unregisterTouchArea(nut.getSprite());
		GameActivity.mScene.detachChild(nut.getSprite());
		final XY at = GameActivity.board.getBoardPiecesPosition(c, r);
		final TiledSpriteNut sprite = new TiledSpriteNut(id, c, r, at.getX(), at.getY(), 80, 80,
				GameActivity.mNutTiledTextureRegionMap.get("NUT" + id).clone());
		sprite.setCurrentTileIndex(1);
		nut.setId(id);
		nut.setSprite(sprite);
		GameActivity.mScene.attachChild(sprite);
		GameActivity.mScene.registerTouchArea(sprite);
	}

	private static int count(final Predicate<IEntity> what) {
		int n = 0;
		for (int i = 0; i < GameActivity.mScene.getChildCount(); i++) {
			final IEntity e = GameActivity.mScene.getChild(i);
			n += e.isVisible() && what.test(e) ? 1 : 0;
		}
		return n;
	}

	private static IEntity find(final Predicate<IEntity> what) {
		for (int i = 0; i < GameActivity.mScene.getChildCount(); i++) {
			if (what.test(GameActivity.mScene.getChild(i))) {
				return GameActivity.mScene.getChild(i);
			}
		}
		return null;
	}

	private static boolean bonusDone() throws ReflectiveOperationException {
		final java.lang.reflect.Field done = Board.class.getDeclaredField("BONUS_DONE");
		done.setAccessible(true);
		return done.getBoolean(null);
	}

	private void tapItem(final Scene menu, final int id) {
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (menu.getChild(i) instanceof IMenuItem && ((IMenuItem) menu.getChild(i)).getID() == id) {
				final IMenuItem item = (IMenuItem) menu.getChild(i);
				Screens.tap(game, item.getX() + item.getWidth() / 2, item.getY() + item.getHeight() / 2);
				return;
			}
		}
		throw new AssertionError("no item " + id);
	}

	private void back() {
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Screens.run(0.05);
	}
}
