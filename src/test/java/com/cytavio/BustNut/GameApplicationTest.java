/*
 * Checks GameApplication's static storage in the "GameParameters" preferences: level images kept
 * as Base64 under zero-padded keys, power-up and colour arrays packed into strings and back, and
 * the defaults left after clearing.
 */
package com.cytavio.BustNut;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {

	@Test
	public void levelsAreKeptUnderZeroPaddedKeysAsBase64() {
		final SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("GameParameters", 0);
		// Each byte value 0 to 255 once, so the round trip covers the whole range.
		final byte[] image = new byte[256];
		for (int i = 0; i < image.length; i++) {
			image[i] = (byte) i;
		}
		GameApplication.saveLevel(7, image);
		GameApplication.saveLevel(1000, new byte[] {1});
		// Level 7 is padded to three digits; level 1000 keeps all four, and a level never saved
		// loads as null.
		assertEquals(Base64.encodeToString(image, Base64.NO_WRAP), preferences.getString("level_007", null));
		assertArrayEquals(image, GameApplication.loadLevel(7));
		assertArrayEquals(new byte[] {1}, GameApplication.loadLevel(1000));
		assertTrue(preferences.contains("level_1000"));
		assertNull(GameApplication.loadLevel(8));
	}

	@Test
	public void powerUpsAndNutColoursPackIntoCharactersAndUnpack() {
		assertArrayEquals(new boolean[8], GameApplication.loadPowerUpState());
		final boolean[] powerUps = {true, false, false, true, true, false, true, false};
		// Eight flags pack into eight characters, one per flag.
		assertEquals(8, GameApplication.compressArrayPowerUp(powerUps).length());
		GameApplication.savePowerUpState(powerUps);
		assertArrayEquals(powerUps, GameApplication.loadPowerUpState());
		// A shorter string still unpacks to eight flags: two characters of value 1 give true,
		// true, and the rest false.
		assertArrayEquals(new boolean[] {true, true, false, false, false, false, false, false}, GameApplication.decompressArrayPowerUp("\1\1"));
		// Colour values above 16 bits, negative and zero survive the round trip.
		final int[] nutColors = {200, 0xFF1000, 152, -1, 0};
		assertArrayEquals(nutColors, GameApplication.decompressArrayNutColors(GameApplication.compressArrayNutColors(nutColors)));
	}

	@Test
	public void freshInstallHasMusicAndSoundOnAndLevelOneUnlocked() {
		GameApplication.saveMusicState(false);
		GameApplication.saveSoundState(false);
		GameApplication.saveUnlockedLevelState(4);
		GameApplication.clearPreferences();
		assertTrue(GameApplication.loadMusicState());
		assertTrue(GameApplication.loadSoundState());
		assertEquals(1, GameApplication.loadUnlockedLevelState());
	}
}
