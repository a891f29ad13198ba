// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a timer counted in frame time.
package org.anddev.andengine.engine.handler.timer;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler {
	private final float mTimerSeconds;
	private final boolean mAutoReset;
	private final ITimerCallback mTimerCallback;

	private float mSecondsElapsed;
	private boolean mTimerCallbackTriggered;

	public TimerHandler(final float pTimerSeconds, final ITimerCallback pTimerCallback) {
		this(pTimerSeconds, false, pTimerCallback);
	}

	public TimerHandler(final float pTimerSeconds, final boolean pAutoReset, final ITimerCallback pTimerCallback) {
		this.mTimerSeconds = pTimerSeconds;
		this.mAutoReset = pAutoReset;
		this.mTimerCallback = pTimerCallback;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if(this.mTimerCallbackTriggered) {
			return;
		}
		this.mSecondsElapsed += pSecondsElapsed;
		if(this.mSecondsElapsed >= this.mTimerSeconds) {
			if(this.mAutoReset) {
				// Auto-reset fires at most once per frame here and carries the surplus forward,
				// while AndEngine loops and calls back once for every whole period elapsed.
				this.mSecondsElapsed -= this.mTimerSeconds;
			} else {
				this.mTimerCallbackTriggered = true;
			}
			this.mTimerCallback.onTimePassed(this);
		}
	}

	@Override
	public void reset() {
		this.mSecondsElapsed = 0;
		this.mTimerCallbackTriggered = false;
	}
}
