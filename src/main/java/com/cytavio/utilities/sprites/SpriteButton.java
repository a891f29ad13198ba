package com.cytavio.utilities.sprites;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * A sprite that works as a button: a tap on it, a DOWN and then an UP on it, calls doAction()
 * once. The screens override doAction() for what the button does. It must be registered as a
 * touch area of its scene.
 */
public class SpriteButton extends Sprite {

	// ===========================================================
	// Fields
	// ===========================================================

	private final int mID;
	private boolean mPressed = false;

	// ===========================================================
	// Constructors
	// ===========================================================

	public SpriteButton(final int pID, final float pX, final float pY, final TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion);
		this.mID = pID;
	}

	/**
	 * The label is drawn centred on the button in the given colour.
	 */
	public SpriteButton(final int pID, final float pX, final float pY, final TextureRegion pTextureRegion, final Font pFont, final String pLabel,
			final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		this(pID, pX, pY, pTextureRegion);
		final Text label = new Text(0, 0, pFont, pLabel);
		label.setPosition((this.getWidth() - label.getWidth()) * 0.5f, (this.getHeight() - label.getHeight()) * 0.5f);
		label.setColor(pRed, pGreen, pBlue, pAlpha);
		this.attachChild(label);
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
