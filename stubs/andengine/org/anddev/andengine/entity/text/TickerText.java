// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a text that shows its characters one by one.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

/**
 * Shows its characters at the given rate a second, in frame time, from none to all of them.
 */
public class TickerText extends Text {
	private final float mCharactersPerSecond;
	private float mSecondsElapsed;
	private int mCharactersVisible;

	public TickerText(final float pX, final float pY, final Font pFont, final String pText, final HorizontalAlign pHorizontalAlign, final float pCharactersPerSecond) {
		super(pX, pY, pFont, pText, pHorizontalAlign);
		this.mCharactersPerSecond = pCharactersPerSecond;
	}

	public int getCharactersVisible() {
		return this.mCharactersVisible;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		this.mSecondsElapsed += pSecondsElapsed;
		this.mCharactersVisible = Math.min(this.getText().length(), (int) (this.mSecondsElapsed * this.mCharactersPerSecond));
		super.onManagedUpdate(pSecondsElapsed);
	}
}
