/*
 * Shows a white splash scene with one image centered on a 480x800 portrait camera, fades it in,
 * waits, fades it out and then opens the main menu. The engine lifecycle calls onLoadEngine,
 * onLoadResources and onLoadScene in that order, so the camera and texture region exist before the
 * scene uses them. The fade-in listener registers a one-second timer, the timer starts the
 * fade-out, and the fade-out listener starts MainMenuActivity and finishes this activity. The
 * splash sprite is shared between these callbacks. The back key is swallowed so the sequence
 * cannot be cut short.
 */
package com.cytavio.BustNut;

import android.content.Intent;
import android.view.KeyEvent;

import com.cytavio.utilities.common.Util;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseLinear;

public class SplashScreenActivity extends BaseGameActivity {

	// ===========================================================
	// Constants
	// ===========================================================

	public static final int CAMERA_WIDTH = 480;
	/**
	 * The scene works in these camera units, and the sprite is centered within them whatever the
	 * real screen size.
	 */
	public static final int CAMERA_HEIGHT = 800;

	// ===========================================================
	// Fields
	// ===========================================================
	protected static final int MENU_RESET = 0;
	protected static final int MENU_QUIT = MENU_RESET + 1;

	/**
	 * A 512x512 atlas; the image is placed at its top-left corner, so it must fit within 512
	 * pixels on each side.
	 */
	private BitmapTextureAtlas mTexture;
	private TextureRegion mFaceTextureRegion;

	protected Camera mCamera;
	protected Scene mMainScene;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@SuppressWarnings("deprecation")
	@Override
	public Engine onLoadEngine() {
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// The first argument requests full screen, and FillResolutionPolicy stretches the 480x800
		// camera to fill the display without keeping the aspect ratio.
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT,
				new FillResolutionPolicy(), this.mCamera)
				.setNeedsSound(true).setNeedsMusic(true));

	}

	@Override
	public void onLoadResources() {
		this.mTexture = new BitmapTextureAtlas(512, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mTexture, this, "toxic.png", 0, 0);
		// The atlas has to be loaded into the texture manager before the region can be drawn.
		this.mEngine.getTextureManager().loadTexture(this.mTexture);
	}

	private Sprite splash;

	@Override
	public Scene onLoadScene() {
		Util.hideNavBar(getWindow());
		
		// Logs the frame rate to the debug log for as long as the engine runs.
		mEngine.registerUpdateHandler(new FPSLogger());
		this.mMainScene = new Scene();

		this.mMainScene.setBackground(new ColorBackground(1.0f, 1.0f, 1.0f));

		// Integer division rounds down; for example, a 256-pixel-wide image gives (480 - 256) / 2
		// = 112.
		final int centerX = (CAMERA_WIDTH - this.mFaceTextureRegion
				.getWidth()) / 2;
		final int centerY = (CAMERA_HEIGHT - this.mFaceTextureRegion
				.getHeight()) / 2;

		splash = new Sprite(centerX, centerY, this.mFaceTextureRegion);

		this.mMainScene.attachChild(splash);

		// A 0.5-second linear fade-in; only its finish starts the timer, so the hold and fade-out
		// always follow a completed fade-in.
		FadeInModifier fimod = new FadeInModifier(0.5f,
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier,
							IEntity pItem) {
						createSpriteSpawnTimeHandler();
					}

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier,
							IEntity pItem) {

					}
				}, EaseLinear.getInstance());

		// Source-alpha blending makes the alpha changes from the fade modifiers show as the image
		// fading against the white background.
		splash.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		splash.registerEntityModifier(fimod);
		return this.mMainScene;
	}

	@Override
	public void onLoadComplete() {

	}

	@Override
	public void runOnUpdateThread(Runnable pRunnable) {
		super.runOnUpdateThread(pRunnable);
	}
	
	
	/**
	 * The TimerHandler fires once after one second of engine time, then runs a 0.5-second fade-out
	 * on the same splash sprite.
	 */
	private void createSpriteSpawnTimeHandler() {
        getEngine().registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {                      
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
               
                //second fade out
            	FadeOutModifier fomod = new FadeOutModifier(0.5f,
        				new IEntityModifier.IEntityModifierListener() {

        					@Override
        					public void onModifierFinished(
        							IModifier<IEntity> pModifier,
        							IEntity pItem) {
        						// finish() removes the splash from the back stack, so back from
        						// the menu does not return here.
        						Intent mainMenu = new Intent(SplashScreenActivity.this,MainMenuActivity.class);
        						startActivity(mainMenu);
        						finish();
        					}

        					@Override
        					public void onModifierStarted(
        							IModifier<IEntity> pModifier,
        							IEntity pItem) {

        					}
        				}, EaseLinear.getInstance());

        		splash.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        		splash.registerEntityModifier(fomod);
            }
        }));
    }

	
	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
	     // Returning true consumes the back key, so the splash cannot be left before the fade-out
	     // starts the menu.
	     if(pKeyCode == KeyEvent.KEYCODE_BACK) {        
	            return true;
	     }
	     return super.onKeyDown(pKeyCode, pEvent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sets the fade animations used for the switch away from this activity.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);

	}

}
