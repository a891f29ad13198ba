package com.cytavio.BustNut;

import android.view.MotionEvent;

import com.cytavio.utilities.system.StackTraceUtil;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.Debug;

/**
 * Bonus fruit sprite; touching it scores points, plays sounds and swaps it for a pooled dust
 * animation.
 */
public class TiledSpriteFruit extends TiledSprite {

	// ===========================================================
	// Constructors
	// ===========================================================

	public TiledSpriteFruit(final float pX, final float pY,
			final float pTileWidth, final float pTileHeight,
			final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	/**
	 * Animate then destroy
	 */
	public void destroy() {
		try {
			// Hidden at once, so a second press before the removal runs does not count it again.
			setVisible(false);
			 // Points grow with the tile shown: tile 0 gives 100, tile 2 gives 300.
			 final int points = (getCurrentTileIndex() + 1) * 100;
			GameActivity.musicSoundManager.playSound("bonus");
			final AnimatedSprite fruitDust = GameActivity.fruitDustPool
					.obtainPoolItem();
			fruitDust.setPosition(getX(), getY());
			fruitDust.setCurrentTileIndex(0);
			fruitDust.animate(50, 0);
			GameActivity.mScene.attachChild(fruitDust);
			// Removal is queued on the update thread, so getX and getY stay valid for the score
			// tip below.
			removeFruit();

			/* Calculate and update new total score. */
			GameActivity.addScoreTip(points, getX(), getY(), false);

			/* Play sound. */
			GameActivity.musicSoundManager.playSound("pop");

			
			fruitDust.registerUpdateHandler(new IUpdateHandler() {
				@Override
				public void reset() {
				}

				@Override
				public void onUpdate(float pSecondsElapsed) {

					// The dust animation plays once; once stopped it is detached and returned to
					// the pool on the update thread, not inside its own update.
					if (!fruitDust.isAnimationRunning()) {
						fruitDust.stopAnimation();
						fruitDust.unregisterUpdateHandler(this);
						GameActivity.engine.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								GameActivity.mScene.detachChild(fruitDust);

								GameActivity.fruitDustPool
										.recyclePoolItem(fruitDust);
							}
						});	
						
					
					}
				}});

			
			
		} catch (Exception ex) {
			// Any failure is only logged, so a touch never throws out of the engine.
			Debug.e(">>>>> MAKE POP FAILED: "
					+ StackTraceUtil.getStackTrace(ex));
		}
	}

	/**
	 * Remove the fruit from the scene and stop it receiving touches
     */
	public void removeFruit() {

		GameActivity.engine.runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				GameActivity.mScene.unregisterTouchArea(TiledSpriteFruit.this);
				GameActivity.mScene.detachChild(TiledSpriteFruit.this);
			}
		});
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Only the press on a fruit not yet hit counts; other actions return false so they pass on
		// to other handlers.
		if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN && isVisible()) {
			destroy();
		} else {
			return false; // do nothing if not ACTION_DOWN event
		}

		return true;
	}

}
