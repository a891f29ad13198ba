/*
 * Represents a board nut with a color id (CID) and a grid column and row, and handles the touch
 * gestures that build and release a chain of selected nuts on the shared board in GameActivity. A
 * press selects the nut, drags over matching nuts add them or backtrack, and a release pops the
 * chain. Destroying a nut counts its color, plays a pooled dust animation at its position and
 * detaches the nut on the update thread. The dust sprite returns to its pool when its animation
 * ends. A highlighted nut shows tile 0 and a looping pulse, and an unhighlighted nut shows tile 1.
 */
package com.cytavio.BustNut;

import android.view.MotionEvent;

import com.cytavio.utilities.system.StackTraceUtil;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.Debug;

/**
 * A board nut that knows its color id and grid cell; the column and row change through setColRow
 * as the board shifts.
 */
public class TiledSpriteNut extends TiledSprite {

	// ===========================================================
	// Fields
	// ===========================================================

	/** The nut CID value. */
	private final int mCID;
	/**
	 * The board uses the grid cell for its isNutSelectable checks; when nuts shift, it must be
	 * kept current through setColRow.
	 */
	private int mCol;
	private int mRow;

	// ===========================================================
	// Constructors
	// ===========================================================

	public TiledSpriteNut(final int pCID, final int pCol, final int pRow,
			final float pX, final float pY, final float pTileWidth,
			final float pTileHeight,
			final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
		mCID = pCID;
		mCol = pCol;
		mRow = pRow;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public int getCID() {
		return mCID;
	}

	public int getCol() {
		return mCol;
	}

	public int getRow() {
		return mRow;
	}

	public void setColRow(final int pNewCol, final int pNewRow) {
		mCol = pNewCol;
		mRow = pNewRow;
	}

	public void destroy() {
		try {
			Score.getInstance().incrementColorCount(mCID);
			int index = -1;
			// Maps a CID to its nutColors slot: 1 to 0, 2 to 1, 5 to 2, 3 to 3 and 4 to 4; any
			// other CID leaves index at -1 and is not tallied.
			switch (mCID) {
			case 1:
				index = 0;
				break;
			case 2:
				index = 1;
				break;
			case 3:
				index = 3;
				break;
			case 4:
				index = 4;
				break;
			case 5:
				index = 2;
				break;
			}

			if (index > -1) {
				GameActivity.nutColors[index]++;
			}

			final AnimatedSprite dust = GameActivity.nutDustPool
					.obtainPoolItem();
			dust.setPosition(getX(), getY());
			dust.setCurrentTileIndex(0);
			// Plays the dust frames once at 30 ms per frame, with a loop count of 0.
			dust.animate(30, 0);
			GameActivity.mScene.attachChild(dust);
			// Removal is posted to the update thread so the scene's children and touch areas
			// change between engine updates.
			GameActivity.engine.runOnUpdateThread(new Runnable() {

				@Override
				public void run() {
					GameActivity.mScene
							.unregisterTouchArea(TiledSpriteNut.this);
					GameActivity.mScene.detachChild(TiledSpriteNut.this);
				}
			});

			/* Play sound. */
			GameActivity.musicSoundManager.playSound("pop");

			// Checks the dust on each frame; once its animation stops, the handler removes itself
			// and posts the detach and recycle, so a pooled sprite is never reused while still
			// attached.
			dust.registerUpdateHandler(new IUpdateHandler() {
				@Override
				public void reset() {
				}

				@Override
				public void onUpdate(float pSecondsElapsed) {

					if (!dust.isAnimationRunning()) {
						dust.stopAnimation();
						dust.unregisterUpdateHandler(this);
						GameActivity.engine.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								GameActivity.mScene.detachChild(dust);

								GameActivity.nutDustPool.recyclePoolItem(dust);
							}
						});

					}
				}
			});

		} catch (Exception ex) {
			Debug.e(">>>>> MAKE POP FAILED: "
					+ StackTraceUtil.getStackTrace(ex));
		}
	}

	/**
	 * Tests local touch coordinates against the scaled size; for example, a 64-pixel-wide nut
	 * scaled to 1.05 accepts x from 0 to 67.2.
	 */
	public boolean inside(final IShape pOther, final float pX, final float pY) {
		final boolean insideX = pX <= pOther.getWidthScaled()
				&& pX >= 0;
		final boolean insideY = pY <= pOther.getHeightScaled()
				&& pY >= 0;

		return insideX && insideY;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		switch (pSceneTouchEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// No new selection starts during a bonus run or a board refresh.
			if (!GameActivity.bonusRun && !GameActivity.refreshBoard) {
					if (GameActivity.board.isNutSelectable(mCol, mRow)) {
						// A nut with CID 6 or higher cannot start a chain, but during a drag it
						// can join a chain of any color.
						if(mCID<6){
						highlightNut();
				
						GameActivity.board.addSelectedNut(this);
						}
					} 
			}
			return true;

		case MotionEvent.ACTION_MOVE:

			final boolean notFrozen = !GameActivity.refreshBoard;
			final boolean firstSelector = GameActivity.board
					.getFirstSpriteNut() != null;
			if (notFrozen && inside(this, pTouchAreaLocalX, pTouchAreaLocalY)) {
				if (firstSelector
						&& (GameActivity.board.getFirstSpriteNut().getCID() == getCID() || getCID()>=6)) {
					if (GameActivity.board.isNutSelectable(mCol, mRow)) {
						
						// Tile 0 marks a highlighted nut, so dragging back over an already
						// selected nut calls popLastNut to undo the last selection.
						if (this.getCurrentTileIndex() > 0) {

							highlightNut();
							GameActivity.board.addSelectedNut(this);
						} else {
							GameActivity.board.popLastNut();
						}
					}
				}
			}

			return false;

		case MotionEvent.ACTION_UP:
			GameActivity.board.popSelectedNuts();

			return true;
		}
		return false;

	}

	public void highlightNut() {
		setZIndex(3);
		setCurrentTileIndex(0);
		// Pulses the scale from 1.0 to 1.05 and back every 0.4 seconds, looping until
		// unhighlightNut clears the modifiers.
		registerEntityModifier(new LoopEntityModifier(
				new SequenceEntityModifier(new ScaleModifier(0.2f, 1.0f, 1.05f),
						new ScaleModifier(0.2f, 1.05f, 1.0f))));
		// Sorting is needed for the new z index to change the drawing order.
		GameActivity.mScene.sortChildren();
		GameActivity.musicSoundManager.playSound("select");
		
	}

	public void unhighlightNut() {
			setZIndex(4);
			setCurrentTileIndex(1);		
			clearEntityModifiers();
			GameActivity.mScene.sortChildren();
	}

	@Override
	public String toString() {
		return "TiledSpriteNut [mCID=" + mCID + ", mCol-Row=" + mCol + "-"
				+ mRow + "]";
	}

}
