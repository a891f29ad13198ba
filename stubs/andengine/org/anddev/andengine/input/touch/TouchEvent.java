// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a touch in scene coordinates.
package org.anddev.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
	public static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;
	public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
	public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
	public static final int ACTION_UP = MotionEvent.ACTION_UP;

	private final int mAction;
	private final float mX;
	private final float mY;
	private final int mPointerID;
	private final MotionEvent mMotionEvent;

	public TouchEvent(final int pAction, final float pX, final float pY, final int pPointerID, final MotionEvent pMotionEvent) {
		this.mAction = pAction;
		this.mX = pX;
		this.mY = pY;
		this.mPointerID = pPointerID;
		this.mMotionEvent = pMotionEvent;
	}

	public int getAction() {
		return this.mAction;
	}

	public boolean isActionMove() {
		return this.mAction == ACTION_MOVE;
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public int getPointerID() {
		return this.mPointerID;
	}

	public MotionEvent getMotionEvent() {
		return this.mMotionEvent;
	}
}
