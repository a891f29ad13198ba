// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: the back-out curve.
package org.anddev.andengine.util.modifier.ease;

/**
 * Starts fast, overshoots the end by about a tenth and settles back onto it:
 * p(t) = (t - 1)^2 * ((s + 1)(t - 1) + s) + 1 with the usual s = 1.70158.
 */
public class EaseBackOut implements IEaseFunction {
	private static final float OVERSHOOT = 1.70158f;

	private static final EaseBackOut INSTANCE = new EaseBackOut();

	private EaseBackOut() {
	}

	public static EaseBackOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float t = pSecondsElapsed / pDuration - 1;
		return t * t * ((OVERSHOOT + 1) * t + OVERSHOOT) + 1;
	}
}
