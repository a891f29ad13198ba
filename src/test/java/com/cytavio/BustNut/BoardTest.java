/*
 * Runs Board, Score, TimerBar and TiledSpriteNut under Robolectric without a game scene.
 * nutRegions fills the static region map every nut needs before each test and clears the
 * selection. noGame afterwards puts the static power-up state back, because statics outlive a
 * test. The helpers build a board, apply a move and compare every cell of COLUMNS by ROWS against
 * an expected predicate.
 */
package com.cytavio.BustNut;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Consumer;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of Board, Score, TimerBar and TiledSpriteNut's colour counting. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {

	@Before
	public void nutRegions() {
		GameActivity.mNutTiledTextureRegionMap = new HashMap<String, TiledTextureRegion>();
		// The loop visits ids 1 to 13, then jumps to 101 through 105, the ids the bonus test
		// expects after enableBonus. Each id gets a 240 by 80 region cut into three 80-wide tiles.
		for (int id = 1; id <= 105; id = id == 13 ? 101 : id + 1) {
			GameActivity.mNutTiledTextureRegionMap.put("NUT" + id, new TiledTextureRegion(new BitmapTextureAtlas(1024, 1024), 0, 0, 240, 80, 3, 1));
		}
		GameActivity.activePowerUp = true; // no effects: there is no game scene here
		GameActivity.powerUpActive = false;
		Board.selectedNuts.clear();
	}

	@After
	public void noGame() {
		GameActivity.activePowerUp = false;
		GameActivity.powerUpActive = false;
		// A new array is assigned rather than the old one cleared, because the bonus test replaces
		// this array with its own.
		GameActivity.powerUpState = new int[8];
	}

	@Test
	public void selectableOnlyNextToTheLastSelectedNut() {
		final Board board = new Board(false);
		assertTrue(board.isNutSelectable(5, 0));
		board.addSelectedNut(board.getBoardNutPieces(0, 0).getSprite());
		board.addSelectedNut(board.getBoardNutPieces(2, 3).getSprite());
		// After picks at (0,0) and then (2,3), only the eight neighbours of the last pick pass.
		// The first pick and (2,3) itself fail.
		assertCells(board, (c, r) -> Math.abs(c - 2) <= 1 && Math.abs(r - 3) <= 1 && !(c == 2 && r == 3), board::isNutSelectable);
	}

	@Test
	public void scanMovesNutsDownAndRefillsEveryHole() {
		final Board board = new Board(false);
		final Nut[] column = new Nut[Board.ROWS];
		for (int r = 0; r < Board.ROWS; r++) {
			column[r] = board.getBoardNutPieces(1, r);
		}
		final Nut stays = board.getBoardNutPieces(4, 8);
		board.removeNutFromBoard(1, 3);
		board.removeNutFromBoard(1, 8);
		board.removeNutFromBoard(4, 0);
		board.scan();
		assertEquals(0, board.getNumberOfHoles());
		// Column 1 less rows 3 and 8: rows 4-7 drop one, rows 0-2 two, two new nuts on top.
		final int[] from = { -1, -1, 0, 1, 2, 4, 5, 6, 7 };
		for (int r = 0; r < Board.ROWS; r++) {
			final Nut nut = board.getBoardNutPieces(1, r);
			if (from[r] < 0) {
				assertTrue(nut.isNewState());
				// A new nut starts 800 above its final spot. Row 0 ends at y 80 after starting at
				// -720; row 1 ends at 160 after starting at -640.
				assertEquals(80 * r + 80 - 800, nut.getOldPosition().getY(), 0);
			} else {
				// A kept nut is the same object moved down, not a copy. For example, from[5] = 4
				// means the nut first at row 4 now sits at row 5.
				assertSame(column[from[r]], nut);
				assertTrue(nut.isShiftState());
			}
			assertEquals(80 * r + 80, nut.getCurPosition().getY(), 0);
			assertEquals(1, nut.getSprite().getCol());
			assertEquals(r, nut.getSprite().getRow());
		}
		// Column 4 lost only its top nut, so its bottom nut is neither moved nor replaced and is
		// in the stay state.
		assertSame(stays, board.getBoardNutPieces(4, 8));
		assertTrue(stays.isStayState());
	}

	@Test
	public void specialNutPatternsClearTheirCells() {
		assertCleared(b -> b.bomb(2, 3), (c, r) -> Math.abs(c - 2) <= 1 && Math.abs(r - 3) <= 1);
		// Bombs at corners clip to the board: at (0,0) only columns 0 to 1 and rows 0 to 1 clear,
		// and at the bottom-right (5,8) columns 4 to 5 and rows 7 to 8.
		assertCleared(b -> b.bomb(0, 0), (c, r) -> c <= 1 && r <= 1);
		assertCleared(b -> b.bomb(5, 8), (c, r) -> c >= 4 && r >= 7);
		assertCleared(b -> b.cross(5, 8), (c, r) -> c == 5 || r == 8);
		// fire(3) clears rows 0 to 3, and flush(3) clears row 4 and below.
		assertCleared(b -> b.fire(3), (c, r) -> r <= 3);
		assertCleared(b -> b.flush(3), (c, r) -> r > 3);
		assertCleared(Board::nuke, (c, r) -> true);
		// joker: every nut of the colour; the first game's board has colour 1 along row 0 and column 0
		final Board board = new Board(true);
		// The ids are read before joker(1), so the expected cells are fixed before the board
		// changes.
		final int[][] ids = new int[Board.COLUMNS][Board.ROWS];
		for (int c = 0; c < Board.COLUMNS; c++) {
			for (int r = 0; r < Board.ROWS; r++) {
				ids[c][r] = board.getBoardPiecesValue(c, r);
			}
		}
		board.joker(1);
		assertCells(board, (c, r) -> ids[c][r] == 1, (c, r) -> board.getBoardNutPieces(c, r) == null);
	}

	@Test
	public void lettersOnlyAfterEnableBonusAndPowerUpsOnlyForUnlockedSlots() {
		final Board board = new Board(false);
		assertEquals(Set.of(), refill(board, 10));
		board.enableBonus();
		// Thirty refills, each with every ordinary nut cleared, give all five letters a chance to
		// appear. The helper also fails if a letter shows twice on one board.
		assertEquals(Set.of(101, 102, 103, 104, 105), refill(board, 30));

		GameActivity.powerUpActive = true;
		// With only the first two slots non-zero, only the special ids 6 and 7 are expected to
		// appear.
		GameActivity.powerUpState = new int[] { 1, 2, 0, 0, 0, 0, 0, 0 };
		GameActivity.powerUpCount = 7; // the search runs past the last active slot
		final Board powers = new Board(false);
		assertEquals(Set.of(6, 7), refill(powers, 30));
		// Once they are gone, the search wraps round to them again.
		powers.nuke();
		assertEquals(Set.of(6, 7), refill(powers, 30));
	}

	@Test
	public void timerTurnsRedBelowHundredGetsExtraTimeAndReloads() {
		final TimerBar timer = new TimerBar();
		final Scene scene = new Scene();
		timer.setupDisplay(scene);
		final Rectangle bar = (Rectangle) scene.getChild(0);
		// The loop stops at exactly 100, where the bar is still not red. One more decrease then
		// turns its red channel on.
		while (timer.getTimerBarCounter() > 100) {
			timer.decrease();
		}
		assertEquals(0f, bar.getRed(), 0);
		timer.decrease();
		assertEquals(1f, bar.getRed(), 0);
		timer.addExtraTime();
		// After the one decrease below 100 and the extra time, the bar is expected to be 165 wide,
		// written as the sum 1 + 98 + 66.
		assertEquals(1 + 98 + 66, bar.getWidth(), 0);
		timer.setTimerZero();
		assertTrue(timer.isTimerFinished());
		timer.reload();
		// reload restores the full count of 480 and the green colour.
		assertEquals(480, timer.getTimerBarCounter());
		assertEquals(1f, bar.getGreen(), 0);
	}

	@Test
	public void starsNeverBelowZeroAndPoppedNutsCountInTheirColourSlot() {
		final Score score = new Score();
		score.setStarCount(1);
		// Two decrements from 1 show the count stops at 0 rather than reaching -1.
		score.decrementStarCount();
		score.decrementStarCount();
		assertEquals(0, score.getStarCount());
		GameActivity.nutColors = new int[5];
		Score.getInstance().resetColorCount();
		// Nut id n is made and destroyed n times. Colour 1 pops once and colour 5 five times,
		// while ids 6 to 9 pop too but count in no colour slot.
		for (int id = 1; id <= 9; id++) {
			for (int times = 0; times < id; times++) {
				new TiledSpriteNut(id, 0, 0, 0, 0, 80, 80, GameActivity.mNutTiledTextureRegionMap.get("NUT" + id)).destroy();
			}
		}
		// Colour 1 to slot 0, 2 to 1, 3 to 3, 4 to 4, 5 to 2; special nuts in none.
		assertArrayEquals(new int[] { 1, 2, 5, 3, 4 }, GameActivity.nutColors);
		for (int id = 1; id <= 5; id++) {
			// getColorCount takes the colour id, not the slot, so each colour reports exactly id
			// pops.
			assertEquals(id, Score.getInstance().getColorCount(id));
		}
	}

	// ===========================================================
	// Helpers
	// ===========================================================

	/** Refills the board, clearing every ordinary nut each time; no special id twice. Returns the special ids seen. */
	private static Set<Integer> refill(final Board board, final int times) {
		final Set<Integer> specials = new HashSet<Integer>();
		for (int i = 0; i < times; i++) {
			for (int id = 1; id <= 5; id++) {
				// Jokers on ids 1 to 5 clear every ordinary nut and leave only special ones, and
				// scan then refills the holes.
				board.joker(id);
			}
			board.scan();
			final Set<Integer> onBoard = new HashSet<Integer>();
			for (int c = 0; c < Board.COLUMNS; c++) {
				for (int r = 0; r < Board.ROWS; r++) {
					final int id = board.getBoardPiecesValue(c, r);
					// This fails only when an id above 5 is already in this pass's set. A special
					// id may come back in a later pass, but never twice on one board.
					assertFalse("twice: " + id, id > 5 && !onBoard.add(id));
				}
			}
			specials.addAll(onBoard);
		}
		return specials;
	}

	private static void assertCleared(final Consumer<Board> pattern, final BiPredicate<Integer, Integer> cells) {
		final Board board = new Board(false);
		pattern.accept(board);
		// Passing means exactly the predicate's cells are empty: a cleared cell outside the
		// pattern fails as surely as a kept cell inside it.
		assertCells(board, cells, (c, r) -> board.getBoardNutPieces(c, r) == null);
	}

	private static void assertCells(final Board board, final BiPredicate<Integer, Integer> expected, final BiPredicate<Integer, Integer> actual) {
		for (int c = 0; c < Board.COLUMNS; c++) {
			for (int r = 0; r < Board.ROWS; r++) {
				// The message names the cell as column,row, so a failure points at the first cell
				// that differs.
				assertEquals(c + "," + r, expected.test(c, r), actual.test(c, r));
			}
		}
	}
}
