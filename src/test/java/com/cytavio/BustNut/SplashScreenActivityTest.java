/*
 * Checks SplashScreenActivity's timing: its logo, placed at 90, 250, fades in, holds and gives way
 * to MainMenuActivity, with Screens.run advancing the engine's clock.
 */
package com.cytavio.BustNut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	@Test
	public void logoFadesInHoldsFadesOutThenMainMenu() {
		final SplashScreenActivity splash = Screens.start(SplashScreenActivity.class, null);
		final Sprite logo = (Sprite) Screens.scene(splash).getChild(0);
		assertEquals(90, logo.getX(), 0);
		assertEquals(250, logo.getY(), 0);

		Screens.run(0.25);
		assertTrue(logo.getAlpha() > 0.2f && logo.getAlpha() < 0.8f);
		// Back is consumed but does not cut the splash short: the logo is fully in at 1.25 s with
		// no next screen, and the menu starts by 2.25 s.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Screens.run(1.0);
		assertEquals(1f, logo.getAlpha(), 0);
		assertNull(Screens.nextScreen(splash));

		Screens.run(1.0);
		assertEquals(MainMenuActivity.class, Screens.nextScreen(splash));
		assertTrue(splash.isFinishing());
	}
}
