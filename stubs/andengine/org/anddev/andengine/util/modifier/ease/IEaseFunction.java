// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: the curve a modifier follows over its time.
package org.anddev.andengine.util.modifier.ease;

/**
 * Maps the time run so far to the part of the way done: 0 at the start, 1 at the end, and for
 * some curves beyond 0 or 1 between them.
 */
public interface IEaseFunction {
	public static final IEaseFunction DEFAULT = EaseLinear.getInstance();

	public float getPercentage(final float pSecondsElapsed, final float pDuration);
}
