/*
 * Gives a tiled sprite the tap handling of SpriteButton. Each touch goes to its ButtonTap, which
 * calls doAction after a completed tap, and the sprite starts on the given tile. Subclasses
 * override doAction, and the sprite must be a touch area of its scene to get touches.
 */
package com.cytavio.utilities.sprites;

import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * A tiled SpriteButton; toggles change their tile in doAction().
 */
public class TiledSpriteButton extends TiledSprite {

	private final ButtonTap mTap = new ButtonTap();

	public TiledSpriteButton(final int pID, final float pX, final float pY, final int pTileIndex, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
		this.setCurrentTileIndex(pTileIndex);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return this.mTap.onAreaTouched(this, pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY, this::doAction);
	}

	public void doAction() {
	}
}
