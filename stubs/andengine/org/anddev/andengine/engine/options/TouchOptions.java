// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: how touches reach the scene.
package org.anddev.andengine.engine.options;

public class TouchOptions {
	private boolean mRunOnUpdateThread;

	public boolean isRunOnUpdateThread() {
		return this.mRunOnUpdateThread;
	}

	public void setRunOnUpdateThread(final boolean pRunOnUpdateThread) {
		this.mRunOnUpdateThread = pRunOnUpdateThread;
	}
}
