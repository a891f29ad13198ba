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
	private final ButtonTap mTap = new ButtonTap();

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

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return this.mTap.onAreaTouched(this, pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY, this::doAction);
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
