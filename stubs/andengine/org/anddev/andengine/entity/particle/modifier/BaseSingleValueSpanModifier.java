// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a particle modifier that moves one value with the particle's age.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public abstract class BaseSingleValueSpanModifier implements IParticleModifier {
	private final float mFromValue;
	private final float mToValue;
	private final float mFromTime;
	private final float mToTime;

	public BaseSingleValueSpanModifier(final float pFromValue, final float pToValue, final float pFromTime, final float pToTime) {
		this.mFromValue = pFromValue;
		this.mToValue = pToValue;
		this.mFromTime = pFromTime;
		this.mToTime = pToTime;
	}

	@Override
	public void onInitializeParticle(final Particle pParticle) {
		this.onSetInitialValue(pParticle, this.mFromValue);
	}

	@Override
	public void onUpdateParticle(final Particle pParticle) {
		final float age = pParticle.getSecondsElapsed();
		if(age < this.mFromTime) {
			return;
		}
		// Past the end time this stub sets the end value; AndEngine changes nothing outside the
		// time span.
		if(age >= this.mToTime) {
			this.onSetValue(pParticle, this.mToValue);
		} else {
			final float percentageDone = (age - this.mFromTime) / (this.mToTime - this.mFromTime);
			this.onSetValue(pParticle, this.mFromValue + (this.mToValue - this.mFromValue) * percentageDone);
		}
	}

	protected abstract void onSetInitialValue(final Particle pParticle, final float pValue);

	protected abstract void onSetValue(final Particle pParticle, final float pValue);
}
