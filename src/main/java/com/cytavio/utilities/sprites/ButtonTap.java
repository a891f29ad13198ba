package com.cytavio.utilities.sprites;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * The tap rule of SpriteButton and TiledSpriteButton: an UP runs the button's action only after
 * a DOWN on the button and only when it is lifted over the button.
 */
final class ButtonTap {

	// ===========================================================
	// Fields
	// ===========================================================

	private boolean mPressed = false;

	// ===========================================================
	// Methods
	// ===========================================================

	boolean onAreaTouched(final IShape pButton, final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY, final Runnable pAction) {
		switch(pSceneTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				this.mPressed = true;
				return true;
			case TouchEvent.ACTION_UP:
				final boolean tapped = this.mPressed
						&& pTouchAreaLocalX >= 0 && pTouchAreaLocalX <= pButton.getWidth()
						&& pTouchAreaLocalY >= 0 && pTouchAreaLocalY <= pButton.getHeight();
				this.mPressed = false;
				if(tapped) {
					pAction.run();
				}
				return tapped;
			case TouchEvent.ACTION_CANCEL:
				this.mPressed = false;
				return false;
			default:
				return this.mPressed;
		}
	}
}
