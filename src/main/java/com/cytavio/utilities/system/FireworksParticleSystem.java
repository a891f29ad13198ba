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
 * One firework burst: up to the given number of sparks fly out from (x, y) in random directions
 * and speeds, run through one colour set picked at random, and die after a fixed time or when they
 * leave the camera's area. Spawning stops once the count has been emitted, so the burst ends with
 * the system left empty.
 */
public class FireworksParticleSystem extends ParticleSystem {

	// ===========================================================
	// Constants
	// ===========================================================

	/** All the sparks leave within this time. */
	private static final float BURST_SECONDS = 0.1f;
	private static final float SPARK_SECONDS = 1.5f;
	private static final float SPEED_MIN = 60f;
	private static final float SPEED_MAX = 200f;

	// ===========================================================
	// Fields
	// ===========================================================

	private final Random random = new Random();
	private final int sparkCount;
	private int sparksEmitted;

	// ===========================================================
	// Constructors
	// ===========================================================

	/**
	 * The context is not needed for the burst; it is taken so the callers keep their form.
	 */
	public FireworksParticleSystem(final Context context, final float x, final float y, final TextureRegion sparkTextureRegion, final int count, final float cameraWidth, final float cameraHeight) {
		super(x, y, count / BURST_SECONDS, count, sparkTextureRegion);
		this.sparkCount = count;

		this.addParticleModifier(new ParticleColorModifier(SPARK_SECONDS, pickColorSet()));

		// A spark whose centre has left the camera's area dies at once.
		this.addParticleModifier(new IParticleModifier() {
			@Override
			public void onInitializeParticle(final Particle particle) {
			}

			@Override
			public void onUpdateParticle(final Particle particle) {
				final float sceneX = getX() + particle.getX() + particle.getWidth() / 2;
				final float sceneY = getY() + particle.getY() + particle.getHeight() / 2;
				if (sceneX < 0 || sceneX > cameraWidth || sceneY < 0 || sceneY > cameraHeight) {
					particle.setDead(true);
				}
			}
		});
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onInitializeParticle(final Particle particle) {
		final double angle = this.random.nextDouble() * 2 * Math.PI;
		final float speed = SPEED_MIN + this.random.nextFloat() * (SPEED_MAX - SPEED_MIN);
		particle.setVelocity((float) Math.cos(angle) * speed, (float) Math.sin(angle) * speed);
		particle.setDeathTime(SPARK_SECONDS);

		this.sparksEmitted++;
		if (this.sparksEmitted >= this.sparkCount) {
			setParticlesSpawnEnabled(false);
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================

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
