/*
 * Draws a solid colour background, then draws each attached shape repeated down the screen as a
 * vertical strip. Every entity is offset by the one shared parallax value times its own factor and
 * direction, so entities with different factors move at different speeds. The caller moves the
 * value through setParallaxValue, and onDraw reads it each frame and draws the entities in the
 * order they were attached.
 */
package com.cytavio.utilities.background;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.shape.Shape;

public class VerticalParallaxBackground extends ColorBackground {

	public static int SCROLL_DOWN = -1;
	public static int SCROLL_UP = 1;

	// ===========================================================
	// Fields
	// ===========================================================

	private final ArrayList<VerticalParallaxEntity> mParallaxEntities = new ArrayList<VerticalParallaxEntity>();
	/**
	 * Kept equal to the list size by attach and detach, because onDraw loops up to this count
	 * rather than asking the list.
	 */
	private int mParallaxEntityCount;

	protected float mParallaxValue;
	private float mParallaxChangePerSecond;

	// ===========================================================
	// Constructors
	// ===========================================================

	public VerticalParallaxBackground(final float pRed, final float pGreen, final float pBlue, final float pParallaxChangePerSecond) {
		super(pRed, pGreen, pBlue);
		this.mParallaxChangePerSecond = pParallaxChangePerSecond;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public void setParallaxValue(final float pParallaxValue) {
		this.mParallaxValue = pParallaxValue;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onDraw(final GL10 pGL, final Camera pCamera) {
		super.onDraw(pGL, pCamera);

		final float parallaxValue = this.mParallaxValue;
		final ArrayList<VerticalParallaxEntity> parallaxEntities = this.mParallaxEntities;
		final int parallaxEntityCount = this.mParallaxEntityCount;
		VerticalParallaxEntity verticalParallaxEntity;
		for(int i = 0; i < parallaxEntityCount; i++) {
			verticalParallaxEntity = parallaxEntities.get(i);
			verticalParallaxEntity.onDraw(pGL, parallaxValue, pCamera);
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void attachVerticalParallaxEntity(final VerticalParallaxEntity pBackgroundEntity) {
		this.mParallaxEntities.add(pBackgroundEntity);
		this.mParallaxEntityCount++;
	}

	public boolean detachVerticalParallaxEntity(final VerticalParallaxEntity pBackgroundEntity) {
		// The count drops first and is restored if remove finds nothing, so it still matches the
		// list; if an entity was attached twice, only its first occurrence is removed.
		this.mParallaxEntityCount--;
		boolean success = this.mParallaxEntities.remove(pBackgroundEntity);
		if(!success) {
			this.mParallaxEntityCount++;
		}
		return success;
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	public static class VerticalParallaxEntity {
		// ===========================================================
		// Fields
		// ===========================================================

		final float mParallaxFactor;
		final Shape mShape;
		/**
		 * Multiplies the offset, so SCROLL_DOWN (-1) flips the scroll relative to SCROLL_UP (1).
		 */
		final int direction;

		// ===========================================================
		// Constructors
		// ===========================================================

		public VerticalParallaxEntity(final float pParallaxFactor, final Shape pShape) {
			this.mParallaxFactor = pParallaxFactor;
			this.mShape = pShape;
			// Without a direction argument the entity scrolls with SCROLL_DOWN.
			this.direction = SCROLL_DOWN;
		}

		public VerticalParallaxEntity(final float pParallaxFactor, final Shape pShape, final int pDirection) {
			this.mParallaxFactor = pParallaxFactor;
			this.mShape = pShape;
			this.direction = pDirection;
		}

		// ===========================================================
		// Methods
		// ===========================================================

		public void onDraw(final GL10 pGL, final float pParallaxValue, final Camera pCamera) {
			// The push and pop around the drawing keep the per-tile translations from carrying
			// over to whatever is drawn after this entity.
			pGL.glPushMatrix();
			final float shapeHeight = this.mShape.getHeightScaled();
			final float cameraHeight = pCamera.getHeight();
			// The remainder keeps the sign of its left side, and the loop moves a positive result
			// back by one height, so the start lies in (−height, 0]. Example with height 100,
			// value 250 and factor 0.5: direction −1 gives −125 % 100 = −25, which stays, while
			// direction 1 gives 25, which becomes −75.
			float baseOffset = this.direction * pParallaxValue * this.mParallaxFactor;
			baseOffset = baseOffset % shapeHeight;
			while(baseOffset > 0){
				baseOffset -= shapeHeight;
			}

			pGL.glTranslatef(0, baseOffset, 0);

			// Tiles are drawn one height apart until the running offset reaches the camera height,
			// and the do form always draws at least one. With start −25, height 100 and camera
			// 480, tiles start at −25, 75, 175, 275, 375 and 475, then 575 ends the loop.
			do
			{
				this.mShape.onDraw(pGL, pCamera);
				pGL.glTranslatef(0, shapeHeight, 0);
				baseOffset += shapeHeight;
			} while(baseOffset < cameraHeight);
			pGL.glPopMatrix();
		}
	}
}
