/*
 * Records every GL10 call and each layer draw in one list. It then checks that each parallax layer
 * is drawn inside its own push and pop of the matrix, shifted and tiled down the 800-pixel camera.
 */
package com.cytavio.utilities.background;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerticalParallaxBackgroundTest {

	private final List<String> calls = new ArrayList<String>();

	@Test
	public void drawsEachLayerTiledDownTheCamera() {
		// A dynamic proxy logs each GL10 method name without its two-letter "gl" prefix, followed
		// by its arguments, and returns null.
		final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
			this.calls.add(method.getName().substring(2) + (args == null ? "" : Arrays.toString(args)));
			return null;
		});
		final VerticalParallaxBackground background = new VerticalParallaxBackground(0, 0, 0, 5);
		background.attachVerticalParallaxEntity(new VerticalParallaxBackground.VerticalParallaxEntity(-30, layer("mid", 800)));
		background.attachVerticalParallaxEntity(new VerticalParallaxBackground.VerticalParallaxEntity(30, layer("tile", 300), VerticalParallaxBackground.SCROLL_UP));
		background.attachVerticalParallaxEntity(new VerticalParallaxBackground.VerticalParallaxEntity(10, layer("low", 300)));
		background.setParallaxValue(5);
		background.onDraw(gl, new Camera(0, 0, 480, 800));
		// Each layer starts within one layer height above the top and is redrawn one height lower
		// until it covers the 800 px camera. The 800 px layer starts at -650 and is drawn twice,
		// the 300 px tiled one starts at -150 and is drawn four times (to 1050), and the last
		// starts at -50 and is drawn three times (to 850). A translate follows even the last draw.
		assertEquals("[PushMatrix, Translatef[0.0, -650.0, 0.0], mid, Translatef[0.0, 800.0, 0.0], mid, Translatef[0.0, 800.0, 0.0], PopMatrix,"
				+ " PushMatrix, Translatef[0.0, -150.0, 0.0], tile, Translatef[0.0, 300.0, 0.0], tile, Translatef[0.0, 300.0, 0.0],"
				+ " tile, Translatef[0.0, 300.0, 0.0], tile, Translatef[0.0, 300.0, 0.0], PopMatrix,"
				+ " PushMatrix, Translatef[0.0, -50.0, 0.0], low, Translatef[0.0, 300.0, 0.0], low, Translatef[0.0, 300.0, 0.0],"
				+ " low, Translatef[0.0, 300.0, 0.0], PopMatrix]", this.calls.toString());
	}

	/**
	 * Each layer is a rectangle whose draw only records its name, so the list shows where each
	 * draw falls among the GL calls.
	 */
	private Rectangle layer(final String name, final float height) {
		return new Rectangle(0, 0, 480, height) {
			@Override
			public void onDraw(final GL10 pGL, final Camera pCamera) {
				VerticalParallaxBackgroundTest.this.calls.add(name);
			}
		};
	}
}
