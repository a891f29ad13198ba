// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: something run once a frame.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	public void onUpdate(final float pSecondsElapsed);

	public void reset();
}
