/*
 * Tests Database on the Robolectric app context: the defaults of a new store, and that values set
 * survive opening a second Database. It also upgrades version 2 and 3 files built here with raw
 * SQL, keeping their world rows and adding worlds 3 to 9.
 */
package com.cytavio.utilities.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void createsDefaultsAndKeepsWhatIsSet() {
		final Database db = new Database(this.context);
		assertEquals(100, db.getTopScore());
		assertEquals(1, db.getUnlockedWorld());
		assertEquals(0, db.getControlState());
		assertEquals(1, db.getMusicState());
		assertEquals(1, db.getSoundState());
		assertEquals(1, db.getDifficultyState());
		// Nine worlds are expected: world 2 has 35 levels and the rest have 30, each with level 1
		// reached and one '0' grade per level.
		for (int world = 1; world <= 9; world++) {
			final int levels = world == 2 ? 35 : 30;
			assertEquals(levels, db.getNumberOfLevels(world));
			assertEquals(1, db.getTopLevel(world));
			assertEquals("0".repeat(levels), db.getStarGrades(world));
		}

		// A score above Integer.MAX_VALUE checks that the top score is kept as a long.
		db.updateTopScore(9876543210L);
		db.updateUnlockedWorld(3);
		db.setControlState(1);
		db.setMusicState(0);
		db.setSoundState(0);
		db.setDifficultyState(2);
		db.updateTopLevel(2, 17);
		db.updateStarGrades(2, "3".repeat(35));

		// A second Database is opened to check that the values were stored.
		final Database again = new Database(this.context);
		assertEquals(9876543210L, again.getTopScore());
		assertEquals(3, again.getUnlockedWorld());
		assertEquals(1, again.getControlState());
		assertEquals(0, again.getMusicState());
		assertEquals(0, again.getSoundState());
		assertEquals(2, again.getDifficultyState());
		assertEquals(17, again.getTopLevel(2));
		assertEquals("3".repeat(35), again.getStarGrades(2));
		assertEquals(1, again.getTopLevel(3));
		// A world with no row.
		assertEquals(0, again.getTopLevel(10));
		// A missing world gives null grades and 0 for levels and top level rather than throwing.
		assertEquals(null, again.getStarGrades(10));
		assertEquals(0, again.getNumberOfLevels(10));
	}

	/** Versions 2 and 3 had worlds 1 and 2; version 3 brought the control and difficulty states. */
	@Test
	public void upgradesFromVersions2And3() {
		for (int version = 2; version <= 3; version++) {
			// Each pass starts with no file, so one version's data cannot leak into the next.
			this.context.deleteDatabase("Bust-a-NutDB");
			final SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(this.context.getDatabasePath("Bust-a-NutDB"), null);
			old.execSQL("CREATE TABLE Properties (propertyKey TEXT, propertyValue TEXT)");
			// Only the version 3 file has control and difficulty rows.
			old.execSQL("INSERT INTO Properties VALUES ('HighScore', '5000'), ('UnlockedWorld', '2'), ('MusicState', '0'), ('SoundState', '1')"
					+ (version == 3 ? ", ('ControlState', '1'), ('DifficultyState', '2')" : ""));
			old.execSQL("CREATE TABLE World (worldID INTEGER PRIMARY KEY, numberOfLevels INTEGER, levelUnlocked INTEGER, starGrades TEXT)");
			// World 1 is at level 30 with all threes and world 2 at level 12 with all ones; both
			// rows are expected to survive either upgrade.
			old.execSQL("INSERT INTO World VALUES (1, 30, 30, '" + "3".repeat(30) + "'), (2, 35, 12, '" + "1".repeat(35) + "')");
			// The stored schema version decides which upgrade path runs when Database opens the
			// file.
			old.setVersion(version);
			old.close();

			final Database db = new Database(this.context);
			// From version 2 the properties start again from the defaults; from 3 they are kept.
			assertEquals(version == 2 ? 100 : 5000, db.getTopScore());
			assertEquals(version == 2 ? 0 : 1, db.getControlState());
			assertEquals(version == 2 ? 1 : 2, db.getDifficultyState());
			assertEquals(30, db.getTopLevel(1));
			assertEquals(12, db.getTopLevel(2));
			assertEquals("1".repeat(35), db.getStarGrades(2));
			for (int world = 3; world <= 9; world++) {
				// Worlds 3 to 9 are missing from the old file and are expected to be created with
				// 30 levels, level 1 reached and all-zero grades.
				assertEquals(30, db.getNumberOfLevels(world));
				assertEquals(1, db.getTopLevel(world));
				assertEquals("0".repeat(30), db.getStarGrades(world));
			}
		}
	}
}
