/*
 * Tracks one press per button. DOWN arms it; UP runs the action only if it was armed and the
 * finger lifts inside the button; CANCEL disarms it. While it is armed, other events return true,
 * so the button keeps the touch.
 */
package com.cytavio.utilities.sprites;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * The tap rule of the buttons: an UP over the button after a DOWN on it runs the action.
 */
final class ButtonTap {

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
				// The local coordinates are relative to the button, so 0 to width by 0 to height
				// is its own rectangle. A finger dragged off and lifted outside gives false and no
				// action.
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
