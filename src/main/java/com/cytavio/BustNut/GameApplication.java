package com.cytavio.BustNut;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.cytavio.utilities.system.EncodingUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.anddev.andengine.util.Debug;

/**
* @class
* GameApplication
* 
* @description
* Application helper class. It keeps the application Context so that the static helpers can reach the shared preferences.
**/
public class GameApplication extends Application {
	/* Local variables */
    private static Context context;
    
    /**
     * The static context is set here, so every static helper below depends on onCreate having run
     * first; a call made before that finds a null context and fails.
     */
    public void onCreate(){
        super.onCreate();
        GameApplication.context = getApplicationContext();
    }

    /**
     * @return Context object
     * 
     * This getter return the instantiated context by the Application instance
     */
    public static Context getAppContext() {
        return GameApplication.context;
    }
    
    /**
     * @return SharedPreferences
     * 
     * Get Application's shared preferences using the Context Application instance
     */
    private static SharedPreferences getAppSharedPreferences() {
        // Every key below lives in the single "GameParameters" file opened in private mode (0), so
        // clearPreferences wipes all of them together.
        return GameApplication.getAppContext().getSharedPreferences( "GameParameters", 0 );
    }
    
    /**
     * 
     * @return Editor
     * 
     * Get Application's shared preferences editor using the Context Application instance
     */
    private static SharedPreferences.Editor getAppSharedPreferencesEditor(){
    	return getAppSharedPreferences().edit();
    }
    
    /**
     * 
     * @return string
     * 
     * This getter returns the user's country code taken from the SIM or, failing that, from the network
     */
    public static String getUserCountry() {
		// Null is returned when neither the SIM nor the network gives a two-letter code, or when
		// any exception is thrown inside the try block.
		String country = null;
		try {
			final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			        
		    final String simCountry = tm.getSimCountryIso();
		    if ( simCountry != null && simCountry.length() == 2 ) {
		    	/* SIM country code is available */
		        country = simCountry.toLowerCase(Locale.US);
		    } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA ) {
		        final String networkCountry = tm.getNetworkCountryIso();
		        if ( networkCountry != null && networkCountry.length() == 2 ) {
		            country = networkCountry.toLowerCase(Locale.US);
		        }
		    }
		} catch ( Exception e ) { }
		        
		return country;
	}
    
    /**
     * @param Level id
     * @return byte[]
     * 
     * Load the game level 
     */
    public static byte[] loadLevel(int id) {
    	String levelString;
    	
    	// Keys are zero-padded to three digits, e.g. id 7 becomes "level_007"; an id of 1000 or
    	// more gives a longer key, and the same format must be used on save.
    	levelString = getAppSharedPreferences().getString(String.format("level_%03d",id), null );
    	if ( levelString == null )
    		return null;

    	// A stored string that is not valid Base64 makes decode throw an IllegalArgumentException,
    	// which is not caught here.
    	return Base64.decode( levelString, Base64.NO_WRAP );
    }
    
    /**
     * 
     * @param id
     * @param levelValue
     * 
     * Save a level the game level 
     */
    public static void saveLevel(int id, byte[] levelValue ) {
    	// NO_WRAP keeps the encoded string on one line so it round-trips through decode with the
    	// same flag in loadLevel.
    	String levelString = Base64.encodeToString( levelValue, Base64.NO_WRAP );
    	final SharedPreferences.Editor prefs = getAppSharedPreferencesEditor();
    	
    	prefs.putString(String.format("level_%03d",id),  levelString);
    	prefs.commit();
    }
    
    /**
     * @return byte[]
     * 
     * Load the game level outline 
     */
    public static byte[] loadLevelOutline() {
    	String levelString;
    	
    	levelString = getAppSharedPreferences().getString( "level_outline", null );
    	if ( levelString == null )
    		return null;

    	return Base64.decode( levelString, Base64.NO_WRAP );
    }
    
    /**
     * 
     * @param levelValue
     * 
     * Saves the level outline as a Base64 (no wrap) string
     */
    public static void saveLevelOutline( byte[] levelValue ) {
    	String levelString = Base64.encodeToString( levelValue, Base64.NO_WRAP );
    	final SharedPreferences.Editor prefs = getAppSharedPreferencesEditor();
    	
    	prefs.putString( "level_outline",  levelString);
    	prefs.commit();
    }
    
    /**
     * 
     * @return byte[]
     * 
     * Load the clip value from the game parameters
     */
    public static byte[] loadClip() {
    	String clipString;
    	
    	clipString = getAppSharedPreferences().getString( "clip", null );
    	if ( clipString == null )
    		return null;

    	return Base64.decode( clipString, Base64.NO_WRAP );
    }
    
    /**
     * 
     * @param clipValue
     * 
     * Saves the clip value in the game parameters
     */
    public static void saveClip( byte[] clipValue ) {
    	// Passing null stores a null string, so a later loadClip returns null just as if nothing
    	// had ever been saved.
    	String clipString = null;
    	final SharedPreferences.Editor prefs = getAppSharedPreferencesEditor();
    	
    	if ( clipValue != null )
    		clipString = Base64.encodeToString( clipValue, Base64.NO_WRAP );
    	
    	prefs.putString( "clip",  clipString);
    	prefs.commit();
    }
    
    /**
     * @return byte[]
     * 
     * Load the level's backdrop 
     */
    public static byte[] loadBackdrop() {
    	String backdropString;
    	
    	backdropString = getAppSharedPreferences().getString( "backdrop", null );
    	if ( backdropString == null )
    		return null;

    	return Base64.decode( backdropString, Base64.NO_WRAP );
    }
    
    /**
     * 
     * @param backdropValue
     * 
     * Saves the level's backdrop in the game parameters
     */
    public static void saveBackdrop( byte[] backdropValue ) {
    	// Same rule as saveClip: a null backdrop makes loadBackdrop return null afterwards.
    	String backdropString = null;
    	final SharedPreferences.Editor prefs = getAppSharedPreferencesEditor();
    	
    	if ( backdropValue != null )
    		backdropString = Base64.encodeToString( backdropValue, Base64.NO_WRAP );
    	
    	prefs.putString( "backdrop",  backdropString);
    	prefs.commit();
    }

    /**
     * 
     * @return player's id
     * 
     * Load player's Id
     */
    public static long loadPlayerId() {
    	return getAppSharedPreferences().getLong( "playerId", 0 );
    }
    
    /**
     * 
     * @param playerId
     * 
     * Save player's Id
     */
    public static void savePlayerId( long playerId ) {
    	final SharedPreferences.Editor prefs = getAppSharedPreferencesEditor();

    	prefs.putLong( "playerId",  playerId );
    	prefs.commit();
    }

    /**
     * 
     * @return player's local ranking
     * 
     * Load player's local ranking
     */
    public static long loadLocalRanking() {
    	return getAppSharedPreferences().getLong( "localRanking", 0 );
    }
    
    /**
     * 
     * @param playerLocalRanking
     * 
     * Save player's local ranking
     */
    public static void saveLocalRanking( long playerLocalRanking ) {
    	final SharedPreferences.Editor prefs = getAppSharedPreferencesEditor();

    	prefs.putLong( "localRanking",  playerLocalRanking );
    	prefs.commit();
    }
    /**
     * 
     * @return player's global ranking
     * 
     * Load player's global ranking
     */
    public static long loadGlobalRanking() {
    	return getAppSharedPreferences().getLong( "globalRanking", 0 );
    }
    
    /**
     * 
     * @param playerGlobalRanking
     * 
     * Save player's global ranking
     */
    public static void saveGlobalRanking( long playerGlobalRanking ) {
    	final SharedPreferences.Editor prefs = getAppSharedPreferencesEditor();

    	prefs.putLong( "globalRanking",  playerGlobalRanking );
    	prefs.commit();
    }
    
    /**
     * 
     * @param rateGameStateValue
     * 
     * Save player's feedback reaction
     */
    public static void saveRateGameState( int rateGameStateValue ) {
    	final SharedPreferences.Editor prefs = getAppSharedPreferencesEditor();
    	
    	prefs.putInt( "rateGameState", rateGameStateValue );
    	prefs.commit();
    }
	
    /**
     * 
     * @return int
     * 
     * Loads player's feedback reaction
     */
    public static int loadRateGameState() {
    	return getAppSharedPreferences().getInt( "rateGameState", 0 );
    }
    
    /**
     * 
     * @param promoStateValue
     * 
     * Save State's promo
     */
    public static void savePromoState( int promoStateValue ) {
    	final SharedPreferences.Editor prefs = getAppSharedPreferencesEditor();
    	
    	prefs.putInt( "promoState", promoStateValue );
    	prefs.commit();
    }
	
    /**
     * 
     * @return int
     * 
     * Loads player's promo 
     */
    public static int loadPromoState() {
    	return getAppSharedPreferences().getInt( "promoState", 0 );
    }
    
    /**
     * 
     * @param musicStateValue
     * 
     * Saves player's music state
     */
    public static void saveMusicState( boolean musicStateValue ) {
    	final SharedPreferences.Editor prefs = getAppSharedPreferencesEditor();
    	
    	prefs.putBoolean( "musicState", musicStateValue );
    	prefs.commit();
    }
    
    /**
     * 
     * @return Boolean
     * 
     * Loads player's music state
     */
    public static boolean loadMusicState() {
    	// Music defaults to on when the key has never been written.
    	return getAppSharedPreferences().getBoolean( "musicState", true );
    }
    
    /**
     * 
     * @param soundStateValue
     * 
     * Saves player's sound state
     */
    public static void saveSoundState( boolean soundStateValue ) {
    	final SharedPreferences.Editor prefs = getAppSharedPreferencesEditor();
    	
    	prefs.putBoolean( "soundState", soundStateValue );
    	prefs.commit();
    }
    
    /**
     * 
     * @return Boolean
     * 
     * Loads player's sound state
     */
    public static boolean loadSoundState() {
    	// Sound also defaults to on when the key has never been written.
    	return getAppSharedPreferences().getBoolean( "soundState", true );
    }
    
    /**
     * 
     * @return int
     * 
     * Loads Star Count State
     */
    public static int loadStarCountState() {
    	return getAppSharedPreferences().getInt( "starCountState", 0 );
    }

    /**
     * 
     * @param starCountStateValue
     * 
     * Saves State Star Count
     */
    public static void saveStarCountState( int starCountStateValue ) {
    	final SharedPreferences.Editor prefs = getAppSharedPreferencesEditor();
    	
    	prefs.putInt( "starCountState", starCountStateValue );
    	prefs.commit();
    }
    
    /**
     * 
     * @return int
     * 
     * Loads GAME COUNT State
     */
    public static int loadGameCountState() {
    	return getAppSharedPreferences().getInt( "gameCountState", 0 );
    }

    /**
     * 
     * @param gameCountStateValue
     * 
     * Saves Game Count State
     */
    public static void saveGameCountState( int gameCountStateValue ) {
    	final SharedPreferences.Editor prefs = getAppSharedPreferencesEditor();
    	
    	prefs.putInt( "gameCountState", gameCountStateValue );
    	prefs.commit();
    }
    
    /**
     * 
     * @return int
     * 
     * Loads Color State
     */
    public static int loadColorCountState() {
    	// The method name says color count but the key is "gameColorState"; callers must keep
    	// using this pair of methods so reads and writes match.
    	return getAppSharedPreferences().getInt( "gameColorState", 0 );
    }
    
    /**
     * 
     * @param gameColorStateValue
     * 
     * Saves Game Color State
     */
    public static void saveColorCountState( int gameColorStateValue ) {
    	final SharedPreferences.Editor prefs = getAppSharedPreferencesEditor();
    	
    	prefs.putInt( "gameColorState", gameColorStateValue );
    	prefs.commit();
    }
    
    /**
     * 
     * @return Loaded PREVIOUS SCORE
     */
    public static long loadLastScoreState() {
    	return getAppSharedPreferences().getLong( "lastScoreState", 0 );
    }
    
    /**
     * 
     * @param lastScoreStateValue - Last game score
     * 
     * Saves the last Game score state
     */
    public static void saveLastScoreState( long lastScoreStateValue ) {
    	final SharedPreferences.Editor prefs = getAppSharedPreferencesEditor();
    	
    	prefs.putLong( "lastScoreState", lastScoreStateValue );
    	prefs.commit();
    }
    
    /**
     * 
     * @return Loaded HIGH SCORE
     */
    public static long loadHighScoreState() {
    	return getAppSharedPreferences().getLong( "highScoreState", 0 );
    }
    
    /**
     * 
     * @param highScoreValue - Previous high score
     * 
     * Saves the higher Game score state
     */
    public static void saveHighScoreState( long highScoreValue ) {
    	final SharedPreferences.Editor prefs = getAppSharedPreferencesEditor();
    	
    	prefs.putLong( "highScoreState", highScoreValue );
    	prefs.commit();
    }
    
    /**
     * 
     * @return int
     * 
     * Loads the unlocked level state
     */
    public static int loadUnlockedLevelState() {
    	// Defaults to 1 so a fresh install starts with the first level unlocked.
    	return getAppSharedPreferences().getInt( "unlockedLevelState", 1 );
    }
    
    /**
     * 
     * @param unlockedLevelValue - Save the actual unlocked level
     * 
     * Saves the higher unlocked level state
     */
    public static void saveUnlockedLevelState( int unlockedLevelValue ) {
    	final SharedPreferences.Editor prefs = getAppSharedPreferencesEditor();
    	
    	prefs.putInt( "unlockedLevelState", unlockedLevelValue );
    	prefs.commit();
    }
    
    /**
     * 
     * @return int
     * 
     * Loads the current game level state
     */
    public static int loadNumberLevelState() {
    	// Defaults to 1 so a fresh install starts at the first level.
    	return getAppSharedPreferences().getInt( "numberLevelState", 1 );
    }
    
    /**
     * 
     * @param unlockedLevelValue - Save the current game level
     * 
     * Saves the current game level state
     */
    public static void saveNumberLevelState( int unlockedLevelValue ) {
    	final SharedPreferences.Editor prefs = getAppSharedPreferencesEditor();
    	
    	prefs.putInt( "numberLevelState", unlockedLevelValue );
    	prefs.commit();
    	
    }
    
    /**
     * 
     * @return int
     * 
     * Loads the new levels state
     */
    public static int loadNewLevelsState() {
    	return getAppSharedPreferences().getInt( "newLevelsState", 0 );
    }
    
    /**
     * 
     * @param newLevelsState
     * 
     * Saves the new levels state
     */
    public static void saveNewLevelsState( int newLevelsState ) {
    	final SharedPreferences.Editor prefs = getAppSharedPreferencesEditor();
    	
    	prefs.putInt( "newLevelsState", newLevelsState );
    	prefs.commit();
    	
    }
    
    /**
     * Clears all game parameters
     */
    public static void clearPreferences(){
    	final SharedPreferences.Editor prefs = getAppSharedPreferencesEditor();
    	
    	prefs.clear();
    	prefs.commit();
    }

    /**
     * @return Boolean array of power-ups
     * 
     * Returns the loaded back power up state
     */
    public static boolean[] loadPowerUpState() {
    	// This eight-slot all-false array is returned when nothing has been saved yet.
    	boolean[] state = { false, false, false, false, false, false, false, false };
    	String powerUpStr;

    	powerUpStr = getAppSharedPreferences().getString( "powerUpState", null );
    	if ( powerUpStr != null )
    		state = decompressArrayPowerUp( powerUpStr );
    	
    	return state;
    }
    
    /**
     * @param array
     * 
     * Save the state of the power in SharedPreferences
     */
    public static void savePowerUpState( boolean[] array ) {
    	// The array must have at least eight entries or compressArrayPowerUp throws
    	// ArrayIndexOutOfBoundsException; a null result from it stores null, which reads back as
    	// all false.
    	String powerUpStr = compressArrayPowerUp( array );
    	final SharedPreferences.Editor prefs = getAppSharedPreferencesEditor();

    	prefs.putString( "powerUpState", powerUpStr );
    	prefs.commit();
    }
    
    /**
     * 
     * @param array
     * 
     * Compress the boolean arrays of the power ups
     */
    public static String compressArrayPowerUp( boolean[] array ) {
    	String arrayStr;
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		
		try {
			// Exactly eight booleans are written, one byte each, giving an eight-byte payload that
			// decompressArrayPowerUp reads back in the same order.
			for ( int i = 0; i < 8; i ++ )
				dos.writeBoolean( array[i] );
			
			arrayStr = EncodingUtils.getAsciiString(bos.toByteArray());
		} catch (IOException e) {
			Debug.d(">>> Failed to compress power ups!");
			arrayStr = null;
		}
		
		return arrayStr;
	}
	
    /**
     * 
     * @param arrayStr
     * 
     * Decompress array of boolean
     */
	public static boolean[] decompressArrayPowerUp( String arrayStr ) {
		// Slots not read before an IOException keep their default false, so a short string yields
		// a partly false array rather than an error.
		boolean[] array = { false, false, false, false, false, false, false, false };
    	byte byteArray[];
		ByteArrayInputStream bis; 
		DataInputStream dis; 
		
		try {
			byteArray = EncodingUtils.getAsciiBytes( arrayStr );
			bis = new ByteArrayInputStream(byteArray);
			dis = new DataInputStream(bis);

			for ( int i = 0; i < 8; i++ )
				array[i] = dis.readBoolean();
		} catch (IOException e) {
			Debug.d(">>> Failed to decompress array power ups!");
		}
		
		return array;
	}
	
	/**
	 * 
	 * @return int[] 
	 * 
	 * This methods returns the loaded int array
	 */
	public static int[] loadNutColorsState() {
    	int[] intArray = { 0, 0, 0, 0, 0 };
    	final SharedPreferences prefs = getAppSharedPreferences();

    	Debug.i(">>> loadNutColorsState");
    	for ( int i=0; i<5; i++ ) {
    		// Each color is stored under its own key, "nutColorsState0" to "nutColorsState4";
    		// missing keys read as 0.
    		intArray[i] =  prefs.getInt( "nutColorsState" + i, 0 );
        	Debug.i(">>> nutColors=" + intArray[i]);
    	}
    	
    	Debug.i(">>> loadNutColorsState");
    	return intArray;
    }
    
    /**
     * 
     * @param array
     * 
     * Saves the int array in the game params
     */
    public static void saveNutColorsState( int[] array ) {
    	Debug.i(">>> saveNutColorsState");
    	final SharedPreferences.Editor prefs = getAppSharedPreferencesEditor();

    	// Every element is written, so an array longer than five stores extra keys that
    	// loadNutColorsState never reads.
    	for ( int i=0; i<array.length; i++ ) {
    		Debug.i(">>> nutColors=" + array[i]);
    		prefs.putInt( "nutColorsState" + i, array[i] );
    		// Commit runs once per element, so each value is flushed separately rather than in one
    		// batch.
    		prefs.commit();
    	}
    	Debug.i(">>> saveNutColorsState");
    }
    
    /**
     * 
     * @param array
     * 
     * Compress the nut colors array
     */
    public static String compressArrayNutColors( int[] array ) {
    	String arrayStr;
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		
		try {
			// Five ints of four bytes each give a twenty-byte payload, read back in the same order
			// by decompressArrayNutColors; a shorter array throws ArrayIndexOutOfBoundsException.
			for ( int i = 0; i < 5; i ++ )
				dos.writeInt( array[i] );
			
			// ISO-8859-1 keeps every byte value, where ASCII would lose those above 127.
			arrayStr = new String(bos.toByteArray(), StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			Debug.d(">>> Failed to compress nut colors!");
			arrayStr = null;
		}
		
		return arrayStr;
	}
	
    /**
     * 
     * @param arrayStr
     * 
     * Decompress the array of int
     */
	public static int[] decompressArrayNutColors( String arrayStr ) {
		// Entries not read before an IOException stay 0.
		int[] array = { 0, 0, 0, 0, 0 };
    	byte byteArray[];
		ByteArrayInputStream bis; 
		DataInputStream dis; 
		
		try {
			byteArray = arrayStr.getBytes( StandardCharsets.ISO_8859_1 );
			bis = new ByteArrayInputStream(byteArray);
			dis = new DataInputStream(bis);

			for ( int i = 0; i < 5; i++ )
				array[i] = dis.readInt();
		} catch (IOException e) {
			Debug.d(">>> Failed to decompress array nut colors!");
		}
		
		return array;
	}
}
