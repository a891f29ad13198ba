// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: something that changes particles as they age.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public interface IParticleModifier {
	public void onInitializeParticle(final Particle pParticle);

	public void onUpdateParticle(final Particle pParticle);
}
