/*
 * Runs the game's main menu on AndEngine, which calls onLoadEngine, onLoadResources, onLoadScene
 * and onLoadComplete in turn to build a 480x800 portrait camera, pack the images and fonts into
 * texture atlases, assemble the scene, and then start the title and page animations. The scene
 * holds a play button, a store button and a cog button that slides up a bar carrying the ringtone,
 * share, sound, music and privacy buttons. A background thread refreshes the volatile internetOn
 * flag, and that flag gates play, store, privacy and level loading. Saved sound and music states
 * from GameApplication are reapplied 800 ms after each resume. The back key asks to quit and,
 * through a saved counter, also shows either the promo or the rate dialog.
 */
package com.cytavio.BustNut;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.cytavio.utilities.analytics.Analytics;
import com.cytavio.utilities.bitmap.BitmapInternetImageFactory;
import com.cytavio.utilities.color.ColorModifier;
import com.cytavio.utilities.color.ColorSets;
import com.cytavio.utilities.common.DialogError;
import com.cytavio.utilities.common.DialogListener;
import com.cytavio.utilities.common.HyperLink;
import com.cytavio.utilities.common.Util;
import com.cytavio.utilities.mfx.MusicSoundManager;
import com.cytavio.utilities.privacy.Privacy;
import com.cytavio.utilities.sprites.SpriteButton;
import com.cytavio.utilities.sprites.TiledSpriteButton;
import com.cytavio.utilities.store.Store;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.ease.EaseBackOut;
import org.anddev.andengine.util.modifier.ease.EaseElasticInOut;

/**
 * Menu screen activity; the scene, music manager and engine are kept in static fields so other
 * code can reach them through the class.
 */
public class MainMenuActivity extends BaseGameActivity {

	// ===========================================================
	// Constants
	// ===========================================================
	public static final int CAMERA_WIDTH = 480;
	/**
	 * All layout coordinates below are in this fixed camera space, which FillResolutionPolicy
	 * stretches to the real screen.
	 */
	public static final int CAMERA_HEIGHT = 800;

	/**
	 * Dialog ids passed to showDialog and resolved by onCreateDialog.
	 */
	public static final int RINGTONE_DIALOG = 100;
	public static final int PRIVACY_DIALOG = 101;
	public static final int RATE_GAME_OPTIONS_DIALOG = 102;
	public static final int PROMO_DIALOG = 103;

	/**
	 * Button ids handed to SpriteButton and TiledSpriteButton constructors.
	 */
	protected static final int PLAY_BUTTON 	 					  	= 00;
	protected static final int COG_BUTTON 	 						= 10;
	protected static final int RINGTONE_BUTTON 						= 11;
	protected static final int SHARE_BUTTON 						= 12;
	protected static final int SOUND_BUTTON 						= 13;
	protected static final int MUSIC_BUTTON 						= 14;
	protected static final int PRIVACY_BUTTON 						= 15;
	protected static final int STORE_BUTTON 						= 20;
	protected static final int SCORE_BUTTON 						= 21;
	protected static final int CHALLENGE_BUTTON 					= 22;
	protected static final int LOGOUT_BUTTON 						= 23;
	
	// ===========================================================
	// Fields
	// ===========================================================


	//set up private variables for image layers
	private Camera mCamera;

	//Textures for background, menu and buttons
	private BitmapTextureAtlas mBackgroundTextureAtlas;
	/**
	 * By the code, this region holds background.png and becomes the scene's SpriteBackground,
	 * while mBackgroundTextureRegion holds logo.png and drives the animated title sprite.
	 */
	private TextureRegion mBackgroundTitleTextureRegion;
	private TextureRegion mBackgroundTextureRegion;
	private BitmapTextureAtlas mFadeTextureAtlas;
	private TextureRegion mFadeTextureRegion;
	private TextureRegion mFadeBarTextureRegion;
	private TextureRegion mCogButtonTextureRegion;
	private TextureRegion mShareButtonTextureRegion;
	/**
	 * Two-frame tiled regions: tile 0 is shown when the setting is off and tile 1 when it is on.
	 */
	private TiledTextureRegion mSoundButtonTextureRegion;
	private TiledTextureRegion mMusicButtonTextureRegion;
	private TextureRegion mPrivacyButtonTextureRegion;
	private TextureRegion mRingToneButtonTextureRegion;
	private TextureRegion mOrangeButtonTextureRegion;
	private TextureRegion mStoreButtonTextureRegion;
	private TextureRegion mYesButtonTextureRegion;
	private TextureRegion mNoButtonTextureRegion;
	private BitmapTextureAtlas mButtonsTextureAtlas;

	//Textures for page images that go behind menu
	private BitmapTextureAtlas mPageTextureAtlas;
	/**
	 * Filled in onLoadResources with keys PAGE1 to PAGE5, and read by displayPanel with
	 * "PAGE"+(index+1).
	 */
	public static HashMap<String, TextureRegion> mPageTextureRegionMap;

	//text images
	private Font mFont;
	private Font mDisplayFont;
	/**
	 * Only created when a saved high score above zero exists, so it stays null otherwise.
	 */
	private ChangeableText highScoreText;

	//Scene to draw everything on
	public static Scene mMainScene;
	/**
	 * Attached with scale 0 and hidden, and revealed by the grow-in animation in onLoadComplete.
	 */
	private Sprite titleSprite;
	/**
	 * Panel that rests just below the screen at y 800 and slides up to 455; the settings buttons
	 * are its children, so they move with it.
	 */
	private Sprite cogFadeBar;

	/**
	 * Created in onLoadResources, so it is null before then; onPause and mLaunchMenuTask check for
	 * that.
	 */
	public static MusicSoundManager musicSoundManager;

	/**
	 * Created in onLoadEngine, which runs from onCreate on the main thread, so posts to it run
	 * there; onResume posts mLaunchMenuTask to it.
	 */
	private Handler mHandler;
	private BitmapTextureAtlas mDisplayFontTexture;
	private BitmapTextureAtlas mFontTexture;

	public static Engine engine;
	
	/**
	 * Read when play, store or privacy is tapped and in the level-load callback.
	 */
	private volatile boolean internetOn;
	
	///////////////////////// ANDENGINE METHODS  ///////////////////////////////////////

	@Override
	public Engine onLoadEngine() {

		// A no-argument Handler binds to the calling thread's looper, here the main one.
		mHandler = new Handler();

		// Create the camera
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// Sound and music must be enabled in the options so that getSoundManager and
		// getMusicManager have something to give MusicSoundManager.
		engine = new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT, new FillResolutionPolicy(), this.mCamera).setNeedsSound(true).setNeedsMusic(true));

		return engine;
	}


	@Override
	public void onLoadResources() {

		try{
			musicSoundManager = new MusicSoundManager(this.getApplicationContext(), mEngine.getSoundManager(), mEngine.getMusicManager());
			// With these base paths, the asset names below resolve under gfx/ and font/.
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
			FontFactory.setAssetBasePath("font/");

			//Load fonts
			mFontTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			// The size-60 font labels the play button, and the size-24 display font is used for
			// the high score and the page texts.
			mFont = FontFactory.createFromAsset(this.mFontTexture, this, "BUSTNUT.ttf", 60, true, Color.WHITE, 23, 00, 0, 3);
			mDisplayFontTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mDisplayFont = FontFactory.createFromAsset(this.mDisplayFontTexture, this, "BUSTNUT.ttf", 24, true, Color.WHITE, 23, 00, 0, 3);

			//Load Background Texture
			this.mBackgroundTextureAtlas = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			// The x offsets of 0 and 412 keep the two images from overlapping in the shared
			// 1024x1024 atlas, so a wider logo would need the background moved right.
			this.mBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBackgroundTextureAtlas, this, "logo.png", 0, 0);
			this.mBackgroundTitleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBackgroundTextureAtlas, this, "background.png", 412, 0);

			//Load Fade Textures
			this.mFadeTextureAtlas = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.mFadeTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mFadeTextureAtlas, this, "FadeBackground.png", 0, 0);
			this.mFadeBarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mFadeTextureAtlas, this, "FadeBar.png", 482, 0);

			this.mPageTextureAtlas = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.mPageTextureRegionMap = new HashMap<String, TextureRegion>();

			//Load Pages
			for(int i = 1; i<= 5; ++i) {
				TextureRegion pageTexture;
				// Pages 1 to 4 stack in the left column at x 0 and y 0, 256, 512 and 768, and page
				// 5 starts a second column at x 480, y 0, because for i=5 the offset is 256*(5-5).
				pageTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mPageTextureAtlas, this, "page"+i+".png", i<5?0:CAMERA_WIDTH, 256 * (i<5?i-1:i-5));
				this.mPageTextureRegionMap.put("PAGE"+i, pageTexture);
			}

			//Load Menu Textures
			mButtonsTextureAtlas = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			// Buttons atlas layout: a column at x 0 (share, no, yes, store, cog, orange going
			// down) and a row at y 0 (ringtone 48, sound 192, music 288, privacy 384), so resizing
			// any image means re-checking these offsets.
			this.mShareButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mButtonsTextureAtlas, this, "share_bt.png", 0, 0);
			this.mNoButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mButtonsTextureAtlas, this, "no_bt.png", 0, 96);
			this.mYesButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mButtonsTextureAtlas, this, "yes_bt.png", 0, 144);
			this.mStoreButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mButtonsTextureAtlas, this, "store_bt.png", 0, 193);
			this.mCogButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mButtonsTextureAtlas, this, "cog_bt.png", 0, 258);
			this.mOrangeButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mButtonsTextureAtlas, this, "orange_bt.png", 0, 323);
			this.mRingToneButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mButtonsTextureAtlas, this, "ringtone_bt.png", 48, 0);
			// Two columns and one row split sound_bt.png into its off and on frames.
			this.mSoundButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mButtonsTextureAtlas, this, "sound_bt.png", 192, 0, 2, 1);
			this.mMusicButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mButtonsTextureAtlas, this, "music_bt.png", 288, 0, 2, 1);
			this.mPrivacyButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mButtonsTextureAtlas, this, "tag_bt.png", 384, 0);

			// Every atlas created above is handed to the texture manager here; an atlas left out
			// would not be loaded for drawing.
			mEngine.getTextureManager().loadTextures(mFontTexture, mDisplayFontTexture, mBackgroundTextureAtlas, mButtonsTextureAtlas, mFadeTextureAtlas, mPageTextureAtlas);

			mEngine.getFontManager().loadFont(this.mFont);
			mEngine.getFontManager().loadFont(this.mDisplayFont);
		} catch (Exception e){
			// Any failure while loading resources logs, finishes the activity and ends the
			// process, so the menu never runs on half-loaded textures.
			Debug.e(">>>>> CAN NOT LOAD RESOURCES!!!!!!!!!!!!!!!!!!!!! " + e.getMessage());
			finish();  //exit game
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}


	@Override
	public Scene onLoadScene() {

		//Hide the Nav Bar at the bottom to implement immersive mode
		Util.hideNavBar(getWindow());

		// Logs the frame rate on each engine update cycle.
		this.mEngine.registerUpdateHandler(new FPSLogger());

		//Create scene
		mMainScene = new Scene();

		// This plain white background is replaced a few steps below by the sprite background.
		mMainScene.setBackground(new ColorBackground(1.0f, 1.0f, 1.0f));

		//Set the text details for high score text
		long highScore = GameApplication.loadHighScoreState();
		// Example: a saved score of 1234 is formatted with %08d as 00001234 and appended after the
		// localized label.
		if(highScore > 0){
			final String highScoreString = getString(R.string.highScore) + " " + String.format("%08d", highScore);
			highScoreText = new ChangeableText(0, 0, this.mDisplayFont, highScoreString);
			// Centered horizontally from its unscaled width and placed 30 px above the bottom
			// edge, with z 8 so it draws over the bottom bar.
			highScoreText.setPosition((CAMERA_WIDTH - this.highScoreText.getWidth()) / 2f, CAMERA_HEIGHT - 30f);
			highScoreText.setScale(.75f);
			highScoreText.setZIndex(8);
			highScoreText.registerEntityModifier(new LoopEntityModifier(new ColorModifier(.27f, ColorSets.getRedColorSet())));
			mMainScene.attachChild(highScoreText);
		}

		Sprite sprite=new Sprite(0,0, this.mBackgroundTitleTextureRegion);
		SpriteBackground titlebackground=new SpriteBackground(sprite);
		mMainScene.setBackground(titlebackground);

		// Centered horizontally, 5 px from the top.
		titleSprite = new Sprite((CAMERA_WIDTH - mBackgroundTextureRegion.getWidth()) * .5f, 5, this.mBackgroundTextureRegion);
		titleSprite.setScale(0);
		titleSprite.setVisible(false);
		mMainScene.attachChild(titleSprite);

		// A 12-px strip across the bottom at z 7, under the high score text.
		Rectangle bar = new Rectangle(0, CAMERA_HEIGHT - 12, CAMERA_WIDTH, 12);
		bar.setColor(.98f, .98f, .98f);
		bar.setZIndex(7);
		mMainScene.attachChild(bar);

		// Both helpers attach to mMainScene, so they must run after the scene is created and
		// before sortChildren.
		setupCogButtonMenu();
		setupStoreButton();

		// The button is centered horizontally and placed at 85% of the free height; a 64-px-tall
		// region would land at y (800-64)*.85 = 625.6.
		final float playButtonX = (CAMERA_WIDTH - mOrangeButtonTextureRegion.getWidth()) * .5f;
		final float playButtonY = (CAMERA_HEIGHT - mOrangeButtonTextureRegion.getHeight()) * .85f;

		SpriteButton playButton = new SpriteButton(PLAY_BUTTON, playButtonX, playButtonY, mOrangeButtonTextureRegion.clone(), mFont, getString(R.string.play), 1, 1, 1, 1){

			@Override
			public void doAction(){
				super.doAction();

				//Perform playButton action - launch second activity with level screen

				if(internetOn){
					//track this action as a google analytics event
					Analytics.logClickEvent(FirebaseAnalytics.getInstance(MainMenuActivity.this), "PLAY_MENU");
					musicSoundManager.pauseMusic();
					final Intent intent = new Intent(MainMenuActivity.this, LevelActivity.class);
					// This menu is finished before LevelActivity is started, so going back from
					// the level screen does not return to it.
					finish();
					startActivity(intent);
				}else{
					displayToast("Need to be connected to internet to load levels!");
				}
			}
		};

		mMainScene.attachChild(playButton);
		mMainScene.registerTouchArea(playButton);
		// Orders the children by the z indexes set above; without this, draw order would follow
		// attach order.
		mMainScene.sortChildren();

		// The track must be chosen before enableMusic or disableMusic acts on it.
		musicSoundManager.setCurrentMusic("bust-a-nut");
		//Check if music enabled, if not then disabled
		if(GameApplication.loadMusicState()) {
			musicSoundManager.enableMusic();
		}else {
			musicSoundManager.disableMusic();
		}

		// Touch area binding keeps sending a touch's later moves and release to the button it
		// started on.
		mMainScene.setTouchAreaBindingEnabled(true);
		mMainScene.setOnSceneTouchListenerBindingEnabled(true);

		return mMainScene;
	}


	@Override
	public void onLoadComplete() {
		// Called once the scene is shown; it starts the 3-second title fade and elastic scale from
		// .1 to 1, then schedules the page panels.
		Analytics.logScreenEvent(FirebaseAnalytics.getInstance(MainMenuActivity.this), "MAIN_MENU_SCREEN");
		titleSprite.setVisible(true);
		titleSprite.clearEntityModifiers();
		final SequenceEntityModifier bgseq = new SequenceEntityModifier(
				new ParallelEntityModifier(new AlphaModifier(3,.2f,1.8f),
						new ScaleModifier(3,.1f,1f,null,EaseElasticInOut.getInstance())));
		titleSprite.registerEntityModifier(bgseq);
		display();
		// The levels are loaded once the check has answered.
		checkInternet(new Runnable() {
			@Override public void run() {
				if(internetOn){
					BitmapInternetImageFactory.loadLevels(MainMenuActivity.this);
				}else{
					displayToast("Need to be connected to internet to load levels!");
				}
			}
		});
	}

	/**
	 * Refreshes the flag without a follow-up action; onResume uses this form.
	 */
	private void checkInternet() {
		checkInternet(null);
	}

	private void checkInternet(final Runnable onAnswer) {
		// internetOn is written on this background thread and read on the UI and update threads,
		// so it is volatile. Until the check finishes, it keeps its previous value, which is
		// false on the first launch. Any toasts or button checks that run before then see that old
		// value. onAnswer, when given, runs on the UI thread once the check has answered.
		new Thread(new Runnable() {
			@Override public void run() {
				internetOn = Util.isInternetAvailable();
				if(onAnswer != null) runOnUiThread(onAnswer);
			}
		}).start();
	}

	///////////////////////// ACTIVITY METHODS  ///////////////////////////////////////

	@Override
	protected void onPause()
	{
		super.onPause();
		if(musicSoundManager != null){
			musicSoundManager.pauseMusic();
		}
		
		// Sets the zoom animation used for the activity transition.
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Rechecks connectivity on every resume, since it may have changed while paused.
		checkInternet();
		
		// Reapplies the saved music and sound settings 800 ms after resume.
		mHandler.postDelayed(mLaunchMenuTask, 800);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		//Remove the launchMenuTask from the handler queue
		mHandler.removeCallbacks(mLaunchMenuTask);
	}


	///////////////////////// INPUT IMPLEMENTATIONS  ///////////////////////////////////////

	//Handles the user entering the physical menu, back, home, search or settings keys
	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {

		// Only acts once the scene exists; the key is consumed so the activity is not closed
		// directly.
		if (KeyEvent.KEYCODE_BACK == pKeyCode && mMainScene != null) {
			new AlertDialog.Builder(new ContextThemeWrapper(MainMenuActivity.this, R.style.CustomAlertDialog))
			.setTitle(R.string.quitTitle).setIcon(R.drawable.sad_star).setCancelable(false).setMessage(R.string.quitText)
			.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.setPositiveButton(R.string.quitButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Quitting finishes the activity and also ends the process.
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			})
			.create().show();

			// Runs on every back press, whatever the quit dialog's answer, so the promo or rate
			// dialog can open on top of it.
			showPromo();
			return true;
		} else if ((mMainScene != null) && (((KeyEvent.KEYCODE_MENU == pKeyCode) || (KeyEvent.KEYCODE_SEARCH == pKeyCode)) || (KeyEvent.KEYCODE_HOME == pKeyCode) || (KeyEvent.KEYCODE_SETTINGS == pKeyCode))) {
			//track this action as a google analytics event
			Analytics.logClickEvent(FirebaseAnalytics.getInstance(MainMenuActivity.this), "MENU_WALL_AD");
			return true;
		}
		return super.onKeyDown(pKeyCode, pEvent);
	}

	///////////////////////// RUNNABLE METHODS  ///////////////////////////////////////

	private void display(){

		// The thread only builds a main-looper Handler, so the posted lambda runs on the main
		// thread after the delay.
		new Thread(){
			public void run(){
				final Handler handler = new Handler(Looper.getMainLooper());

				final long startDelay = 2900;  //2.9 seconds so the main menu is up and visible

				handler.postDelayed(() -> {
					// Five panels share totalSize 5, so their loops stay in step (see
					// displayPanel).
					displayPanel(0,getString(R.string.mainPage1),5);
					displayPanel(1,getString(R.string.mainPage2),5);
					displayPanel(2,getString(R.string.mainPage3),5);
					displayPanel(3,getString(R.string.mainPage4),5);
					displayPanel(4,getString(R.string.mainPage5),5);
					// Sorting after attaching places the z-2 panels beneath the higher-z buttons
					// and bars.
					mMainScene.sortChildren();
				}, startDelay);
			}
		}.start();
	}

	/**
	 * Each loop lasts index*8 + 2 + 4 + 2 + (totalSize-index)*8 seconds, which for totalSize 5 is
	 * 48 s for every index. Panel i therefore slides in 8*i s into each cycle and takes 8 s to
	 * enter, hold and leave, so the next panel starts as the previous one leaves.
	 */
	private void displayPanel(int index, String text, int totalSize) {
		Text bandinfo = new Text(0, 0, mDisplayFont, text, HorizontalAlign.CENTER);
		// The text is a child of the page sprite, so this position is relative to that sprite's
		// top-left corner.
		bandinfo.setPosition((CAMERA_WIDTH - bandinfo.getWidth()) * .5f, 0);
		bandinfo.setZIndex(2);
		//set the page background based on index
		Sprite bandsPrivateInfoBackground = new Sprite(-CAMERA_WIDTH,320,this.mPageTextureRegionMap.get("PAGE"+(index+1)));
		bandsPrivateInfoBackground.setZIndex(2);            
		mMainScene.attachChild(bandsPrivateInfoBackground);
		bandsPrivateInfoBackground.attachChild(bandinfo);

		// Slides in from x -480 to 0, holds for 4 s, then slides out to x 480 on the right; y
		// stays at 320.
		final LoopEntityModifier menuModifier = new LoopEntityModifier(	new SequenceEntityModifier(new DelayModifier(index *8),
				new MoveModifier(2,-CAMERA_WIDTH,0,320,320,EaseBackOut.getInstance()),new DelayModifier(4),
				new MoveModifier(2,0,CAMERA_WIDTH,320,320,EaseBackOut.getInstance()),new DelayModifier((totalSize-index)*8)));

		bandsPrivateInfoBackground.clearEntityModifiers();
		bandsPrivateInfoBackground.registerEntityModifier(menuModifier);
	}

	/**
	 * Brings the music and sound managers in line with the saved flags; it runs 800 ms after each
	 * resume.
	 */
	private Runnable mLaunchMenuTask = new Runnable() {
		@Override
		public void run() {
			if(musicSoundManager != null && GameApplication.loadMusicState()) {
				musicSoundManager.resumeMusic();
			}else if(musicSoundManager != null){
				musicSoundManager.disableMusic();
			}
			
			if(musicSoundManager != null && GameApplication.loadSoundState()) {
				musicSoundManager.enableSound();
			}else if(musicSoundManager != null){
				musicSoundManager.disableSound();
			}
		}
	};

	//////////////////////// PLAY BUTTONS ////////////////////////////////////////////

		private void setupCogButtonMenu(){

			// Sits 3 px from the left and 67 px above the bottom, at (3, 733).
			SpriteButton cogButton = new SpriteButton(COG_BUTTON, 3, CAMERA_HEIGHT - 67, mCogButtonTextureRegion){
				
				// Open or closed flag for this one button; each tap flips it and picks the
				// direction of the slide.
				boolean openMenu = false;
				
				@Override
				public void doAction(){
					super.doAction();
					
					if(!openMenu){
						openMenu = true;

						//Create fade bar move modifier with event logic
						cogFadeBar.clearEntityModifiers();
						// Opens by moving from y 800 up to 455 in .8 s; the move always starts
						// from y 800, so a tap during a running slide makes the bar jump to that
						// start.
						cogFadeBar.registerEntityModifier(new MoveModifier(.8f, 10, 10, CAMERA_HEIGHT, 455, EaseElasticInOut.getInstance()));
					}else{
						//Close the menu - move the fade bar back off screen
						openMenu = false;

						//Create fade bar move modifier with event logic
						cogFadeBar.clearEntityModifiers();
						// Closes by moving from y 455 back to 800 in 1 s.
						cogFadeBar.registerEntityModifier(new MoveModifier(1f, 10, 10, 455, CAMERA_HEIGHT, EaseElasticInOut.getInstance()));
					}
				}
			};
			// z 7 keeps the cog over the fade bar at z 6.
			cogButton.setZIndex(7);
			mMainScene.attachChild(cogButton);
			mMainScene.registerTouchArea(cogButton);

			//Set the cog fade bar sprite
			cogFadeBar = new Sprite(5, CAMERA_HEIGHT, mFadeBarTextureRegion);
			cogFadeBar.setZIndex(6);

			mMainScene.attachChild(cogFadeBar);
			mMainScene.registerTouchArea(cogFadeBar);

			//Add ringtone button
			final SpriteButton ringToneButton = new SpriteButton(RINGTONE_BUTTON, 0, 5, mRingToneButtonTextureRegion){
				@Override
				public void doAction(){
					super.doAction();

					//track this action as a google analytics event
					Analytics.logClickEvent(FirebaseAnalytics.getInstance(MainMenuActivity.this), "RINGTONE_DIALOG");

					showDialog(RINGTONE_DIALOG);
				}
			};
			cogFadeBar.attachChild(ringToneButton);
			// Children are not touch areas by themselves, so each one is registered with the
			// scene.
			mMainScene.registerTouchArea(ringToneButton);

			//Add share button
			final SpriteButton shareButton = new SpriteButton(SHARE_BUTTON, 0, 60, mShareButtonTextureRegion){
				@Override
				public void doAction(){
					super.doAction();

					//track this action as a google analytics event
					Analytics.logClickEvent(FirebaseAnalytics.getInstance(MainMenuActivity.this), "SHARE_BUTTON");

					AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(MainMenuActivity.this, R.style.CustomAlertDialog));
					builder.setTitle("Share Bust-a-Nut!");
					builder.setIcon(getDrawable(R.drawable.share));
					builder.setMessage("Please share with your friends on social media... get everyone to play Bust-a-Nut!!!");
					builder.setCancelable(false);

					builder.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							//Does nothing at the moment
						}
					});

					builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//Execute share call from here - send image with social media activity
							share();
						}
					});

					builder.create().show();
				}
			};
			cogFadeBar.attachChild(shareButton);
			mMainScene.registerTouchArea(shareButton);

			//Check if sound is playing, if not then enable it on button click
			int state = 0;
			if(GameApplication.loadSoundState()) {
				state = 1;
			}

			//Add sound button - toggle on off button
			final TiledSpriteButton soundButton = new TiledSpriteButton(SOUND_BUTTON, 0, 115, state, mSoundButtonTextureRegion){
				@Override
				public void doAction(){
					super.doAction();

					// The toggle reads the saved state rather than the shown tile, so the saved
					// flag decides the new state and the tile follows it.
					if(GameApplication.loadSoundState()){
						setCurrentTileIndex(0);
						GameApplication.saveSoundState(false);
						musicSoundManager.disableSound();
					}else{
						setCurrentTileIndex(1);
						GameApplication.saveSoundState(true);
						musicSoundManager.enableSound();
					}
				}
			};
			cogFadeBar.attachChild(soundButton);
			mMainScene.registerTouchArea(soundButton);

			//Add Music Button - toggle on off button
			//Check if music is playing, if not then enable it on button click
			state = 0;
			if(GameApplication.loadMusicState()) {
				state = 1;
			}

			// Same toggle pattern as the sound button, using the saved music state.
			final TiledSpriteButton musicButton = new TiledSpriteButton(MUSIC_BUTTON, 0, 170, state, mMusicButtonTextureRegion){
				@Override
				public void doAction(){
					super.doAction();
					if(GameApplication.loadMusicState()){
						setCurrentTileIndex(0);
						GameApplication.saveMusicState(false);
						musicSoundManager.disableMusic();
					}else{
						setCurrentTileIndex(1);
						GameApplication.saveMusicState(true);
						musicSoundManager.enableMusic();
					}
				}
			};
			cogFadeBar.attachChild(musicButton);
			mMainScene.registerTouchArea(musicButton);

			//Add Privacy Button
			final SpriteButton privacyButton = new SpriteButton(PRIVACY_BUTTON, 0, 225, mPrivacyButtonTextureRegion){
				@Override
				public void doAction(){
					super.doAction();

					//track this action as a google analytics event
					Analytics.logClickEvent(FirebaseAnalytics.getInstance(MainMenuActivity.this), "PRIVACY_DIALOG");

					// The privacy window needs a connection; each listener outcome only shows a
					// toast.
					if(internetOn){
						Privacy.getInstance().openWindow(MainMenuActivity.this, new DialogListener() {            
							@Override
							public void onComplete(Bundle values) {
								displayToast("Dialog On Complete");
							}            
							@Override
							public void onError(DialogError e) {
								displayToast("Dialog Error failed: " +  e);
							}            
							@Override
							public void onCancel() {
								displayToast("Dialog Login cancelled");
							}
						});
					}else{
						displayToast("Need to be connected to internet!");
					}
				}
			};
			cogFadeBar.attachChild(privacyButton);
			mMainScene.registerTouchArea(privacyButton);

		}

		/**
		 * Decodes the score image into a mutable ARGB_8888 copy, removes an earlier MediaStore
		 * image with the same title, inserts the new one, and offers it to a share chooser.
		 */
		void share() {

			Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.myscore).copy(Bitmap.Config.ARGB_8888, true);
			
			String[] projection = new String[] {
				MediaStore.Images.ImageColumns._ID
				};
				//Condition
				String selection = MediaStore.Images.Media.TITLE+"='share_bust-a-nut'";
				// Looks up earlier images with the title that insertImage gives below, so repeated
				// shares do not pile up copies.
				Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
				
				try{
				// Only the first matching row is deleted.
				if (cursor.getCount() !=0){
				cursor.moveToFirst(); 
				int columnIndex = cursor.getColumnIndex(projection[0]);
				// getColumnIndex returns -1 when the column is missing; 0 is then used, as _ID is
				// the only projected column.
				if (columnIndex < 0){
				columnIndex = 0;
				}
				int imageId = cursor.getInt(columnIndex);
				Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
				getContentResolver().delete(deleteUri, null, null);
				}
				}
				catch (Exception e) {} finally {
				cursor.close();
				}
			
			// insertImage returns the content URI as a string. It returns null when the insert
			// fails, and then nothing is shared.
			String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "share_bust-a-nut", null);
			if(path == null) return;
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/png");
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
			startActivity(Intent.createChooser(share, "Share")); 
		}
		
		private void setupStoreButton() {
			// The store button is anchored 3 px from the right and bottom edges.
			SpriteButton storeButton = new SpriteButton(STORE_BUTTON, CAMERA_WIDTH - 3 - mStoreButtonTextureRegion.getWidth(), CAMERA_HEIGHT - 3 - mStoreButtonTextureRegion.getHeight(), mStoreButtonTextureRegion.clone()){
				@Override
				public void doAction(){
					super.doAction();

					//track this action as a google analytics event
					Analytics.logClickEvent(FirebaseAnalytics.getInstance(MainMenuActivity.this), "STORE_DIALOG");

					if(internetOn){
						Store.getInstance().openWindow(MainMenuActivity.this, new DialogListener() {            
							@Override
							public void onComplete(Bundle values) {
								displayToast("Dialog On Complete");
							}            
							@Override
							public void onError(DialogError e) {
								displayToast("Dialog Error failed: " +  e);
							}            
							@Override
							public void onCancel() {
								displayToast("Dialog Login cancelled");
							}
						});
					}else{
						displayToast("Need to be connected to internet!");
					}
				}
			};
			// z 7 matches the cog button, above the fade bar.
			storeButton.setZIndex(7);
			mMainScene.attachChild(storeButton);
			mMainScene.registerTouchArea(storeButton);
		}


		///////////////// OTHER METHODS ///////////////////////////////
		@Override
		protected Dialog onCreateDialog(final int id) {

			// The Activity keeps a managed dialog after its first creation, so later showDialog
			// calls with the same id reuse it.
			return switch (id) {
			case RINGTONE_DIALOG -> new AlertDialog.Builder(new ContextThemeWrapper(MainMenuActivity.this, R.style.CustomAlertDialog))
							.setTitle(R.string.ringtoneDialogTitle)
							.setIcon(R.drawable.musicnote)
							.setCancelable(false)
							.setMessage(R.string.ringtoneDialogMessage)
							.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							})
							.setPositiveButton(R.string.tone, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									final String hypherLink = HyperLink.getRingtoneHyperLink();
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(hypherLink)));
								}
							}).create();
			case RATE_GAME_OPTIONS_DIALOG -> new AlertDialog.Builder(new ContextThemeWrapper(MainMenuActivity.this, R.style.CustomAlertDialog))
							.setTitle(R.string.rateGameDialogTitle)
							.setIcon(R.drawable.star)
							.setCancelable(false)
							.setMessage(R.string.rateGameDialogMessage)
							.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							})
							.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									//Save the state for the rate game so we never shows this again
									GameApplication.saveRateGameState(1);
									// If no installed app handles the first URI,
									// ActivityNotFoundException is caught and a web URI for the
									// same app id is opened instead.
									try{
										final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + CommonConstants.APP_NAME));
										startActivity(intent);
									}catch (final ActivityNotFoundException e) {
										final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + CommonConstants.APP_NAME));
										startActivity(intent);
									}
								}
							}).create();
			case PROMO_DIALOG -> new AlertDialog.Builder(new ContextThemeWrapper(MainMenuActivity.this, R.style.CustomAlertDialog))
							.setTitle(R.string.bonusGameDialogTitle)
							.setIcon(R.drawable.candy)
							.setCancelable(false)
							.setMessage(R.string.bonusGameDialogMessage)
							.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							})
							.setPositiveButton(R.string.promo, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									final String hypherLink = HyperLink.getPromoHyperLink();
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(hypherLink)));
								}
							}).create();
			// Any other id goes to the framework default.
			default -> super.onCreateDialog(id);
			};
		}

		/**
		 * Example: a saved count of 0 becomes 1, then 2, then 3, and on the fourth call it resets
		 * to 0 and shows the promo, returning true. Each of the other calls shows the rate dialog
		 * until the rate state has been saved as 1.
		 */
		public boolean showPromo(){
			int count = GameApplication.loadPromoState();

			if(count >= 3){
				GameApplication.savePromoState(0);
				
				mMainScene.sortChildren();
				
				//track this action as a google analytics event
				Analytics.logClickEvent(FirebaseAnalytics.getInstance(MainMenuActivity.this), "PROMO_VIEW");
				
				showDialog(PROMO_DIALOG);
				
				return true;
			}else{
				GameApplication.savePromoState(count + 1);

				if(GameApplication.loadRateGameState() < 1){
					showDialog(RATE_GAME_OPTIONS_DIALOG);
				}
			}

			return false;
		}

		///////////////// TOAST MESSAGE ///////////////////////////////

		private void displayToast(final String message) {
			// Posts to the main thread so that callers on any thread, such as button actions or
			// the checkInternet callback, can show toasts.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
				}
			});
		}
	}
