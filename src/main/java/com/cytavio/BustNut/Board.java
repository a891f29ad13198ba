/*
 * Keeps the 6 by 9 grid of nuts and the chain of nuts the player has selected. It turns a finished
 * chain into removals and power-up effects, then scores the holes and refills the grid. Nuts are
 * picked through addSelectedNut, checked with isNutSelectable and trimmed with popLastNut.
 * popSelectedNuts clears a chain of three or more, or drops a shorter one. scan lets nuts fall
 * into empty cells and creates new nuts at the top. randomNumber picks each new nut's id, which is
 * usually a plain colour and sometimes a power or bonus nut.
 */
package com.cytavio.BustNut;

import com.cytavio.utilities.system.XY;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.anddev.andengine.util.Debug;

public class Board {
	/**
	 * While true, bonus nuts (ids 101 to 105) are never generated; the constructor sets it and
	 * enableBonus clears it.
	 */
	private static boolean BONUS_DONE = true;
	public static int COLUMNS = 6; // allows {0 - 5} columns
	public static int ROWS = 9;  // allows {0 - 8} rows
	/**
	 * Only true during the constructor's first fill, where createNut uses it to make the top row
	 * and left column id 1.
	 */
	private static boolean TRAINING = false;
	
    private static int X_OFFSET = 2;
    private static int Y_OFFSET = 80;

	/**
	 * Indexed [column][row]; a null cell is a hole waiting for scan to fill it.
	 */
	private Nut[][] board = new Nut[COLUMNS][ROWS];
    private XY[][] boardPiecesPosition = new XY[COLUMNS][ROWS];
    /**
     * Static, so the selection chain is shared by every Board instance.
     */
    public static List<TiledSpriteNut> selectedNuts = new ArrayList<TiledSpriteNut>();
    
    /**
     * Counts createNut calls since the last special nut; special nuts are only tried once it
     * reaches randomThreshold.
     */
    private int randomCounter = 0;
    private int randomThreshold = 14;
    
    private int powerNutIndex = 0;
    private int bonusNutIndex = 1;
    
	public Board(boolean training) {
		BONUS_DONE = true;
		TRAINING = training;
	    for (int col = 0; col < boardPiecesPosition.length; col++) {
	    	XY[] a = boardPiecesPosition[col];
	        for (int y = 0; y < a.length; y++) {
	            // Cells are 80 px apart with a fixed margin, e.g. column 1, row 2 sits at (82,
	            // 240).
	            a[y] = new XY(X_OFFSET + (col * 80), Y_OFFSET + (y * 80));
	        }
	    }

	    for (int col = 0; col < board.length; col++) {
	    	Nut[] a = board[col];
	        for (int y = 0; y < a.length; y++) {
	            a[y] = createNut(col, y);
	        }
	    }
	    TRAINING = false;
	}
	
	public void enableBonus() {
		BONUS_DONE = false;
	}
	
	/**
	 * A chain needs more than two nuts to pop; the selection is emptied either way.
	 */
	public void popSelectedNuts() {
		if (selectedNuts.size() > 2) {
			boolean bonuses = false;
			for (int i = 0; i < selectedNuts.size(); i++) {
				TiledSpriteNut nut = selectedNuts.get(i);
				int row = nut.getRow();
				int column = nut.getCol();
				// Ids below 6 are plain colours and are just removed; every id of 6 or more also
				// costs a star below.
				if (nut.getCID() < 6) {
					removeNutFromBoard(column, row);
				} else if (nut.getCID() == 9) { // bomb
					bomb(column, row);
				} else if (nut.getCID() == 10) { // cross
					cross(column, row);
				} else if (nut.getCID() == 13) { // nuke
					nuke();
				} else if (nut.getCID() == 6) {
					removeNutFromBoard(column, row);
					// Marks the score tip so it is shown with its bonus flag set.
					bonuses = true;
				} else if (nut.getCID() == 11) { // fire
					fire(row);
				} else if (nut.getCID() == 7) { // joker
					 // clear every nut with the color of the first selected nut
					joker(getFirstSpriteNut().getCID());
					removeNutFromBoard(column, row);
				} else if (nut.getCID() == 8) { // extratime
					GameActivity.extraTime(nut.getX(), nut.getY());
					removeNutFromBoard(column, row);
				} else if (nut.getCID() == 12) { // flush
					removeNutFromBoard(column, row);
					flush(row);
				} else if (nut.getCID() > 100) { // bonus
					removeNutFromBoard(column, row);
					GameActivity.showBonusPanel(nut.getCID());
				}
				if (nut.getCID() >= 6) {
					GameActivity.minusStar();
				}
			}
			// A chain longer than four nuts earns a bonus star at the last nut's position.
			TiledSpriteNut sn = getLastSpriteNut();
			if (selectedNuts.size() > 4) {
				GameActivity.bonusStar(sn.getX(), sn.getY());
			}
			// Score grows with the square of the holes, counted before scan refills them, e.g. 3
			// holes give 3 * 3 * 50 = 450.
			GameActivity.addScoreTip(getNumberOfHoles() * (getNumberOfHoles() * 50), sn.getX(), sn.getY(), bonuses);
			GameActivity.board.scan();
			GameActivity.refreshBoardDisplay();
			if (GameApplication.loadGameCountState()==0) {
				GameActivity.hideTraining();
			}
		} else {
			for (int i = 0; i < selectedNuts.size(); i++) {
				selectedNuts.get(i).unhighlightNut();
			}
		}
		clearSelectedNuts();
	}
	
    public void clearSelectedNuts() {
    	selectedNuts.clear();
    }
    
	public void popLastNut() {
		selectedNuts.get(selectedNuts.size() - 1).unhighlightNut();
		selectedNuts.remove(selectedNuts.size() - 1);
	}
	
    public TiledSpriteNut getFirstSpriteNut() {
    	if (selectedNuts.size() > 0) {
    		return selectedNuts.get(0);
    	} else {
    		return null;
    	}
    }
    
    public TiledSpriteNut getLastSpriteNut() {
    	if (selectedNuts.size() > 0) {
    		return selectedNuts.get(selectedNuts.size() - 1);
    	} else {
    		return null;
    	}
    }
    
	public void addSelectedNut (TiledSpriteNut sn) {
		selectedNuts.add(sn);
	}

	/**
	 * The next nut must touch the last selected one in one of its eight neighbouring cells, e.g.
	 * after (2,3), (3,4) is accepted but (4,3) and (2,3) are not.
	 */
	public boolean isNutSelectable (int c, int r) {
		// check if roughly near by to already selected nut
		if (selectedNuts.size() > 0) {
			int pc = selectedNuts.get(selectedNuts.size() - 1).getCol();
			int pr = selectedNuts.get(selectedNuts.size() - 1).getRow();
			if (Math.abs(c - pc) > 1) return false;
			if (Math.abs(r - pr) > 1) return false;
			if (c == pc && r == pr) return false; // exact match can't be
			return true;
		} else {
			return true;
		}
	}
	
	public Nut getBoardNutPieces (int x, int y) {
		return board[x][y];
	}

	public int getBoardPiecesValue (int x, int y) {
		return board[x][y].getId();
	}

	public XY getBoardPiecesPosition (int x, int y) {
		return boardPiecesPosition[x][y];
	}

	public XY getRandomBoardPiecesPosition () {
		Random r = new Random();
		int x = r.nextInt(COLUMNS);
		int y = r.nextInt(ROWS);
		return boardPiecesPosition[x][y];
	}

	public void printBoardNuts () {
        int column, row;
        Debug.d(">>> BOARD NUTS");
        for (row = 0; row < ROWS; row++) {
        	String s = "";
            for (column = 0; column < COLUMNS; column++) {
            	s = s + " " + board[column][row] + ", ";
            }
            Debug.d(s);
        }
	}

	public void printBoardCIDs () {
        int column, row;
        Debug.d(">>> BOARD COLOR IDs");
        for (row = 0; row < ROWS; row++) {
        	String s = "";
            for (column = 0; column < COLUMNS; column++) {
            	s = s + board[column][row].getSprite().getCID() + ",";
            }
            Debug.d(s);
        }
        for (row = 0; row < ROWS; row++) {
            for (column = 0; column < COLUMNS; column++) {
            	// Reports cells where the nut's id and its sprite's colour id disagree.
            	if (board[column][row].getId() != board[column][row].getSprite().getCID()) {
            		Debug.d(">>>> ERROR - NUT AND SPRITE MISALIGNED!!!!!!!!");
            	}
            }
        }
	}
	
	/**
	 * Returns a plain colour 1 to 5 unless the counter has reached the threshold. In that case an
	 * even draw may yield the next bonus id not already on the board, and an odd draw may yield
	 * the next enabled power-up.
	 */
	private int randomNumber() {
        Random r = new Random();
        
        int i = r.nextInt(5) + 1;
        
        // bonus every few turns
        if (++randomCounter >= randomThreshold) {
			List<Integer> list = listPowerNutExistOnBoard();
			if (i % 2 == 0) {
				// The bonus search starts at bonusNutIndex and does not wrap, so it only looks at
				// ids bonusNutIndex + 100 through 105.
				if (!BONUS_DONE) {
					int bonus = -1;
					for (int a = bonusNutIndex; a <= 5; a++) {
						if (!list.contains(a + 100)) {
							bonus = (a + 100);
							break;
						}
					}
					// A special nut resets the counter and sets a new threshold of 15 to 23. If
					// none is found, the counter stays past the threshold and the next call tries
					// again.
					if (bonus != -1) {
						randomThreshold = r.nextInt(9) + 15;
						randomCounter = 0;
						++bonusNutIndex;
						bonusNutIndex = bonusNutIndex <= 5 ? bonusNutIndex : 1;
						return bonus;
					}
				}
			} else if (GameActivity.powerUpActive) {
				int power = -1;
				// Power-up ids are slot + 6, and powerUpCount is an inclusive upper index into
				// powerUpState. The search starts at powerNutIndex and wraps to 0.
				for (int n = 0; n <= GameActivity.powerUpCount; n++) {
					// Example: with powerUpCount 3 and powerNutIndex 2, slots 2, 3, 0, 1 are
					// checked, meaning ids 8, 9, 6, 7.
					int a = (powerNutIndex + n) % (GameActivity.powerUpCount + 1);
					if (GameActivity.powerUpState[a] != 0
					   && !list.contains(a + 6)) { // check that it's not on the board already
						power = a + 6;
						break;
					}
				}
				if (power != -1) {
					randomThreshold = r.nextInt(9) + 15;
					randomCounter = 0;
					++powerNutIndex;
					powerNutIndex = powerNutIndex <= GameActivity.powerUpCount ? powerNutIndex : 0;
					return power;
				}
			}
        }
        return i;
	}
	
	/**
	 * Collects each distinct special id, 6 or above and including bonus ids, present on the board,
	 * so randomNumber avoids generating a duplicate.
	 */
	private List<Integer> listPowerNutExistOnBoard() {
		List<Integer> list = new ArrayList<Integer>();
		if (board != null) {
			for(int r = 0; r < ROWS; r++) {
				for (int c = 0; c < COLUMNS; c++) {
					Nut n = board[c][r];
					if (n!=null) {
						int id = n.getId();
						if (id >= 6 && !list.contains(id)) {
							list.add(id);
						}
					}
				}
			}
		}
		return list;
	}
	
    /**
     * Marks every remaining nut as staying, so only nuts moved by this scan carry the shift state.
     */
    private void resetState() {
        // reset the state to none
        for (int c = 0; c < board.length; c++) {
        	Nut[] a = board[c];
            for (int r = 0; r < a.length; r++) {
                if (a[r] != null) {
                    a[r].setStateStay();
                }
            }
        }
    }

    /**
     * Each pass walks a column from bottom to top and moves each nut above a hole down by one
     * cell. A hole in the top row gets a new nut. Passes repeat until the column has no holes, so
     * a nut falls one row per pass.
     */
    public void scan () {
    	resetState();
    	
    	for (int c = 0; c < board.length; c++) {
        	Nut[] a = board[c];
        	// check if this column has holes
        	while (hasHoles(a)) {
                for (int r = a.length - 1; r > -1; r--) {
                    if (a[r] == null) {
                    	// if we have not yet reach the top then swap it with the one above it
                        if (r != 0) {
                            Nut above = a[r - 1];
                            
                            // get sprite and move it's position down
                            if (above != null && !above.isNewState()) {
                                Nut n = above;
                                n.setStateShift();
                                n.setCurPosition(boardPiecesPosition[c][r]);
                                n.getSprite().setColRow(c, r);
                            }
                            // new nut coming in so off screen
                            else if (above != null && above.isNewState() && r > 0) {
                                Nut n = above;
                                n.setOldPosition(new XY (
                                		boardPiecesPosition[c][r].getX(), // use new position
                                		boardPiecesPosition[c][r].getY() - 800)); // should make it off the screen
                                n.setCurPosition(boardPiecesPosition[c][r]); // once animate, will move into it's new position and now assume the role of the one above
                                n.getSprite().setColRow(c, r);
                            }

                            // update the board
                            a[r - 1] = null;
                            a[r] = above;
                        } else {
                            a[r] = createNut(c, r);
                        }
                    }
                }
            }
    	}
	}
    
    public boolean hasHoles (Nut[] a) {
    	boolean hole = false;
        for (int r = a.length - 1; r > -1; r--) {
            if (a[r] == null) {
            	hole = true;
            }
        }
    	return hole;
    }
    
    public int getNumberOfHoles () {
    	int x = 0;
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                if (board[column][row] == null) {
                	x++;
                }
            }
        }
        return x;
    }

    /**
     * The sprite starts at the old position 800 px above its cell and uses a clone of the texture
     * region keyed "NUT" plus the id.
     */
    private Nut createNut (int c, int r) {
    	Nut n = new Nut();
    	if (TRAINING && (c == 0 || r == 0)) {
    		n.setId(1);
    	} else {
    		n.setId(randomNumber());
    	}
    	
    	XY oldPosition = new XY (boardPiecesPosition[c][r].getX(),
        		boardPiecesPosition[c][r].getY() - 800); // should make it off the screen

    	n.setOldPosition(oldPosition);
    	n.setCurPosition(boardPiecesPosition[c][r]); // once animate, will move into it's new position
    	
    	
    	TiledSpriteNut sn = new TiledSpriteNut(
    			n.getId(), 
    			c, 
    			r, 
    			oldPosition.getX(), 
    			oldPosition.getY(), 
    			80, // width
    			80, // height
    			GameActivity.mNutTiledTextureRegionMap.get("NUT" + n.getId()).clone());
    	sn.setCurrentTileIndex(1);
    	sn.setZIndex(4);
    	n.setSprite(sn);
    	
    	return n;
    }
    
    /**
     * Clears the 3 by 3 block around the cell; each neighbour is bounds-checked, and removing an
     * empty cell has no effect.
     */
    public void bomb(int column, int row) {
    	removeNutFromBoard(column, row); // delete center one
    	if (row + 1 < ROWS) removeNutFromBoard(column, row+1); // row above
    	if (column+1 < COLUMNS) removeNutFromBoard(column+1, row); // column to right
    	if (row-1 >= 0) removeNutFromBoard(column, row-1); // row below
    	if (column-1>= 0) removeNutFromBoard(column-1, row); // column to left
    	
    	// corner ones
    	// upper right
    	if (row + 1 < ROWS && column+1 < COLUMNS) removeNutFromBoard(column+1, row+1);
    	// upper left
    	if (row + 1 < ROWS && column-1 >= 0) removeNutFromBoard(column-1, row+1);
    	// lower right
    	if (row - 1 >= 0 && column+1 < COLUMNS) removeNutFromBoard(column+1, row-1);
    	// lower left
    	if (row - 1 >= 0 && column-1 >= 0) removeNutFromBoard(column-1, row-1);
    	
    	// The visual effects in these power methods run only when GameActivity.activePowerUp is
    	// false.
    	if (!GameActivity.activePowerUp) {
	    	// center of the column and row
	    	XY pos = getBoardPiecesPosition(column, row);
	    	// Offset by one cell so the blast image is centred over the 3 by 3 block.
	    	GameActivity.sphereBlastNut(pos.getX() - 80, pos.getY() - 80);
    	}
		
    	
    }

    /**
     * Clears the whole column, then the whole row; the loop variable names are swapped, but the
     * first loop walks rows and the second walks columns.
     */
    public void cross(int column, int row) {
    	//remove entire column
    	for(int c = 0; c < ROWS; c++) {
    		removeNutFromBoard(column, c);
    	}
    	//remove entire row
    	for(int r = 0; r < COLUMNS; r++) {
    		removeNutFromBoard(r, row);
    	}
    	
    	if (!GameActivity.activePowerUp) {
    		XY pos = getBoardPiecesPosition(column, row);
	    	GameActivity.laserNut(pos.getX(), pos.getY());
    	}
    }
    
    public void nuke() {
    	for(int r = 0; r < ROWS; r++) {
    		for(int c = 0; c < COLUMNS; c++) {
    			removeNutFromBoard(c, r);
    		}
    	}
    	if (!GameActivity.activePowerUp) {
    		GameActivity.nukeNuts();
    	}
    }
    
    /**
     * Removes every nut whose id equals pieceId; popSelectedNuts passes the first selected nut's
     * colour.
     */
    public void joker(int pieceId) {
    	for(int r = 0; r < ROWS; r++) {
    		for(int c = 0; c < COLUMNS; c++) {
		    	Nut n = board[c][r];
		    	if (n != null && n.getId() == pieceId) { 
		    		removeNutFromBoard(c, r);
		    	}
    		}
    	}
    }


    /**
     * Clears rows 0 through row inclusive across every column, e.g. row 2 clears 18 cells.
     */
    public void fire(int row) {
    	for(int r = 0; r <= row; r++) {
    		for (int c = 0; c < COLUMNS; c++) {
    			removeNutFromBoard(c, r);
    			if (!GameActivity.activePowerUp) {
    				XY pos = getBoardPiecesPosition(c, r);
    				GameActivity.burnNut(pos.getX(), pos.getY());
    			}
    		}
    	}
    }

    /**
     * Clears every row after the given one, down to the last row; the given row itself is kept.
     */
    public void flush(int row) {
    	for(int r = row + 1; r < ROWS; r++) {
    		for (int c = 0; c < COLUMNS; c++) {
    			removeNutFromBoard(c, r);
    			if (!GameActivity.activePowerUp) {
    				XY pos = getBoardPiecesPosition(c, r);
    				GameActivity.flushNut(pos.getX(), pos.getY());
    			}
    		}
    	}
    }

    /**
     * Destroys the sprite and leaves a hole for scan; an already empty cell is left alone.
     */
    public void removeNutFromBoard(int column, int row) {
    	Nut n = board[column][row];
    	if (n != null) {
    		n.getSprite().destroy();
    		// remove from game plan
            board[column][row] = null;
    	}
    }
    
}
