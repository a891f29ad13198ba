package com.cytavio.utilities.color;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The colour fades step through their list over their time: a copy as a loop makes it, and a spark's. */
@RunWith(RobolectricTestRunner.class)
public class ColorModifiersTest {

	@Test
	public void fadesTakeTheirListsColoursInTurn() throws Exception {
		final ArrayList<Color> red = ColorSets.getRedColorSet();
		final Rectangle text = new Rectangle(0, 0, 10, 10);
		// The clone, not the original, is registered, so cloning must keep the duration and colour
		// list. At 0.2 s into 0.7 s, the third colour (index 2) is expected.
		text.registerEntityModifier(new ColorModifier(0.7f, red).clone());
		text.onUpdate(0.2f);
		assertColour(red.get(2), text.getRed(), text.getGreen());

		// Eight colours over 1.4 s: half way is the fourth.
		final ParticleColorModifier fade = new ParticleColorModifier(1.4f, red);
		final Particle spark = new Particle(0, 0, new TextureRegion(new BitmapTextureAtlas(16, 16), 0, 0, 16, 16));
		fade.onInitializeParticle(spark);
		// The spark ages half of the fade's 1.4 s before the fade is applied to it.
		spark.onUpdate(0.7f);
		fade.onUpdateParticle(spark);
		assertColour(red.get(3), spark.getRed(), spark.getGreen());
	}

	private static void assertColour(final Color expected, final float red, final float green) {
		assertEquals(expected.getFRed(), red, 0.001f);
		assertEquals(expected.getFGreen(), green, 0.001f);
	}
}
