// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: makes fonts from the app's TTF assets.
package org.anddev.andengine.opengl.font;

import android.content.Context;
import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class FontFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Font createFromAsset(final BitmapTextureAtlas pTexture, final Context pContext, final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor,
			final int pExtra1, final int pExtra2, final int pExtra3, final int pExtra4) {
		// The atlas argument is ignored here, while AndEngine draws the font's glyphs into it.
		final Typeface typeface = Typeface.createFromAsset(pContext.getAssets(), sAssetBasePath + pAssetPath);
		return new Font(typeface, pSize, pAntiAlias, pColor);
	}

	public static StrokeFont createStrokeFromAsset(final BitmapTextureAtlas pTexture, final Context pContext, final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor,
			final float pStrokeWidth, final int pStrokeColor, final int pExtra1, final int pExtra2, final int pExtra3, final int pExtra4) {
		final Typeface typeface = Typeface.createFromAsset(pContext.getAssets(), sAssetBasePath + pAssetPath);
		// The stroke width and color are dropped, so no outline is kept, unlike AndEngine's
		// StrokeFont, which draws one.
		return new StrokeFont(typeface, pSize, pAntiAlias, pColor);
	}
}
