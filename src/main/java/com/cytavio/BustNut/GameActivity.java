/*
 * Runs the play screen of a timed match game on the AndEngine engine: it loads textures, fonts and
 * sounds, builds one scene holding the board, the star and timer HUD, the bonus bar and a pause
 * menu, and drives each round with a repeating timer. Much of the state lives in static fields
 * (engine, scene, board, sprites, and flags such as enablePause, levelEnd, bonusEnd and bonusRun),
 * so static effect methods such as burnNut, laserNut or showBonusPanel can be called without an
 * instance. The engine calls onLoadEngine, onLoadResources, onLoadScene and onLoadComplete in that
 * order, and each later step uses the regions, fonts and managers the earlier ones created. A
 * round opens with the get-ready sequence and runs until the timer bar empties. It then starts a
 * bonus fruit run, ends a bonus run and starts a new round, or shows the timeout and moves to the
 * interlude screen. Scene changes made from background threads or Android handlers are mostly
 * posted to the update thread with runOnUpdateThread.
 */
package com.cytavio.BustNut;

import static android.os.Process.killProcess;
import static android.os.Process.myPid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.cytavio.utilities.analytics.Analytics;
import com.cytavio.utilities.bitmap.BitmapTextureAtlasSource;
import com.cytavio.utilities.color.Color;
import com.cytavio.utilities.color.ColorModifier;
import com.cytavio.utilities.color.ColorSets;
import com.cytavio.utilities.common.Util;
import com.cytavio.utilities.dialog.PauseDialogAnimator;
import com.cytavio.utilities.mfx.MusicSoundManager;
import com.cytavio.utilities.sprites.GenericAnimatedSpritePool;
import com.cytavio.utilities.sprites.TiledSpriteMenuItem;
import com.cytavio.utilities.system.StackTraceUtil;
import com.cytavio.utilities.system.XY;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.BoundCamera;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.PathModifier;
import org.anddev.andengine.entity.modifier.PathModifier.Path;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.scene.menu.MenuScene.IOnMenuItemClickListener;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.anddev.andengine.entity.scene.menu.item.TextMenuItem;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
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
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseElasticInOut;

public class GameActivity extends BaseGameActivity implements IOnMenuItemClickListener {
	// ===========================================================
	// Constants
	// ===========================================================
	public static final int CAMERA_WIDTH = 480;
	public static final int CAMERA_HEIGHT = 800;
	/**
	 * Games-played count that must be exceeded before the unknown-nut marker is placed on the
	 * board and faded out at bonus and timeout. At 100 games or fewer the marker stays hidden.
	 */
	public static final int UNKNOWN_NUT_ROUND = 100;
	/**
	 * Zero-based count of active power-ups, rebuilt in onLoadScene. A value of -1 means none are
	 * active, 0 means one, and the value is capped at 7.
	 */
	public static int powerUpCount = -1;

	// ===========================================================
	// Fields
	// ===========================================================
	public static Engine engine;
	public static Board board;
	
    private Camera mCamera;
	private BitmapTextureAtlas mFontTexture;
	private BitmapTextureAtlas mLargeFontTexture;
	private BitmapTextureAtlas mLargeStrokeFontTexture;	
	 
	private TextureRegion mBackgroundTextureRegion;
	private TextureRegion mFadeTextureRegion;

	/**
	 * Handler created in onLoadEngine on the activity's main thread. It runs the delayed bonus,
	 * timeout and music-settings tasks there.
	 */
	private static Handler mHandler;	
	/**
	 * Shared by the pause button and the round timer. While it is false, touching the pause button
	 * does nothing and the timer bar does not count down. displayGetReady and the bonus trigger
	 * clear it; the end of get-ready and the start of the fruit rain set it again.
	 */
	private static boolean enablePause = true;	
	private TextureRegion mTimerTextureRegion;
	private Sprite timerSprite;	
	public static Text trainingText;
	public Text readyText;
	public Text goText;
	public Text hurryUpText;	
	private BitmapTextureAtlas mSpriteTextureAtlas;
	private BoundCamera mBoundChaseCamera;
	
    private MenuScene  mMenuScene;
	private TiledSprite pauseButton;	
	private TiledSpriteMenuItem forwardButton;
	
	public static Scene mScene;    
    public static ChangeableText starText;
    
    private BitmapTextureAtlas mNutTextureAtlas;
    public static HashMap<String,TiledTextureRegion> mNutTiledTextureRegionMap;
    private BitmapTextureAtlas mOnScreenButtonsTextureAtlas;
    private TextureRegion mRefreshButtonTextureRegion;
    private TextureRegion mMenuButtonTextureRegion;
    private TiledTextureRegion mForwardButtonTextureRegion;	
    private TiledTextureRegion mSoundButtonTextureRegion;
    private TiledTextureRegion mMusicButtonTextureRegion;
    private TiledTextureRegion mPauseButtonTextureRegion;
	/**
	 * Each power-up effect below (fire, water, sphere blast, nuke, laser) clears this flag when
	 * its animation completes.
	 */
	public static boolean activePowerUp = false;
    /**
     * Item IDs checked in onMenuItemClicked. The pause text item is created with ID 0, which
     * matches no case and returns false.
     */
    protected static final int FORWARD_BUTTON = 5;
    protected static final int MUSIC_BUTTON = 4;
    protected static final int SOUND_BUTTON = 3;
    protected static final int REFRESH_BUTTON = 2;
    protected static final int MENU_BUTTON = 1;	

	private static SpriteBackground spriteBackground;
	private TiledTextureRegion mFireTextureRegion;
	private TiledTextureRegion mWaterTextureRegion;
	private TiledTextureRegion mNutDustTextureRegion;	
	private TiledTextureRegion mFruitDustTextureRegion;	
	private TextureRegion mStarTextureRegion;
	private static Sprite starMoveSprite1;
    private static Sprite starMoveSprite2;	    
    private static Sprite sphereBlastSprite;
    private static Sprite hBlastSprite;
    private static Sprite vBlastSprite;
    private static Sprite starSprite; 
    
	public static GenericAnimatedSpritePool nutDustPool;
	public static GenericAnimatedSpritePool fruitDustPool;
	public static GenericAnimatedSpritePool firePool;
	public static GenericAnimatedSpritePool waterPool;
	private TextureRegion mBlastTextureRegion;
	private TextureRegion mSphereBlastTextureRegion;	    
	
    /**
     * Round flags read by the timer callback. levelEnd keeps a timeout from starting twice.
     * bonusEnd marks that all five bonus letters are collected, so the bonus run starts once the
     * timer reaches zero. bonusRun is true during the fruit run, when the timer drains three steps
     * per tick.
     */
    public static boolean levelEnd = false;
    public static boolean bonusEnd = false;
    public static boolean bonusRun = false;
    public static boolean powerUpActive = false;
    /**
     * Slot codes filled in onLoadScene: slot x holds x + 1 when its saved flag is set and 0
     * otherwise. For example, flags set at 0 and 3 give {1, 0, 0, 4, 0, 0, 0, 0}.
     */
    public static int[] powerUpState = {0, 0, 0, 0, 0, 0, 0, 0};
    
    /**
     * Loaded from saved state in onLoadResources and written back by the timeout task before it
     * leaves for the interlude screen.
     */
    public static int[] nutColors = {0, 0, 0, 0, 0};
	private static Font mFont;
	private static Font mLargeFont;
	private static StrokeFont mLargeStrokeFont;
	public static Sprite shadowSprite;
	public static Sprite fingerSprite;
	private TextureRegion mFingerTextureRegion;

	/**
	 * Colours of the five nut kinds, used to tint bonus blocks 1 to 5 from left to right.
	 */
	public Color redNut = new Color(255, 16, 0);
	public Color yellowNut = new Color(0xFF, 0xD3, 0x00);
	public Color greenNut = new Color(0x31, 0x9A, 0x21);
	public Color blueNut = new Color(0, 0x4D, 0xFF);
	public Color purpleNut = new Color(0xAD, 0, 0xFF);    
    
	public static TiledSprite bonusLetter1;
	public static TiledSprite bonusLetter2;
	public static TiledSprite bonusLetter3;
	public static TiledSprite bonusLetter4;
	public static TiledSprite bonusLetter5;   
	
	private static TiledTextureRegion mBonusFruitTextureRegion;
	private TiledTextureRegion mBonusNutsTextureRegion;
	private TextureRegion mBonusPanelTextureRegion;	
	private static Sprite baseSprite;
	private BitmapTextureAtlas mBackgroundTextureAtlas;
	private BitmapTextureAtlas mBonusSpriteTextureAtlas;
	public static Sprite bonusPanel;
	private static Sprite unknownSprite;
	private TextureRegion mUnknownTextureRegion;
	
	/**
	 * Bit set of collected bonus letters. It starts at 65, which has bits 1 to 5 clear, and
	 * showBonusPanel sets one of those bits per letter. After all five it reaches 65 + 2 + 4 + 8 +
	 * 16 + 32 = 127, the value that starts the bonus. Collecting the same letter again leaves it
	 * unchanged.
	 */
	public static byte bonusByte;
	public static Rectangle bonusBar;
	public static Rectangle bonusBlock1;
	public static Rectangle bonusBlock2;
	public static Rectangle bonusBlock3;
	public static Rectangle bonusBlock4;
	public static Rectangle bonusBlock5;
	private TiledTextureRegion mFemaleSquirelTextureRegion;
	private static AnimatedSprite femaleSquirrel;
	/**
	 * Fruit sprites for the bonus rain. onLoadScene rebuilds the list with 199 entries, and
	 * refreshBonusDisplay and removeBonusDisplay index exactly 0 to 198.
	 */
	public static ArrayList<TiledSpriteFruit> fruitSpriteList = new ArrayList<TiledSpriteFruit>(200);
	
	/**
	 * Localised strings read once in onLoadResources, so the static score and time tips can use
	 * them without a Context.
	 */
	public static String perfect;	
	public static String doubleUp;	
	public static String seconds;
	/**
	 * True while pieces are being cleared and moved. refreshBoardDisplay and the timer callback at
	 * round end set it; it is reset once the move animations are queued.
	 */
	public static boolean refreshBoard = false;
	public static MusicSoundManager musicSoundManager;
	/**
	 * Backdrop tints as RGB fractions. onLoadScene picks a row with the saved colour count, so
	 * that count must be 0 to 4.
	 */
	public static final float [][] backDropColors = {{0.585f, 0.585f, 0.585f}, {0.996f, 0.510f, 0.235f}, {0.561f, 0.906f, 0.278f}, {0.894f, 0.239f, 0.788f}, {0.188f, 0.773f, 0.992f}};

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	public Engine onLoadEngine() {		
		// A no-argument Handler binds to the looper of the calling thread, here the activity's
		// main thread, so every task posted through it runs there.
		mHandler = new Handler();	
		// The bounded camera is used only by the pause menu scene; the engine renders through
		// mCamera.
		mBoundChaseCamera = new BoundCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
	    mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
	    // FillResolutionPolicy stretches the 480 by 800 camera over the whole screen. Sound and
	    // music are requested here so the engine's managers exist for MusicSoundManager in
	    // onLoadResources.
	    EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT, new FillResolutionPolicy(), mCamera).setNeedsSound(true).setNeedsMusic(true);
	    // Touch callbacks run on the update thread. This lets the pause button and the other touch
	    // areas change the scene directly, without posting.
	    engineOptions.getTouchOptions().setRunOnUpdateThread(true);
	    engine = new Engine(engineOptions);
	    return engine;
	}

	@Override
	public void onLoadResources() {
		try {
			// Variables
			bonusByte = 65;
			perfect = getString(R.string.perfect);
			doubleUp = getString(R.string.doubleUp);
			seconds = getString(R.string.seconds);
			refreshBoard = false;
			nutColors = GameApplication.loadNutColorsState();
			// Built from the engine's sound and music managers, which are available only because
			// onLoadEngine requested them.
			musicSoundManager = new MusicSoundManager(getApplicationContext(), this.mEngine.getSoundManager(), this.mEngine.getMusicManager()); 
			
			FontFactory.setAssetBasePath("font/");
			
			// Asset paths below are relative to gfx/. The two numbers after each file name are its
			// pixel offset in the atlas, and regions sharing an atlas must not overlap.
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");			
			this.mBackgroundTextureAtlas = new BitmapTextureAtlas(1024, 1024, TextureOptions.DEFAULT);
			this.mFadeTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBackgroundTextureAtlas, this, "FadeBackground.png", 480, 0);
			
			mFingerTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBackgroundTextureAtlas, this, "finger.png", 0, 850);			
			// A saved custom backdrop, when present, replaces the default bk1.png. Its bytes are
			// decoded into a bitmap, placed at the origin of its own 1024 atlas, and cut to a 480
			// by 800 region.
			byte [] customClip = GameApplication.loadBackdrop();
			if(customClip != null) {				
				Debug.d(">>>>> CUSTOM BACKDROP !!!!!!!!!!!!!!!!!!!!! ");
				try {
					GameApplication.saveClip(null);
					Bitmap clip = BitmapFactory.decodeStream(new ByteArrayInputStream(customClip));
					BitmapTextureAtlasSource bitmapTextureAtlasSource = new BitmapTextureAtlasSource(clip);
					BitmapTextureAtlas clipTextTextureAtlas = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
					clipTextTextureAtlas.addTextureAtlasSource(bitmapTextureAtlasSource, 0, 0);
					this.mBackgroundTextureRegion = new TextureRegion(clipTextTextureAtlas, 0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
					this.mEngine.getTextureManager().loadTexture(clipTextTextureAtlas);
				} catch (Exception e) {
					Debug.d(">>>>> ERROR DEFAULT BACKDROP !!!!!!!!!!!!!!!!!!!!! ");
					Analytics.logExceptionEvent(this, e);
					BitmapTextureAtlas clipTextTextureAtlas = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);	
					this.mBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(clipTextTextureAtlas, this, "bk1.png", 0, 0);
					this.mEngine.getTextureManager().loadTexture(clipTextTextureAtlas);	
				}
			} else {
				Debug.d(">>>>> DEFAULT BACKDROP !!!!!!!!!!!!!!!!!!!!! ");
				BitmapTextureAtlas clipTextTextureAtlas = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);	
				this.mBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(clipTextTextureAtlas, this, "bk1.png", 0, 0);
				this.mEngine.getTextureManager().loadTexture(clipTextTextureAtlas);	
			}
					    
			//Fonts		
			this.mFontTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			// Three sizes from one TTF: 16 px for the star count, 48 px for score tips, the
			// training text and the menu title, and a 72 px stroked font for the ready, go,
			// hurry-up, bonus and timeout banners.
			mFont = FontFactory.createFromAsset(this.mFontTexture, this, "BUSTNUT.ttf", 16f, true, android.graphics.Color.WHITE, 23, 0, 0, 3);

			this.mLargeFontTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mLargeFont = FontFactory.createFromAsset(this.mLargeFontTexture, this, "BUSTNUT.ttf", 48f, true, android.graphics.Color.WHITE, 23, 0, 0, 3);
			
			this.mLargeStrokeFontTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mLargeStrokeFont = FontFactory.createStrokeFromAsset(this.mLargeStrokeFontTexture, this, "BUSTNUT.ttf", 72f, true, android.graphics.Color.WHITE, 4, android.graphics.Color.GRAY, 23, 0, 2, 1);
					
			// Fonts are registered with the font manager here, before any Text is built from them
			// in onLoadScene.
			this.mEngine.getFontManager().loadFonts(mFont, mLargeFont, mLargeStrokeFont);
		    
			//Common Sprites
			this.mSpriteTextureAtlas = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);	
			// Layout of the shared effects atlas. Tiled regions are split into columns by rows of
			// frames; for example, nut dust at 4 by 4 gives 16 frames and the fruit pop gives 6.
			this.mBlastTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mSpriteTextureAtlas, this, "blast.png", 0, 0);
			this.mTimerTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mSpriteTextureAtlas, this, "timer.png", 0, 60);
			this.mFireTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mSpriteTextureAtlas, this, "fire.png", 0, 80, 4, 1);
			this.mSphereBlastTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mSpriteTextureAtlas, this, "sphere_blast.png", 0, 160);
			this.mStarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mSpriteTextureAtlas, this, "star.png", 0, 400);
			this.mWaterTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mSpriteTextureAtlas, this, "water.png", 0, 480, 4, 1);			
			this.mNutDustTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mSpriteTextureAtlas, this, "nut_dust.png", 0, 560, 4, 4);
			this.mFruitDustTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mSpriteTextureAtlas, this, "poppy.png", 0, 880, 6, 1);
			
			//Nut Sprites;
			this.mNutTextureAtlas = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			// Nut regions are keyed by "NUT" plus a number and read through this public static
			// map. Keys NUT1 to NUT13 hold the plain blocks and NUT101 to NUT105 the bonus blocks,
			// each split into 3 frames.
			mNutTiledTextureRegionMap = new HashMap<String, TiledTextureRegion>();
			
			int nutRegCount = 13;
			// Each nut strip is 80 pixels tall and is stacked down the atlas column at x = 0.
			// Block 13 would start at y = 960, past the 955 limit, so it moves to x = 240, y = 0.
			for(int x = 1; x <= nutRegCount; x++) {
				String key = "NUT" + x;
				int atlasY = (x - 1) * 80;
				int atlasX = 0;
				if(atlasY > 955) {
					atlasX  = 240;
					atlasY = 0;
				}				
				TiledTextureRegion mNutTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mNutTextureAtlas, this, "block" + x + ".png", atlasX, atlasY, 3, 1);
				mNutTiledTextureRegionMap.put(key, mNutTiledTextureRegion);
			}

			nutRegCount = 5;
			// Bonus blocks go in the column at x = 480, at y = 0, 80, 160, 240 and 320. Their key
			// numbers 101 to 105 are the same nut indexes that showBonusPanel checks.
			for(int x = 1; x <= nutRegCount; x++) {
				String key = "NUT" + (x + 100);
				int atlasY = (x - 1) * 80;
				int atlasX = 480;			
				TiledTextureRegion mNutTiledTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mNutTextureAtlas, this, "bonus-block" + x + ".png", atlasX, atlasY, 3, 1);
				mNutTiledTextureRegionMap.put(key, mNutTiledTextureRegion);
			}
			
			//On screen buttons
			this.mOnScreenButtonsTextureAtlas = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.mMenuButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mOnScreenButtonsTextureAtlas, this, "level_bt.png", 0, 0);
			this.mRefreshButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mOnScreenButtonsTextureAtlas, this, "curve_right_bt.png", 48, 0);
			this.mForwardButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mOnScreenButtonsTextureAtlas, this, "forward_bt.png", 96, 0, 2, 1);
			this.mSoundButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mOnScreenButtonsTextureAtlas, this, "sound_bt.png", 0, 48, 2, 1);
			this.mMusicButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mOnScreenButtonsTextureAtlas, this, "music_bt.png", 0, 96, 2, 1);
			this.mPauseButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mOnScreenButtonsTextureAtlas, this, "pause_bt.png", 0, 144, 2, 1);
			this.mFemaleSquirelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mOnScreenButtonsTextureAtlas, this, "female3.png", 0, 192, 2, 1);
			this.mUnknownTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mOnScreenButtonsTextureAtlas, this, "unknown.png", 272, 0);
			
			//Bonus textures
			this.mBonusSpriteTextureAtlas = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			// Twelve fruit frames, one chosen at random for each rain sprite, and five
			// bonus-letter frames used by bonusLetter1 to bonusLetter5.
			mBonusFruitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBonusSpriteTextureAtlas, this, "bonus-fruits.png", 0, 0, 12, 1);
			this.mBonusNutsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBonusSpriteTextureAtlas, this, "bonus-nuts.png", 0, 80, 5, 1);
			this.mBonusPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBonusSpriteTextureAtlas, this, "bonus-nuts-panel.png", 0, 140);
			
			// add all textures to the manager
			this.mEngine.getTextureManager().loadTextures(this.mFontTexture, this.mLargeFontTexture, this.mLargeStrokeFontTexture, this.mBackgroundTextureAtlas, this.mSpriteTextureAtlas, mBonusSpriteTextureAtlas, this.mOnScreenButtonsTextureAtlas, this.mNutTextureAtlas);
		} catch (Exception e) {
			// Any failure in loading ends the activity and kills the process, so onLoadScene never
			// runs with missing regions or fonts.
			Debug.e(">>>>> CAN NOT LOAD RESOURCES!!!!!!!!!!!!!!!!!!!!! " + e.getMessage());
    		this.finish();      
    		killProcess(myPid());
		}
	}

	@Override
	public Scene onLoadScene() {
		Util.hideNavBar(getWindow());
		// Logs the frame rate on every update, through the engine's debug log.
		this.mEngine.registerUpdateHandler(new FPSLogger());
		powerUpActive = false;
		powerUpCount = -1;
		// Rebuilds the power-up slots from the saved flags; see powerUpState for how each slot is
		// coded.
		boolean [] pState = GameApplication.loadPowerUpState();
		for(int x = 0; x < pState.length; x++) {
			if(pState[x]) {		
				powerUpState[x] = x + 1;	
		 		powerUpActive = true;
		 		// powerUpCount starts again at -1 on each scene load, so with three active flags
		 		// it becomes 2.
		 		++powerUpCount;
			} else {
		 		powerUpState[x] = 0;
			}
		}		
		 
		// Caps the count at 7, the last zero-based index of the eight power-up slots.
		if(powerUpCount >= 8)
			powerUpCount = 7;
		
		mScene = new Scene();
		
		mScene.setBackground(new ColorBackground(1, 1, 1)); 
		// The backdrop sprite takes the saved tint at half alpha and becomes the scene background,
		// replacing the plain white set just above.
		baseSprite = new Sprite(0, 0, mBackgroundTextureRegion);
		int colorCount = GameApplication.loadColorCountState();
		baseSprite.setColor(backDropColors[colorCount][0], backDropColors[colorCount][1], backDropColors[colorCount][2], 0.5f);
		spriteBackground = new SpriteBackground(baseSprite);
		mScene.setBackground(spriteBackground);
		// With touch-area binding, an area touched on ACTION_DOWN keeps receiving the move and up
		// events of that gesture, even after the finger leaves it.
		mScene.setTouchAreaBindingEnabled(true);
		mScene.setOnSceneTouchListenerBindingEnabled(true);
				
		// Add object pools
		nutDustPool = new GenericAnimatedSpritePool(mNutDustTextureRegion.clone(), 5);
		fruitDustPool = new GenericAnimatedSpritePool(mFruitDustTextureRegion.clone(), 9);
		firePool = new GenericAnimatedSpritePool(mFireTextureRegion.clone(), 8);
		waterPool = new GenericAnimatedSpritePool(mWaterTextureRegion.clone(), 8);

		Score.getInstance().setStarCount(GameApplication.loadStarCountState());
		// %03d pads the count to three digits; for example, 7 is shown as 007.
		String stars = String.format("%03d", Score.getInstance().getStarCount());
		starText = new ChangeableText(5, 34, mFont, stars);
		starText.setZIndex(8);
		mScene.attachChild(starText);	
		
		// Pause button in the top-right corner. On a touch-down while pausing is allowed, it shows
		// its pressed frame and opens the menu as a child scene. The flags draw the game behind
		// the menu but stop its updates and touches, so the round timer also stops.
		pauseButton = new TiledSprite(GameActivity.CAMERA_WIDTH - 48, 0, 48, 48, mPauseButtonTextureRegion) {
		    @Override
		    public boolean onAreaTouched(final TouchEvent touchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		        if (touchEvent.getAction() == MotionEvent.ACTION_DOWN && enablePause) {
		            this.setCurrentTileIndex(1);
		            mScene.setChildScene(mMenuScene, false, true, true);
		        }
		        // Returns true even when pausing is disabled, so the touch is consumed and does
		        // not reach areas underneath.
		        return true;
		    }
		};
		pauseButton.setZIndex(5);
		mScene.attachChild(pauseButton);
		mScene.registerTouchArea(pauseButton);
		
		starSprite = new Sprite(5, 0, this.mStarTextureRegion);
		starSprite.setZIndex(7);
		mScene.attachChild(starSprite);
		
		
		// Two flying stars used by bonusStar. They start hidden and are hidden again when they
		// reach the HUD star.
		starMoveSprite1 = new Sprite(0, 0, mStarTextureRegion.clone());
		starMoveSprite1.setZIndex(7);
		starMoveSprite1.setVisible(false);
		mScene.attachChild(starMoveSprite1);
		
		starMoveSprite2 = new Sprite(0, 0, mStarTextureRegion.clone());
		starMoveSprite2.setZIndex(7);
		starMoveSprite2.setVisible(false);
		mScene.attachChild(starMoveSprite2);
		
		// Parked just outside the camera and hidden until sphereBlastNut moves it over a piece.
		sphereBlastSprite = new Sprite(CAMERA_WIDTH, CAMERA_HEIGHT, mSphereBlastTextureRegion);
		sphereBlastSprite.registerEntityModifier(new ScaleModifier(2, 0f, 1f));
		sphereBlastSprite.setVisible(false);
		sphereBlastSprite.setZIndex(7);
		mScene.attachChild(sphereBlastSprite);
		
		hBlastSprite = new Sprite(CAMERA_WIDTH, CAMERA_HEIGHT, mBlastTextureRegion);		
		hBlastSprite.setVisible(true);			
		hBlastSprite.setZIndex(22);
		mScene.attachChild(hBlastSprite);
		
		// The vertical beam reuses the horizontal blast texture, rotated by 90 degrees over 0.1 s
		// here. laserNut never clears this sprite's modifiers, so the rotation is kept.
		vBlastSprite = new Sprite(CAMERA_WIDTH, CAMERA_HEIGHT, mBlastTextureRegion);
		vBlastSprite.setVisible(false);
		vBlastSprite.registerEntityModifier(new RotationModifier(0.1f, 0, 90));
		vBlastSprite.setZIndex(22);
		mScene.attachChild(vBlastSprite);
		
		// The bar is 52 px tall and starts at y = -56, just above the screen. showBonusPanel
		// slides it down to y = 0, and removeBonusDisplay slides it back up.
		bonusBar = new Rectangle(95, -56, 280, 52);
		bonusBar.setColor(0.3f, 0.3f, 0.3f);
		bonusBar.setZIndex(6);
		mScene.attachChild(bonusBar);
		
		// Blocks sit at x = 15 + 50 * i inside the bar, one per nut colour, and their positions
		// are relative to the bar.
		bonusBlock1 = new Rectangle(15, 0, 50, 50);
		bonusBlock1.setColor(redNut.getFRed(), redNut.getFGreen(), redNut.getFBlue());
		bonusBar.attachChild(bonusBlock1);
		
		bonusBlock2 = new Rectangle(65, 0, 50, 50);
		bonusBlock2.setColor(yellowNut.getFRed(), yellowNut.getFGreen(), yellowNut.getFBlue());
		bonusBar.attachChild(bonusBlock2);
		
		bonusBlock3 = new Rectangle(115, 0, 50, 50);
		bonusBlock3.setColor(greenNut.getFRed(), greenNut.getFGreen(), greenNut.getFBlue());
		bonusBar.attachChild(bonusBlock3);
		
		bonusBlock4 = new Rectangle(165, 0, 50, 50);
		bonusBlock4.setColor(blueNut.getFRed(), blueNut.getFGreen(), blueNut.getFBlue());
		bonusBar.attachChild(bonusBlock4);
		
		bonusBlock5 = new Rectangle(215, 0, 50, 50);
		bonusBlock5.setColor(purpleNut.getFRed(), purpleNut.getFGreen(), purpleNut.getFBlue());
		bonusBar.attachChild(bonusBlock5);
		
		// Each letter overlays the block at the same x and stays hidden until its bonus nut is
		// collected. It has its own region clone so it can show its own frame.
		bonusLetter1 = new TiledSprite(15, 0, 50, 50, mBonusNutsTextureRegion.clone());
		bonusLetter1.setCurrentTileIndex(1);
		bonusLetter1.setVisible(false);
		bonusBar.attachChild(bonusLetter1);
		
		bonusLetter2 = new TiledSprite(65, 0, 50, 50, mBonusNutsTextureRegion.clone());
		bonusLetter2.setCurrentTileIndex(2);
		bonusLetter2.setVisible(false);
		bonusBar.attachChild(bonusLetter2);
		
		bonusLetter3 = new TiledSprite(115, 0, 50, 50, mBonusNutsTextureRegion.clone());
		bonusLetter3.setCurrentTileIndex(3);
		bonusLetter3.setVisible(false);
		bonusBar.attachChild(bonusLetter3);
		
		bonusLetter4 = new TiledSprite(165, 0, 50, 50, mBonusNutsTextureRegion.clone());
		bonusLetter4.setCurrentTileIndex(4);
		bonusLetter4.setVisible(false);
		bonusBar.attachChild(bonusLetter4);
		
		bonusLetter5 = new TiledSprite(215, 0, 50, 50, mBonusNutsTextureRegion.clone());
		bonusLetter5.setCurrentTileIndex(5);
		bonusLetter5.setVisible(false);
		bonusBar.attachChild(bonusLetter5);
		
		bonusPanel = new Sprite(15, 0, mBonusPanelTextureRegion);
		
		bonusBar.attachChild(bonusPanel);
		// Matches the 199 indexes used by the bonus display methods; the list capacity of 200
		// leaves one slot spare.
		final int FRUITS_COUNT = 199;
		Random rand = new Random();

        fruitSpriteList = new ArrayList<TiledSpriteFruit>(200);
		for(int i = 0; i < FRUITS_COUNT; i++) {
			// Fruits wait at y = -100, above the top edge, until refreshBonusDisplay drops them.
			// Each one is registered as a touch area.
			TiledSpriteFruit fruitSprite = new TiledSpriteFruit(0, -100, 80, 80, mBonusFruitTextureRegion.clone());	
			fruitSprite.setZIndex(8);
	        // set the random fruit
			fruitSprite.setCurrentTileIndex(rand.nextInt(12));
			
	        mScene.attachChild(fruitSprite);
	        mScene.registerTouchArea(fruitSprite);
			fruitSpriteList.add(fruitSprite);					
		}  		
		        
		// Parked off-screen, hidden and fully transparent; initializeBoard moves it onto a board
		// piece after round 100.
		unknownSprite = new Sprite(CAMERA_WIDTH, CAMERA_HEIGHT, mUnknownTextureRegion);
		unknownSprite.setVisible(false);
		unknownSprite.setAlpha(0);
		unknownSprite.setZIndex(21);
		mScene.attachChild(unknownSprite);	
		
		
    	//create texts	
		readyText = new Text(0, 0, mLargeStrokeFont, this.getString(R.string.ready), HorizontalAlign.CENTER);
		// Centres the banner from its measured width; for example, a 200 px wide text gets x =
		// (480 - 200) * 0.5 = 140.
		readyText.setPosition((CAMERA_WIDTH - readyText.getWidth()) * 0.5f, 328);
		readyText.registerEntityModifier(new LoopEntityModifier(new ColorModifier(0.27f, ColorSets.getRedColorSet())));
		readyText.setZIndex(50);
		readyText.setVisible(false);
		mScene.attachChild(readyText);
		
		goText = new Text(0, 0, mLargeStrokeFont, this.getString(R.string.go), HorizontalAlign.CENTER);
		goText.setPosition((CAMERA_WIDTH - goText.getWidth()) * 0.5f, 328);				
		goText.setZIndex(50);
		goText.setVisible(false);
		mScene.attachChild(goText);
		
		hurryUpText = new Text(0, 0, mLargeStrokeFont, this.getString(R.string.hurryUp), HorizontalAlign.CENTER);
		// Starts at x = 490, just past the right edge, so it stays out of view until
		// displayHurryUp moves it across.
		hurryUpText.setPosition(CAMERA_WIDTH + 10, 328);
		hurryUpText.registerEntityModifier(new LoopEntityModifier(new ColorModifier(0.27f, ColorSets.getRedColorSet())));
		hurryUpText.setZIndex(50);		
		mScene.attachChild(hurryUpText);
		
		// Starts at x = 480, off the right edge, animating at 10 ms per frame; displayHurryUp
		// slides it in and out.
		femaleSquirrel = new AnimatedSprite(CAMERA_WIDTH, 0, 80, 80, mFemaleSquirelTextureRegion);
		femaleSquirrel.animate(10);
		femaleSquirrel.setZIndex(50);
		mScene.attachChild(femaleSquirrel);
		
		
		//setup score display	
		Score.getInstance().resetScore();
		Score.getInstance().resetColorCount();
		Score.getInstance().setupDisplay(CAMERA_WIDTH, mLargeFont, mScene);
			
		timerSprite = new Sprite(0, 50, this.mTimerTextureRegion);
		timerSprite.setZIndex(7);
		mScene.attachChild(timerSprite);
    	
		levelEnd = false;
		bonusRun = false;
    	
		TimerBar.getInstance().setupDisplay(mScene);	
		TimerBar.getInstance().reload();
		// Round clock, every 0.28 s. It drains the timer bar, fires the hurry-up warning, and on
		// an empty bar chooses between starting a bonus run, ending one, and timing out.
		mScene.registerUpdateHandler(new TimerHandler(0.28f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {		
				if(enablePause) {
					// No countdown while the training finger is shown. Before displayTraining
					// runs, fingerSprite is null, and the bar counts down normally.
					if(fingerSprite == null || (fingerSprite != null && !fingerSprite.isVisible())) {
						TimerBar.getInstance().decrease();
						// During a bonus run the bar drains three steps per tick instead of one.
						if(bonusRun) {
							TimerBar.getInstance().decrease();
							TimerBar.getInstance().decrease();
						}
					}
					// The warning fires on the tick where the counter equals 100.
					if (TimerBar.getInstance().getTimerBarCounter() == 100) {
						displayHurryUp();
					}
				}
											
				// All five letters were collected, and showBonusPanel zeroed the timer. This path
				// switches to the bonus run, blocks pausing for its intro, clears the selected
				// nuts, refills the timer, and starts mBonusTask after 200 ms.
				if(TimerBar.getInstance().isTimerFinished() && bonusEnd) {
					bonusEnd = false;
					bonusRun = true;
					enablePause = false;
					refreshBoard = true;
					board.popSelectedNuts();
					TimerBar.getInstance().reload();
					mHandler.postDelayed(mBonusTask, 200);
				} else if(TimerBar.getInstance().isTimerFinished() && !levelEnd) {					
					// End of a bonus run. It clears the bonus flags and letters, refills the
					// timer, removes the fruit and bar, and starts a new round through
					// displayGetReady(false), which does not give the new board a bonus.
					if(bonusRun) {
						musicSoundManager.pauseMusic();
						musicSoundManager.playSound("knock");
						levelEnd = false;
						bonusRun = false;						
						bonusByte = 65;
						TimerBar.getInstance().reload();
						removeBonusDisplay();
						mScene.clearChildScene();
						displayGetReady(false);
					} else {
						enablePause = true;
						levelEnd = true;
						refreshBoard = true;
						board.popSelectedNuts();
						mHandler.postDelayed(mTimeOutTask, 200);
					}
				}				
			}
		}));
			
		// The pause menu must exist before the pause button or Back can open it. sortChildren
		// applies the z-indexes set above.
		this.createPauseMenuScene();	
		mScene.sortChildren();				
		return mScene;
	}
		
	@Override
	public void onLoadComplete() {	    
	    Analytics.logScreenEvent(FirebaseAnalytics.getInstance(this), "GAME_SCREEN");
	    // Drops any child scene before the round starts, then runs the get-ready sequence with the
	    // bonus enabled for the first board.
	    mScene.clearChildScene();	    
	    displayGetReady(true);
	}
	
	// ===========================================================
	// Methods
	// ===========================================================	
	public void initializeBoard() {
		// The Board receives true when no game has been played yet, the same condition that shows
		// the training overlay.
		board = new Board(GameApplication.loadGameCountState() == 0);
		displayBoard();
		
		// After round 100 the unknown marker is placed on a random piece. It stays hidden for 1.8
		// s, then appears with a sound and fades in over 0.5 s.
		if(GameApplication.loadGameCountState() > UNKNOWN_NUT_ROUND) {
			XY pos = board.getRandomBoardPiecesPosition();
			unknownSprite.setPosition(pos.getX(), pos.getY());
			
			unknownSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(1.8f, new IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(
						IModifier<IEntity> pModifier, IEntity pItem) {
					unknownSprite.setVisible(false);					
				}
				
				@Override
				public void onModifierFinished(
						IModifier<IEntity> pModifier, IEntity pItem) {
					unknownSprite.setVisible(true);
					musicSoundManager.playSound("unknown");					
				}
			}), new AlphaModifier(0.5f, 0.0f, 1.0f)));
		}
	}
	
	public void displayBoard() {
		// Drop time per column, so columns land from left to right; for example, column 2 takes
		// 0.8 s and column 5 takes 1.4 s.
		final float nutDropTime [] = {0.4f, 0.6f, 0.8f, 1.0f, 1.2f, 1.4f};
		for(int brdRow = 0; brdRow < Board.ROWS; brdRow++) {
			for(int brdCol = 0; brdCol < Board.COLUMNS; brdCol++)  {
				Nut pieces = board.getBoardNutPieces(brdCol, brdRow);
				XY oldPos = pieces.getOldPosition();
				XY curPos = pieces.getCurPosition();
				// Every piece is attached and made touchable here; later refreshes attach only the
				// pieces in the new state.
				mScene.attachChild(pieces.getSprite());
				mScene.registerTouchArea(pieces.getSprite());
																					
				float[] _x = new float[] {oldPos.getX(), curPos.getX()};
				float[] _y = new float[] {oldPos.getY(), curPos.getY()};					
				// Two-point path from the piece's old position to its board position.
				Path locationPath = new Path(_x,_y);
				PathModifier locationModifier = new PathModifier(nutDropTime[brdCol], locationPath);
				// The modifier removes itself when finished, so repeated board animations do not
				// pile up on the sprite.
				locationModifier.setRemoveWhenFinished(true);
				pieces.getSprite().registerEntityModifier(locationModifier);
				// Stores the end point, so the next move of this piece starts where this one
				// stops.
				pieces.setOldPosition(curPos);
			}
		}
		mScene.sortChildren();	
	}

	public void removeDisplayBoard() {
		// Moves every piece one screen height (800 px) down with the same column times as
		// displayBoard. Sprites stay attached. Any exception silently skips the remaining pieces,
		// and the scene is still sorted.
		try {
			final float nutDropTime [] = {0.4f, 0.6f, 0.8f, 1.0f, 1.2f, 1.4f};
			for(int brdRow = 0; brdRow < Board.ROWS; brdRow++) {		
				for(int brdCol = 0; brdCol < Board.COLUMNS; brdCol++)  {
					Nut pieces = board.getBoardNutPieces(brdCol, brdRow);
					XY oldPos = pieces.getOldPosition();
					XY curPos = new XY(oldPos.getX(), oldPos.getY() + CAMERA_HEIGHT);
										
					float[] _x = new float[] {oldPos.getX(), curPos.getX()};
					float[] _y = new float[] {oldPos.getY(), curPos.getY()};					
					Path locationPath = new Path(_x,_y);
					PathModifier locationModifier = new PathModifier(nutDropTime[brdCol], locationPath);
					locationModifier.setRemoveWhenFinished(true);
					pieces.getSprite().registerEntityModifier(locationModifier);
					pieces.setOldPosition(curPos);																								
				}
			}
		} catch(Exception e) {}
		mScene.sortChildren();	
	}
	
	public static void refreshBoardDisplay() {
		// refreshBoard stays true from here until the update thread has queued all the move
		// animations.
		refreshBoard = true;
		// A plain thread only waits; the scene work itself is posted to the update thread below.
		Thread refreshBoardThread = new Thread() {
		    public void run() {
		        try {
		        	// Waits 0.5 s before clearing the selection and moving the pieces, so the
		        	// preceding effects can play first. The scene is changed on the update thread.
		        	Thread.sleep(500);
		        	engine.runOnUpdateThread(new Runnable() {
		        		@Override
		        		public void run() {
				        	// Clears the selected nuts on the update thread first, so the
				        	// positions read below come after the clear.
				        	board.clearSelectedNuts();			
				        	// Every column moves in 0.3 s, unlike the staggered drop used when the
				        	// board first appears.
				        	final float nutMoveTime [] = {0.3f, 0.3f, 0.3f, 0.3f, 0.3f, 0.3f};
				    		for(int brdRow = 0; brdRow < Board.ROWS; brdRow++) {		
				    			for(int brdCol = 0; brdCol < Board.COLUMNS; brdCol++)  {
				    				Nut pieces = board.getBoardNutPieces(brdCol, brdRow);
				    				// Pieces in the stay state do not move and get no animation.
				    				if(!pieces.isStayState()) {
					    				XY oldPos = pieces.getOldPosition();
					    				XY curPos = pieces.getCurPosition();
					    				// Pieces in the new state are not in the scene yet, so
					    				// they are attached and made touchable before they move.
					    				if(pieces.isNewState()) {
					    					mScene.attachChild(pieces.getSprite());
					    					mScene.registerTouchArea(pieces.getSprite());
					    				}														
										float[] _x = new float[] {oldPos.getX(), curPos.getX()};
										float[] _y = new float[] {oldPos.getY(), curPos.getY()};					
										Path locationPath = new Path(_x,_y);
										PathModifier locationModifier = new PathModifier(nutMoveTime[brdCol], locationPath);
										locationModifier.setRemoveWhenFinished(true);
										pieces.getSprite().registerEntityModifier(locationModifier);
										pieces.setOldPosition(curPos);					
				    				}
				    			}
				    		}	 
		    		
				    		try {
				    			mScene.sortChildren();
				    		} catch(Exception e) {}

				    		refreshBoard = false;
		        		}
		        	});
		        } catch (InterruptedException e) {
		        	Debug.e(">>>>> refreshBoardThread FAILED: " + StackTraceUtil.getStackTrace(e));
		        }
		    }  
		};
		refreshBoardThread.start();
	}
	
	/**
	 * Plays a pooled fire animation at the given point. When it ends, the sprite goes back to the
	 * pool and activePowerUp is cleared.
	 */
	public static void burnNut(float pX, float pY) {
		final AnimatedSprite fire = firePool.obtainPoolItem();
		fire.setPosition(pX, pY);
		fire.setCurrentTileIndex(0);
		// 30 ms per frame with a loop count of 3; the update handler below watches for the
		// animation to stop.
		fire.animate(30, 3);
		mScene.attachChild(fire);	
		musicSoundManager.playSound("fire");
		fire.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void onUpdate(float pSecondsElapsed) {
				if(!fire.isAnimationRunning()) {
					fire.stopAnimation();
					fire.unregisterUpdateHandler(this);	
					// Detaching and recycling are posted rather than done inside onUpdate, so the
					// scene's child list is not changed while that update is running.
					engine.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							mScene.detachChild(fire);
							firePool.recyclePoolItem(fire);
							activePowerUp = false;
						}
					});						
				}
			}				
			@Override
			public void reset() {
			}
		});
	}
	
	/**
	 * Same pooled pattern as burnNut, using the water animation and the flush sound.
	 */
	public static void flushNut(float pX, float pY) {
		final AnimatedSprite water = waterPool.obtainPoolItem();
		water.setPosition(pX, pY);	
		water.setCurrentTileIndex(0);
		water.animate(30, 3);
		mScene.attachChild(water);
		musicSoundManager.playSound("flush");
		water.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void onUpdate(float pSecondsElapsed) {
				if(!water.isAnimationRunning()) {
					water.stopAnimation();					
					water.unregisterUpdateHandler(this);	
					engine.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							mScene.detachChild(water);
							waterPool.recyclePoolItem(water);
							activePowerUp = false;
						}
					});					
				}
			}				
			@Override
			public void reset() {
			}
		});
	}
	
	public static void sphereBlastNut(float pX, float pY) {
		// Clears earlier modifiers and handlers, so a blast still running from a previous call
		// cannot hide or move the sprite midway through this one.
		sphereBlastSprite.clearEntityModifiers();				
		sphereBlastSprite.clearUpdateHandlers();				
		sphereBlastSprite.setPosition(pX, pY);
		sphereBlastSprite.registerEntityModifier(new ScaleModifier(0.3f, 0.1f, 1f));
		sphereBlastSprite.setVisible(true);
		musicSoundManager.playSound("bomb");
		sphereBlastSprite.registerUpdateHandler(new IUpdateHandler() {									
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// The blast grows from 0.1 to 1 over 0.3 s. Once full size, it is hidden, parked
				// off-screen and activePowerUp is cleared.
				if(sphereBlastSprite != null && sphereBlastSprite.getScaleX() >= 1) {
					sphereBlastSprite.unregisterUpdateHandler(this);
					sphereBlastSprite.setVisible(false);
					sphereBlastSprite.setPosition(CAMERA_WIDTH, CAMERA_HEIGHT);
					activePowerUp = false;
				}
			}
			
			@Override
			public void reset() {}
		});											
	}
	
	public static void nukeNuts() {
		musicSoundManager.playSound("nuke");
		// Flashes the background through six colours. The tick interval is totalFades / 600 = 6 /
		// 600 = 0.01 s, and the colour index wraps back to 0 after the sixth.
		int totalFades = 6;
		
		final List<Color> fadeColorList = new ArrayList<Color>();
		fadeColorList.add(new Color(0.99f, 0.99f, 0.99f));
		fadeColorList.add(new Color(0.99f, 0.98f, 0.25f));
		fadeColorList.add(new Color(0.99f, 0.63f, 0.63f));		
		fadeColorList.add(new Color(0.88f, 0.25f, 0.25f));
		fadeColorList.add(new Color(0.52f, 0.52f, 0.52f));
		fadeColorList.add(new Color(0.52f, 0.52f, 0.52f));
		final float lFadeDelay = (float) totalFades / 600;
		mScene.registerUpdateHandler(new TimerHandler(lFadeDelay, true, new ITimerCallback() {  
			int counter = 0;
			int fadeColorIndex = 0;
			@Override  
			public void onTimePassed(TimerHandler pTimerHandler) {
				Color lColor = fadeColorList.get(fadeColorIndex);
				mScene.setBackground(new ColorBackground(lColor.getFRed(), lColor.getFGreen(), lColor.getFBlue()));
				fadeColorIndex = (fadeColorIndex + 1);
				fadeColorIndex = (fadeColorIndex < fadeColorList.size()) ? fadeColorIndex : 0;	
				// The check is true on the 50th tick, when counter is 49 before the increment,
				// about 0.5 s at 0.01 s per tick. Then the backdrop sprite returns and the timer
				// removes itself.
				if(counter++ > 48) {
					mScene.setBackground(spriteBackground);
					mScene.sortChildren();		
					activePowerUp = false;
					mScene.unregisterUpdateHandler(pTimerHandler);				
				}
			}
		}));				
	}
	
	/**
	 * Fires a horizontal beam along row pY and a vertical beam through column pX, both growing
	 * from 0.1 to 1 over 0.3 s. Each beam hides itself and parks off-screen when full size, and
	 * each clears activePowerUp.
	 */
	public static void laserNut(float pX, float pY) {	
		hBlastSprite.setPosition(0, pY);
		hBlastSprite.registerEntityModifier(new ScaleModifier(0.3f, 0.1f, 1f));
		hBlastSprite.setVisible(true);
		hBlastSprite.registerUpdateHandler(new IUpdateHandler() {									
			@Override
			public void onUpdate(float pSecondsElapsed) {
				if(hBlastSprite != null && hBlastSprite.getScaleX() >=1) {
					hBlastSprite.unregisterUpdateHandler(this);
					hBlastSprite.setVisible(false);
					hBlastSprite.setPosition(CAMERA_WIDTH, CAMERA_HEIGHT);
					activePowerUp = false;
				}
			}
			
			@Override
			public void reset() {}
		});	
		
		// The vertical sprite is the horizontal texture rotated 90 degrees in onLoadScene, so it
		// is placed at (pX - 370, 370) rather than at pX.
		vBlastSprite.setPosition(pX - 370, 370);
		vBlastSprite.registerEntityModifier(new ScaleModifier(0.3f, 0.1f, 1f));
		vBlastSprite.setVisible(true);
		vBlastSprite.registerUpdateHandler(new IUpdateHandler() {									
			@Override
			public void onUpdate(float pSecondsElapsed) {
				if(vBlastSprite != null && vBlastSprite.getScaleX() >=1) {
					vBlastSprite.unregisterUpdateHandler(this);								
					vBlastSprite.setVisible(false);
					vBlastSprite.setPosition(CAMERA_WIDTH, CAMERA_HEIGHT);
					activePowerUp = false;
				}
			}
			
			@Override
			public void reset() {}
		});	
		
		mScene.sortChildren();							
		musicSoundManager.playSound("laser");
	}
	
	/**
	 * Two flying stars are sent to the HUD star, and each adds one star when it arrives, so a call
	 * raises the count by two.
	 */
	public static void bonusStar(float pX, float pY) {		
		musicSoundManager.playSound("bonus");
		
		animateBonusStar(starMoveSprite1, pX, pY, 1);
		animateBonusStar(starMoveSprite2, pX, pY, 0.8f);	
		
	}
	
	/**
	 * The starSprite parameter is the flying star and shadows the static field;
	 * GameActivity.starSprite is the HUD star it flies to.
	 */
	private static void animateBonusStar(final Sprite starSprite, float pX, float pY, float duration) {
		starSprite.clearEntityModifiers();				
		starSprite.clearUpdateHandlers();									
		starSprite.setPosition(pX, pY);
		// The star spins in a loop while shrinking from twice its size to normal over 0.8 s, and
		// its z-index lifts it above the board.
		starSprite.registerEntityModifier(new ParallelEntityModifier(new LoopEntityModifier(new RotationModifier(0.4f, 0, 359)), new ScaleModifier(0.8f, 2f, 1f)));
		starSprite.setVisible(true);		
		starSprite.setZIndex(22);
		
		// The path runs from the hit point to the HUD star's current position, over the given
		// duration.
		float[] _x = new float[] {pX, GameActivity.starSprite.getX()};
		float[] _y = new float[] {pY, GameActivity.starSprite.getY()};					
		Path locationPath = new Path(_x,_y);
		PathModifier locationModifier = new PathModifier(duration, locationPath);
		locationModifier.setRemoveWhenFinished(true);
		starSprite.registerEntityModifier(locationModifier);
		
		mScene.sortChildren();										
		starSprite.registerUpdateHandler(new IUpdateHandler() {									
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Arrival is tested by exact equality with the HUD star's position, the last point
				// of the path.
				if(starSprite.getX() == GameActivity.starSprite.getX() && starSprite.getY() == GameActivity.starSprite.getY()) {
					starSprite.unregisterUpdateHandler(this);
					starSprite.setVisible(false);
					
					// Adds the star, updates the padded count and flashes the HUD star green.
					Score.getInstance().incrementStarCount();
					String stars = String.format("%03d", Score.getInstance().getStarCount());
					starText.setText(stars);
					
					GameActivity.starSprite.registerEntityModifier(new ColorModifier(0.5f, ColorSets.getGreenColorSet()));
				}
			}		
			@Override
			public void reset() {
				
			}
		});	
	}
	
	/**
	 * Flashes the HUD star red, removes one star and redraws the padded count.
	 */
	public static void minusStar() {
		starSprite.registerEntityModifier(new ColorModifier(0.5f, ColorSets.getRedColorSet()));
		Score.getInstance().decrementStarCount();
		String stars = String.format("%03d", Score.getInstance().getStarCount());
		starText.setText(stars);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back toggles the pause menu: it closes the menu if one is shown and opens it otherwise.
		 // Both paths return true, so Back never leaves the screen directly.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mScene != null && this.mMenuScene != null && mScene.hasChildScene()) {
				// Close the menu.
				pauseButton.setCurrentTileIndex(0);
				forwardButton.setCurrentTileIndex(1);
				this.mMenuScene.back();
			} else {
				// Attach the menu.					
				// Set pause button
				pauseButton.setCurrentTileIndex(1);
				forwardButton.setVisible(true);
				forwardButton.setCurrentTileIndex(1);
				
				if(mScene != null && this.mMenuScene != null)
					mScene.setChildScene(this.mMenuScene, false, true, true);
			}
	        return true;
		 } else if( KeyEvent.KEYCODE_MENU == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_HOME == keyCode || KeyEvent.KEYCODE_SETTINGS == keyCode) {
		 	Analytics.logClickEvent(FirebaseAnalytics.getInstance(this), "GAME_WALL_AD");
             return true;
		 }
		 return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    try {	        
			if(musicSoundManager != null) {
				musicSoundManager.pauseMusic();
			}
	        // Applies the zoom animation to the transition as the activity pauses.
	        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	    } catch (Exception e) {
	    }
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    try {
			// Reapplies the saved music and sound settings 800 ms after each resume.
			if(mHandler != null)		
				mHandler.postDelayed(mLaunchMenuTask, 800);

	    } catch (Exception e) {
	    }
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Cancels a pending settings task, so it cannot run after the activity is destroyed.
		if(mHandler != null)
			mHandler.removeCallbacks(mLaunchMenuTask);
	}
	
	/**
	 * Toasts must be shown on the UI thread. This one appears at the top centre, offset 15 px.
	 */
	private void displayToast(final String detail) {
		runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				Toast toast = Toast.makeText(getBaseContext(), detail, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, -15);
				toast.show();			
			}
		});	
	}
	
    public void getDisplayAdResponseFailed(String error) {
		this.displayToast("Banner Ads: " + error);
    }
    
	/**
	 * Slides the squirrel 50 px in from the right edge over 0.5 s, showing frame 0 while moving
	 * and frame 1 after. It waits 2 s and slides out in 0.3 s, while the banner crosses from x =
	 * 490 to x = -600 in 2 s.
	 */
	private void displayHurryUp() {
		final float[] _x1 = new float[] {CAMERA_WIDTH, CAMERA_WIDTH - 50};
		final float[] _x2 = new float[] {CAMERA_WIDTH - 50, CAMERA_WIDTH};
		final float[] _y = new float[] {320, 320};			
		
		Path femaleSquirrel_IN = new Path(_x1, _y);
		PathModifier femaleSquirrelIn = new PathModifier(0.5f, femaleSquirrel_IN, new IEntityModifierListener() {
			@Override
			public void onModifierStarted(
					IModifier<IEntity> pModifier, IEntity pItem) {
				femaleSquirrel.setCurrentTileIndex(0);				
			}
			
			@Override
			public void onModifierFinished(
					IModifier<IEntity> pModifier, IEntity pItem) {
				femaleSquirrel.setCurrentTileIndex(1);			
			}
		});
		Path femaleSquirrel_OUT = new Path(_x2, _y);
		PathModifier femaleSquirrelOut = new PathModifier(0.3f, femaleSquirrel_OUT);
		femaleSquirrel.registerEntityModifier(new SequenceEntityModifier(femaleSquirrelIn, new DelayModifier(2), femaleSquirrelOut));
		
		final float[] _hx = new float[] {CAMERA_WIDTH + 10, -600};
		final float[] _hy = new float[] {328, 328};	
		Path hurryLeft = new Path(_hx, _hy);
		musicSoundManager.playSound("alert");
		hurryUpText.registerEntityModifier(new ParallelEntityModifier(new PathModifier(2f, hurryLeft), new LoopEntityModifier(new ColorModifier(0.3f, ColorSets.getRedColorSet()))));
	}
	

	/**
	 * Shows a floating score tip and adds the points to the score. A score of 500 or more adds the
	 * perfect line. A double replaces that line with the double line and doubles the points; for
	 * example, 600 doubled shows "+1200" and adds 1200.
	 */
	public static void addScoreTip(int pScore, float pX, float pY, boolean doubleScore) {		
		String msg = pScore >= 500 ? "\n" + perfect : "";
		if(doubleScore) {
			msg = "\n" + doubleUp;
			musicSoundManager.playSound("double");
			pScore *= 2;
		}
		String scoreTip = "+" + Integer.toString(pScore) + msg;			
		// Clamps the tip to x = 320, so the text stays inside the 480 px width.
		if(pX > 320)
			pX = 320;
		
		Text scoreText = new Text(pX, pY, mLargeFont, scoreTip, HorizontalAlign.CENTER);
		scoreText.setZIndex(22);
		scoreText.setScale(0.7f);
		mScene.attachChild(scoreText);
		mScene.sortChildren();
		Score.getInstance().increaseScore(pScore);		
		// The tip waits 0.5 s, then grows, fades and flashes. The listener detaches the text on
		// the update thread when the sequence finishes.
		SequenceEntityModifier modifier = new SequenceEntityModifier(
				new IEntityModifierListener() {						
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {}						
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {									
						engine.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								mScene.detachChild(scoreText);
							}
						});
					}
				},				
				new DelayModifier(0.5f),
				new ParallelEntityModifier(new ScaleModifier(0.8f, 0.7f, 0.8f), 
					new AlphaModifier(0.8f, 1.0f, 0.4f),
					 new LoopEntityModifier(new ColorModifier(0.3f, ColorSets.getRedColorSet()))));
		modifier.setRemoveWhenFinished(true);
		scoreText.registerEntityModifier(modifier);		
	}
	
	/**
	 * Shows a "+10" time tip, adds extra time to the timer bar and plays the double sound. The tip
	 * is clamped to x = 320 like the score tips.
	 */
	public static void extraTime(float pX, float pY) {
		if(pX > 320)
			pX = 320;
		
		final Text timeText = new Text(pX, pY, mLargeFont, "+10 " + seconds, HorizontalAlign.CENTER);
		timeText.setZIndex(22);
		timeText.setScale(0.7f);
		mScene.attachChild(timeText);
		mScene.sortChildren();
		
		TimerBar.getInstance().addExtraTime();

		musicSoundManager.playSound("double");
		
		// The tip rises 80 px over 0.8 s, waits 0.5 s, then fades with a blue flash before it is
		// detached.
		final float[] _x = new float[] {pX, pX};
		final float[] _y = new float[] {pY, pY - 80};					
		Path locationPath = new Path(_x,_y);
		SequenceEntityModifier modifier = new SequenceEntityModifier(
				new IEntityModifierListener() {						
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {}						
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {									
						engine.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								mScene.detachChild(timeText);
							}
						});
					}
				},
				new PathModifier(0.8f, locationPath),
				new DelayModifier(0.5f),
				new ParallelEntityModifier(new ScaleModifier(0.8f, 0.7f, 0.8f), 
					new AlphaModifier(0.8f, 1.0f, 0.4f),
					 new LoopEntityModifier(new ColorModifier(0.3f, ColorSets.getBlueColorSet()))));
		modifier.setRemoveWhenFinished(true);
		timeText.registerEntityModifier(modifier);
	}
		
	/**
	 * Applies the saved music and sound switches to the manager; posted from onResume.
	 */
	private Runnable mLaunchMenuTask = new Runnable() {
		@Override
		public void run() {
			if(musicSoundManager != null) {
				if(GameApplication.loadMusicState()) {
					musicSoundManager.resumeMusic();
				} else {
					musicSoundManager.disableMusic();
				}
				
				if(GameApplication.loadSoundState()) {
					musicSoundManager.enableSound();
				} else {
					musicSoundManager.disableSound();
				}			
			}
		}
	};    
    
	/**
	 * Bonus intro, run on the main thread 200 ms after the timer triggers it. It plays the win
	 * music, shows the BONUS banner, drops the board off-screen after 4.5 s, and 2.5 s later hides
	 * the banner, starts the rush music, allows pausing and starts the fruit rain.
	 */
	private Runnable mBonusTask = new Runnable() {
		@Override
		public void run() {
			try {
				musicSoundManager.pauseMusic();
				musicSoundManager.playMusic("bonus-win");
				
				// After round 100 the unknown marker is shown and faded from 1 to 0 over 0.5 s,
				// then hidden.
				if(GameApplication.loadGameCountState() > UNKNOWN_NUT_ROUND)
					unknownSprite.registerEntityModifier(new AlphaModifier(0.5f, 1.0f, 0.0f, new IEntityModifierListener() {
						
						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
							unknownSprite.setVisible(true);					
						}
						
						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							unknownSprite.setVisible(false);					
						}
					}));
				
				final Text bonusText = new Text(0, 0, mLargeStrokeFont, "BONUS", HorizontalAlign.CENTER);
				bonusText.setPosition((CAMERA_WIDTH - bonusText.getWidth()) * 0.5f, 328);
				bonusText.registerEntityModifier(new LoopEntityModifier(new ColorModifier(0.3f, ColorSets.getBonus1ColorSet())));
				bonusText.setZIndex(22);
				mScene.attachChild(bonusText);
				mScene.sortChildren();									
				// Nested delays on the main looper: the board leaves 4.5 s after the banner
				// appears, and the rain starts 2.5 s after that.
				new Handler(Looper.getMainLooper()).postDelayed(
						() -> {							
							removeDisplayBoard();
							new Handler(Looper.getMainLooper()).postDelayed(
									() -> {										 
										bonusText.setVisible(false);
										musicSoundManager.pauseMusic();
										musicSoundManager.playMusic("bonus-rush");
										enablePause = true;
										refreshBonusDisplay();
									},
								2500);
						},
					4500);
			} catch (Exception e) {
				Debug.e(">>>>> BONUS FAILED: " + StackTraceUtil.getStackTrace(e));
			}					
		}
	};
	
	/**
	 * Timeout sequence, run on the main thread 200 ms after the timer empties. It plays the knock
	 * sound, fades the unknown marker after round 100, shows the timeout banner, and then drops
	 * the board and leaves the level.
	 */
	private Runnable mTimeOutTask = new Runnable() {
		@Override
		public void run() {
			try {
				musicSoundManager.pauseMusic();
				musicSoundManager.playSound("knock");
				
				if(GameApplication.loadGameCountState() > UNKNOWN_NUT_ROUND)
					unknownSprite.registerEntityModifier(new AlphaModifier(0.5f, 1.0f, 0.0f, new IEntityModifierListener() {						
						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
							unknownSprite.setVisible(true);					
						}						
						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							unknownSprite.setVisible(false);					
						}
					}));
				
				final Text timeoutText = new Text(0, 0, mLargeStrokeFont, getString(R.string.timeOut), HorizontalAlign.CENTER);
				timeoutText.setPosition((CAMERA_WIDTH - timeoutText.getWidth()) * 0.5f, 328);
				timeoutText.registerEntityModifier(new LoopEntityModifier(new ColorModifier(0.5f, ColorSets.getBlueColorSet())));
				timeoutText.setZIndex(22);
				mScene.attachChild(timeoutText);
				mScene.sortChildren();				
				// The timeout text shows for 2 s, then the board falls out for 2 s, and only then
				// is the level left. The waits are posted, so the main thread is not held.
				mHandler.postDelayed(() -> {
					removeDisplayBoard();
					mHandler.postDelayed(() -> {
						// Star count and nut colours are saved before this activity finishes, so
						// the next screen starts from them.
						GameApplication.saveStarCountState(Score.getInstance().getStarCount());
						GameApplication.saveNutColorsState(nutColors);
						Intent newIntent = new Intent(GameActivity.this, InterludeActivity.class);
						finish();
						startActivity(newIntent);
					}, 2000);
				}, 2000);
			} catch (Exception e) {
				Debug.e(">>>>> TIME UP FAILED: " + StackTraceUtil.getStackTrace(e));
			}					
		}
	};
		    
    /**
     * Runs the ready and go banners on a background thread with sleeps, which keeps the calling
     * thread free. The board is built 1.2 s in, and pausing is re-enabled about 3.3 s after the
     * start. On the first game the training overlay follows.
     */
    private void displayGetReady(final boolean enableBonus) {
    	enablePause = false;
		Thread getReadyThread = new Thread() {
		    public void run() {
		        try {
		        	// After 800 ms the in-game track is selected and rewound, then enabled or
		        	// disabled by the saved music setting.
		        	Thread.sleep(800);    	    
		        	musicSoundManager.setCurrentMusic("ingame");
		        	musicSoundManager.resetMusicTrack("ingame");
            		if(GameApplication.loadMusicState()) {
            			musicSoundManager.enableMusic();
            		} else {
            			musicSoundManager.disableMusic();
            		}
		        		    	    	    
		        	readyText.setVisible(true);
		        	Thread.sleep(400);
		        	// The board, the go text's colours and the training are put on the scene on
		        	// the update thread.
		        	runOnUpdateThread(new Runnable() {
		        		@Override
		        		public void run() {
		        			initializeBoard();
		        			if(enableBonus)
		        				board.enableBonus();
		        		}
		        	});
		        	// The ready banner stays 1.1 s after the board is queued; the go banner then
		        	// shows for 1 s with a green flash.
		        	Thread.sleep(1100);		        		     
		        	readyText.setVisible(false);
		        	
		        	goText.setVisible(true);
		        	runOnUpdateThread(new Runnable() {
		        		@Override
		        		public void run() {
		        			goText.clearEntityModifiers();
		        			goText.registerEntityModifier(new LoopEntityModifier(new ColorModifier(0.27f, ColorSets.getGreenColorSet())));
		        		}
		        	});
		    		Thread.sleep(1000);
		    		goText.setVisible(false);
		    		// Pausing and the timer countdown resume once go is hidden. Training is shown
		    		// only when no game has been played before.
		    		enablePause = true;
		    		if(GameApplication.loadGameCountState() == 0) {
		    			runOnUpdateThread(new Runnable() {
		    				@Override
		    				public void run() {
		    					displayTraining();
		    				}
		    			});
		    		}
		        } catch (InterruptedException e) {
		        	Debug.e(">>>>> GET READY FAILED: " + StackTraceUtil.getStackTrace(e));
		        }
		    }  
		};
		getReadyThread.start();
	}

	/**
	 * Shows the training overlay: a shade, a looping finger and a flashing hint text. While the
	 * finger is visible the round timer does not count down.
	 */
	private void displayTraining() {
		shadowSprite = new Sprite(82, 161, mFadeTextureRegion);
		shadowSprite.setZIndex(6);
		mScene.attachChild(shadowSprite);
		
		fingerSprite = new Sprite(0, 800, mFingerTextureRegion);
		fingerSprite.setZIndex(7);
		mScene.attachChild(fingerSprite);
		// The finger moves up from the bottom edge to y = 80, then right to x = 520, past the
		// edge, over 2 s. It fades from 1 to 0.1 and repeats.
		final float[] _x = new float[] {0, 0, 520};
		final float[] _y = new float[] {800, 80, 80};					
		Path locationPath = new Path(_x,_y);
		PathModifier locationModifier = new PathModifier(2, locationPath);
		fingerSprite.registerEntityModifier(new LoopEntityModifier(new ParallelEntityModifier(locationModifier, new AlphaModifier(2, 1, 0.1f))));	
		
		trainingText = new Text(0, 0, mLargeFont, this.getString(R.string.trainingText), HorizontalAlign.CENTER);
		trainingText.setZIndex(22);
		trainingText.setScale(0.6f);
		// Places the hint at 20% of the free width and 80% of the free height, nearer the bottom
		// left than the centre.
		trainingText.setPosition((CAMERA_WIDTH - trainingText.getWidth()) * 0.2f, (CAMERA_HEIGHT - trainingText.getHeight()) * 0.8f);
		mScene.attachChild(trainingText);

		trainingText.registerEntityModifier(new LoopEntityModifier(new ColorModifier(0.3f, ColorSets.getBlueColorSet())));
	}
	
	/**
	 * Hides the overlay only if all three parts were created; before displayTraining runs they are
	 * null and nothing happens.
	 */
	public static void hideTraining() {
		if(fingerSprite != null && shadowSprite != null && trainingText != null) {
			fingerSprite.setVisible(false);
			shadowSprite.setVisible(false);
			trainingText.setVisible(false);
		}
	}
	
    /**
     * Starts the fruit rain. Each of the 199 fruits falls from y = -100 to 810, past the bottom
     * edge, in a random column after a random delay.
     */
    public static void refreshBonusDisplay() {    	
        Random rand = new Random();
        float _x;
        int randX;

        for(int i = 0; i < 199; i++) {
        	randX = rand.nextInt(40);
        	// The column is a random multiple of 40 less a random 0 to 39 px, so x ranges from -39
        	// to 440.
        	_x = ((rand.nextInt(12) * 40) - randX);            	
            float[] _pathX = new float[] {_x, _x};
    		float[] _pathY = new float[] {-100, 810};							
    		Path path = new Path(_pathX, _pathY);
    		// Fall time grows with the fruit's frame: frame index * 0.5 s, scaled by a random
    		// factor from 1 to 2. For example, frame 4 with factor 1.5 takes 3 s, and frame 0
    		// falls at once.
    		float sec = (fruitSpriteList.get(i).getCurrentTileIndex() * 0.5f) * (rand.nextFloat() + 1f);
    		PathModifier modifier = new PathModifier(sec, path);
    		modifier.setRemoveWhenFinished(true);
    		// Start delays are multiples of 3.3 s from 0 to 46.2 s, so the fruit arrive spread
    		// over the run.
    		SequenceEntityModifier smodifier = new SequenceEntityModifier(new DelayModifier(rand.nextInt(15) * 3.3f), modifier);	        						
    		fruitSpriteList.get(i).registerEntityModifier(smodifier);                   		                   	            	
        }                                        	
    } 
    
    /**
     * Reveals the letter for bonus nut 101 to 105 and sets its bit in bonusByte. It then slides
     * the bonus bar down to show it, or, once all five are in, starts the bonus.
     */
    public static void showBonusPanel(int nutIndex) {    	
    	if(nutIndex == 101) {
    		bonusLetter1.setVisible(true);
    		// Switches the letter from its hidden-state frame to the collected frame for its
    		// colour.
    		bonusLetter1.setCurrentTileIndex(0, 0);
    		bonusByte = (byte) (bonusByte | 2);
    	}else if(nutIndex == 102) {
    		bonusLetter2.setVisible(true);
    		bonusLetter2.setCurrentTileIndex(1, 0);
    		bonusByte = (byte) (bonusByte | 4);
    	}else if(nutIndex == 103) {
    		bonusLetter3.setVisible(true);
    		bonusLetter3.setCurrentTileIndex(2, 0);
    		bonusByte = (byte) (bonusByte | 8);
    	}else if(nutIndex == 104) {
    		bonusLetter4.setVisible(true);
    		bonusLetter4.setCurrentTileIndex(3, 0);
    		bonusByte = (byte) (bonusByte | 16);
    	}else if(nutIndex == 105) {
    		bonusLetter5.setVisible(true);
    		bonusLetter5.setCurrentTileIndex(4, 0);
    		bonusByte = (byte) (bonusByte | 32);
    	}
    	
    	// Drops any slide still running, so repeated letters restart the bar's movement from the
    	// beginning.
    	bonusBar.clearEntityModifiers();
    	// Fewer than five letters: the bar drops in over 0.8 s with an elastic ease, holds 1 s and
    	// rises again. Any other nut index also just replays this slide.
    	if(bonusByte < 127) {
    		musicSoundManager.playSound("bonus-letter");
			bonusBar.registerEntityModifier(new SequenceEntityModifier(
					new MoveModifier(.8f, 100, 100, -56, 0, EaseElasticInOut.getInstance()), 
					new DelayModifier(1.0f), 
					new MoveModifier(.8f, 100, 100, 0, -56, EaseElasticInOut.getInstance())
			));
    	} else {			
			// All five letters: the bar drops and stays down, and each block cycles through its
			// bonus colours.
			bonusBar.registerEntityModifier(new SequenceEntityModifier( 
					new MoveModifier(.8f, 100, 100, -56, 0, EaseElasticInOut.getInstance()), 
					new DelayModifier(1.0f)
			));
			bonusBlock1.registerEntityModifier(new LoopEntityModifier(new ColorModifier(0.3f, ColorSets.getBonus1ColorSet())));
			bonusBlock2.registerEntityModifier(new LoopEntityModifier(new ColorModifier(0.3f, ColorSets.getBonus2ColorSet())));
			bonusBlock3.registerEntityModifier(new LoopEntityModifier(new ColorModifier(0.3f, ColorSets.getBonus3ColorSet())));
			bonusBlock4.registerEntityModifier(new LoopEntityModifier(new ColorModifier(0.3f, ColorSets.getBonus4ColorSet())));
			bonusBlock5.registerEntityModifier(new LoopEntityModifier(new ColorModifier(0.3f, ColorSets.getBonus5ColorSet())));
			// Empties the timer and sets bonusEnd; on its next tick the round clock sees both and
			// starts the bonus run.
			TimerBar.getInstance().setTimerZero();
			bonusEnd = true;
		}
    }
    
    /**
     * Ends the bonus display. The bar slides up, each fruit spins and shrinks to nothing, and
     * after 800 ms a background thread strips the fruit modifiers and calls removeFruit on all
     * 199.
     */
    public static void removeBonusDisplay() {  
    	mScene.clearChildScene();
    	bonusBar.clearEntityModifiers();
		bonusBar.registerEntityModifier(new 
				MoveModifier(.8f, 100, 100, 0, -56, EaseElasticInOut.getInstance())
		);
		// Replaces the rain modifiers with a 1 s spin and a 0.5 s shrink from full size to 0.
		for(int i = 0; i < 199; i++) {
			fruitSpriteList.get(i).clearEntityModifiers();
			SequenceEntityModifier modifier = new SequenceEntityModifier
					(new ParallelEntityModifier(
							new RotationModifier(1f, 0, 360), 
							new ScaleModifier(0.5f, 1.0f, 0.0f)
					));
			modifier.setRemoveWhenFinished(true);
			fruitSpriteList.get(i).registerEntityModifier(modifier);
		}
		
		Thread removeBonusDisplayThread = new Thread() {
		    public void run() {
		        try {
		        	Thread.sleep(800);   
		        	for(int i = 0; i < 199; i++) {
		        		fruitSpriteList.get(i).clearEntityModifiers();
		        		fruitSpriteList.get(i).removeFruit();
		        	}	
		        	mScene.clearChildScene();
		        } catch (InterruptedException e) {
		        	Debug.e(">>>>> removeBonusDisplay FAILED: " + StackTraceUtil.getStackTrace(e));
		        }
		    }  
		};
		removeBonusDisplayThread.start();
	}     

	/**
	 * Handles the pause menu. Menu goes to the main menu in a fresh task, refresh restarts this
	 * screen with its own intent, forward resumes play, and the sound and music items are handled
	 * in their own onSelected.
	 */
	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem,	float pMenuItemLocalX, float pMenuItemLocalY) {		
		switch(pMenuItem.getID()) {
			case MENU_BUTTON:
				musicSoundManager.pauseMusic();
				Intent intent = new Intent(this, MainMenuActivity.class);
				// NEW_TASK with CLEAR_TASK starts the main menu as the only activity of a new
				// task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				this.finish();
				startActivity(intent);
				return true;
				
			case REFRESH_BUTTON:
	    		// Finishing and restarting with the same intent reloads every resource and the
	    		// scene from scratch.
	    		Intent reIntent = this.getIntent();
	    		this.finish();
	    		startActivity(reIntent);
				return true;
				
			// Consumed here because the toggle work happens in each item's onSelected.
			case SOUND_BUTTON:
			case MUSIC_BUTTON:
				return true;
				
			// Resumes the round: the pause button returns to its normal frame, the menu is
			// removed, and the menu is reset for the next time it opens.
			case FORWARD_BUTTON:
				pauseButton.setCurrentTileIndex(0);
				mScene.clearChildScene();
				this.mMenuScene.reset();
				return true;
		}
		return false;
	}
	
	/**
	 * Builds the pause menu on the bounded camera: a shade, the title, and the menu, refresh,
	 * sound, music and forward items. PauseDialogAnimator lays them out and onMenuItemClicked
	 * handles the clicks.
	 */
	protected void createPauseMenuScene() {		
		this.mMenuScene = new MenuScene(mBoundChaseCamera);
		
		Sprite shadowSprite = new Sprite(0, 0, mFadeTextureRegion);
		this.mMenuScene.attachChild(shadowSprite);
		
		TextMenuItem pauseItem = new TextMenuItem(0, mLargeFont, getString(R.string.pause));
		// Standard alpha blending lets the transparent parts of the PNG items show the game behind
		// them.
		pauseItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.mMenuScene.addMenuItem(pauseItem);
		
		SpriteMenuItem menuButtonItem = new SpriteMenuItem(MENU_BUTTON, this.mMenuButtonTextureRegion);
		menuButtonItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.mMenuScene.addMenuItem(menuButtonItem);		
		
		SpriteMenuItem refreshButtonItem = new SpriteMenuItem(REFRESH_BUTTON, this.mRefreshButtonTextureRegion);
		refreshButtonItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.mMenuScene.addMenuItem(refreshButtonItem);	
		
		// The second argument is the starting frame taken from the saved setting: 1 when sound is
		// on, 0 when it is off.
		final TiledSpriteMenuItem soundItem = new TiledSpriteMenuItem(SOUND_BUTTON, GameApplication.loadSoundState() ? 1 : 0, 48, 48, this.mSoundButtonTextureRegion) {
			boolean locked = false;			
			@Override
			public void onSelected() {
				// Flips the saved sound setting, the frame and the manager together. The flag is
				// raised for the length of this call, which includes a 100 ms sleep on the calling
				// thread.
				if(!locked) {
					locked = true;
					if(GameApplication.loadSoundState()) {
						this.setCurrentTileIndex(0);
						GameApplication.saveSoundState(false);				
						GameActivity.musicSoundManager.disableSound();						
					} else {
						this.setCurrentTileIndex(1);
						GameApplication.saveSoundState(true);		
						GameActivity.musicSoundManager.enableSound();					
					}
					
					try {
						Thread.sleep(100);
	                } catch (InterruptedException e) {
	                    e.printStackTrace();
	                }
					locked = false;
				}
			}
		};
		soundItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.mMenuScene.addMenuItem(soundItem);	
		
		// Same toggle as the sound item, applied to the saved music setting and the music manager.
		final TiledSpriteMenuItem musicItem = new TiledSpriteMenuItem(MUSIC_BUTTON, GameApplication.loadMusicState() ? 1 : 0, 48, 48, this.mMusicButtonTextureRegion) {
			boolean locked = false;
			@Override
			public void onSelected() {
				if(!locked) {
					locked = true;
					if(GameApplication.loadMusicState()) {
						this.setCurrentTileIndex(0);
						GameApplication.saveMusicState(false);		
						GameActivity.musicSoundManager.disableMusic();						
					} else {
						this.setCurrentTileIndex(1);
						GameApplication.saveMusicState(true);		
						GameActivity.musicSoundManager.enableMusic();											
					}
					

					try {
						Thread.sleep(100);
	                } catch (InterruptedException e) {
	                    e.printStackTrace();
	                }
					locked = false;
				}
			}
		};		
		musicItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.mMenuScene.addMenuItem(musicItem);	
		
		// Starts on frame 1, the frame that onKeyDown and the pause button also set when the menu
		// opens.
		forwardButton = new TiledSpriteMenuItem(FORWARD_BUTTON, 48, 48, this.mForwardButtonTextureRegion);
		forwardButton.setCurrentTileIndex(1);
		forwardButton.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.mMenuScene.addMenuItem(forwardButton);
	
		// The animator lays out and animates the items, the menu's own background is turned off so
		// the shade sprite shows through, and the listener sends clicks to this activity.
		this.mMenuScene.setMenuAnimator(new PauseDialogAnimator());
		this.mMenuScene.setBackgroundEnabled(false);
		this.mMenuScene.buildAnimations();
		this.mMenuScene.setOnMenuItemClickListener(this);
	}	
}
