// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a tiled sprite that steps through its tiles.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/** With loop count n it plays the tiles n + 1 times and stops on the last. */
public class AnimatedSprite extends TiledSprite {
	private static final int LOOP_CONTINUOUS = -1;

	private boolean mAnimationRunning;
	private long mFrameDurationMilliseconds;
	private int mLoopCount;
	private float mAnimationSecondsElapsed;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
	}

	public AnimatedSprite(final float pX, final float pY, final float pTileWidth, final float pTileHeight, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
	}

	public boolean isAnimationRunning() {
		return this.mAnimationRunning;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if(this.mAnimationRunning) {
			this.mAnimationSecondsElapsed += pSecondsElapsed;
			final int tileCount = this.getTextureRegion().getTileCount();
			final long frame = (long) (this.mAnimationSecondsElapsed * 1000 / this.mFrameDurationMilliseconds);
			if(this.mLoopCount != LOOP_CONTINUOUS && frame >= (long) tileCount * (this.mLoopCount + 1)) {
				this.mAnimationRunning = false;
				this.setCurrentTileIndex(tileCount - 1);
			} else {
				this.setCurrentTileIndex((int) (frame % tileCount));
			}
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	public void animate(final long pFrameDurationEach) {
		this.animate(pFrameDurationEach, LOOP_CONTINUOUS);
	}

	public void animate(final long pFrameDurationEach, final int pLoopCount) {
		this.mFrameDurationMilliseconds = pFrameDurationEach;
		this.mLoopCount = pLoopCount;
		this.mAnimationSecondsElapsed = 0;
		this.mAnimationRunning = true;
		this.setCurrentTileIndex(0);
	}

	public void stopAnimation() {
		this.mAnimationRunning = false;
	}
}
