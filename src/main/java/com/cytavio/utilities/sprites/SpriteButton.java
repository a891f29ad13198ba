package com.cytavio.utilities.sprites;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * A sprite button: a tap on it (see ButtonTap) calls doAction(), which the screens override. It
 * must be a touch area of its scene.
 */
public class SpriteButton extends Sprite {

	private final ButtonTap mTap = new ButtonTap();

	public SpriteButton(final int pID, final float pX, final float pY, final TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion);
	}

	/**
	 * With a label centred on the button in the given colour.
	 */
	public SpriteButton(final int pID, final float pX, final float pY, final TextureRegion pTextureRegion, final Font pFont, final String pLabel,
			final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		this(pID, pX, pY, pTextureRegion);
		final Text label = new Text(0, 0, pFont, pLabel);
		// The label is centred in the button's local space; for example, a 200x80 button and a
		// 120x30 label put it at (40, 25).
		label.setPosition((this.getWidth() - label.getWidth()) * 0.5f, (this.getHeight() - label.getHeight()) * 0.5f);
		label.setColor(pRed, pGreen, pBlue, pAlpha);
		this.attachChild(label);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		// The method reference calls the subclass's override when the tap fires.
		return this.mTap.onAreaTouched(this, pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY, this::doAction);
	}

	/**
	 * This does nothing by default; screens override it to give the button its action.
	 */
	public void doAction() {
	}
}
