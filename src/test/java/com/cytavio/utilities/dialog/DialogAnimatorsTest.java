/*
 * Tests the dialog menus on AndEngine scenes. A DecisionDialog built on a scene sends taps on its
 * buttons to its yes and no actions, and no tap reaches the scene's own listener. Each animator
 * lays out its menu items, starts them transparent and fades them in over one second, and again
 * after a reset.
 */
package com.cytavio.utilities.dialog;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import java.util.Arrays;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.scene.menu.animator.IMenuAnimator;
import org.anddev.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogAnimatorsTest {

	/**
	 * The camera is 480 by 800, and every expected x below centres its item on 240, for example
	 * 140 + 200 / 2.
	 */
	private final Camera camera = new Camera(0, 0, 480, 800);
	/**
	 * One atlas backs every region; the regions differ only in size.
	 */
	private final BitmapTextureAtlas atlas = new BitmapTextureAtlas(1024, 1024);

	@Test
	public void decisionDialogRunsYesAndNo() {
		FontFactory.setAssetBasePath("font/");
		final Font font = FontFactory.createFromAsset(this.atlas, RuntimeEnvironment.getApplication(), "BUSTNUT.ttf", 24, true, Color.WHITE, 23, 0, 0, 3);
		// answers[0] counts yes, answers[1] counts no, and answers[2] counts touches that reach
		// the scene's own listener.
		final int[] answers = new int[3];
		final DecisionDialog dialog = new DecisionDialog(this.camera, font, region(480, 800), region(128, 128), region(400, 240),
				region(100, 60), region(100, 60), "Quit the game?", "Really?") {
			@Override
			public void yesAction() {
				answers[0]++;
			}

			@Override
			public void noAction() {
				answers[1]++;
			}
		};
		final Scene scene = new Scene();
		// The listener counts every touch that reaches it, so a passed-on touch shows in
		// answers[2].
		scene.setOnSceneTouchListener((s, event) -> ++answers[2] > 0);
		dialog.create(scene);
		// create is expected to attach the dialog as the scene's child menu.
		final MenuScene menu = (MenuScene) scene.getChildScene();
		menu.onUpdate(0.5f);
		assertEquals(0.5f, menu.getChild(4).getAlpha(), 0.01f);

		tap(scene, 240, 310); // the first text line
		// A tap on the text hits no button, and it is not passed to the scene either.
		assertEquals("[0, 0, 0]", Arrays.toString(answers));
		// Points 164,474 and 316,474 are the expected centres of the yes and no buttons: 100-wide
		// buttons at x 114 and 266, on a row starting at y 444 that is 60 high.
		tap(scene, 164, 474);
		assertEquals("[1, 0, 0]", Arrays.toString(answers));
		tap(scene, 316, 474);
		assertEquals("[1, 1, 0]", Arrays.toString(answers));
	}

	@Test
	public void animatorsLayOutTheirItems() {
		final MenuScene decision = menu(new DecisionDialogAnimator(), 200, 40, 300, 40, 100, 60, 100, 60);
		// The two 100-wide buttons share a row at y 444, centred at 240 ∓ 76.
		assertLayout(decision, 140, 296.4f, 90, 342, 114, 444, 266, 444);
		final MenuScene quit = menu(new QuitDialogAnimator(), 200, 40, 100, 60, 100, 60);
		assertLayout(quit, 140, 304, 114, 407, 266, 407);
		final MenuScene rank = menu(new RankDialogAnimator(), 200, 40, 100, 60);
		assertLayout(rank, 140, 342, 190, 444);
		// Pause: the title, a row of the middle items scaled 1.2, the last one centred below.
		final MenuScene pause = menu(new PauseDialogAnimator(), 200, 50, 80, 80, 80, 80, 80, 80, 160, 60);
		// Neighbouring middle items are 106 apart, which is the scaled width 80 × 1.2 = 96 plus
		// 10.
		assertLayout(pause, 140, 304, 99.36f, 386.4f, 205.36f, 386.4f, 311.36f, 386.4f, 160, 456.4f);
		assertEquals(1.2f, pause.getChild(4).getScaleX(), 0);

		// Each item fades in over a second, and again after a reset.
		for (final MenuScene menu : new MenuScene[] {decision, quit, rank, pause}) {
			// The first update finishes the fade, so after 0.25 s the expected 0.25 alpha shows
			// that reset brought alpha back to 0.
			menu.onUpdate(1f);
			menu.reset();
			menu.onUpdate(0.25f);
			assertEquals(0.25f, menu.getChild(1).getAlpha(), 0.01f);
		}
	}

	private TextureRegion region(final int width, final int height) {
		return new TextureRegion(this.atlas, 0, 0, width, height);
	}

	/**
	 * Builds a menu from width and height pairs, one SpriteMenuItem per pair with its pair index
	 * as ID, and runs buildAnimations so the layout is applied before the caller checks it.
	 */
	private MenuScene menu(final IMenuAnimator animator, final int... sizes) {
		final MenuScene menu = new MenuScene(this.camera);
		for (int i = 0; i < sizes.length; i += 2) {
			menu.addMenuItem(new SpriteMenuItem(i, region(sizes[i], sizes[i + 1])));
		}
		menu.setMenuAnimator(animator);
		menu.buildAnimations();
		return menu;
	}

	/**
	 * Takes x and y pairs for the children in order and also expects alpha 0, since each item
	 * starts its fade transparent.
	 */
	private static void assertLayout(final MenuScene menu, final float... xy) {
		for (int i = 0; i < xy.length; i += 2) {
			final IEntity item = menu.getChild(i / 2);
			assertEquals(xy[i], item.getX(), 0.01f);
			assertEquals(xy[i + 1], item.getY(), 0.01f);
			assertEquals(0f, item.getAlpha(), 0);
		}
	}

	/**
	 * A down and an up at one point in scene coordinates, with no conversion through the camera.
	 */
	private static void tap(final Scene scene, final float x, final float y) {
		scene.onSceneTouchEvent(new TouchEvent(TouchEvent.ACTION_DOWN, x, y, 0, null));
		scene.onSceneTouchEvent(new TouchEvent(TouchEvent.ACTION_UP, x, y, 0, null));
	}
}
