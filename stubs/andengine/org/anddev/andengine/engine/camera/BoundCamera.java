// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: the bounded camera, used here as a plain camera.
package org.anddev.andengine.engine.camera;

public class BoundCamera extends Camera {
	public BoundCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}
}
