// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: the curve a modifier follows over its time.
package org.anddev.andengine.util.modifier.ease;

public interface IEaseFunction {
	public static final IEaseFunction DEFAULT = EaseLinear.getInstance();

	public float getPercentage(final float pSecondsElapsed, final float pDuration);
}
