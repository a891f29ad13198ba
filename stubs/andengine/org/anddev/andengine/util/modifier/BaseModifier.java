// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a modifier's listeners and state.
package org.anddev.andengine.util.modifier;

import java.util.ArrayList;

/**
 * Keeps the listeners, the finished flag and the remove-when-finished flag (on by default) that
 * every modifier has.
 */
public abstract class BaseModifier<T> implements IModifier<T> {
	protected boolean mFinished;
	private boolean mRemoveWhenFinished = true;
	private final ArrayList<IModifierListener<T>> mModifierListeners = new ArrayList<IModifierListener<T>>();

	public BaseModifier() {
	}

	public BaseModifier(final IModifierListener<T> pModifierListener) {
		if(pModifierListener != null) {
			this.mModifierListeners.add(pModifierListener);
		}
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
	public void addModifierListener(final IModifierListener<T> pModifierListener) {
		if(pModifierListener != null) {
			this.mModifierListeners.add(pModifierListener);
		}
	}

	@Override
	public boolean removeModifierListener(final IModifierListener<T> pModifierListener) {
		return this.mModifierListeners.remove(pModifierListener);
	}

	@Override
	public abstract IModifier<T> clone() throws CloneNotSupportedException;

	protected void onModifierStarted(final T pItem) {
		for(final IModifierListener<T> listener : new ArrayList<IModifierListener<T>>(this.mModifierListeners)) {
			listener.onModifierStarted(this, pItem);
		}
	}

	protected void onModifierFinished(final T pItem) {
		for(final IModifierListener<T> listener : new ArrayList<IModifierListener<T>>(this.mModifierListeners)) {
			listener.onModifierFinished(this, pItem);
		}
	}
}
