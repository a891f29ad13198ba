// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: what a scene shows behind its entities.
package org.anddev.andengine.entity.scene.background;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;

public interface IBackground {
	public void onDraw(final GL10 pGL, final Camera pCamera);
}
