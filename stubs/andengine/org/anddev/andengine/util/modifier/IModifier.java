// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: something that changes an item over time.
package org.anddev.andengine.util.modifier;

/**
 * Changes an item a little each frame until it is finished. The owner drops a finished modifier
 * unless setRemoveWhenFinished(false) was called.
 */
public interface IModifier<T> {
	/**
	 * Runs the modifier on the item for up to the given seconds and answers the seconds it used,
	 * fewer than given when it finished within them.
	 */
	public float onUpdate(final float pSecondsElapsed, final T pItem);

	public boolean isFinished();

	/** Makes the modifier ready to run again from its start. */
	public void reset();

	public IModifier<T> clone() throws CloneNotSupportedException;

	public boolean isRemoveWhenFinished();

	public void setRemoveWhenFinished(final boolean pRemoveWhenFinished);

	public void addModifierListener(final IModifierListener<T> pModifierListener);

	public boolean removeModifierListener(final IModifierListener<T> pModifierListener);

	public float getDuration();

	public float getSecondsElapsed();

	public static interface IModifierListener<T> {
		public void onModifierStarted(final IModifier<T> pModifier, final T pItem);

		public void onModifierFinished(final IModifier<T> pModifier, final T pItem);
	}

	public static class CloneNotSupportedException extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}
}
