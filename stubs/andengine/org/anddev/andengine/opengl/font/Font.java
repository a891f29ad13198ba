// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a typeface at a size, measuring text.
package org.anddev.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
	private final Paint mPaint = new Paint();

	public Font(final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		this.mPaint.setTypeface(pTypeface);
		this.mPaint.setTextSize(pSize);
		this.mPaint.setAntiAlias(pAntiAlias);
		this.mPaint.setColor(pColor);
	}

	public float getLineHeight() {
		final Paint.FontMetrics fontMetrics = this.mPaint.getFontMetrics();
		return (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
	}

	public float getStringWidth(final String pText) {
		return this.mPaint.measureText(pText);
	}
}
