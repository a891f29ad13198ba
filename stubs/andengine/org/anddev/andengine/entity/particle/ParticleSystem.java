// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: an entity that emits and ages particles.
package org.anddev.andengine.entity.particle;

import java.util.ArrayList;
import java.util.Iterator;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class ParticleSystem extends Entity {
	private final float mRate;
	private final int mParticlesMax;
	private final TextureRegion mTextureRegion;

	private final ArrayList<IParticleModifier> mParticleModifiers = new ArrayList<IParticleModifier>();
	private final ArrayList<Particle> mParticles = new ArrayList<Particle>();
	private boolean mParticlesSpawnEnabled = true;
	private float mParticlesDue;

	public ParticleSystem(final float pX, final float pY, final float pRate, final int pParticlesMax, final TextureRegion pTextureRegion) {
		super(pX, pY);
		this.mRate = pRate;
		this.mParticlesMax = pParticlesMax;
		this.mTextureRegion = pTextureRegion;
	}

	public void addParticleModifier(final IParticleModifier pParticleModifier) {
		this.mParticleModifiers.add(pParticleModifier);
	}

	public void setParticlesSpawnEnabled(final boolean pParticlesSpawnEnabled) {
		this.mParticlesSpawnEnabled = pParticlesSpawnEnabled;
	}

	public int getParticleCount() {
		return this.mParticles.size();
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		for(final Iterator<Particle> iterator = this.mParticles.iterator(); iterator.hasNext();) {
			final Particle particle = iterator.next();
			if(particle.isDead()) {
				iterator.remove();
				this.detachChild(particle);
			} else {
				for(final IParticleModifier particleModifier : this.mParticleModifiers) {
					particleModifier.onUpdateParticle(particle);
				}
			}
		}

		if(this.mParticlesSpawnEnabled) {
			this.mParticlesDue += this.mRate * pSecondsElapsed;
			while(this.mParticlesSpawnEnabled && this.mParticlesDue >= 1 && this.mParticles.size() < this.mParticlesMax) {
				this.mParticlesDue--;
				this.spawnParticle();
			}
			if(this.mParticles.size() >= this.mParticlesMax) {
				this.mParticlesDue = 0;
			}
		}
	}

	protected void onInitializeParticle(final Particle pParticle) {
	}

	private void spawnParticle() {
		final Particle particle = new Particle(0, 0, this.mTextureRegion);
		particle.setPosition(-particle.getWidth() / 2, -particle.getHeight() / 2);
		this.onInitializeParticle(particle);
		for(final IParticleModifier particleModifier : this.mParticleModifiers) {
			particleModifier.onInitializeParticle(particle);
		}
		this.mParticles.add(particle);
		// Particles become children here and count in getChildCount; AndEngine keeps them in its
		// own array, outside the child list.
		this.attachChild(particle);
	}
}
