// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a modifier that runs for a set time.
package org.anddev.andengine.util.modifier;

public abstract class BaseDurationModifier<T> extends BaseModifier<T> {
	protected final float mDuration;
	private float mSecondsElapsed;
	private boolean mStarted;

	public BaseDurationModifier(final float pDuration, final IModifierListener<T> pModifierListener) {
		super(pModifierListener);
		this.mDuration = pDuration;
	}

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

	protected boolean isAtEnd() {
		return this.mSecondsElapsed >= this.mDuration;
	}

	protected abstract void onManagedInitialize(final T pItem);

	protected abstract void onManagedUpdate(final float pSecondsElapsed, final T pItem);
}
