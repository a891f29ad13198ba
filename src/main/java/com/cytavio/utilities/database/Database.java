/*
 * Stores the game's settings and per-world progress in a local SQLite database through
 * SQLiteOpenHelper. A key/value Properties table holds the high score, unlocked world, control,
 * music, sound and difficulty values as text. A World table holds, per world ID, its level count,
 * the highest unlocked level and a string of star grades. onCreate builds and seeds both tables.
 * onUpgrade adds rows for worlds 3 to 9 and, when coming from version 2, rebuilds Properties.
 * Every getter and setter opens the database, runs one query or update, and closes it again, so no
 * open handle is shared between calls.
 */
package com.cytavio.utilities.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database extends SQLiteOpenHelper {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final String tProperties = "Properties";
	/**
	 * Properties rows are found by matching this column; it has no UNIQUE constraint, and onCreate
	 * and onUpgrade each insert every key once.
	 */
	private static final String fPropertyKey = "propertyKey";
	private static final String fPropertyValue = "propertyValue";
	/**
	 * The keys below are the values stored in propertyKey, and each getter/setter pair matches on
	 * exactly one of them.
	 */
	private static final String HIGH_SCORE = "HighScore";
	private static final String WORLD_UNLOCKED = "UnlockedWorld";
	private static final String CONTROL_STATE = "ControlState";
	private static final String MUSIC_STATE = "MusicState";
	private static final String SOUND_STATE = "SoundState";
	private static final String DIFFICULTY_STATE = "DifficultyState";

	/**
	 * World table: one row per world, keyed by worldID, holding that world's level progress.
	 */
	private static final String tWorld = "World";
	private static final String fWorldID = "worldID";
	private static final String fNumberOfLevels = "numberOfLevels";
	private static final String fLevelUnlocked = "levelUnlocked";
	/**
	 * Star grades are kept as one string per world; the seeded strings have one character per
	 * level, so their length equals numberOfLevels, 30 or 35.
	 */
	private static final String fStarGrades = "starGrades";

	/**
	 * File name handed to SQLiteOpenHelper; a different name opens a new, empty file that onCreate
	 * seeds from scratch.
	 */
	private static final String dbName = "Bust-a-NutDB";

	// ===========================================================
	// Constructors
	// ===========================================================
	public Database(Context context) {
		// Schema version 4: SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the
		// stored version is lower, for example 2 or 3.
		super(context, dbName, null, 4);	
	}

	// ===========================================================
	// Methods for/from SuperClass
	// ===========================================================
	@Override
	public void onCreate(SQLiteDatabase db) {	
		// IF NOT EXISTS lets this statement run against a file that already has the table without
		// failing; the seed inserts below still run either way.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + tProperties + " (" +
				fPropertyKey + " TEXT , " +
				fPropertyValue + " TEXT )");

		// One ContentValues is reused for every property: each put on the same column replaces the
		// previous value, so each insert writes exactly one key/value row.
		ContentValues values = new ContentValues();

		values.put(fPropertyKey, HIGH_SCORE);
		values.put(fPropertyValue, "100");
		// SQLiteDatabase.insert returns the new row ID, or -1 instead of throwing when the row is
		// not written.
		db.insert(tProperties, null, values);

		values.put(fPropertyKey, WORLD_UNLOCKED);
		values.put(fPropertyValue, "1");
		db.insert(tProperties, null, values);
		
		values.put(fPropertyKey, CONTROL_STATE);
		values.put(fPropertyValue, "0");
		db.insert(tProperties, null, values);

		values.put(fPropertyKey, MUSIC_STATE);
		values.put(fPropertyValue, "1");
		db.insert(tProperties, null, values);

		values.put(fPropertyKey, SOUND_STATE);
		values.put(fPropertyValue, "1");
		db.insert(tProperties, null, values);
		
		values.put(fPropertyKey, DIFFICULTY_STATE);
		values.put(fPropertyValue, "1");
		db.insert(tProperties, null, values);
		
		// worldID is INTEGER PRIMARY KEY, so it doubles as the rowid and a second insert with the
		// same ID is rejected.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + tWorld + " (" +
				fWorldID + " INTEGER PRIMARY KEY , " +
				fNumberOfLevels + " INTEGER, " +
				fLevelUnlocked + " INTEGER, " +
				fStarGrades + " TEXT )");

		// A fresh ContentValues is needed because World has different columns; reusing the old one
		// would carry propertyKey and propertyValue into every world insert.
		values = new ContentValues();

		// Worlds 1 and 3 to 9 get 30 levels and a 30-character grade string; world 2 gets 35 of
		// each. In every world only level 1 starts unlocked.
		values.put(fWorldID, 1);
		values.put(fNumberOfLevels, "30");
		values.put(fLevelUnlocked, "1");
		values.put(fStarGrades, "000000000000000000000000000000");
		db.insert(tWorld, null, values);
		
		values.put(fWorldID, 2);
		values.put(fNumberOfLevels, "35");
		values.put(fLevelUnlocked, "1");
		values.put(fStarGrades, "00000000000000000000000000000000000");
		db.insert(tWorld, null, values);
		
		values.put(fWorldID, 3);
		values.put(fNumberOfLevels, "30");
		values.put(fLevelUnlocked, "1");
		values.put(fStarGrades, "000000000000000000000000000000");
		db.insert(tWorld, null, values);
		
		values.put(fWorldID, 4);
		values.put(fNumberOfLevels, "30");
		values.put(fLevelUnlocked, "1");
		values.put(fStarGrades, "000000000000000000000000000000");
		db.insert(tWorld, null, values);
		
		values.put(fWorldID, 5);
		values.put(fNumberOfLevels, "30");
		values.put(fLevelUnlocked, "1");
		values.put(fStarGrades, "000000000000000000000000000000");
		db.insert(tWorld, null, values);

		values.put(fWorldID, 6);
		values.put(fNumberOfLevels, "30");
		values.put(fLevelUnlocked, "1");
		values.put(fStarGrades, "000000000000000000000000000000");
		db.insert(tWorld, null, values);

		values.put(fWorldID, 7);
		values.put(fNumberOfLevels, "30");
		values.put(fLevelUnlocked, "1");
		values.put(fStarGrades, "000000000000000000000000000000");
		db.insert(tWorld, null, values);
		
		values.put(fWorldID, 8);
		values.put(fNumberOfLevels, "30");
		values.put(fLevelUnlocked, "1");
		values.put(fStarGrades, "000000000000000000000000000000");
		db.insert(tWorld, null, values);
		
		values.put(fWorldID, 9);
		values.put(fNumberOfLevels, "30");
		values.put(fLevelUnlocked, "1");
		values.put(fStarGrades, "000000000000000000000000000000");
		db.insert(tWorld, null, values);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This instance only serves the Properties rows in the version-2 branch; values is
		// replaced before the World inserts.
		ContentValues values = new ContentValues();
		// Only a database at version 2 has Properties dropped and rebuilt with default values,
		// which resets the stored high score and all settings; from any other old version the
		// table is left as it was.
		if(oldVersion == 2){
			db.execSQL("DROP TABLE IF EXISTS " + tProperties);

			db.execSQL("CREATE TABLE IF NOT EXISTS " + tProperties + " (" +
					fPropertyKey + " TEXT , " +
					fPropertyValue + " TEXT )");

			values.put(fPropertyKey, HIGH_SCORE);
			values.put(fPropertyValue, "100");
			db.insert(tProperties, null, values);

			values.put(fPropertyKey, WORLD_UNLOCKED);
			values.put(fPropertyValue, "1");
			db.insert(tProperties, null, values);
			
			values.put(fPropertyKey, CONTROL_STATE);
			values.put(fPropertyValue, "0");
			db.insert(tProperties, null, values);

			values.put(fPropertyKey, MUSIC_STATE);
			values.put(fPropertyValue, "1");
			db.insert(tProperties, null, values);

			values.put(fPropertyKey, SOUND_STATE);
			values.put(fPropertyValue, "1");
			db.insert(tProperties, null, values);
			
			values.put(fPropertyKey, DIFFICULTY_STATE);
			values.put(fPropertyValue, "1");
			db.insert(tProperties, null, values);
		}
		// Rows for worlds 3 to 9 are inserted whatever oldVersion is, while worlds 1 and 2 are not
		// touched. For a world that already exists, insert returns -1 because worldID is the
		// primary key, and that row's progress stays unchanged.
		values = new ContentValues();
		values.put(fWorldID, 3);
		values.put(fNumberOfLevels, "30");
		values.put(fLevelUnlocked, "1");
		values.put(fStarGrades, "000000000000000000000000000000");
		db.insert(tWorld, null, values);
		
		values.put(fWorldID, 4);
		values.put(fNumberOfLevels, "30");
		values.put(fLevelUnlocked, "1");
		values.put(fStarGrades, "000000000000000000000000000000");
		db.insert(tWorld, null, values);
		
		values.put(fWorldID, 5);
		values.put(fNumberOfLevels, "30");
		values.put(fLevelUnlocked, "1");
		values.put(fStarGrades, "000000000000000000000000000000");
		db.insert(tWorld, null, values);
		
		values.put(fWorldID, 6);
		values.put(fNumberOfLevels, "30");
		values.put(fLevelUnlocked, "1");
		values.put(fStarGrades, "000000000000000000000000000000");
		db.insert(tWorld, null, values);
		
		values.put(fWorldID, 7);
		values.put(fNumberOfLevels, "30");
		values.put(fLevelUnlocked, "1");
		values.put(fStarGrades, "000000000000000000000000000000");
		db.insert(tWorld, null, values);
		
		values.put(fWorldID, 8);
		values.put(fNumberOfLevels, "30");
		values.put(fLevelUnlocked, "1");
		values.put(fStarGrades, "000000000000000000000000000000");
		db.insert(tWorld, null, values);
		
		values.put(fWorldID, 9);
		values.put(fNumberOfLevels, "30");
		values.put(fLevelUnlocked, "1");
		values.put(fStarGrades, "000000000000000000000000000000");
		db.insert(tWorld, null, values);
	}
	// ===========================================================
	// Methods
	// ===========================================================
	public long getTopScore(){
		// The value is stored as text, and Cursor.getLong relies on SQLite converting it, so the
		// seeded "100" is returned as 100.
		long topScore = 0;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT " + fPropertyValue + " FROM " + tProperties + " WHERE " + fPropertyKey + "=?", new String[]{HIGH_SCORE});

		// moveToFirst positions the cursor on the first matching row before the column is read.
		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(fPropertyValue);
		topScore = cursor.getLong(columnIndex);

		cursor.close();
		// Closing here means every call reopens the database through the helper.
		db.close();

		return topScore;
	}
	/**
	 * Writes newScore over the stored value without comparing it to the current one, so the caller
	 * must decide whether it is higher. Returns the number of rows updated, 0 when no HIGH_SCORE
	 * row exists.
	 */
	public int updateTopScore(long newScore){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(fPropertyValue, newScore);
		int rowsAffected = db.update(tProperties, values, fPropertyKey + "=?", new String[]{HIGH_SCORE});
		db.close();
		return rowsAffected;
	}
	/**
	 * Uses the same read pattern as getTopScore, reading WORLD_UNLOCKED as an int; the initial 1
	 * is overwritten by the cursor value.
	 */
	public int getUnlockedWorld(){
		int unlockedWorld = 1;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT " + fPropertyValue + " FROM " + tProperties + " WHERE " + fPropertyKey + "=?", new String[]{WORLD_UNLOCKED});

		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(fPropertyValue);
		unlockedWorld = cursor.getInt(columnIndex);

		cursor.close();
		db.close();

		return unlockedWorld;
	}
	public int updateUnlockedWorld(long newWorld){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(fPropertyValue, newWorld);
		int rowsAffected = db.update(tProperties, values, fPropertyKey + "=?", new String[]{WORLD_UNLOCKED});
		db.close();
		return rowsAffected;
	}
	public int getDifficultyState(){
		int difficulty = 1;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT " + fPropertyValue + " FROM " + tProperties + " WHERE " + fPropertyKey + "=?", new String[]{DIFFICULTY_STATE});

		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(fPropertyValue);
		difficulty = cursor.getInt(columnIndex);

		cursor.close();
		db.close();

		return difficulty;
	}
	/**
	 * The setters take long values. ContentValues stores them as numbers, the TEXT column keeps
	 * them as text, and the getters read them back with getInt.
	 */
	public int setDifficultyState(long difficulty){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(fPropertyValue, difficulty);
		int rowsAffected = db.update(tProperties, values, fPropertyKey + "=?", new String[]{DIFFICULTY_STATE});
		db.close();
		return rowsAffected;
	}
	/**
	 * The control setting is seeded as 0, while music, sound and difficulty all start at 1.
	 */
	public int getControlState(){
		int control = 0;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT " + fPropertyValue + " FROM " + tProperties + " WHERE " + fPropertyKey + "=?", new String[]{CONTROL_STATE});

		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(fPropertyValue);
		control = cursor.getInt(columnIndex);

		cursor.close();
		db.close();

		return control;
	}
	public int setControlState(long control){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(fPropertyValue, control);
		int rowsAffected = db.update(tProperties, values, fPropertyKey + "=?", new String[]{CONTROL_STATE});
		db.close();
		return rowsAffected;
	}
	public int getMusicState(){
		int music = 1;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT " + fPropertyValue + " FROM " + tProperties + " WHERE " + fPropertyKey + "=?", new String[]{MUSIC_STATE});

		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(fPropertyValue);
		music = cursor.getInt(columnIndex);

		cursor.close();
		db.close();

		return music;
	}
	public int setMusicState(long music){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(fPropertyValue, music);
		int rowsAffected = db.update(tProperties, values, fPropertyKey + "=?", new String[]{MUSIC_STATE});
		db.close();
		return rowsAffected;
	}
	public int getSoundState(){
		int sound = 1;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT " + fPropertyValue + " FROM " + tProperties + " WHERE " + fPropertyKey + "=?", new String[]{SOUND_STATE});

		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(fPropertyValue);
		sound = cursor.getInt(columnIndex);

		cursor.close();
		db.close();

		return sound;
	}
	public int setSoundState(long sound){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(fPropertyValue, sound);
		int rowsAffected = db.update(tProperties, values, fPropertyKey + "=?", new String[]{SOUND_STATE});
		db.close();
		return rowsAffected;
	}
	
	/**
	 * Returns the highest unlocked level of a world, or 0 when no World row exists for worldID,
	 * for example worldID 10.
	 */
	public int getTopLevel(long worldID){
		int topLevel = 0;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT " + fLevelUnlocked + " FROM " + tWorld + " WHERE " + fWorldID + "=?", new String[]{String.valueOf(worldID)});

		// A world with no row keeps the value above.
		if(cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex(fLevelUnlocked);
			// The level is read as a long and narrowed to int; seeded values start at 1.
			topLevel = (int)cursor.getLong(columnIndex);
		}

		cursor.close();
		db.close();

		return topLevel;
	}
	/**
	 * Returns the number of rows changed: 1 for an existing world and 0 for an unknown worldID,
	 * since there is no row to update.
	 */
	public int updateTopLevel(long worldID, long newTopLevel){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(fLevelUnlocked, newTopLevel);
		int rowsAffected = db.update(tWorld, values, fWorldID + "=?", new String[]{String.valueOf(worldID)});
		db.close();
		return rowsAffected;
	}
	/**
	 * Returns null for a worldID without a row, so callers must check for null before indexing
	 * into the string.
	 */
	public String getStarGrades(long worldID){
		String starGrades = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT " + fStarGrades + " FROM " + tWorld + " WHERE " + fWorldID + "=?", new String[]{String.valueOf(worldID)});

		// A world with no row keeps the value above.
		if(cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex(fStarGrades);
			starGrades = cursor.getString(columnIndex);
		}

		cursor.close();
		db.close();

		return starGrades;
	}
	/**
	 * Replaces the world's whole grade string with whatever the caller passes, whatever its
	 * length.
	 */
	public int updateStarGrades(long worldID, String starGrades){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(fStarGrades, starGrades);
		int rowsAffected = db.update(tWorld, values, fWorldID + "=?", new String[]{String.valueOf(worldID)});
		db.close();
		return rowsAffected;
	}
	/**
	 * Returns 30 or 35 for the seeded worlds and 0 for any worldID without a row.
	 */
	public int getNumberOfLevels(long worldID){
		int numberOfLevels = 0;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT " + fNumberOfLevels + " FROM " + tWorld + " WHERE " + fWorldID + "=?", new String[]{String.valueOf(worldID)});

		// A world with no row keeps the value above.
		if(cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex(fNumberOfLevels);
			numberOfLevels = (int)cursor.getLong(columnIndex);
		}

		cursor.close();
		db.close();

		return numberOfLevels;
	}
}
