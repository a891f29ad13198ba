// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: runs the frames on the main looper and hands the view's touches to the scene.
package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

/** Once started, runs a frame every 1/60 s of the main looper's clock until stopped. */
public class Engine implements View.OnTouchListener {
	private static final long FRAME_NANOSECONDS = 1000000000L / 60;

	private final EngineOptions mEngineOptions;
	private final Camera mCamera;

	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final SoundManager mSoundManager;
	private final MusicManager mMusicManager;

	private final CopyOnWriteArrayList<IUpdateHandler> mUpdateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();
	private final ConcurrentLinkedQueue<Runnable> mUpdateThreadRunnables = new ConcurrentLinkedQueue<Runnable>();
	private volatile Scene mScene;

	/**
	 * Frames are posted to the main looper and follow its clock, whereas AndEngine runs updates on
	 * its own update thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRunning;
	private long mLastTickMilliseconds;
	private long mNextFrameNanoseconds;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			Engine.this.onFrame();
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
		this.mCamera = pEngineOptions.getCamera();
		// When the options need no sound or no music, getSoundManager or getMusicManager returns
		// null here, whereas AndEngine's getters throw IllegalStateException.
		this.mSoundManager = pEngineOptions.needsSound() ? new SoundManager() : null;
		this.mMusicManager = pEngineOptions.needsMusic() ? new MusicManager() : null;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public SoundManager getSoundManager() {
		return this.mSoundManager;
	}

	public MusicManager getMusicManager() {
		return this.mMusicManager;
	}

	public EngineOptions getEngineOptions() {
		return this.mEngineOptions;
	}

	/** The camera's area is stretched over the view. */
	@Override
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		final int index = pMotionEvent.getActionIndex();
		final int action;
		switch(pMotionEvent.getActionMasked()) {
			case MotionEvent.ACTION_POINTER_DOWN:
				action = TouchEvent.ACTION_DOWN;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				action = TouchEvent.ACTION_UP;
				break;
			default:
				action = pMotionEvent.getActionMasked();
		}
		final float viewWidth = (pView.getWidth() > 0) ? pView.getWidth() : this.mCamera.getWidth();
		final float viewHeight = (pView.getHeight() > 0) ? pView.getHeight() : this.mCamera.getHeight();
		final float sceneX = this.mCamera.getMinX() + pMotionEvent.getX(index) / viewWidth * this.mCamera.getWidth();
		final float sceneY = this.mCamera.getMinY() + pMotionEvent.getY(index) / viewHeight * this.mCamera.getHeight();
		final TouchEvent touchEvent = new TouchEvent(action, sceneX, sceneY, pMotionEvent.getPointerId(index), MotionEvent.obtain(pMotionEvent));

		if(this.mEngineOptions.getTouchOptions().isRunOnUpdateThread()) {
			this.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					Engine.this.onTouchEvent(touchEvent);
				}
			});
		} else {
			this.onTouchEvent(touchEvent);
		}
		return true;
	}

	public synchronized void start() {
		if(!this.mRunning) {
			this.mRunning = true;
			this.mLastTickMilliseconds = SystemClock.uptimeMillis();
			this.mNextFrameNanoseconds = this.mLastTickMilliseconds * 1000000L + FRAME_NANOSECONDS;
			this.mHandler.postAtTime(this.mFrame, this.mNextFrameNanoseconds / 1000000L);
		}
	}

	public synchronized void stop() {
		if(this.mRunning) {
			this.mRunning = false;
			this.mHandler.removeCallbacks(this.mFrame);
		}
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mUpdateThreadRunnables.add(pRunnable);
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	private void onFrame() {
		final long now = SystemClock.uptimeMillis();
		final float secondsElapsed = (now - this.mLastTickMilliseconds) / 1000f;
		this.mLastTickMilliseconds = now;
		this.onUpdate(secondsElapsed);

		synchronized(this) {
			if(this.mRunning) {
				this.mNextFrameNanoseconds += FRAME_NANOSECONDS;
				if(this.mNextFrameNanoseconds / 1000000L <= now) {
					this.mNextFrameNanoseconds = now * 1000000L + FRAME_NANOSECONDS;
				}
				this.mHandler.postAtTime(this.mFrame, this.mNextFrameNanoseconds / 1000000L);
			}
		}
	}

	protected void onUpdate(final float pSecondsElapsed) {
		for(int i = this.mUpdateThreadRunnables.size(); i > 0; i--) {
			final Runnable runnable = this.mUpdateThreadRunnables.poll();
			if(runnable == null) {
				break;
			}
			runnable.run();
		}
		for(final IUpdateHandler updateHandler : this.mUpdateHandlers) {
			updateHandler.onUpdate(pSecondsElapsed);
		}
		final Scene scene = this.mScene;
		if(scene != null) {
			scene.onUpdate(pSecondsElapsed);
		}
	}

	private void onTouchEvent(final TouchEvent pTouchEvent) {
		final Scene scene = this.mScene;
		if(scene != null) {
			scene.onSceneTouchEvent(pTouchEvent);
		}
	}
}
