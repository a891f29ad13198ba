// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a modifier's listeners and state.
package org.anddev.andengine.util.modifier;

public abstract class BaseModifier<T> implements IModifier<T> {
	protected boolean mFinished;
	private boolean mRemoveWhenFinished = true;
	private final IModifierListener<T> mModifierListener;

	public BaseModifier() {
		this(null);
	}

	public BaseModifier(final IModifierListener<T> pModifierListener) {
		this.mModifierListener = pModifierListener;
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public boolean isRemoveWhenFinished() {
		return this.mRemoveWhenFinished;
	}

	@Override
	public void setRemoveWhenFinished(final boolean pRemoveWhenFinished) {
		this.mRemoveWhenFinished = pRemoveWhenFinished;
	}

	@Override
	public abstract IModifier<T> clone() throws CloneNotSupportedException;

	protected void onModifierStarted(final T pItem) {
		if(this.mModifierListener != null) {
			this.mModifierListener.onModifierStarted(this, pItem);
		}
	}

	protected void onModifierFinished(final T pItem) {
		if(this.mModifierListener != null) {
			this.mModifierListener.onModifierFinished(this, pItem);
		}
	}
}
