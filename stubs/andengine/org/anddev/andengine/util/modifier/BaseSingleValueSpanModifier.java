// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a modifier that moves one value from a start to an end.
package org.anddev.andengine.util.modifier;

import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public abstract class BaseSingleValueSpanModifier<T> extends BaseDurationModifier<T> {
	protected final float mFromValue;
	protected final float mToValue;
	protected final IEaseFunction mEaseFunction;

	public BaseSingleValueSpanModifier(final float pDuration, final float pFromValue, final float pToValue, final IModifierListener<T> pModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pModifierListener);
		this.mFromValue = pFromValue;
		this.mToValue = pToValue;
		this.mEaseFunction = (pEaseFunction != null) ? pEaseFunction : IEaseFunction.DEFAULT;
	}

	@Override
	protected void onManagedInitialize(final T pItem) {
		this.onSetInitialValue(pItem, this.mFromValue);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final T pItem) {
		if(this.isAtEnd()) {
			this.onSetValue(pItem, 1, this.mToValue);
		} else {
			final float percentageDone = this.mEaseFunction.getPercentage(this.getSecondsElapsed(), this.mDuration);
			this.onSetValue(pItem, percentageDone, this.mFromValue + (this.mToValue - this.mFromValue) * percentageDone);
		}
	}

	protected abstract void onSetInitialValue(final T pItem, final float pValue);

	protected abstract void onSetValue(final T pItem, final float pPercentageDone, final float pValue);
}
