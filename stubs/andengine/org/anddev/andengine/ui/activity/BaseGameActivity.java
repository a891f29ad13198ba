// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: the activity a game screen is, driving the engine through its lifecycle.
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;

/** The first onResume loads the game; each onResume starts the engine, each onPause stops it. */
public abstract class BaseGameActivity extends Activity {
	protected Engine mEngine;
	private boolean mGameLoaded;

	public abstract Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public abstract void onLoadComplete();

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.mEngine = this.onLoadEngine();

		final EngineOptions engineOptions = this.mEngine.getEngineOptions();
		if(engineOptions.isFullscreen()) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		this.setRequestedOrientation(engineOptions.getScreenOrientation() == EngineOptions.ScreenOrientation.LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// A plain View takes the place of AndEngine's OpenGL render surface, so nothing is drawn;
		// it only hands touches to the engine.
		final View renderView = new View(this);
		renderView.setOnTouchListener(this.mEngine);
		this.setContentView(renderView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!this.mGameLoaded) {
			this.onLoadResources();
			final Scene scene = this.onLoadScene();
			this.mEngine.setScene(scene);
			this.onLoadComplete();
			this.mGameLoaded = true;
		}
		this.mEngine.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.mEngine.stop();
	}

	public Engine getEngine() {
		return this.mEngine;
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mEngine.runOnUpdateThread(pRunnable);
	}
}
