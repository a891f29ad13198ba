// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a background of one colour; it draws nothing.
package org.anddev.andengine.entity.scene.background;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;

public class ColorBackground implements IBackground {
	/**
	 * The colour is dropped in this stub; AndEngine clears the screen with it.
	 */
	public ColorBackground(final float pRed, final float pGreen, final float pBlue) {
	}

	@Override
	public void onDraw(final GL10 pGL, final Camera pCamera) {
	}
}
