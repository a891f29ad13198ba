// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: tells scrolls from the touches.
package org.anddev.andengine.input.touch.detector;

import org.anddev.andengine.input.touch.TouchEvent;

public abstract class ScrollDetector {
	private final IScrollDetectorListener mScrollDetectorListener;

	private boolean mTracking;
	private float mLastX;
	private float mLastY;

	public ScrollDetector(final IScrollDetectorListener pScrollDetectorListener) {
		this.mScrollDetectorListener = pScrollDetectorListener;
	}

	protected abstract float getX(final TouchEvent pTouchEvent);

	protected abstract float getY(final TouchEvent pTouchEvent);

	public boolean onTouchEvent(final TouchEvent pSceneTouchEvent) {
		final float x = this.getX(pSceneTouchEvent);
		final float y = this.getY(pSceneTouchEvent);
		switch(pSceneTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				this.mTracking = true;
				this.mLastX = x;
				this.mLastY = y;
				return true;
			case TouchEvent.ACTION_MOVE:
				if(!this.mTracking) {
					return false;
				}
				final float distanceX = x - this.mLastX;
				final float distanceY = y - this.mLastY;
				this.mLastX = x;
				this.mLastY = y;
				// Every move reports a scroll here; AndEngine waits until the touch has moved past
				// a minimum distance.
				this.mScrollDetectorListener.onScroll(this, pSceneTouchEvent, distanceX, distanceY);
				return true;
			case TouchEvent.ACTION_UP:
			case TouchEvent.ACTION_CANCEL:
				final boolean tracking = this.mTracking;
				this.mTracking = false;
				return tracking;
			default:
				return false;
		}
	}

	public static interface IScrollDetectorListener {
		public void onScroll(final ScrollDetector pScrollDetector, final TouchEvent pTouchEvent, final float pDistanceX, final float pDistanceY);
	}
}
