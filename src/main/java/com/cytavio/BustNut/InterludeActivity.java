/*
 * Shows the end-of-level results screen as an AndEngine game activity, which runs its callbacks in
 * the order onLoadEngine, onLoadResources, onLoadScene and onLoadComplete. Resources and the scene
 * are built first: five colour counters, a row of eight power-up slots, the star total and the
 * bottom buttons. onLoadComplete then starts a timed background sequence. That sequence counts
 * each colour up and adds score through countNut, spends stars on power-ups, reveals the play
 * button, stores a new high score and sends the ranking. The Score singleton and GameApplication's
 * saved state are shared by every step, and the internetOn and displayRanking flags decide which
 * buttons act. A rewarded video can grant twenty bonus stars once, and sharing composes a score
 * image from the saved level outline.
 */
package com.cytavio.BustNut;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.cytavio.utilities.analytics.Analytics;
import com.cytavio.utilities.bitmap.BitmapInternetImageFactory;
import com.cytavio.utilities.color.ColorModifier;
import com.cytavio.utilities.color.ColorSets;
import com.cytavio.utilities.common.DialogError;
import com.cytavio.utilities.common.DialogListener;
import com.cytavio.utilities.common.HighScore;
import com.cytavio.utilities.common.Util;
import com.cytavio.utilities.mfx.MusicSoundManager;
import com.cytavio.utilities.notifications.BasicNotification;
import com.cytavio.utilities.profile.Profile;
import com.cytavio.utilities.rank.Rank;
import com.cytavio.utilities.sprites.SpriteButton;
import com.cytavio.utilities.system.FireworksParticleSystem;
import com.cytavio.utilities.system.StackTraceUtil;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.PathModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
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
import org.anddev.andengine.util.modifier.ease.EaseElasticInOut;

/**
 * InterludeActivity Class is responsible for displaying and saving all the scores after a level.
 * If score is over the 'hiscore' the new hiscore text will be animated along with some fireworks effects.
 * The level outline is drawn on the share image when the score is shared.
 */

public class InterludeActivity extends BaseGameActivity {
	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	/**
	 * Fixed 480x800 portrait coordinate space; every sprite position and centring calculation in
	 * this class uses these two values, and FillResolutionPolicy stretches that space to the
	 * device screen.
	 */
	private static final int CAMERA_WIDTH = 480;
	private static final int CAMERA_HEIGHT = 800;
	// ===========================================================
	// Fields
	// ===========================================================
	private boolean internetOn;
	
	// magic numbers for sprite buttons

	private static final int VIDEO_STAR_BUTTON = 40;
	private static final int RANK_BUTTON = 50;
	private static final int PROFILE_BUTTON = 60;
	private static final int SHARE_BUTTON = 60;
    
	/**
	 * Static, so each onLoadResources call replaces it; onKeyDown and onPause null-check it
	 * because they can run before it has been created.
	 */
	public static MusicSoundManager musicSoundManager;
	private BitmapTextureAtlas mOnScreenButtonsTextureAtlas;
	private TextureRegion mRankButtonTextureRegion;
	private TextureRegion mVideoButtonTextureRegion;
	private TextureRegion mProfileButtonTextureRegion;
	private TextureRegion mShareButtonTextureRegion;
	private TextureRegion mOrangeButtonTextureRegion;

	private BitmapTextureAtlas mBackgroundTextureAtlas;
	private TextureRegion mBackgroundTextureRegion;
	
	private TextureRegion mYesButtonTextureRegion;
    
	private BitmapTextureAtlas mGraphicTextureAtlas;
	private TiledTextureRegion mBrownNutTextureRegion;
	
	private TextureRegion mSparkTextureRegion;

	public Scene mScene;

	private Font mFont;
	private BitmapTextureAtlas mFontTexture;
	private Font mMediumFont;
	private BitmapTextureAtlas mMediumFontTexture;
	private Font mLargeFont;
	private BitmapTextureAtlas mScoreFontTexture;
	private StrokeFont mLargeStrokeFont;
	private BitmapTextureAtlas mLargeStrokeFontTexture;
	
	private Camera mCamera;
	
	private ChangeableText starText;
	private TiledSprite blueNutSprite;
	private TiledSprite redNutSprite;
	private TiledSprite yellowNutSprite;
	private TiledSprite purpleNutSprite;
	private TiledSprite greenNutSprite;
	private ChangeableText blueCountText;
	private ChangeableText redCountText;
	private ChangeableText yellowCountText;
	private ChangeableText purpleCountText;
	private ChangeableText greenCountText;
	/**
	 * One sprite per power-up slot. Index i shows nut NUT(6+i), matches entry i of the saved
	 * power-up flags and the cost levels[i] in activatePowerUp, and selects dialog texts and image
	 * for nut 6+i.
	 */
	private TiledSprite[] powerUpSprite = {null,null,null,null,null,null,null,null};
	public Text highScoreText;
	
	private SpriteButton shareButton;
	private SpriteButton profileButton;
	private SpriteButton rankButton;
	private SpriteButton videoButton;
	private SpriteButton playButton;
	private Sprite menuButton;

	private Sprite starSprite;
	private Sprite starMoveSprite;
	private TextureRegion mStarTextureRegion;
	private TextureRegion mGoldStarTextureRegion;
	private TextureRegion mMenuButtonTextureRegion;
	private TextureRegion mSquirrelTextureRegion;
	private BitmapTextureAtlas mLogosBitmapTextureAtlas;
	private HashMap<String, String> labelCache = new HashMap<String, String>();
	private BitmapTextureAtlas mNutTextureAtlas;
	
	/**
	 * Static map with keys NUT1 to NUT13, rebuilt in onLoadResources; the sprites below each take
	 * a clone() of a region, so the tile index set on one sprite does not change the frame of
	 * another.
	 */
	public static HashMap<String, TiledTextureRegion> mNutTiledTextureRegionMap;

	/**
	 * Gates the rank button; reset to false whenever the scene is built and set to true only by
	 * saveRanking after scores were sent while online.
	 */
	private boolean displayRanking;
	/**
	 * Set when the twenty bonus stars are granted; after that, a tap on the video button only
	 * shows the already-granted toast for this activity instance.
	 */
	private boolean videoAdCompleted;
	/**
	 * Set by the earned-reward listener during the ad and read when the ad is dismissed, which is
	 * where the bonus is actually granted.
	 */
	private boolean videoRewardEarned;
	/**
	 * Null until a load succeeds, and set back to null after the ad is dismissed or fails to show;
	 * loadRewardedAd only requests a new ad while it is null.
	 */
	private RewardedAd rewardedAd;
	private boolean isRewardedAdLoading;
	/**
	 * getAndSet lets initializeMobileAdsSdk run its body at most once per activity instance, even
	 * if it is called again.
	 */
	private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
	/**
	 * Slot index, 0 to 7, of the last power-up unlocked by activatePowerUp; the unlock dialog
	 * reads it, so when several slots unlock in one pass only the last one is described.
	 */
	private int unlockedPowerNutId = 0;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onLoadResources() {
		// Every region and font used by onLoadScene must be created and loaded here, because the
		// engine calls this method before the scene is built.
		try {
			Log.d("InterludeActivity", "Google Mobile Ads SDK Version: " + MobileAds.getVersion());
            // Starts the ad SDK and the first rewarded-ad request early, so an ad may already be
            // loaded by the time the video button is tapped.
            initializeMobileAdsSdk();

			// Filled now so the dialog texts exist before activatePowerUp reads them from the
			// results thread.
			loadLabelCache();
			musicSoundManager = new MusicSoundManager(getApplicationContext(), this.mEngine.getSoundManager(), this.mEngine.getMusicManager());
			// File names below are relative to the font/ and gfx/ asset folders set here.
			FontFactory.setAssetBasePath("font/");
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

			this.mBackgroundTextureAtlas = new BitmapTextureAtlas(1024, 1024, TextureOptions.DEFAULT);
			this.mBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBackgroundTextureAtlas, this, "background.png", 0, 0);
			
			this.mFontTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			// The same typeface is built in four versions, each in its own 512x512 atlas: 16, 24
			// and 48 plain, and 72 with a grey stroke for the high score banner.
			this.mFont = FontFactory.createFromAsset(this.mFontTexture, this, "BUSTNUT.ttf", 16, true, 0xFFFFFFFF, 23, 0, 0, 3);

			this.mMediumFontTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.mMediumFont = FontFactory.createFromAsset(this.mMediumFontTexture, this, "BUSTNUT.ttf", 24, true, 0xFFFFFFFF, 23, 0, 0, 3);

			this.mScoreFontTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.mLargeFont = FontFactory.createFromAsset(this.mScoreFontTexture, this, "BUSTNUT.ttf", 48, true, 0xFFFFFFFF, 23, 0, 0, 3);

			this.mLargeStrokeFontTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.mLargeStrokeFont = FontFactory.createStrokeFromAsset(this.mLargeStrokeFontTexture, this, "BUSTNUT.ttf", 72, true, 0xFFFFFFFF, 4, 0xFF888888, 23, 0,2,1);
			
			this.mGraphicTextureAtlas = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			// Two frames side by side; onLoadScene animates them in a loop for the brown nut next
			// to the squirrel.
			this.mBrownNutTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mGraphicTextureAtlas, this, "brown_nut.png", 0, 0, 2, 1);
			this.mMenuButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mGraphicTextureAtlas, this, "level_bt.png", 0, 128);
			this.mStarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mGraphicTextureAtlas, this, "star.png", 0, 176);
			this.mGoldStarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mGraphicTextureAtlas, this, "goldstar.png", 160, 0);
			this.mSparkTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mGraphicTextureAtlas, this, "spark.png", 220, 0);
			this.mYesButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mGraphicTextureAtlas, this, "yes_bt.png", 160, 100);
			
			this.mLogosBitmapTextureAtlas = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.mSquirrelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mLogosBitmapTextureAtlas, this, "squirrel.png", 450, 0);
			
			this.mOnScreenButtonsTextureAtlas = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.mMenuButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mOnScreenButtonsTextureAtlas, this, "level_bt.png", 0, 0);
			this.mOrangeButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mOnScreenButtonsTextureAtlas, this, "orange_bt.png", 0, 355);
			
			this.mRankButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mOnScreenButtonsTextureAtlas, this, "rank-button.png", 128, 0);
			this.mVideoButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mOnScreenButtonsTextureAtlas, this, "video-button.png", 128, 64);
			this.mProfileButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mOnScreenButtonsTextureAtlas, this, "profile-button.png", 128, 128);
			this.mShareButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mOnScreenButtonsTextureAtlas, this, "share-button.png", 128, 192);

			this.mNutTextureAtlas = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.mNutTiledTextureRegionMap = new HashMap<String, TiledTextureRegion>();
			// Nut images block1 to block13 are stacked 80 px apart in one column, and each is cut
			// into 3 tiles side by side. Block i starts at y=(i-1)*80, so block12 sits at y=880.
			// Block13 would start at 960, which is over 955, so it moves to a second column at
			// x=240, y=0.
			for (int i=1; i<=13; i++) {
				int offsetY = (i-1)*80;
				int offsetX = 0;
				if (offsetY > 955) {
					offsetY = 0;
					offsetX = 240;
				}
				TiledTextureRegion t = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mNutTextureAtlas, this, "block"+i+".png", offsetX, offsetY, 3, 1);
				mNutTiledTextureRegionMap.put("NUT"+i, t);
			}
			
			// Atlases and fonts are only usable for drawing once they have been loaded through the
			// engine's texture and font managers.
			this.mEngine.getTextureManager().loadTextures(mFontTexture, mMediumFontTexture, mScoreFontTexture, mLargeStrokeFontTexture, mBackgroundTextureAtlas, mGraphicTextureAtlas, mOnScreenButtonsTextureAtlas, mLogosBitmapTextureAtlas, mNutTextureAtlas);
			this.mEngine.getFontManager().loadFonts(mFont, mMediumFont, mLargeFont, mLargeStrokeFont);
		} catch (Exception ex) {
			// Any failure ends both the activity and the process, since the scene cannot be built
			// without these resources.
			Debug.e(">>>>> CAN NOT LOAD RESOURCES!!!!!!!!!!!!!!!!!!!!! "+ex.getMessage());
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	@Override
	public Engine onLoadEngine() {
		// The connectivity check runs off the UI thread; its result reaches internetOn at some
		// point after this method returns, not before.
		new Thread(new Runnable() {
			public void run() {
				internetOn = Util.isInternetAvailable();
			}
		}).start();

		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		final EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT, new FillResolutionPolicy(), this.mCamera).setNeedsSound(true).setNeedsMusic(true);
		// Touch callbacks such as onAreaTouched run on the engine's update thread, which is why
		// the button actions below pass dialog and ad work to runOnUiThread.
		engineOptions.getTouchOptions().setRunOnUpdateThread(true);
		return new Engine(engineOptions);
    }
	
	@Override
	public Scene onLoadScene() {
		Util.hideNavBar(this.getWindow());

		// Both flags start over on every scene build, so the rank button is inert and the video
		// bonus is available until later steps change them.
		displayRanking = false;
		videoAdCompleted = false;
		this.mEngine.registerUpdateHandler(new FPSLogger());

		this.mScene = new Scene();
		this.mScene.setBackground(new ColorBackground(0, 0, 0));
		
		final Sprite backgroundSprite = new Sprite(0,0, this.mBackgroundTextureRegion);
		final SpriteBackground background = new SpriteBackground(backgroundSprite);
		this.mScene.setBackground(background);
		
		final Sprite squirrelSprite = new Sprite(200, 110, this.mSquirrelTextureRegion);
		squirrelSprite.setZIndex(7);
		this.mScene.attachChild(squirrelSprite);
		
		final AnimatedSprite brownNutSprite = new AnimatedSprite(178, 138, this.mBrownNutTextureRegion);
		brownNutSprite.setZIndex(7);
		brownNutSprite.animate(5);
		this.mScene.attachChild(brownNutSprite);

		// The saved star total is copied into the Score singleton and shown as at least three
		// digits, e.g. 7 becomes 007 while 1234 stays 1234.
		Score.getInstance().setStarCount(GameApplication.loadStarCountState());
		final String starDisplay = String.format("%03d", Score.getInstance().getStarCount());
		this.starText = new ChangeableText(5, 34, this.mFont, starDisplay);
		this.starText.setZIndex(8);
		this.mScene.attachChild(this.starText);
		
		// The five colour rows share x=5 and step 80 px down from y=110, each with a count text 75
		// px to the right that starts at 000. Tile 2 is shown until countNut reaches that colour
		// and switches it to tile 1.
		float x = 5;
		redNutSprite = new TiledSprite(x, 110, 80, 80, mNutTiledTextureRegionMap.get("NUT1").clone());
		redNutSprite.setZIndex(8);
		redNutSprite.setScale(0.75f);
		redNutSprite.setCurrentTileIndex(2);
		this.mScene.attachChild(redNutSprite);
		
		redCountText = new ChangeableText(80, 130, this.mLargeFont, String.format("%03d", 0));
		redCountText.setZIndex(8);
		redCountText.setScale(0.75f);
		this.mScene.attachChild(redCountText);

		yellowNutSprite = new TiledSprite(x, 190, 80, 80, mNutTiledTextureRegionMap.get("NUT2").clone());
		yellowNutSprite.setZIndex(8);
		yellowNutSprite.setScale(0.75f);
		yellowNutSprite.setCurrentTileIndex(2);
		this.mScene.attachChild(yellowNutSprite);

		yellowCountText = new ChangeableText(80, 210, this.mLargeFont, String.format("%03d", 0));
		yellowCountText.setZIndex(8);
		yellowCountText.setScale(0.75f);
		this.mScene.attachChild(yellowCountText);

		blueNutSprite = new TiledSprite(x, 270, 80, 80, mNutTiledTextureRegionMap.get("NUT3").clone());
		blueNutSprite.setZIndex(8);
		blueNutSprite.setScale(0.75f);
		blueNutSprite.setCurrentTileIndex(2);
		this.mScene.attachChild(blueNutSprite);

		blueCountText = new ChangeableText(80, 290, this.mLargeFont, String.format("%03d", 0));
		blueCountText.setZIndex(8);
		blueCountText.setScale(0.75f);
		this.mScene.attachChild(blueCountText);

		purpleNutSprite = new TiledSprite(x, 350, 80, 80, mNutTiledTextureRegionMap.get("NUT4").clone());
		purpleNutSprite.setZIndex(8);
		purpleNutSprite.setScale(0.75f);
		purpleNutSprite.setCurrentTileIndex(2);
		this.mScene.attachChild(purpleNutSprite);

		purpleCountText = new ChangeableText(80, 370, this.mLargeFont, String.format("%03d", 0));
		purpleCountText.setZIndex(8);
		purpleCountText.setScale(0.75f);
		this.mScene.attachChild(purpleCountText);

		greenNutSprite = new TiledSprite(x, 430, 80, 80, mNutTiledTextureRegionMap.get("NUT5").clone());
		greenNutSprite.setZIndex(8);
		greenNutSprite.setScale(0.75f);
		greenNutSprite.setCurrentTileIndex(2);
		this.mScene.attachChild(greenNutSprite);
	
		greenCountText = new ChangeableText(80, 450, this.mLargeFont, String.format("%03d", 0));
		greenCountText.setZIndex(8);
		greenCountText.setScale(0.75f);
		this.mScene.attachChild(greenCountText);
		
		// Power-up row: eight slots 60 px apart starting at x=-10, so the last sits at x=410,
		// showing tile 1 when unlocked and tile 2 when locked. loadPowerUpState must return at
		// least eight flags for this loop.
		boolean[] powerUpState = GameApplication.loadPowerUpState();
		x = -10;
		for (int i=0; i<=7; i++) {
			String nutName = "NUT"+(6+i);
			powerUpSprite[i] = new TiledSprite(x, 520, 80, 80, mNutTiledTextureRegionMap.get(nutName).clone());
			powerUpSprite[i].setZIndex(6);
			powerUpSprite[i].setScale(0.75f);
			if (powerUpState[i]) {
				powerUpSprite[i].setCurrentTileIndex(1);
			} else {
				powerUpSprite[i].setCurrentTileIndex(2);
			}
			this.mScene.attachChild(powerUpSprite[i]);
			x = x+60;
		}
		
		// A 48x48 button in the top-right corner, at x=432.
		this.menuButton = new Sprite(CAMERA_WIDTH-48, 0, 48, 48,this.mMenuButtonTextureRegion) {
			public boolean onAreaTouched(final TouchEvent touchEvent, float touchX, float touchY) {
				// Only ACTION_DOWN triggers the action, but the handler returns true for every
				// event, so the scene treats the whole gesture as handled.
				if (touchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					Analytics.logClickEvent(FirebaseAnalytics.getInstance(InterludeActivity.this), "MENU_BUTTON");
					musicSoundManager.pauseMusic();
					// The bonus stars from the video are kept, as the play button keeps them.
					GameApplication.saveStarCountState(Score.getInstance().getStarCount());
					final Intent mainMenuIntent = new Intent(InterludeActivity.this, MainMenuActivity.class);
					// NEW_TASK together with CLEAR_TASK drops the current activity stack, so the
					// main menu starts as the only activity.
					mainMenuIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					InterludeActivity.this.finish();
					InterludeActivity.this.startActivity(mainMenuIntent);
				}
				return true;
			}
		};
		this.menuButton.setZIndex(5);
		this.mScene.attachChild(menuButton);
		this.mScene.registerTouchArea(this.menuButton);
		
		// Centres the orange button horizontally and places it 90% of the way down the free
		// vertical space; e.g. a 200x200 region gives x=(480-200)*0.5=140 and y=(800-200)*0.9=540.
		float circleButtonX = (CAMERA_WIDTH - this.mOrangeButtonTextureRegion.getWidth()) * 0.5f;
		float circleButtonY = ((CAMERA_HEIGHT - mOrangeButtonTextureRegion.getHeight()) * 0.9f);
		this.playButton = new SpriteButton(0, circleButtonX, circleButtonY, this.mOrangeButtonTextureRegion.clone(), this.mLargeFont, getString(R.string.play), 1f, 1f, 1f, 1f) {
			public void doAction() {
				super.doAction();

				// The button is a registered touch area from the start but stays hidden until the
				// results sequence in onLoadComplete reveals it; this check stops taps on the
				// hidden button from leaving the screen.
				if (playButton.isVisible()) {
					musicSoundManager.pauseMusic();
					GameApplication.saveStarCountState(Score.getInstance().getStarCount());
					final Intent gameStartIntent = new Intent(InterludeActivity.this, LevelActivity.class);
					InterludeActivity.this.finish();
					InterludeActivity.this.startActivity(gameStartIntent);
					// Schedules a reminder notification as the player moves on to the next level.
					BasicNotification.createDelayedNotification(InterludeActivity.this, "Time to Bust A Nut!", "More nuts to be discovered...", "Click here to get back into the game!");
				}
			}
		};
		this.mScene.attachChild(this.playButton);
		this.mScene.registerTouchArea(this.playButton);
		playButton.setVisible(false);
		
		starSprite = new Sprite(5, 0, this.mStarTextureRegion);
		starSprite.setZIndex(7);
		this.mScene.attachChild(starSprite);
		
		// Hidden template star; the video bonus later attaches new star sprites and stores the
		// last one in this field.
		this.starMoveSprite = new Sprite(0, 0, this.mStarTextureRegion);
		this.starMoveSprite.setZIndex(7);
		this.starMoveSprite.setVisible(false);
		this.mScene.attachChild(this.starMoveSprite);
		
		Score.getInstance().setupDisplay(CAMERA_WIDTH, this.mLargeFont, this.mScene);
		// Each build of this screen raises the stored game count by one and shows the new value,
		// e.g. a stored 9 is saved and shown as 10.
		int count = GameApplication.loadGameCountState();
		count++;
		GameApplication.saveGameCountState(count);
		final Text statsText = new Text(0, 0, this.mLargeFont, getString(R.string.stats)+" "+count, HorizontalAlign.CENTER);
		statsText.setPosition((CAMERA_WIDTH - statsText.getWidth())*0.5f, 56);
		statsText.setZIndex(2);
		statsText.setScale(0.8f);
		statsText.registerEntityModifier(new LoopEntityModifier(new ColorModifier(0.6f, ColorSets.getGreenColorSet())));
		this.mScene.attachChild(statsText);
		
		// The new high score banner is centred at 30% of the screen height and stays hidden until
		// displayNewHighScore shows it.
		this.highScoreText = new Text(0, 0, this.mLargeStrokeFont, getString(R.string.newHighScore), HorizontalAlign.CENTER);
		this.highScoreText.setPosition((CAMERA_WIDTH - highScoreText.getWidth())*0.5f, CAMERA_HEIGHT * 0.3f);
		this.highScoreText.registerEntityModifier(new LoopEntityModifier(new ColorModifier(0.27f, ColorSets.getRedColorSet())));
		this.highScoreText.setZIndex(50);
		this.highScoreText.setVisible(false);
		this.mScene.attachChild(highScoreText);
		
		// The four bottom buttons are placed 120 px apart on y=733, at x=-3 (video), 117 (rank),
		// 237 (profile) and 357 (share).
		setupShareButton();
		setupProfileButton();
		setupRankButton();
		setupVideoButton();

		musicSoundManager.setCurrentMusic("interlude");
		// Music and sound each follow the player's saved on/off settings.
		if (GameApplication.loadMusicState()) {
			musicSoundManager.enableMusic();
		} else {
			musicSoundManager.disableMusic();
		}
		
		if (GameApplication.loadSoundState()) {
			musicSoundManager.enableSound();
		} else {
			musicSoundManager.disableSound();
		}
		
		this.mScene.setTouchAreaBindingEnabled(true);
		// Sorting applies the z-indices set above, so higher-index entities draw over lower ones.
		this.mScene.sortChildren();

		return this.mScene;
	}

	/**
	 * Flies a star from (x, y) to the top-left star icon in a straight line over time seconds,
	 * spinning and shrinking from double size. On arrival the star hides, the star count goes up
	 * by one and the counter text is refreshed.
	 */
	private void animateBonusStar(final Sprite star, float x, float y, float time) {
		// Clearing first means a reused sprite carries no older modifiers or handlers that would
		// keep moving it.
		star.clearEntityModifiers();
		star.clearUpdateHandlers();
		star.setPosition(x, y);
		final ParallelEntityModifier entityModifier = new ParallelEntityModifier (
				new LoopEntityModifier(new RotationModifier(0.4f, 0, 359)),
				new ScaleModifier (0.8f, 2, 1));
		star.registerEntityModifier(entityModifier);
		
		star.setVisible(true);
		star.setZIndex(22);
		final float[] xValues = new float[] { x, this.starSprite.getX() };
		final float[] yValues = new float[] { y, this.starSprite.getY() };
		final PathModifier.Path path = new PathModifier.Path(xValues, yValues);
		final PathModifier pathModifier = new PathModifier(time, path);
		
		// The path modifier is dropped from the sprite once it ends, leaving only the looping spin
		// attached.
		pathModifier.setRemoveWhenFinished(true);
		star.registerEntityModifier(pathModifier);

		// Re-sorting is needed because the z-index was raised to 22 after the star was attached.
		this.mScene.sortChildren();
		
		star.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// The star counts only when its position exactly equals the icon's; the handler
				// then unregisters itself, so each star adds exactly one to the total.
				if (star.getX() == starSprite.getX() && star.getY() == starSprite.getY()) {
					star.unregisterUpdateHandler(this);
					star.setVisible(false);
					
					Score.getInstance().incrementStarCount();
					final String starDisplay = String.format("%03d", Score.getInstance().getStarCount());
					starText.setText(starDisplay);
					starSprite.registerEntityModifier(new ColorModifier(0.5f, ColorSets.getGreenColorSet()));
				}
			}
			@Override
			public void reset() { }
		});
	}
	
	/**
	 * Called from the counting thread in onLoadComplete; the sound, score increase and text change
	 * are posted to the main looper 8 ms later, never run on the caller's thread. Each step adds
	 * count times its multiplier, so a colour counted up to 3 adds 1*10 + 2*10 + 3*10 = 60 in all.
	 */
	public void countNut(final int nutColor, final int count) {
		final Handler animHandler = new Handler(Looper.getMainLooper());
		animHandler.postDelayed(() -> {
            musicSoundManager.playSoundForce("collect3");
            String text = String.format("%03d", count);
            // Score bonus per counting step: the multiplier is count / 10 rounded up, times 10.
            // For example, count 25 gives 3, then 30, and adds 25 * 30 = 750.
            Score.getInstance().increaseScore((int) (count * (Math.ceil(count / 10.0) * 10)));

            // nutColor 1 to 5 selects red, yellow, blue, purple or green, the same order as the
            // rows in onLoadScene and the indexes of Score.getColorCount; any other value still
            // plays the sound and adds score but updates no row.
            switch (nutColor) {
                case 1:
                    redCountText.setText(text);
                    redNutSprite.setCurrentTileIndex(1);
                    break;
                case 2:
                    yellowCountText.setText(text);
                    yellowNutSprite.setCurrentTileIndex(1);
                    break;
                case 3:
                    blueCountText.setText(text);
                    blueNutSprite.setCurrentTileIndex(1);
                    break;
                case 4:
                    purpleCountText.setText(text);
                    purpleNutSprite.setCurrentTileIndex(1);
                    break;
                case 5:
                    greenCountText.setText(text);
                    greenNutSprite.setCurrentTileIndex(1);
                    break;
                default:
                    break;
            }
        }, 8);
	}
	
	/**
	 * Runs once the scene is on screen; both threads started here return at once, so the results
	 * appear over the following seconds, not during this call.
	 */
	@Override
	public void onLoadComplete() {
		Analytics.logScreenEvent(FirebaseAnalytics.getInstance(this), "INTERLUDE_SCREEN");
		// If the level after the highest unlocked one is not stored locally, its image, clip and
		// backdrop are fetched on a background thread; failures are only printed.
		int level = GameApplication.loadUnlockedLevelState();
		final int nextLevel = level+1;
    	if (GameApplication.loadLevel(nextLevel) == null) {
    		Debug.e(">>>>> LOAD ANOTHER: "+nextLevel);
    		new Thread(new Runnable() {
				public void run() {
	    			try {
	    				BitmapInternetImageFactory.getImage(nextLevel);
	    				BitmapInternetImageFactory.getClip(nextLevel);
	    				BitmapInternetImageFactory.getBackdrop(nextLevel);
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}
				}
			}).start();
    	}
		// Timed results sequence on its own thread: 2 s pause, count-up, 1 s, power-ups, 1 s, play
		// button, 1 s, score sound and high score, then ranking. Each sleep gives the previous
		// stage time to animate.
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);

					// Each pass raises every colour still below its total by one, so the colours
					// count up together, and the loop ends when all five have reached
					// Score.getColorCount. For example, totals 3, 0, 0, 0 and 1 take three passes
					// and post four countNut updates. All posts carry the same 8 ms delay, so they
					// run in the order they were posted.
					boolean finished = false;
					int countRed = 0;
					int countYellow = 0;
					int countBlue = 0;
					int countPurple = 0;
					int countGreen = 0;
					while (!finished) {
						if (countRed < Score.getInstance().getColorCount(1)) {
							countRed = countRed+1;
							countNut(1, countRed);
						}
						if (countYellow < Score.getInstance().getColorCount(2)) {
							countYellow = countYellow+1;
							countNut(2, countYellow);
						}
						if (countBlue < Score.getInstance().getColorCount(3)) {
							countBlue = countBlue+1;
							countNut(3, countBlue);
						}
						if (countPurple < Score.getInstance().getColorCount(4)) {
							countPurple = countPurple+1;
							countNut(4, countPurple);
						}
						if (countGreen < Score.getInstance().getColorCount(5)) {
							countGreen = countGreen+1;
							countNut(5, countGreen);
						}
						finished = (countRed>=Score.getInstance().getColorCount(1) && countYellow>=Score.getInstance().getColorCount(2) && countBlue>=Score.getInstance().getColorCount(3) && countPurple>=Score.getInstance().getColorCount(4) && countGreen>=Score.getInstance().getColorCount(5));
					}
					// The last score is saved after the posted count updates have run.
					new Handler(Looper.getMainLooper()).postDelayed(() -> {
						GameApplication.saveLastScoreState(Score.getInstance().getScore());
					}, 8);
					Thread.sleep(1000);
					// activatePowerUp runs on this background thread and sleeps 1 s for each
					// power-up it unlocks, which delays the stages after it.
					activatePowerUp();

					Thread.sleep(1000);
					musicSoundManager.playSound("collect1");
					// Revealing the play button also enables the share button, which checks the
					// same visibility.
					playButton.setVisible(true);
					
					Thread.sleep(1000);
					// Scores below 55000 play one sound, and scores of 55000 or more play the
					// other.
					if (Score.getInstance().getScore() < 55000) {
						musicSoundManager.playSound("nana");
					} else {
						musicSoundManager.playSound("wolfwolf");
					}

					// Only a strictly higher score replaces the stored high score, so an equal
					// score shows no banner. The fireworks start 2.5 s after the banner, posted to
					// the main looper.
					final long oldHiScore = GameApplication.loadHighScoreState();
					if (Score.getInstance().getScore()>oldHiScore) {
						GameApplication.saveHighScoreState(Score.getInstance().getScore());
						displayNewHighScore();
						Handler animHandler = new Handler(Looper.getMainLooper());
						animHandler.postDelayed(() -> {
                            displayFireworks();
                        }, 2500);
					}
					// Sent last with the final score; the rank button only starts working after
					// this has run while internetOn is true.
					saveRanking();
				} catch (final InterruptedException e) {
					Debug.e(">>>>> BONUS SCORE FAILED: "+StackTraceUtil.getStackTrace(e));
				}
			}
		}.start();
	}
	
	/**
	 * Spends stars on power-ups in slot order. A slot unlocks when it is still locked and the star
	 * count is strictly above its cost, and that cost is then subtracted. For example, 300 stars
	 * with nothing unlocked: slot 0 (cost 50) unlocks, leaving 250; slot 1 (cost 250) stays locked
	 * because 250 is not above 250; every later slot costs more. The stars and flags are then
	 * saved, and a label is shown, plus a dialog when anything was unlocked.
	 */
	private void activatePowerUp() {
		try {
			int currentStarCount = Score.getInstance().getStarCount();
			boolean powerUpGained = false;
			// Star costs for slots 0 to 7, in the same order as the saved flags and powerUpSprite.
			int[] levels = {50, 250, 300, 470, 560, 690, 700, 900};
			boolean[] powerUp = GameApplication.loadPowerUpState();
			for (int i=0; i<powerUp.length; i++) {
				if (!powerUp[i] && currentStarCount>levels[i]) {
					powerUpGained = true;
					powerUp[i] = true;
					musicSoundManager.playSound("collect2");
					powerUpSprite[i].setCurrentTileIndex(1);
					// The count is read again, so stars that arrived meanwhile are kept.
					currentStarCount = Score.getInstance().getStarCount() - levels[i];
					Score.getInstance().setStarCount(currentStarCount);
					String starDisplay = String.format("%03d", Score.getInstance().getStarCount());
					this.starText.setText(starDisplay);
					
					unlockedPowerNutId = i;
					
					// A spinning gold star marks the new slot at x=i*60, 10 px right of that
					// slot's sprite, behind it at z-index 4.
					final Sprite goldStar = new Sprite(i*60, 530, this.mGoldStarTextureRegion);
					goldStar.setZIndex(4);
					goldStar.setScale(1.2f);
					goldStar.registerEntityModifier(new LoopEntityModifier(new RotationModifier(1, 0, 359)));
					// The star is put on the scene on the update thread.
					this.runOnUpdateThread(new Runnable() {
						public void run() {
							InterludeActivity.this.mScene.attachChild(goldStar);
							InterludeActivity.this.mScene.sortChildren();
						}
					});
					
					// Waits 1 s between unlocks so each can be seen and heard on its own; an
					// interrupt jumps to the catch below, skipping the saves and the label.
					Thread.sleep(1000);
				}
			}
			
			// Stars and flags are saved together after the loop, so both reflect every unlock made
			// in this pass.
			GameApplication.saveStarCountState(Score.getInstance().getStarCount());
			GameApplication.savePowerUpState(powerUp);
			
			// The label reads "earn more" unless at least one slot unlocked in this pass.
			String labelText = getString(R.string.earnMore);
			if (powerUpGained) {
                labelText = getString(R.string.unlocked);
			}
			
			final Text starDisplayText = new Text(0, 0, this.mLargeFont, labelText, HorizontalAlign.CENTER);
			starDisplayText.setPosition((CAMERA_WIDTH - starDisplayText.getWidth())/2, 590);
			starDisplayText.setZIndex(2);
			starDisplayText.setScale(0.5f);
			starDisplayText.registerEntityModifier(new LoopEntityModifier(new ColorModifier(0.3f, ColorSets.getBlueColorSet())));
			// The label is attached on the update thread, not from this background thread.
			this.runOnUpdateThread(new Runnable() {
				public void run() {
					InterludeActivity.this.mScene.attachChild(starDisplayText);
				}
			});
			
			Analytics.logClickEvent(FirebaseAnalytics.getInstance(InterludeActivity.this), "POWER_UP");
			if (powerUpGained) {
				// The dialog is built on the UI thread; texts and image are picked by
				// unlockedPowerNutId, so slot 0 uses dialog.title.6, dialog.desc.6 and pn6.
				this.runOnUiThread(new Runnable() {
					public void run() {
						String title = InterludeActivity.this.labelCache.get("dialog.title." + (unlockedPowerNutId+6));
						String desc = InterludeActivity.this.labelCache.get("dialog.desc." + (unlockedPowerNutId+6));
						Drawable[] images = {
								InterludeActivity.this.getDrawable(R.drawable.pn6),
								InterludeActivity.this.getDrawable(R.drawable.pn7),
								InterludeActivity.this.getDrawable(R.drawable.pn8),
								InterludeActivity.this.getDrawable(R.drawable.pn9),
								InterludeActivity.this.getDrawable(R.drawable.pn10),
								InterludeActivity.this.getDrawable(R.drawable.pn11),
								InterludeActivity.this.getDrawable(R.drawable.pn12),
								InterludeActivity.this.getDrawable(R.drawable.pn13)
						};
						Util.showAlert(InterludeActivity.this, title, desc,
								images[unlockedPowerNutId]);
					}
				});
			}
		} catch (final InterruptedException e) {
			Debug.e(">>>>> activatePowerUp FAILED: "+StackTraceUtil.getStackTrace(e));
		}
	}
	
	/**
	 * Called from the results thread when the score beats the stored high score; it plays the
	 * sound, flashes the score, reveals the banner and makes the share button pulse.
	 */
	private void displayNewHighScore() {
		musicSoundManager.playSound("hiscore");
		
	    Score.getInstance().flash();

		// Removes the looping colour modifier added in onLoadScene before registering the entry
		// animation.
		this.highScoreText.clearEntityModifiers();
		this.highScoreText.setVisible(true);
		final SequenceEntityModifier entityModifier = new SequenceEntityModifier(
								new LoopEntityModifier(new ColorModifier(0.3f, ColorSets.getRedColorSet())),
								new ParallelEntityModifier (
										new AlphaModifier(3, 0.2f, 1.8f), 
										new ScaleModifier(3, 0.1f, 1, null, EaseElasticInOut.getInstance())
										)
								);
		this.highScoreText.registerEntityModifier(entityModifier);
		// The share button's alpha pulses from 0.6 to 1.2 and back, 2 s each way, repeating
		// without end.
		final LoopEntityModifier entityModifier2 = new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(2, 0.6f, 1.2f),new AlphaModifier(2, 1.2f, 0.6f)));
	    shareButton.registerEntityModifier(entityModifier2);
	    
	}

	/**
	 * Attaches three particle systems, all at x=200, with y of 200, 205 and 210 and the last
	 * parameter rising from 25 to 27.
	 */
	private void displayFireworks() {
		for (int i=0; i<3; i++) {
			FireworksParticleSystem ps = new FireworksParticleSystem (this, 200f, 200 + i*5, this.mSparkTextureRegion, i+25, CAMERA_WIDTH, CAMERA_HEIGHT);
			this.mScene.attachChild(ps);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does what the menu button does: it pauses music, saves the star count including any
		// video bonus, clears the activity stack and opens the main menu.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Analytics.logClickEvent(FirebaseAnalytics.getInstance(InterludeActivity.this), "INTERLUDE_BACK_BUTTON");
			if (musicSoundManager != null) musicSoundManager.pauseMusic();
			GameApplication.saveStarCountState(Score.getInstance().getStarCount());
			final Intent mainMenuIntent = new Intent(this,MainMenuActivity.class);
			mainMenuIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			finish();
			startActivity(mainMenuIntent);
			return true;
		} else if ((KeyEvent.KEYCODE_MENU == keyCode) || (KeyEvent.KEYCODE_SETTINGS == keyCode) || (KeyEvent.KEYCODE_SEARCH == keyCode) || (KeyEvent.KEYCODE_HOME == keyCode)) {
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
    	// Music pauses whenever the activity leaves the foreground, and the zoom transition is set
    	// for that change; exceptions from either step are ignored.
    	super.onPause();
    	try {
    		if (musicSoundManager != null) musicSoundManager.pauseMusic();
    		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    	} catch (Exception e) {
		}
    }

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void setupVideoButton() {
		// Bottom-left button. When online it shows the rewarded ad on the UI thread, otherwise it
		// shows a toast; internetOn reflects the check made at engine load, not the state at the
		// moment of the tap.
		this.videoButton = new SpriteButton(VIDEO_STAR_BUTTON, -3, 733, this.mVideoButtonTextureRegion) {
			@Override
			public void doAction() {
				super.doAction();
					if (internetOn) {
						runOnUiThread(new Runnable() {
							public void run() {
								showGoogleRewardedVideo();
							}
						});
					} else {
						displayToast("Need to be connected to internet!");
				}
			}
		};
		this.videoButton.setScale(0.9f);
		this.videoButton.setZIndex(7);
		this.mScene.attachChild(this.videoButton);
		this.mScene.registerTouchArea(this.videoButton);
	}
	
	private void setupRankButton() {
		this.rankButton = new SpriteButton(RANK_BUTTON, 117, 733, this.mRankButtonTextureRegion) {
			@Override
			public void doAction() {
				super.doAction();
				// Taps do nothing until saveRanking has set displayRanking, i.e. until this
				// level's score has been sent.
				if (!displayRanking) return;
				if ( internetOn ) {
					// The stored player id is read on the update thread and passed as text to the
					// ranking window.
					final String playerId = Long.toString(GameApplication.loadPlayerId());
					InterludeActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							Rank.getInstance().openWindow(InterludeActivity.this, new DialogListener() {
								public void onComplete(Bundle values) {
									displayToast("Dialog On Complete");
								}
								public void onError(DialogError e) {
									displayToast("Dialog Error failed: "+e);
								}
								public void onCancel() {
									displayToast("Dialog Login cancelled");
								}
							}, playerId);
						}
					});
				} else {
					displayToast("Need to be connected to internet!");
				}
			}
		};
		this.rankButton.setScale(0.9f);
		this.rankButton.setZIndex(7);
		this.mScene.attachChild(this.rankButton);
		this.mScene.registerTouchArea(this.rankButton);
	}
	
	private void saveRanking() {
		// Runs on the results thread. It sends the stored player id, the device's ANDROID_ID, the
		// country and the score through HighScore.send, then saves the player id and rankings that
		// HighScore holds afterwards. When offline nothing is sent and displayRanking stays false.
		if ( internetOn ) {
			String aid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			String country = GameApplication.getUserCountry();
			HighScore.send(GameApplication.loadPlayerId(), aid, country, Score.getInstance().getScore());
			GameApplication.savePlayerId(HighScore.playerId);
			GameApplication.saveLocalRanking(HighScore.localRanking);
			GameApplication.saveGlobalRanking(HighScore.globalRanking);
			displayRanking = true;
		}
	}

	private void setupProfileButton() {
		this.profileButton = new SpriteButton(PROFILE_BUTTON, 237, 733, this.mProfileButtonTextureRegion) {
			@Override
			public void doAction() {
				super.doAction();
				// Like the rank button, except that no ranking has to be sent first; it opens the
				// profile window for the stored player id when online.
				if ( internetOn ) {
					final String playerId = Long.toString(GameApplication.loadPlayerId());
					InterludeActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							Profile.getInstance().openWindow(InterludeActivity.this, new DialogListener() {
								public void onComplete(Bundle values) {
									displayToast("Dialog On Complete");
								}
								public void onError(DialogError e) {
									displayToast("Dialog Error failed: "+e);
								}
								public void onCancel() {
									displayToast("Dialog Login cancelled");
								}
							}, playerId);
						}
					});
				} else {
					displayToast("Need to be connected to internet!");
				}
			}
		};
		this.profileButton.setScale(0.9f);
		this.profileButton.setZIndex(7);
		this.mScene.attachChild(this.profileButton);
		this.mScene.registerTouchArea(this.profileButton);
	}
	
	private void setupShareButton() {
		this.shareButton = new SpriteButton(SHARE_BUTTON, 357, 733, this.mShareButtonTextureRegion) {
			@Override
			public void doAction() {
				super.doAction();
				// Only acts once the play button is visible, i.e. after the results sequence; it
				// then asks for confirmation in a dialog that cannot be cancelled by tapping
				// outside, and calls share() on OK.
				if (playButton.isVisible()) {
					InterludeActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Analytics.logClickEvent(FirebaseAnalytics.getInstance(InterludeActivity.this), "SHARE_SCORE");
							AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(InterludeActivity.this, R.style.CustomAlertDialog));
							builder.setTitle("Share Score!");
							builder.setIcon(InterludeActivity.this.getDrawable(R.drawable.share));
							builder.setMessage("Share your score among your friends on social media... show them how good you are in playing Bust-a-Nut!!!");
							builder.setCancelable(false);
							builder.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									share();
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
						}
					});
				}
			}
		};
		this.shareButton.setScale(0.9f);
		this.shareButton.setZIndex(7);
		this.mScene.attachChild(this.shareButton);
		this.mScene.registerTouchArea(this.shareButton);
	}
	
	/**
	 * Builds a score image from the myscore drawable, with the frame, the saved level outline and
	 * the score drawn on it. It then removes any earlier gallery image titled score_bust-a-nut,
	 * inserts the new one and opens the system share chooser for it.
	 */
	void share() {
		Bitmap share = BitmapFactory.decodeResource(getResources(), R.drawable.myscore);
		Bitmap frame = BitmapFactory.decodeResource(getResources(), R.drawable.frame);
		byte[] data = GameApplication.loadLevelOutline();
		Bitmap bm = null;
		if (data != null) {
			InputStream is = new ByteArrayInputStream(data);
			bm = BitmapFactory.decodeStream(is);
		}
		
		// A mutable ARGB_8888 copy is needed because a Canvas can only draw into a mutable bitmap,
		// and the decoded resource is immutable.
		Bitmap mainBitmap = share.copy(Bitmap.Config.ARGB_8888, true); 
		
		// Frame, outline and score text are drawn only when a level outline was saved and decodes;
		// otherwise the plain image is shared without a score.
		if (bm != null) {
			Canvas comboImage = new Canvas(mainBitmap);
			// The outline is scaled to 250x250 and drawn 25 px inside the frame's corner at (360,
			// 470).
			Bitmap scaled = Bitmap.createScaledBitmap(bm, 250, 250, true);
			
			comboImage.drawBitmap(frame, 360, 470, null);
			comboImage.drawBitmap(scaled, 385, 495, null);
			
			Paint scorePaint = new Paint();
			scorePaint.setColor(Color.WHITE); 
			scorePaint.setTextSize(70);
			scorePaint.setTypeface(Typeface.createFromAsset(this.getAssets(), "font/BUSTNUT.ttf"));
			// The score is zero-padded to eight digits, e.g. 1234 becomes 00001234, drawn at (105,
			// 845) in the game font at size 70.
			comboImage.drawText("MY SCORE! "+String.format("%08d", Score.getInstance().getScore()), 105, 845, scorePaint);
		}

		// Remove the previously shared score image before inserting the new one
		int id = -1;
		String projection[] = { MediaStore.Images.Media._ID };
		// Looks up earlier images by their title; only the first matching row is deleted.
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "title='score_bust-a-nut'", null, null);
		try {
			if (c.getCount() != 0) {
				c.moveToFirst();
				int idCol = c.getColumnIndex(MediaStore.Images.Media._ID);
				// If the _ID column is not found, column 0 is read instead.
				id = c.getInt((idCol >= 0) ? idCol : 0);
				Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
				getContentResolver().delete(uri, null, null);
			}
		} catch (Exception e) {
			// do nothing
		} finally {
			c.close();
		}

		// The returned URL is used as the shared stream; it is null when the insert fails, and
		// then nothing is shared.
		String url = MediaStore.Images.Media.insertImage(getContentResolver(), mainBitmap, "score_bust-a-nut", null);
		if (url == null) return;
		// Shares the inserted image as a PNG stream through the system chooser.
		Intent intent = new Intent(android.content.Intent.ACTION_SEND); 
		intent.setType("image/png"); 
		intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(url));
		startActivity(Intent.createChooser(intent, "Share"));  
	}
	

	private void displayToast(final String _text) {
		// Posts the toast to the UI thread, so callers on the update thread or on background
		// threads can use it directly.
		super.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getBaseContext(), _text, Toast.LENGTH_LONG).show();
			}
		});
	}


	private void loadLabelCache() {
		// Keys dialog.title.N and dialog.desc.N for N = 6 to 13 match nuts NUT6 to NUT13, which
		// activatePowerUp looks up as slot index + 6.
		this.labelCache = new HashMap<String, String>();
    	this.labelCache.put("dialog.title.6", getString(R.string.dialogTitle6));
    	this.labelCache.put("dialog.desc.6", getString(R.string.dialogDesc6));
    	this.labelCache.put("dialog.title.7", getString(R.string.dialogTitle7));
    	this.labelCache.put("dialog.desc.7", getString(R.string.dialogDesc7));
    	this.labelCache.put("dialog.title.8", getString(R.string.dialogTitle8));
    	this.labelCache.put("dialog.desc.8", getString(R.string.dialogDesc8));
    	this.labelCache.put("dialog.title.9", getString(R.string.dialogTitle9));
    	this.labelCache.put("dialog.desc.9", getString(R.string.dialogDesc9));
    	this.labelCache.put("dialog.title.10", getString(R.string.dialogTitle10));
    	this.labelCache.put("dialog.desc.10", getString(R.string.dialogDesc10));
    	this.labelCache.put("dialog.title.11", getString(R.string.dialogTitle11));
    	this.labelCache.put("dialog.desc.11", getString(R.string.dialogDesc11));
    	this.labelCache.put("dialog.title.12", getString(R.string.dialogTitle12));
    	this.labelCache.put("dialog.desc.12", getString(R.string.dialogDesc12));
    	this.labelCache.put("dialog.title.13", getString(R.string.dialogTitle13));
    	this.labelCache.put("dialog.desc.13", getString(R.string.dialogDesc13));
    }

	private void initializeMobileAdsSdk() {
		if (isMobileAdsInitializeCalled.getAndSet(true)) {
			return;
		}

		Log.d("InterludeActivity", "initializeMobileAdsSdk...");
		// Initialize the Mobile Ads SDK.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {}
		});

		// Load an ad.
		loadRewardedAd();
	}

	private void loadRewardedAd() {
		Log.d("InterludeActivity", "loadRewardedAd...");
		// A request starts only while no ad is held; isRewardedAdLoading stays true until one of
		// the two callbacks clears it, and showGoogleRewardedVideo refuses to show during that
		// time.
		if (rewardedAd == null) {
			isRewardedAdLoading = true;
			RewardedAd.load(this, AD_UNIT_ID, new AdRequest.Builder().build(),
					new RewardedAdLoadCallback() {
						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError) {
							// Handle the error.
							Log.d("InterludeActivity", loadAdError.getMessage());
							// On failure the reference stays null, so a later call to this method
							// starts a new request.
							rewardedAd = null;
							isRewardedAdLoading = false;
							Toast.makeText(InterludeActivity.this, "Failed to load reward ad.", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onAdLoaded(RewardedAd reward) {
							rewardedAd = reward;
							Log.d("InterludeActivity", "onAdLoaded");
							isRewardedAdLoading = false;
						}
					});
		}
	}

	private void showGoogleRewardedVideo() {
		// Shows the ad only if one is loaded and no load is in progress; otherwise the tap is only
		// logged.
		if (rewardedAd != null && !isRewardedAdLoading) {
			// Once the bonus has been granted, further taps only show a toast and the ad is not
			// shown.
			if (videoAdCompleted) {
				Toast.makeText(getApplicationContext(), "Already granted the reward! Play again!", Toast.LENGTH_SHORT).show();
			} else {
				rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdShowedFullScreenContent() {
						// Called when ad is shown.
						Log.d("InterludeActivity", "onAdShowedFullScreenContent");
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						// Called when ad fails to show.
						Log.d("InterludeActivity", "onAdFailedToShowFullScreenContent");
						rewardedAd = null;
						Toast.makeText(InterludeActivity.this, "Failed to show reward ad.", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onAdDismissedFullScreenContent() {
						// Called when ad is dismissed.
						// Set the ad reference to null so you don't show the ad a second time.
						rewardedAd = null;
						Log.d("InterludeActivity", "onAdDismissedFullScreenContent");
						// A fresh ad is requested as soon as this one closes, since a shown ad is
						// not shown a second time.
						loadRewardedAd();
						// Grant the bonus stars once the ad is closed, if the reward was earned.
						if (!videoRewardEarned) return;
						Log.d("InterludeActivity", "The gamer earned the reward.");
						if (!videoAdCompleted) {
							musicSoundManager.playSound("bonus");
							videoAdCompleted = true;
							// Twenty stars start at (80, 760) and fly to the counter over 1 +
							// i*0.2 seconds, from 1.2 s to 5 s, so they land one after another and
							// together raise the star count by 20.
							for (int i=1; i<=20; i++) {
								// A new sprite with its own region clone is attached for each
								// star; starMoveSprite ends up holding the last of the twenty.
								starMoveSprite = new Sprite(0, 0, mStarTextureRegion.clone());
								starMoveSprite.setZIndex(7);
								starMoveSprite.setVisible(false);
								mScene.attachChild(starMoveSprite);
								animateBonusStar(starMoveSprite, 80, 760, 1+(i*0.2f));
							}
							Analytics.logClickEvent(FirebaseAnalytics.getInstance(InterludeActivity.this), "VIDEO_COMPLETED");
						} else {
							Toast.makeText(getApplicationContext(), "Already granted the reward! Play again!", Toast.LENGTH_SHORT).show();
						}
					}
				});
				// The listener only records the reward and plays a sound; the stars are granted
				// later in onAdDismissedFullScreenContent.
				rewardedAd.show(this, new com.google.android.gms.ads.OnUserEarnedRewardListener() {
					@Override
					public void onUserEarnedReward(RewardItem rewardItem) {
						videoRewardEarned = true;
						musicSoundManager.playSound("pop");
					}
				});
			}
		} else {
			Log.d("InterludeActivity", "Rewarded ad not available yet!");
		}
	}
}
