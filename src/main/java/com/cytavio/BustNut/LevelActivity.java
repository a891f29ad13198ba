/*
 * Runs the level-selection screen. AndEngine calls onLoadEngine, onLoadResources, onLoadScene and
 * onLoadComplete in that order. onLoadResources reads the saved progress and may unlock the next
 * level. onLoadScene builds a scrolling column of level frames, a fixed banner and five nut-colour
 * bars. After a delay, a timer scrolls the camera to the unlocked level, shows a message, and
 * clears the nut counts when a level was just completed. It then starts GameActivity. Touches pass
 * through a click detector and a scroll detector. Frame touch areas record which level was tapped,
 * and onClick plays a star animation before starting the game.
 */
package com.cytavio.BustNut;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.KeyEvent;

import com.cytavio.utilities.analytics.Analytics;
import com.cytavio.utilities.background.VerticalParallaxBackground;
import com.cytavio.utilities.bitmap.BitmapInternetImageFactory;
import com.cytavio.utilities.bitmap.BitmapTextureAtlasSource;
import com.cytavio.utilities.color.Color;
import com.cytavio.utilities.color.ColorModifier;
import com.cytavio.utilities.color.ColorSets;
import com.cytavio.utilities.common.Util;
import com.cytavio.utilities.mfx.MusicSoundManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.entity.text.TickerText;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ClickDetector;
import org.anddev.andengine.input.touch.detector.ScrollDetector;
import org.anddev.andengine.input.touch.detector.SurfaceScrollDetector;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.font.StrokeFont;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.HorizontalAlign;

/**
 * Listens for the scene's raw touches and for the scroll and click events built from them. Touch
 * handling runs on the engine update thread, as set in onLoadEngine.
 */
public class LevelActivity extends BaseGameActivity implements ScrollDetector.IScrollDetectorListener, Scene.IOnSceneTouchListener, ClickDetector.IClickDetectorListener {

	/**
	 * The camera's logical size in pixels. Layout, scroll bounds and HUD placement are all
	 * computed in these units.
	 */
	public static final int CAMERA_HEIGHT = 800;
	public static final int CAMERA_WIDTH = 480;
	protected static int FONT_SIZE = 24;
	private static Font mFont;
	private static Font mFixedFont;
	private static Font mLargeFont;
	private static StrokeFont mLargeStrokeFont;
	/**
	 * The frame sprite last tapped by a level-frame touch area. loadLevel centres its star on it,
	 * so a frame must have been touched before loadLevel runs.
	 */
	private static Sprite currentSprite;
	protected static final int PLAY_BUTTON = 0; //0-Play Item
	/**
	 * Progress values read from GameApplication in onLoadResources. UNLOCKED_LEVEL is 1-based and
	 * may be raised by one there when the current level is completed.
	 */
	protected static int NUMBER_OF_LEVELS = 1;
	protected static int PADDING = 50;
	protected static int LEVEL_SPACING = 370;
	protected static boolean NEW_LEVELS = false;

	protected static int UNLOCKED_LEVEL = 1;
	/**
	 * mCurrentY is how far the camera has moved down from its start. screenScroller keeps it
	 * within mMinY to mMaxY, and displayCreatureLevels sets mMaxY.
	 */
	private float mMinY = 0;
	private float mMaxY = 0;
	private float mCurrentY = 0;
	private ClickDetector mClickDetector;
	private SurfaceScrollDetector mScrollDetector;
	/* Background */
	private BitmapTextureAtlas mAutoParallaxBackgroundAtlas;
	private Scene mScene;
	private Camera mCamera;
	private Handler mHandler;
	private VerticalParallaxBackground autoParallaxBackground;
	private TextureRegion mParallaxLayerBack;
	private TextureRegion mParallaxLayerMid;
	private TextureRegion mParallaxLayerFront;
	/* Frame textures */
	private BitmapTextureAtlas mMenuTextureAtlas;
	private TextureRegion mStarTextureRegion;
	private TextureRegion mFrameTextureRegion;
	private TextureRegion mUnknownTextureRegion;
	private TextureRegion mLockedTextureRegion;
	private TextureRegion mBranchBannerTextureRegion;
	private Sprite branchBanner;
	private Sprite emptyNuts;
	private Sprite clipSprite;
	private ColorBar redNut;
	private ColorBar blueNut;
	private ColorBar greenNut;
	private ColorBar yellowNut;
	private ColorBar purpleNut;
	/**
	 * Pixels the auto-scroll timer has moved so far. LEVEL_SPACING pixels of it make one level, so
	 * level n sits at LEVEL_SPACING * (n - 1).
	 */
	private int scrollToIndex = 0;
	/**
	 * The amount of each colour, in the order red, yellow, green, blue, purple, that the level
	 * needs. The 100s are used only until onLoadResources computes the real values from the level
	 * image.
	 */
	private int[] levelNutColors = {100, 100, 100, 100, 100};
	private TextureRegion mEmptyNutsTextureRegion;
	private TextureRegion clipTextureRegion;
	private Rectangle scrollBar;
	/**
	 * True while the scripted scroll owns the camera. Manual scrolling is ignored until the reset
	 * block of the timer clears it, and onPause uses it to tell that the reset has not yet
	 * happened.
	 */
	private boolean autoScroll;
	private boolean levelCompleted;
	private BitmapTextureAtlas mFontTexture;
	private BitmapTextureAtlas mFixedFontTexture;
	private BitmapTextureAtlas mLargeFontTexture;
	private BitmapTextureAtlas mLargeStrokeFontTexture;
	/**
	 * Blocks clicks and manual scrolling once a level has been chosen. displayMessage clears it.
	 */
	private boolean lockOnClick = false;

	private Text messageText = null;

	public Text titleText;

	private Sprite currentCreature;
	/**
	 * Level number written by the last touched level frame that has a touch handler. It stays -1
	 * until then, and locked frames leave it unchanged.
	 */
	private int iItemClicked = -1;
	/**
	 * Creature sheets in level order: index k holds level k + 1, plus one extra entry when
	 * onLoadResources unlocks a level.
	 */
	private List<TiledTextureRegion> creatures = new ArrayList<TiledTextureRegion>();
	private List<Sprite> levels = new ArrayList<Sprite>();

	public static MusicSoundManager musicSoundManager;

	/**
	 * Posted from onResume. It reapplies the saved music and sound settings to the shared manager,
	 * and skips all of them while the manager has not been created.
	 */
	private Runnable mLaunchMenuTask = new Runnable() {
		@Override
		public void run() {
			if(musicSoundManager != null && GameApplication.loadMusicState()) musicSoundManager.resumeMusic();
			else if (musicSoundManager != null) musicSoundManager.disableMusic();
			if(musicSoundManager != null && GameApplication.loadSoundState()) musicSoundManager.enableSound();
			else if (musicSoundManager != null) musicSoundManager.disableSound();
		}
	};

	/**
	 * Runs once on the update thread after onLoadComplete's delay. It switches to the level music,
	 * shows a status message and registers the timer that drives the automatic scroll.
	 */
	private Runnable mLaunchScrollTask = new Runnable() {
		@Override
		public void run() {
			musicSoundManager.setCurrentMusic("level");
			if(GameApplication.loadMusicState()) musicSoundManager.enableMusic();
			else musicSoundManager.disableMusic();

			// levelCompleted was decided in onLoadResources, and UNLOCKED_LEVEL already points at
			// the newly unlocked level when it is true. The message reports either the unlock or
			// that more nuts are needed, or that no further level exists.
			if(levelCompleted) {
				if(UNLOCKED_LEVEL < NUMBER_OF_LEVELS) {
					LevelActivity.this.displayMessage(LevelActivity.this.getString(R.string.levelCompleted));
					musicSoundManager.playSound("bonus");
				}
				else LevelActivity.this.displayMessage(LevelActivity.this.getString(R.string.levelComingSoon));
			}
			else {
				if(UNLOCKED_LEVEL < NUMBER_OF_LEVELS)
					LevelActivity.this.displayMessage(LevelActivity.this.getString(R.string.levelNeedMore));
				else
                    LevelActivity.this.displayMessage(LevelActivity.this.getString(R.string.levelComingSoon));
			}

			// Called about every 0.002 s and advances the scroll by a few pixels each call.
			// pauseCount counts the calls spent waiting: 1800 at the completed level's frame, then
			// up to 5000 in total at the target.
			ITimerCallback scrollCallback = new ITimerCallback() {
				int pauseCount = 0;
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					// The frame of the level just completed, one spacing above the newly unlocked
					// one. For example, with UNLOCKED_LEVEL 3 and spacing 370, finalY is 370 and
					// the pause window is 365 to 375 exclusive.
					int finalY = LEVEL_SPACING * (UNLOCKED_LEVEL - 2);
					if(levelCompleted && (finalY - 6) < scrollToIndex && scrollToIndex < finalY + 6) {
						pauseCount++;
						if(pauseCount > 1800) {
							// Moving to the pause window's upper edge makes the first branch false
							// on the next tick, so this reset block runs only once.
							scrollToIndex = finalY + 6;
							// Clears the saved counts and the five bars, and hides the current
							// frame's colour layers. The level just unlocked therefore starts with
							// nothing collected.
							if(UNLOCKED_LEVEL < NUMBER_OF_LEVELS) {
								musicSoundManager.playSound("collect2");
								GameApplication.saveNutColorsState(new int[] {0, 0, 0, 0, 0});
								redNut.setHeight(0.f);
								yellowNut.setHeight(0.f);
								greenNut.setHeight(0.f);
								blueNut.setHeight(0.f);
								purpleNut.setHeight(0.f);
								// After sortChildren orders the frame's six tiles by rising
								// z-index, children 0 to 4 are tiles 5 down to 1. The loop hides
								// the five colour layers and leaves tile 0.
								for(int i = 4; i >= 0; i--)
									currentCreature.getChild(i).setAlpha(0);
								LevelActivity.this.displayMessage(LevelActivity.this.getString(R.string.levelReady));
							} else {
								LevelActivity.this.displayMessage(LevelActivity.this.getString(R.string.levelComingSoon));
							}
							autoScroll = false;
						}
					} else if (scrollToIndex < (LEVEL_SPACING * (UNLOCKED_LEVEL - 1))){
						if(scrollToIndex < 1000) {
							scrollToIndex = scrollToIndex + 4;
							screenScroller(-4);
						} else if (scrollToIndex >= 1000 && scrollToIndex < 5000) {
							scrollToIndex = scrollToIndex + 6;
							screenScroller(-6);
						} else {
							scrollToIndex = scrollToIndex + 8;
							screenScroller(-8);
						}
					} else if (scrollToIndex >= LEVEL_SPACING * (UNLOCKED_LEVEL - 1)) {
						pauseCount++;
						if(pauseCount > 5000) {
							// The handler ends here, so the game is started once.
							mScene.unregisterUpdateHandler(pTimerHandler);
							startGame();
						}
					}
				}
			};
			// The timer repeats and is registered on the scene, so it keeps running until the
			// branch at the target unregisters it.
			mScene.registerUpdateHandler(new TimerHandler(0.002f, true, scrollCallback));
		}
	};

	/**
	 * The Handler runs this on the UI thread. It hands mLaunchScrollTask to the engine's update
	 * thread, because that task changes the scene and registers handlers.
	 */
	private Runnable mQueueScrollTask = new Runnable() {
		@Override
		public void run() {
			runOnUpdateThread(mLaunchScrollTask);
		}
	};

	@Override
	public Engine onLoadEngine() {
		this.mHandler = new Handler();
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// Fixed portrait layout, stretched to fill the screen. Sound and music are requested here
		// because MusicSoundManager is built from the engine's managers.
		final EngineOptions options = new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT, 
				new FillResolutionPolicy(), this.mCamera)
		.setNeedsSound(true).setNeedsMusic(true);
		// Touch callbacks run on the update thread, the same thread as timers and entity updates.
		// Scene changes made in onClick and onAreaTouched therefore need no further hand-off.
		options.getTouchOptions().setRunOnUpdateThread(true);
		return new Engine(options);
	}

	@Override
	public void onLoadResources(){
		try {
			// The progress values must be loaded before any level image, because the loops below
			// and displayCreatureLevels count with them.
			UNLOCKED_LEVEL = GameApplication.loadUnlockedLevelState();
			NUMBER_OF_LEVELS = GameApplication.loadNumberLevelState();
			NEW_LEVELS = (GameApplication.loadNewLevelsState() != 0);
			Debug.d(">>>>> UNLOCKED_LEVEL: " + UNLOCKED_LEVEL);
			Debug.d(">>>>> NUMBER_OF_LEVELS: " + NUMBER_OF_LEVELS);
			Debug.d(">>>>> NEW_LEVELS: " + NEW_LEVELS);

			FontFactory.setAssetBasePath("font/");
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
			musicSoundManager = new MusicSoundManager(getApplicationContext(), mEngine.getSoundManager(), mEngine.getMusicManager());
			mFontTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			// Four fonts, each on its own 512x512 atlas: regular, small fixed, large, and a large
			// stroked one for the title. All are loaded into the texture and font managers before
			// the scene uses them.
			mFont = FontFactory.createFromAsset(mFontTexture, this, "BUSTNUT.ttf", FONT_SIZE, true, android.graphics.Color.WHITE, 23, 0, 0, 3);
			mFixedFontTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mFixedFont = FontFactory.createFromAsset(mFixedFontTexture, this, "FIXED.ttf", 8, true, android.graphics.Color.WHITE, 7, 0, 0, 3);
			mLargeFontTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mLargeFont = FontFactory.createFromAsset(mLargeFontTexture, this, "BUSTNUT.ttf", 36, true, android.graphics.Color.WHITE, 23, 0, 0, 3);
			mLargeStrokeFontTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mLargeStrokeFont = FontFactory.createStrokeFromAsset(mLargeStrokeFontTexture, this, "BUSTNUT.ttf", 48, true, android.graphics.Color.WHITE, 4, android.graphics.Color.GRAY, 23, 0, 2, 1);
			mEngine.getTextureManager().loadTextures(mFontTexture, mFixedFontTexture, mLargeFontTexture, mLargeStrokeFontTexture);
			mEngine.getFontManager().loadFonts(mFont, mFixedFont, mLargeFont, mLargeStrokeFont);

			// A stored custom clip replaces the default banner picture. Any failure while decoding
			// or uploading it falls back to the defaultClip asset.
			byte[] clipBytes = GameApplication.loadClip();
			Bitmap clipBitmap = null;
			if(clipBytes != null) {
				Debug.d(">>>>> CUSTOM CLIP !!!!!!!!!!!!!!!!!!!!! ");
				try {
					// Clear the stored clip so it is only used once
					GameApplication.saveClip(null);
					// Only the top-left 480x220 of the decoded clip is used as the banner region.
					Bitmap customClipBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(clipBytes));
					BitmapTextureAtlasSource clipAtlasSource = new BitmapTextureAtlasSource(customClipBitmap);
					BitmapTextureAtlas clipAtlas = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
					clipAtlas.addTextureAtlasSource(clipAtlasSource, 0, 0);
					clipTextureRegion = new TextureRegion(clipAtlas, 0, 0, 480, 220);
					mEngine.getTextureManager().loadTexture(clipAtlas);
				} catch (Exception e) {
					Debug.d(">>>>> ERROR DEFAULT CLIP !!!!!!!!!!!!!!!!!!!!! ");
					BitmapTextureAtlas clipAtlas = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
					clipTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(clipAtlas, this, "defaultClip.png", 0, 0);
					mEngine.getTextureManager().loadTexture(clipAtlas);
				}
			} else {
				Debug.d(">>>>> DEFAULT CLIP !!!!!!!!!!!!!!!!!!!!! ");
				BitmapTextureAtlas clipAtlas = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				clipTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(clipAtlas, this, "defaultClip.png", 0, 0);
				mEngine.getTextureManager().loadTexture(clipAtlas);
			}

			// Decodes every unlocked level's stored image and adds it as a creature sheet. After
			// the loop, clipBitmap holds the image of level UNLOCKED_LEVEL, or null if no image
			// decoded or the loop did not run.
			for (int i = 1; i <= UNLOCKED_LEVEL; i++) {
				byte[] imgBytes = GameApplication.loadLevel(i);
				clipBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(imgBytes));
				addCreature(clipBitmap);
			}

			// The required colour amounts come from the current level's image, before any unlock
			// below. isLevelCompleted and fillEmptyNuts both compare the saved counts against
			// these values.
			levelNutColors = BitmapInternetImageFactory.calculateLevelNutColors(clipBitmap, UNLOCKED_LEVEL);
			// A null bitmap throws inside saveLevelOutline's try and is only logged there.
			saveLevelOutline(clipBitmap);

			// On the last level the saved counts are cleared before the completion check, so that
			// check reads zeros.
			if(UNLOCKED_LEVEL == NUMBER_OF_LEVELS) GameApplication.saveNutColorsState(new int[] {0, 0, 0, 0, 0});

			isLevelCompleted();
			Debug.d(">>>>> isLevelCompleted: " + levelCompleted);

			if(levelCompleted && UNLOCKED_LEVEL <= NUMBER_OF_LEVELS) {
				// On the last level the number stays the same, and that level's image is loaded
				// again rather than the next one.
				if(UNLOCKED_LEVEL != NUMBER_OF_LEVELS) {
					GameApplication.saveUnlockedLevelState(++UNLOCKED_LEVEL);
					Debug.d(">>>>> UNLOCKED_LEVEL CHANGED: " + UNLOCKED_LEVEL);
				}
				Debug.d(">>>>> UNLOCKED_LEVEL LOAD: " + UNLOCKED_LEVEL);

				// Adds the new level's sheet as the extra entry in creatures, so loadCreature can
				// find it at index UNLOCKED_LEVEL - 1, and stores its outline.
				byte[] imgBytes = GameApplication.loadLevel(UNLOCKED_LEVEL);
				Bitmap imgBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(imgBytes));
				addCreature(imgBitmap);
				saveLevelOutline(imgBitmap);
			}

			// Menu graphics share one 1024x1024 atlas, each at its own vertical offset. The
			// offsets must not overlap, or the regions would sample each other's pixels.
			mMenuTextureAtlas = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mStarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMenuTextureAtlas, this, "starGreen48.png", 0, 50);
			mLockedTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMenuTextureAtlas, this, "levelLocked.png", 0, 100);
			mUnknownTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMenuTextureAtlas, this, "levelUnknown.png", 300, 100);

			mFrameTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMenuTextureAtlas, this, "levelFrame.png", 0, 400);
			mBranchBannerTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMenuTextureAtlas, this, "branchBanner.png", 0, 700);
			mEmptyNutsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMenuTextureAtlas, this, "emptynuts.png", 0, 950);

			// The three parallax layers sit side by side at 480-pixel steps in one 2048x1024
			// atlas.
			mAutoParallaxBackgroundAtlas = new BitmapTextureAtlas(2048, 1024, TextureOptions.DEFAULT);
			this.mParallaxLayerFront = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxBackgroundAtlas, this, "bg1.png", 0, 0);
			this.mParallaxLayerBack = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxBackgroundAtlas, this, "bg3.png", 480, 0);
			this.mParallaxLayerMid = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxBackgroundAtlas, this, "bg2.png", 960, 0);
			mEngine.getTextureManager().loadTextures(mMenuTextureAtlas, mAutoParallaxBackgroundAtlas);
		} catch (final Exception e) {
			Debug.e(">>>>> CAN NOT LOAD RESOURCES!!!!!!!!!!!!!!!!!!!!! " + e.getMessage());
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Adds a level's creature sheet to creatures; a bitmap that did not decode gives the default
	 * creature.
	 */
	private void addCreature(Bitmap clipBitmap) {
		// A decoded sheet is split into six 256x256 tiles across its first 1536 pixels, inside a
		// 2048x256 atlas.
		if(clipBitmap != null){
			BitmapTextureAtlasSource clipAtlasSource = new BitmapTextureAtlasSource(clipBitmap);
			BitmapTextureAtlas clipAtlas = new BitmapTextureAtlas(2048, 256);
			clipAtlas.addTextureAtlasSource(clipAtlasSource, 0, 0);
			TiledTextureRegion creature = new TiledTextureRegion(clipAtlas, 0, 0, 1536, 256, 6, 1);
			mEngine.getTextureManager().loadTexture(clipAtlas);
			creatures.add(creature);
		} else {
			BitmapTextureAtlas clipAtlas = new BitmapTextureAtlas(2048, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			TiledTextureRegion creature = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(clipAtlas, this, "level.png", 0, 0, 6, 1);
			mEngine.getTextureManager().loadTexture(clipAtlas);
			creatures.add(creature);
		}
	}

	/**
	 * Stores a PNG of the sheet's first square tile, enlarged by 1.6, through GameApplication. Any
	 * failure is sent to Analytics and not thrown.
	 */
	private void saveLevelOutline(Bitmap bitmap) {
		try {
			// The copy is mutable ARGB_8888 with no density, so the crop and scale below work in
			// raw pixels.
			Bitmap image = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			image.setDensity(Bitmap.DENSITY_NONE);
			// Crops a height-by-height square from the left edge. For a 1536x256 sheet this is the
			// 256x256 first tile, which the next lines scale to 409x409 (256 * 1.6 = 409.6,
			// truncated).
			Bitmap croppedBitmap = Bitmap.createBitmap(image, 0,0, image.getHeight(),image.getHeight());
			int newWidth = (int) (image.getHeight() * 1.6f);
			int newHeight = (int) (image.getHeight() * 1.6f);
			Bitmap scaledImage = Bitmap.createScaledBitmap(croppedBitmap, newWidth, newHeight, true);
			ByteArrayOutputStream blob = new ByteArrayOutputStream();
			scaledImage.compress(Bitmap.CompressFormat.PNG, 100, blob);
			byte[] currentCreatureArray = blob.toByteArray();
			// Only the scaled bitmap is recycled once its bytes are taken. The copy and the crop
			// are left to the garbage collector.
			scaledImage.recycle();
			GameApplication.saveLevelOutline(currentCreatureArray);
		} catch (Exception e) {
			Analytics.logExceptionEvent(this, e);
		}
	}

	@Override
	public Scene onLoadScene() {
		Util.hideNavBar(getWindow());
		this.mEngine.registerUpdateHandler(new FPSLogger());
		this.mScene = new Scene();
		this.mScene.setBackground(new ColorBackground(0, 0, 0));

		// BACKGROUND
		this.autoParallaxBackground = new VerticalParallaxBackground(0.0f, 0.0f, 0.0f, 5);
		// The parallax factors 0, -30 and -50 make the back layer stay put while the nearer layers
		// move faster as screenScroller changes the parallax value.
		this.autoParallaxBackground.attachVerticalParallaxEntity(new VerticalParallaxBackground.VerticalParallaxEntity(-0.0f, new Sprite(0, 0, this.mParallaxLayerBack)));
		this.autoParallaxBackground.attachVerticalParallaxEntity(new VerticalParallaxBackground.VerticalParallaxEntity(-30.0f, new Sprite(0, 0, this.mParallaxLayerMid)));
		this.autoParallaxBackground.attachVerticalParallaxEntity(new VerticalParallaxBackground.VerticalParallaxEntity(-50.0f, new Sprite(0, 0, this.mParallaxLayerFront)));
		this.mScene.setBackground(this.autoParallaxBackground);
		// END BACKGROUND

		// TITLE
		// title text
		this.titleText = new Text(0, 0, mLargeStrokeFont, getString(R.string.levelTitle), HorizontalAlign.CENTER);
		titleText.registerEntityModifier(new LoopEntityModifier(new ColorModifier(0.27f, ColorSets.getRedColorSet())));
		// Centres the title horizontally. At start the camera's centre X is 240, so x becomes (480
		// - width) / 2.
		titleText.setPosition(mCamera.getCenterX() - CAMERA_WIDTH / 2 + (CAMERA_WIDTH - titleText.getWidth()) / 2, titleText.getY());
		titleText.setZIndex(5);
		mScene.attachChild(titleText);
		// The bars depend on levelNutColors from onLoadResources and on the saved counts, which
		// the scroll timer may clear later.
		fillEmptyNuts(GameApplication.loadNutColorsState());

		branchBanner = new Sprite(0, CAMERA_HEIGHT - this.mBranchBannerTextureRegion.getHeight(), this.mBranchBannerTextureRegion);
		branchBanner.setZIndex(4);
		mScene.attachChild(branchBanner);

		// The clip picture and the level number are children of the banner, so they move with it
		// when screenScroller shifts the banner.
		clipSprite = new Sprite(0, 0, this.clipTextureRegion);
		branchBanner.setZIndex(4);
		branchBanner.attachChild(clipSprite);

		branchBanner.attachChild(levelText());

		// The nut holder sits at the screen bottom, offset by 20% of the width left over beside
		// it.
		emptyNuts = new Sprite((CAMERA_WIDTH - this.mEmptyNutsTextureRegion.getWidth())*0.2f, CAMERA_HEIGHT - this.mEmptyNutsTextureRegion.getHeight(), this.mEmptyNutsTextureRegion);
		emptyNuts.setZIndex(6);
		mScene.attachChild(emptyNuts);

		// Both detectors are fed from onSceneTouchEvent. The scene itself only forwards touches to
		// this listener and to registered touch areas.
		this.mScrollDetector = new SurfaceScrollDetector(this);
		this.mClickDetector = new ClickDetector(this);
		this.mScene.setOnSceneTouchListener(this);

		this.mScene.setTouchAreaBindingEnabled(true);
		this.mScene.setOnSceneTouchListenerBindingEnabled(true);

		// Also sets mMaxY and creates scrollBar, both of which screenScroller needs.
		displayCreatureLevels();
		autoScroll = true;
		// Applies the z-indices set above. Without it, children would draw in the order they were
		// attached.
		this.mScene.sortChildren();
		return mScene;
	}

	/**
	 * Each colour's ratio of collected to required is capped at 1. The sum reaches 5 only when all
	 * five ratios are at least 1. For example, counts {12,10,10,10,9} against {10,10,10,10,10}
	 * give 1+1+1+1+0.9 = 4.9, which is not complete.
	 */
	private void isLevelCompleted() {
		// Completed when every saved nut color reaches the level's required amount
		int[] nutColors = GameApplication.loadNutColorsState();
		// Past the last level nothing is checked, and levelCompleted keeps its earlier value.
		if(UNLOCKED_LEVEL <= NUMBER_OF_LEVELS) {
			float collectedRed = ((float) nutColors[0]) / this.levelNutColors[0];
			if(collectedRed > 1) collectedRed = 1.f;
			float collectedYellow = ((float) nutColors[1]) / this.levelNutColors[1];
			if(collectedYellow > 1) collectedYellow = 1.f;
			float collectedGreen = ((float) nutColors[2]) / this.levelNutColors[2];
			if(collectedGreen > 1) collectedGreen = 1.f;
			float collectedBlue = ((float) nutColors[3]) / this.levelNutColors[3];
			if(collectedBlue > 1) collectedBlue = 1.f;
			float collectedPurple = ((float) nutColors[4]) / this.levelNutColors[4];
			if(collectedPurple > 1) collectedPurple = 1.f;
			this.levelCompleted = (collectedRed + collectedYellow + collectedGreen + collectedBlue + collectedPurple >= 5);
		}
	}

	/**
	 * Creates one ColorBar per colour at x 50 to 250 in steps of 50, filled to the capped ratio.
	 * It also recomputes levelCompleted with the same rule as isLevelCompleted.
	 */
	private void fillEmptyNuts(int[] nutColors){
		if(UNLOCKED_LEVEL <= NUMBER_OF_LEVELS) {
			float collectedRed = ((float) nutColors[0]) / this.levelNutColors[0];
			// The missing amount can be zero or negative once enough is collected. countText then
			// shows an empty string.
			int missingRed = this.levelNutColors[0] - nutColors[0];
			if(collectedRed > 1) collectedRed = 1;
			Text redCount = this.countText(missingRed);
			this.redNut = new ColorBar(50, CAMERA_HEIGHT, new Color(255, 16, 0), collectedRed, redCount);
			mScene.attachChild(this.redNut);
			float collectedYellow = ((float) nutColors[1]) / this.levelNutColors[1];
			int missingYellow = this.levelNutColors[1] - nutColors[1];
			if(collectedYellow > 1) collectedYellow = 1;
			Text yellowCount = this.countText(missingYellow);
			this.yellowNut = new ColorBar(100, CAMERA_HEIGHT, new Color(255, 211, 0), collectedYellow, yellowCount);
			mScene.attachChild(this.yellowNut);
			float collectedGreen = ((float) nutColors[2]) / this.levelNutColors[2];
			int missingGreen = this.levelNutColors[2] - nutColors[2];
			if(collectedGreen > 1) collectedGreen = 1;
			Text greenCount = this.countText(missingGreen);
			this.greenNut = new ColorBar(150, CAMERA_HEIGHT, new Color(49, 154, 33), collectedGreen, greenCount);
			mScene.attachChild(this.greenNut);
			float collectedBlue = ((float) nutColors[3]) / this.levelNutColors[3];
			int missingBlue = this.levelNutColors[3] - nutColors[3];
			if(collectedBlue > 1) collectedBlue = 1;
			Text blueCount = this.countText(missingBlue);
			this.blueNut = new ColorBar(200, CAMERA_HEIGHT, new Color(0, 77, 255), collectedBlue, blueCount);
			mScene.attachChild(this.blueNut);
			float collectedPurple = ((float) nutColors[4]) / this.levelNutColors[4];
			int missingPurple = this.levelNutColors[4] - nutColors[4];
			if(collectedPurple > 1) collectedPurple = 1;
			Text purpleCount = this.countText(missingPurple);
			this.purpleNut = new ColorBar(250, CAMERA_HEIGHT, new Color(173, 0, 255), collectedPurple, purpleCount);
			mScene.attachChild(this.purpleNut);
			// When the level is complete, all five counters are hidden even if some still had a
			// number.
			this.levelCompleted = (collectedRed + collectedYellow + collectedGreen + collectedBlue + collectedPurple >= 5);
			if(this.levelCompleted) {
				redCount.setVisible(false);
				yellowCount.setVisible(false);
				greenCount.setVisible(false);
				blueCount.setVisible(false);
				purpleCount.setVisible(false);
			}
		} else {
			// Beyond the last level, the bars are drawn full and without counters.
			this.redNut = new ColorBar(50, CAMERA_HEIGHT, new Color(255, 16, 0), 1.f);
			mScene.attachChild(this.redNut);
			this.yellowNut = new ColorBar(100, CAMERA_HEIGHT, new Color(255, 211, 0), 1.f);
			mScene.attachChild(this.yellowNut);
			this.greenNut = new ColorBar(150, CAMERA_HEIGHT, new Color(49, 154, 33), 1.f);
			mScene.attachChild(this.greenNut);
			this.blueNut = new ColorBar(200, CAMERA_HEIGHT, new Color(0, 77, 255), 1.f);
			mScene.attachChild(this.blueNut);
			this.purpleNut = new ColorBar(250, CAMERA_HEIGHT, new Color(173, 0, 255), 1.f);
			mScene.attachChild(this.purpleNut);
		}
	}

	private Text levelText(){
		// Zero-padded to three digits, so level 7 shows as "007". A level of 0 or below shows
		// nothing.
		String levelline = (UNLOCKED_LEVEL > 0) ? String.format("%03d", UNLOCKED_LEVEL) : "";
		Text clearedText = new Text(3, 43, this.mFixedFont, levelline, HorizontalAlign.CENTER);
		clearedText.setZIndex(5);
		return clearedText;
	}

	private Text countText(int count){
		// Four digits for a positive count (7 shows as "0007"), otherwise empty.
		String countline = (count > 0) ? String.format("%04d", count) : "";
		Text countText = new Text(0, 0, this.mFixedFont, countline, HorizontalAlign.CENTER);
		countText.setZIndex(5);
		return countText;
	}

	/**
	 * Both detectors see every touch. Returning true marks the touch as handled by this scene.
	 */
	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
		this.mClickDetector.onTouchEvent(pSceneTouchEvent);
		this.mScrollDetector.onTouchEvent(pSceneTouchEvent);
		return true;
	}

	@Override
	public void onScroll(ScrollDetector pScollDetector, TouchEvent pTouchEvent,
			float pDistanceX, float pDistanceY) {
		// Only finger moves scroll, and not while a level is being loaded or the scripted scroll
		// runs.
		if(pTouchEvent.isActionMove() && !lockOnClick && !autoScroll) screenScroller(pDistanceY);
	}

	// scroll
	private void screenScroller(float pDistanceY){
		// Drops the whole step when it would take mCurrentY outside mMinY to mMaxY. A positive
		// distance (finger moving down) moves the camera up.
		if(mCurrentY - pDistanceY < mMinY || mCurrentY - pDistanceY > mMaxY) return;
		mCamera.offsetCenter(0, -pDistanceY);
		mCurrentY -= pDistanceY;
		// val is the camera's top edge. The scroll bar moves proportionally farther. For example,
		// with mMaxY 800 and val 400, h = 400 + 400 / 1600 * 800 = 600.
		float val = mCamera.getCenterY() - CAMERA_HEIGHT / 2;
		float h = val + val/(CAMERA_HEIGHT+mMaxY)*CAMERA_HEIGHT;
		this.scrollBar.setPosition(this.scrollBar.getX(), h);

		// This equals the camera top again. The title, banner, nut holder and bars are moved by it
		// so they stay fixed on screen while the level column scrolls.
		val = (mCamera.getCenterY() - CAMERA_HEIGHT) + CAMERA_HEIGHT / 2;
		this.titleText.setPosition(this.titleText.getX(), val);
		this.branchBanner.setPosition(this.branchBanner.getX(), val + CAMERA_HEIGHT - this.mBranchBannerTextureRegion.getHeight());
		this.emptyNuts.setPosition(this.emptyNuts.getX(), val + CAMERA_HEIGHT - this.mEmptyNutsTextureRegion.getHeight());
		this.redNut.setPosition(this.redNut.getX(), val + CAMERA_HEIGHT - this.redNut.getOffset() - 5);
		this.yellowNut.setPosition(this.yellowNut.getX(), val + CAMERA_HEIGHT - this.yellowNut.getOffset() - 5);
		this.greenNut.setPosition(this.greenNut.getX(), val + CAMERA_HEIGHT - this.greenNut.getOffset() - 5);
		this.blueNut.setPosition(this.blueNut.getX(), val + CAMERA_HEIGHT - this.blueNut.getOffset() - 5);
		this.purpleNut.setPosition(this.purpleNut.getX(), val + CAMERA_HEIGHT - this.purpleNut.getOffset() - 5);
		// Snaps the position counter back to 0 if the camera has gone above the top.
		if(mCamera.getMinY() < 0)  {
			mCamera.offsetCenter(0, 0);
			mCurrentY = 0;
		}
		// The background follows the scroll at 1% of the distance moved.
		autoParallaxBackground.setParallaxValue(mCurrentY * 0.01f);
	}

	/**
	 * Acts on the level that the last frame touch recorded.
	 */
	@Override
	public void onClick(ClickDetector pClickDetector, TouchEvent pTouchEvent) {
		if(!lockOnClick) {
			// Frames numbered below both the unlocked level and the level count do nothing here.
			// Only -2 leads back to the main menu.
			if (this.iItemClicked < UNLOCKED_LEVEL && this.iItemClicked < NUMBER_OF_LEVELS) {
				if (this.iItemClicked == -2) {
					Intent i = new Intent(this, MainMenuActivity.class);
					this.finish();
					this.startActivity(i);
				}
			} else {
				// The unlocked level's frame, or the unknown final frame, locks further clicks and
				// scrolling and starts the star animation.
				lockOnClick = true;
				loadLevel(this.iItemClicked);
			}
		}
	}

	/**
	 * Lays out UNLOCKED_LEVEL + 3 frames in a centred column starting at y 80, each one 70 pixels
	 * plus its height below the last. The total height sets the scroll limit and the scroll bar
	 * size.
	 */
	private void displayCreatureLevels(){
		int y = PADDING + 30;
		int x = 0;
		for(int i = 1; i <= UNLOCKED_LEVEL + 3; i++){
			Sprite currentLevelFrame = null;
			// Unlocked frames before the last level show their creature and can be tapped. The
			// frame numbered NUMBER_OF_LEVELS shows the unknown image and can be tapped. All
			// others are locked and ignore touches.
			if(i <= UNLOCKED_LEVEL && i < NUMBER_OF_LEVELS) {
				final int itemToLoad = i;
				currentLevelFrame = new Sprite(x, y, this.mFrameTextureRegion) {
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
						float pTouchAreaLocalY) {
						if(!LevelActivity.this.lockOnClick) {
							LevelActivity.this.iItemClicked = itemToLoad;
							LevelActivity.currentSprite = this;
						}
						return false;
					}
				};
				this.loadCreature(i-1, currentLevelFrame);
			} else if (i == NUMBER_OF_LEVELS) {
				final int itemToLoad = i;
				currentLevelFrame = new Sprite(x, y, this.mUnknownTextureRegion) {
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
						float pTouchAreaLocalY) {
						if(!LevelActivity.this.lockOnClick) {
							LevelActivity.this.iItemClicked = itemToLoad;
							LevelActivity.currentSprite = this;
						}
						return false;
					}
				};
			} else {
				currentLevelFrame = new Sprite(x, y, this.mLockedTextureRegion);
			}

			// Each frame is first created at the previous x and then re-centred here once its
			// width is known.
			x = (int) (CAMERA_WIDTH/2F - currentLevelFrame.getWidth()/2F);
			currentLevelFrame.setPosition(x,y);
			levels.add(currentLevelFrame);
			this.mScene.attachChild(currentLevelFrame);
			mScene.registerTouchArea(currentLevelFrame);
			y += PADDING + 20 + currentLevelFrame.getHeight();
		}

		// mMaxY becomes the content height minus one screen, which is the farthest the camera may
		// move down.
		y -= CAMERA_HEIGHT;
		mMaxY = y;
		// The bar's length is the visible share of the content. For example, mMaxY 800 gives 800 /
		// (1600 / 800) = 400.
		float h = CAMERA_HEIGHT / ((mMaxY + CAMERA_HEIGHT) / CAMERA_HEIGHT);
		this.scrollBar = new Rectangle(CAMERA_WIDTH - 3, 0, 3, h);
		this.scrollBar.setColor(0.6f, 0.6f, 0.6f);
		this.mScene.attachChild(this.scrollBar);
	}

	/**
	 * Stacks the six tiles of creature sheet i inside the frame, each a 256x256 TiledSprite at
	 * (22, 22). Tile 0 gets z-index 6 and tile 5 gets z-index 1.
	 */
	private void loadCreature(int i, Sprite creatureLevelFrame){
		int[] nutColors = GameApplication.loadNutColorsState();
		for(int j = 5; j >= 0; j--) {
			TiledSprite creature = new TiledSprite(22, 22, 256, 256,
				creatures.get(i).clone());
			creature.setCurrentTileIndex(j);
			creature.setZIndex(6-j);
			// Only the current level's layers fade in. Tile j for j from 1 to 5 uses colour j - 1,
			// so its alpha is collected / required, capped at 1. For example, 30 of 60 gives 0.5.
			if(j != 0 && i == UNLOCKED_LEVEL -1) {
				int nutColor = nutColors[j - 1];
				int levelColor = this.levelNutColors[j - 1];
				float alpha = (nutColor != 0) ? (float) nutColor / levelColor : 0.f;
				if (alpha > 1) alpha = 1.f;
				creature.setAlpha(alpha);
			}
			// Clear current level alpha
			if(j != 0 && this.levelCompleted && i == UNLOCKED_LEVEL - 1) {
				creature.setAlpha(0f);
			}
			creatureLevelFrame.attachChild(creature);
		}
		// The last frame passed here becomes currentCreature, whose layers the scroll timer hides.
		this.currentCreature = creatureLevelFrame;
		this.currentCreature.sortChildren();
	}

	/**
	 * Shows one ticker message on the banner at a time, replacing any earlier one. It plays the
	 * talk sound and re-enables clicks and manual scrolling.
	 */
	private void displayMessage(String message){
		if(this.messageText != null) {
			branchBanner.detachChild(this.messageText);
			branchBanner.sortChildren();
		}
		// TickerText reveals the message gradually at the rate given by its last argument.
		this.messageText = new TickerText(40, 70, mFont, message, HorizontalAlign.LEFT, 9);
		this.messageText.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		branchBanner.attachChild(this.messageText);
		musicSoundManager.playSound("talk");
		lockOnClick = false;
	}

	@Override
	public void onLoadComplete() {
		// Logs the screen view to Analytics before the delayed scroll is queued.
		Analytics.logScreenEvent(FirebaseAnalytics.getInstance(this), "LEVEL_SCREEN");
		// The scroll sequence waits 1800 ms before it starts, so the scene is visible first, and
		// then runs on the update thread, since it changes the scene.
		this.mHandler.postDelayed(this.mQueueScrollTask, 1800);
	}

	@Override
	protected void onPause(){
		super.onPause();
		// Leaving a completed level before the pause has reset the counts resets them here, so
		// they do not count towards the level just unlocked.
		if(levelCompleted && autoScroll && UNLOCKED_LEVEL < NUMBER_OF_LEVELS) GameApplication.saveNutColorsState(new int[] {0, 0, 0, 0, 0});
		// Pausing the music and setting the transition animation are best-effort. Any exception
		// they throw is ignored.
		try {
			if (musicSoundManager != null) musicSoundManager.pauseMusic();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		} catch (Exception e){}
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Music settings are reapplied 800 ms after resuming, through mLaunchMenuTask.
		try {
			mHandler.postDelayed(this.mLaunchMenuTask, 800);
		} catch (Exception e){}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the delayed tasks still waiting on the Handler, so they cannot run against a
		// destroyed activity.
		mHandler.removeCallbacks(this.mQueueScrollTask);
		mHandler.removeCallbacks(this.mLaunchMenuTask);
	}

	/**
	 * Ends this screen and opens GameActivity. Both the scroll timer and the star animation reach
	 * the game through this method.
	 */
	private void startGame(){
		Intent i = new Intent(LevelActivity.this, GameActivity.class);
		LevelActivity.this.finish();
		LevelActivity.this.startActivity(i);
	}

	private void loadLevel(final int iLevel) {
		// The star turns 360 degrees over 1 s while growing from 0 to 1 in 0.5 s and then from 1
		// to 2 in 0.5 s. The modifier is removed from the star when it finishes.
		final SequenceEntityModifier entityModifier = new SequenceEntityModifier(
			new ParallelEntityModifier(new RotationModifier(1f, 0, 360),
				new SequenceEntityModifier(new ScaleModifier(0.5f, 0, 1),
					new ScaleModifier(0.5f, 1, 2)
				)));
		// The star is centred on the frame that was tapped, taken from currentSprite.
		final Sprite star = new Sprite((currentSprite.getWidth() - mStarTextureRegion.getWidth())*0.5f,
			(currentSprite.getHeight() - mStarTextureRegion.getHeight())*0.5f, mStarTextureRegion);
		entityModifier.setRemoveWhenFinished(true);
		star.registerEntityModifier(entityModifier);
		currentSprite.attachChild(star);
		musicSoundManager.playSound("collect3");
		star.registerUpdateHandler(new IUpdateHandler(){
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Each frame this checks whether the animation has ended. On the first such frame
				// the handler removes itself, so the cleanup below is queued only once.
				if(star != null && entityModifier.isFinished()) {
					star.unregisterUpdateHandler(this);
					// The detach is queued with runOnUpdateThread rather than done inside
					// onUpdate, which runs while the engine is walking the entity tree.
					LevelActivity.this.mEngine.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							currentSprite.detachChild(star);
							// An item of -1 only shows the animation. Any other value starts the
							// game.
							if (iLevel != -1) {
								LevelActivity.this.startGame();
							}
						}
					});
				}
			}
			@Override
			public void reset() {}
		});
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		// Back returns to the main menu as a fresh task with this activity's task cleared.
		if (pKeyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this, MainMenuActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			this.finish();
			this.startActivity(i);
			return true;
		} else if (KeyEvent.KEYCODE_MENU == pKeyCode || KeyEvent.KEYCODE_SEARCH == pKeyCode || pKeyCode == KeyEvent.KEYCODE_HOME || pKeyCode == KeyEvent.KEYCODE_SETTINGS) {
			// Menu, search, home and settings keys are consumed and logged, so they do nothing on
			// this screen.
			Analytics.logClickEvent(FirebaseAnalytics.getInstance(this), "NOT_BACK_KEY");
			return true;
		} else return super.onKeyDown(pKeyCode, pEvent);
	}

}
