// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a typeface at a size, measuring text.
package org.anddev.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * A typeface at a size and colour, in the atlas its glyphs would go to. Texts are measured with
 * it; nothing is drawn here.
 */
public class Font {
	private final BitmapTextureAtlas mTexture;
	private final int[] mExtraArguments;
	private final Paint mPaint = new Paint();

	/**
	 * @param pExtraArguments the four int arguments the factory calls end with, kept as given.
	 */
	public Font(final BitmapTextureAtlas pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor, final int[] pExtraArguments) {
		this.mTexture = pTexture;
		this.mExtraArguments = pExtraArguments;
		this.mPaint.setTypeface(pTypeface);
		this.mPaint.setTextSize(pSize);
		this.mPaint.setAntiAlias(pAntiAlias);
		this.mPaint.setColor(pColor);
	}

	/**
	 * The height of one line, from the typeface's ascent to its descent.
	 */
	public float getLineHeight() {
		final Paint.FontMetrics fontMetrics = this.mPaint.getFontMetrics();
		return (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
	}

	public float getStringWidth(final String pText) {
		return this.mPaint.measureText(pText);
	}
}
