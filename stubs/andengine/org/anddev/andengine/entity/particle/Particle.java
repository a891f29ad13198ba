// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: one particle of a particle system.
package org.anddev.andengine.entity.particle;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Particle extends Sprite {
	private float mSecondsElapsed;
	private float mDeathTime = -1;
	private boolean mDead;
	private float mVelocityX;
	private float mVelocityY;

	public Particle(final float pX, final float pY, final TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion);
	}

	public float getSecondsElapsed() {
		return this.mSecondsElapsed;
	}

	public void setDeathTime(final float pDeathTime) {
		this.mDeathTime = pDeathTime;
	}

	public boolean isDead() {
		return this.mDead;
	}

	public void setDead(final boolean pDead) {
		this.mDead = pDead;
	}

	public void setVelocity(final float pVelocityX, final float pVelocityY) {
		this.mVelocityX = pVelocityX;
		this.mVelocityY = pVelocityY;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if(this.mDead) {
			return;
		}
		this.mSecondsElapsed += pSecondsElapsed;
		this.setPosition(this.mX + this.mVelocityX * pSecondsElapsed, this.mY + this.mVelocityY * pSecondsElapsed);
		super.onManagedUpdate(pSecondsElapsed);
		if(this.mDeathTime >= 0 && this.mSecondsElapsed >= this.mDeathTime) {
			this.mDead = true;
		}
	}
}
