// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: the back-out curve.
package org.anddev.andengine.util.modifier.ease;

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
