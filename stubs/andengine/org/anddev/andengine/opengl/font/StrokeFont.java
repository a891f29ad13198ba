// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a font drawn with an outline.
package org.anddev.andengine.opengl.font;

import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * A font with an outline of a width and colour; it measures text like its plain font.
 */
public class StrokeFont extends Font {
	private final float mStrokeWidth;
	private final int mStrokeColor;

	public StrokeFont(final BitmapTextureAtlas pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor, final float pStrokeWidth, final int pStrokeColor, final int[] pExtraArguments) {
		super(pTexture, pTypeface, pSize, pAntiAlias, pColor, pExtraArguments);
		this.mStrokeWidth = pStrokeWidth;
		this.mStrokeColor = pStrokeColor;
	}
}
