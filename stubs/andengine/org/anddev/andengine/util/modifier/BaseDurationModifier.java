// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a modifier that runs for a set time.
package org.anddev.andengine.util.modifier;

/**
 * Runs for its duration: the first update starts it (onManagedInitialize, then the listeners'
 * onModifierStarted), each update adds the frame's seconds up to the duration and calls
 * onManagedUpdate, and the update that reaches the duration finishes it (the listeners'
 * onModifierFinished). A duration of 0 finishes on the first update.
 */
public abstract class BaseDurationModifier<T> extends BaseModifier<T> {
	protected final float mDuration;
	private float mSecondsElapsed;
	private boolean mStarted;

	public BaseDurationModifier(final float pDuration, final IModifierListener<T> pModifierListener) {
		super(pModifierListener);
		this.mDuration = pDuration;
	}

	@Override
	public float getDuration() {
		return this.mDuration;
	}

	@Override
	public float getSecondsElapsed() {
		return this.mSecondsElapsed;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final T pItem) {
		if(this.mFinished) {
			return 0;
		}
		if(!this.mStarted) {
			this.mStarted = true;
			this.onManagedInitialize(pItem);
			this.onModifierStarted(pItem);
		}

		final float secondsLeft = this.mDuration - this.mSecondsElapsed;
		final float secondsUsed;
		if(pSecondsElapsed >= secondsLeft) {
			secondsUsed = Math.max(0, secondsLeft);
			this.mSecondsElapsed = this.mDuration;
		} else {
			secondsUsed = pSecondsElapsed;
			this.mSecondsElapsed += pSecondsElapsed;
		}
		this.onManagedUpdate(secondsUsed, pItem);

		if(this.isAtEnd()) {
			this.mFinished = true;
			this.onModifierFinished(pItem);
		}
		return secondsUsed;
	}

	@Override
	public void reset() {
		this.mFinished = false;
		this.mStarted = false;
		this.mSecondsElapsed = 0;
	}

	/** Whether the elapsed time has reached the duration, so the end values are due exactly. */
	protected boolean isAtEnd() {
		return this.mSecondsElapsed >= this.mDuration;
	}

	/** Called once, when the modifier starts on the item. */
	protected abstract void onManagedInitialize(final T pItem);

	/** Called each update, after the elapsed time has grown by the seconds used. */
	protected abstract void onManagedUpdate(final float pSecondsElapsed, final T pItem);
}
