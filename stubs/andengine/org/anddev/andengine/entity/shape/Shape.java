// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: the sized entity; it draws nothing.
package org.anddev.andengine.entity.shape;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;

public abstract class Shape extends Entity implements IShape {
	private float mWidth;
	private float mHeight;

	public Shape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	@Override
	public float getWidth() {
		return this.mWidth;
	}

	@Override
	public float getHeight() {
		return this.mHeight;
	}

	public void setWidth(final float pWidth) {
		this.mWidth = pWidth;
	}

	public void setHeight(final float pHeight) {
		this.mHeight = pHeight;
	}

	public void setSize(final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	@Override
	public float getWidthScaled() {
		return this.mWidth * this.getScaleX();
	}

	@Override
	public float getHeightScaled() {
		return this.mHeight * this.getScaleY();
	}

	/**
	 * This stub discards both blend functions, while AndEngine keeps them for drawing.
	 */
	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
	}

	@Override
	protected float getCenterX() {
		return this.mWidth * 0.5f;
	}

	@Override
	protected float getCenterY() {
		return this.mHeight * 0.5f;
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		final float[] local = this.convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[0] <= this.mWidth && local[1] >= 0 && local[1] <= this.mHeight;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	public void onDraw(final GL10 pGL, final Camera pCamera) {
	}
}
