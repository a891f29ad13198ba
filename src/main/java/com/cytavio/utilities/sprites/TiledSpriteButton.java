package com.cytavio.utilities.sprites;

import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * A tiled sprite that works as a button, like SpriteButton: a tap on it calls doAction() once.
 * Toggle buttons change their tile in doAction().
 */
public class TiledSpriteButton extends TiledSprite {

	// ===========================================================
	// Fields
	// ===========================================================

	private final int mID;
	private boolean mPressed = false;

	// ===========================================================
	// Constructors
	// ===========================================================

	public TiledSpriteButton(final int pID, final float pX, final float pY, final int pTileIndex, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
		this.mID = pID;
		this.setCurrentTileIndex(pTileIndex);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public int getID() {
		return this.mID;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	/**
	 * An UP calls doAction() only after a DOWN on this button and only when it is lifted over the
	 * button.
	 */
	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		switch(pSceneTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				this.mPressed = true;
				return true;
			case TouchEvent.ACTION_UP:
				final boolean tapped = this.mPressed
						&& pTouchAreaLocalX >= 0 && pTouchAreaLocalX <= this.getWidth()
						&& pTouchAreaLocalY >= 0 && pTouchAreaLocalY <= this.getHeight();
				this.mPressed = false;
				if(tapped) {
					this.doAction();
				}
				return tapped;
			case TouchEvent.ACTION_CANCEL:
				this.mPressed = false;
				return false;
			default:
				return this.mPressed;
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * What the button does when tapped; nothing here.
	 */
	public void doAction() {
	}
}
