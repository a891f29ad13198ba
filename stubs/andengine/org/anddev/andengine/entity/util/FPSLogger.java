// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: logs the frames a second.
package org.anddev.andengine.entity.util;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.util.Debug;

public class FPSLogger implements IUpdateHandler {
	private float mSecondsElapsed;
	private int mFrames;

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.mSecondsElapsed += pSecondsElapsed;
		this.mFrames++;
		if(this.mSecondsElapsed >= 1) {
			Debug.d(String.format("FPS: %.2f", this.mFrames / this.mSecondsElapsed));
			this.reset();
		}
	}

	@Override
	public void reset() {
		this.mSecondsElapsed = 0;
		this.mFrames = 0;
	}
}
