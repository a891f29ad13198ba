// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: something run once a frame.
package org.anddev.andengine.engine.handler;

/**
 * Called once a frame with the seconds since the last frame, by the engine or by the entity it is
 * registered with.
 */
public interface IUpdateHandler {
	public void onUpdate(final float pSecondsElapsed);

	public void reset();
}
