// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: something that changes an item over time.
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {
	public float onUpdate(final float pSecondsElapsed, final T pItem);

	public boolean isFinished();

	public void reset();

	public IModifier<T> clone() throws CloneNotSupportedException;

	public boolean isRemoveWhenFinished();

	public void setRemoveWhenFinished(final boolean pRemoveWhenFinished);

	public static interface IModifierListener<T> {
		public void onModifierStarted(final IModifier<T> pModifier, final T pItem);

		public void onModifierFinished(final IModifier<T> pModifier, final T pItem);
	}

	public static class CloneNotSupportedException extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}
}
