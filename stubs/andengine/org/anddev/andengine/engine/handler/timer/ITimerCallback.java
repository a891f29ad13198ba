// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: what a timer calls back.
package org.anddev.andengine.engine.handler.timer;

public interface ITimerCallback {
	public void onTimePassed(final TimerHandler pTimerHandler);
}
