/*
 * Emits one burst of sparks. The base system spawns count / 0.1 sparks per second, up to count at
 * once. onInitializeParticle gives each spark a random direction, a random speed and a 1.5 second
 * life, and after count sparks it turns spawning off. Two modifiers act on every spark: one runs
 * it through a colour set chosen once per burst, the other kills it when its centre leaves the
 * camera.
 */
package com.cytavio.utilities.system;

import java.util.ArrayList;
import java.util.Random;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

import android.content.Context;

import com.cytavio.utilities.color.Color;
import com.cytavio.utilities.color.ColorSets;
import com.cytavio.utilities.color.ParticleColorModifier;

/**
 * One firework burst: count sparks fly out from (x, y) at random, run through a random colour set
 * and die after a time or off camera. Then spawning stops.
 */
public class FireworksParticleSystem extends ParticleSystem {

	// ===========================================================
	// Fields
	// ===========================================================

	private static final float BURST_SECONDS = 0.1f;
	private static final float SPARK_SECONDS = 1.5f;
	private static final float SPEED_MIN = 60f;
	private static final float SPEED_MAX = 200f;

	private final Random random = new Random();
	private final int sparkCount;
	private int sparksEmitted;

	/**
	 * The context is unused; the callers pass it.
	 */
	public FireworksParticleSystem(final Context context, final float x, final float y, final TextureRegion sparkTextureRegion, final int count, final float cameraWidth, final float cameraHeight) {
		// A rate of count / BURST_SECONDS releases the whole burst in about 0.1 s: with count 50
		// that is 500 per second, and the maximum of count caps how many are alive.
		super(x, y, count / BURST_SECONDS, count, sparkTextureRegion);
		this.sparkCount = count;

		this.addParticleModifier(new ParticleColorModifier(SPARK_SECONDS, pickColorSet()));

		// A spark whose centre leaves the camera dies.
		this.addParticleModifier(new IParticleModifier() {
			@Override
			public void onInitializeParticle(final Particle particle) {
			}

			@Override
			public void onUpdateParticle(final Particle particle) {
				// The system's position is added to the particle's, and half the particle's size
				// is added to reach its centre, before the centre is tested against the camera's
				// width and height.
				final float sceneX = getX() + particle.getX() + particle.getWidth() / 2;
				final float sceneY = getY() + particle.getY() + particle.getHeight() / 2;
				if (sceneX < 0 || sceneX > cameraWidth || sceneY < 0 || sceneY > cameraHeight) {
					particle.setDead(true);
				}
			}
		});
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	protected void onInitializeParticle(final Particle particle) {
		final double angle = this.random.nextDouble() * 2 * Math.PI;
		// Speed is uniform between 60 and 200. An angle of 0 gives velocity (speed, 0); an angle
		// of π/2 gives (0, speed).
		final float speed = SPEED_MIN + this.random.nextFloat() * (SPEED_MAX - SPEED_MIN);
		particle.setVelocity((float) Math.cos(angle) * speed, (float) Math.sin(angle) * speed);
		particle.setDeathTime(SPARK_SECONDS);

		// Sparks are counted as they start, not while they live, so the burst never refills after
		// sparks die.
		this.sparksEmitted++;
		if (this.sparksEmitted >= this.sparkCount) {
			setParticlesSpawnEnabled(false);
		}
	}

	/**
	 * nextInt(4) yields 0 to 3, so each of the four sets is equally likely, with 3 falling to the
	 * rainbow default.
	 */
	private ArrayList<Color> pickColorSet() {
		switch (this.random.nextInt(4)) {
			case 0:
				return ColorSets.getRedColorSet();
			case 1:
				return ColorSets.getGreenColorSet();
			case 2:
				return ColorSets.getBlueColorSet();
			default:
				return ColorSets.getRainbowColorSet();
		}
	}
}
