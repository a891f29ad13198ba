package com.cytavio.BustNut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

	@Before
	public void nutRegions() {
		GameActivity.mNutTiledTextureRegionMap = new HashMap<String, TiledTextureRegion>();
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
		GameActivity.powerUpState = new int[8];
	}

	@Test
	public void selectableOnlyNextToTheLastSelectedNut() {
		final Board board = new Board(false);
		assertTrue(board.isNutSelectable(5, 0));
		board.addSelectedNut(board.getBoardNutPieces(0, 0).getSprite());
		board.addSelectedNut(board.getBoardNutPieces(2, 3).getSprite()); // column 2, row 3
		for (int c = 0; c < Board.COLUMNS; c++) {
			for (int r = 0; r < Board.ROWS; r++) {
				final boolean next = Math.abs(c - 2) <= 1 && Math.abs(r - 3) <= 1 && !(c == 2 && r == 3);
				assertEquals(c + "," + r, next, board.isNutSelectable(c, r));
			}
		}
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
		assertEquals(3, board.getNumberOfHoles());
		board.scan();
		assertEquals(0, board.getNumberOfHoles());
		// Column 1 was n0..n8 less n3 and n8: n7..n4 drop one row, n2..n0 two, two new nuts on top.
		final int[] from = { -1, -1, 0, 1, 2, 4, 5, 6, 7 };
		for (int r = 0; r < Board.ROWS; r++) {
			final Nut nut = board.getBoardNutPieces(1, r);
			if (from[r] < 0) {
				assertTrue(nut.isNewState());
				assertEquals(80 * r + 80 - 800, nut.getOldPosition().getY(), 0);
			} else {
				assertSame(column[from[r]], nut);
				assertTrue(nut.isShiftState());
			}
			assertEquals(80 * r + 80, nut.getCurPosition().getY(), 0);
			assertEquals(1, nut.getSprite().getRow());
			assertEquals(r, nut.getSprite().getCol());
		}
		assertTrue(board.getBoardNutPieces(4, 0).isNewState());
		assertSame(stays, board.getBoardNutPieces(4, 8));
		assertTrue(stays.isStayState());
	}

	@Test
	public void specialNutPatternsClearTheirCells() {
		// bomb: the 3 x 3 block, cut at the board's edges
		assertCleared(b -> b.bomb(2, 3), (c, r) -> Math.abs(c - 2) <= 1 && Math.abs(r - 3) <= 1);
		assertCleared(b -> b.bomb(0, 0), (c, r) -> c <= 1 && r <= 1);
		assertCleared(b -> b.bomb(5, 8), (c, r) -> c >= 4 && r >= 7);
		// cross: its column and its row
		assertCleared(b -> b.cross(5, 8), (c, r) -> c == 5 || r == 8);
		assertCleared(b -> b.cross(0, 4), (c, r) -> c == 0 || r == 4);
		// fire: its row and every row above; flush: every row below
		assertCleared(b -> b.fire(3), (c, r) -> r <= 3);
		assertCleared(b -> b.fire(0), (c, r) -> r == 0);
		assertCleared(b -> b.flush(3), (c, r) -> r > 3);
		assertCleared(b -> b.flush(8), (c, r) -> false);
		assertCleared(Board::nuke, (c, r) -> true);
		// joker: every nut of the colour; the first game's board has colour 1 along row 0 and column 0
		final Board board = new Board(true);
		final int[][] ids = new int[Board.COLUMNS][Board.ROWS];
		for (int c = 0; c < Board.COLUMNS; c++) {
			for (int r = 0; r < Board.ROWS; r++) {
				ids[c][r] = board.getBoardPiecesValue(c, r);
			}
		}
		board.joker(1);
		for (int c = 0; c < Board.COLUMNS; c++) {
			for (int r = 0; r < Board.ROWS; r++) {
				assertEquals(ids[c][r] == 1, board.getBoardNutPieces(c, r) == null);
			}
		}
		assertTrue(board.getNumberOfHoles() >= 14);
	}

	@Test
	public void lettersOnlyAfterEnableBonusAndPowerUpsOnlyForUnlockedSlots() {
		final Board board = new Board(false);
		assertEquals(Set.of(), refill(board, 10)); // no letters before enableBonus, no power-ups while none is unlocked
		board.enableBonus();
		assertEquals(Set.of(101, 102, 103, 104, 105), refill(board, 30));

		GameActivity.powerUpActive = true;
		GameActivity.powerUpState = new int[] { 1, 2, 0, 0, 0, 0, 0, 0 };
		GameActivity.powerUpCount = 7; // as it stands after a few games in one process
		final Board powered = new Board(false);
		assertEquals(Set.of(6, 7), refill(powered, 30));
	}

	// ===========================================================
	// Helpers
	// ===========================================================

	/**
	 * Refills the board the given times, each time clearing every ordinary nut, so special nuts stay;
	 * no special id may be on the board twice. Returns the special ids seen.
	 */
	private static Set<Integer> refill(final Board board, final int times) {
		final Set<Integer> specials = new HashSet<Integer>();
		for (int i = 0; i < times; i++) {
			for (int id = 1; id <= 5; id++) {
				board.joker(id);
			}
			board.scan();
			final Set<Integer> onBoard = new HashSet<Integer>();
			for (int c = 0; c < Board.COLUMNS; c++) {
				for (int r = 0; r < Board.ROWS; r++) {
					final int id = board.getBoardPiecesValue(c, r);
					assertFalse("twice: " + id, id > 5 && !onBoard.add(id));
					assertNotNull(board.getBoardNutPieces(c, r).getSprite());
				}
			}
			specials.addAll(onBoard);
		}
		return specials;
	}

	private interface Cells {
		boolean cleared(int column, int row);
	}

	private static void assertCleared(final java.util.function.Consumer<Board> pattern, final Cells cells) {
		final Board board = new Board(false);
		pattern.accept(board);
		for (int c = 0; c < Board.COLUMNS; c++) {
			for (int r = 0; r < Board.ROWS; r++) {
				if (cells.cleared(c, r)) {
					assertNull(c + "," + r, board.getBoardNutPieces(c, r));
				} else {
					assertNotNull(c + "," + r, board.getBoardNutPieces(c, r));
				}
			}
		}
	}
}
