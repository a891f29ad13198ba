// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: the part of the scene that is shown.
package org.anddev.andengine.engine.camera;

public class Camera {
	private float mMinX;
	private float mMaxX;
	private float mMinY;
	private float mMaxY;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mMinX = pX;
		this.mMaxX = pX + pWidth;
		this.mMinY = pY;
		this.mMaxY = pY + pHeight;
	}

	public float getMinX() {
		return this.mMinX;
	}

	public float getMinY() {
		return this.mMinY;
	}

	public float getWidth() {
		return this.mMaxX - this.mMinX;
	}

	public float getHeight() {
		return this.mMaxY - this.mMinY;
	}

	public float getCenterX() {
		return (this.mMinX + this.mMaxX) * 0.5f;
	}

	public float getCenterY() {
		return (this.mMinY + this.mMaxY) * 0.5f;
	}

	public void offsetCenter(final float pX, final float pY) {
		this.mMinX += pX;
		this.mMaxX += pX;
		this.mMinY += pY;
		this.mMaxY += pY;
	}
}
