// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a font drawn with an outline.
package org.anddev.andengine.opengl.font;

import android.graphics.Typeface;

public class StrokeFont extends Font {
	/**
	 * No stroke width or colour is kept, unlike AndEngine's StrokeFont, which draws an outline.
	 */
	public StrokeFont(final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		super(pTypeface, pSize, pAntiAlias, pColor);
	}
}
