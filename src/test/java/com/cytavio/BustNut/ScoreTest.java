package com.cytavio.BustNut;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of Score, TimerBar and TiledSpriteNut's colour counting. */
@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

	@Test
	public void starsNeverBelowZeroAndScoreOnEightDigits() {
		final Score score = new Score();
		score.setStarCount(1);
		score.decrementStarCount();
		score.decrementStarCount();
		assertEquals(0, score.getStarCount());
		score.incrementStarCount();
		assertEquals(1, score.getStarCount());
		final Scene scene = new Scene();
		FontFactory.setAssetBasePath("font/");
		score.setupDisplay(480, FontFactory.createFromAsset(new BitmapTextureAtlas(512, 512), RuntimeEnvironment.getApplication(),
				"BUSTNUT.ttf", 48f, true, Color.WHITE, 23, 0, 0, 3), scene);
		final ChangeableText text = (ChangeableText) scene.getChild(0);
		assertEquals("00000000", text.getText());
		score.increaseScore(1234);
		assertEquals("00001234", text.getText());
		score.setScore(123456789);
		assertEquals("123456789", text.getText());
	}

	@Test
	public void timerTurnsRedBelowHundredGetsExtraTimeAndReloads() {
		final TimerBar timer = new TimerBar();
		final Scene scene = new Scene();
		timer.setupDisplay(scene);
		final Rectangle bar = (Rectangle) scene.getChild(0);
		while (timer.getTimerBarCounter() > 100) {
			timer.decrease();
		}
		assertEquals(100, timer.getTimerBarCounter());
		assertEquals(0f, bar.getRed(), 0);
		assertEquals(1f, bar.getGreen(), 0);
		timer.decrease();
		assertEquals(98, timer.getTimerBarCounter());
		assertEquals(1 + 98, bar.getWidth(), 0);
		assertEquals(1f, bar.getRed(), 0);
		assertEquals(0f, bar.getGreen(), 0);
		timer.addExtraTime();
		assertEquals(98 + 66, timer.getTimerBarCounter());
		assertEquals(1 + 98 + 66, bar.getWidth(), 0);
		timer.setTimerZero();
		assertTrue(timer.isTimerFinished());
		timer.reload();
		assertEquals(480, timer.getTimerBarCounter());
		assertEquals(1 + 480, bar.getWidth(), 0);
		assertEquals(0f, bar.getRed(), 0);
		assertEquals(1f, bar.getGreen(), 0);
		timer.addExtraTime();
		assertEquals(480 + 66, timer.getTimerBarCounter());
	}

	@Test
	public void poppedNutCountsInItsColourSlot() {
		GameActivity.nutColors = new int[5];
		Score.getInstance().resetColorCount();
		for (int id = 1; id <= 9; id++) {
			for (int times = 0; times < id; times++) {
				new TiledSpriteNut(id, 0, 0, 0, 0, 80, 80, new TiledTextureRegion(new BitmapTextureAtlas(256, 256), 0, 0, 240, 80, 3, 1)).destroy();
			}
		}
		// Colour 1 to slot 0, 2 to 1, 3 to 3, 4 to 4, 5 to 2; special nuts count in none.
		assertArrayEquals(new int[] { 1, 2, 5, 3, 4 }, GameActivity.nutColors);
		for (int id = 1; id <= 5; id++) {
			assertEquals(id, Score.getInstance().getColorCount(id));
		}
	}
}
