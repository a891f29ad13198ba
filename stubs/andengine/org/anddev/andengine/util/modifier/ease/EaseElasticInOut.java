// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: the elastic in-out curve.
package org.anddev.andengine.util.modifier.ease;

public class EaseElasticInOut implements IEaseFunction {
	private static final double PERIOD = 0.3 * 1.5;
	private static final double SHIFT = PERIOD / 4;

	private static final EaseElasticInOut INSTANCE = new EaseElasticInOut();

	private EaseElasticInOut() {
	}

	public static EaseElasticInOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final double p = pSecondsElapsed / pDuration;
		if(p <= 0) {
			return 0;
		}
		if(p >= 1) {
			return 1;
		}
		final double t = 2 * p - 1;
		final double sine = Math.sin((t - SHIFT) * 2 * Math.PI / PERIOD);
		if(t < 0) {
			return (float) (-0.5 * Math.pow(2, 10 * t) * sine);
		} else {
			return (float) (0.5 * Math.pow(2, -10 * t) * sine + 1);
		}
	}
}
