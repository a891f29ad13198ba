// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: tells a click from the touches.
package org.anddev.andengine.input.touch.detector;

import org.anddev.andengine.input.touch.TouchEvent;

/** A DOWN then an UP at most 200 ms later and 20 view pixels away is a click. */
public class ClickDetector {
	private static final long TRIGGER_CLICK_MAXIMUM_MILLISECONDS = 200;
	private static final float TRIGGER_CLICK_MAXIMUM_DISTANCE = 20;

	private final IClickDetectorListener mClickDetectorListener;

	private boolean mDown;
	private long mDownTime;
	private float mDownX;
	private float mDownY;

	public ClickDetector(final IClickDetectorListener pClickDetectorListener) {
		this.mClickDetectorListener = pClickDetectorListener;
	}

	public boolean onTouchEvent(final TouchEvent pSceneTouchEvent) {
		final float x = pSceneTouchEvent.getMotionEvent().getX();
		final float y = pSceneTouchEvent.getMotionEvent().getY();
		final long time = pSceneTouchEvent.getMotionEvent().getEventTime();
		switch(pSceneTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				this.mDown = true;
				this.mDownTime = time;
				this.mDownX = x;
				this.mDownY = y;
				return true;
			case TouchEvent.ACTION_UP:
				final boolean click = this.mDown
						&& time - this.mDownTime <= TRIGGER_CLICK_MAXIMUM_MILLISECONDS
						&& Math.hypot(x - this.mDownX, y - this.mDownY) <= TRIGGER_CLICK_MAXIMUM_DISTANCE;
				this.mDown = false;
				if(click) {
					this.mClickDetectorListener.onClick(this, pSceneTouchEvent);
				}
				return click;
			case TouchEvent.ACTION_CANCEL:
				this.mDown = false;
				return false;
			default:
				return false;
		}
	}

	public static interface IClickDetectorListener {
		public void onClick(final ClickDetector pClickDetector, final TouchEvent pTouchEvent);
	}
}
