// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a shape showing text in a font.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

public class Text extends Shape {
	private final Font mFont;
	private String mText;

	public Text(final float pX, final float pY, final Font pFont, final String pText) {
		super(pX, pY, 0, 0);
		this.mFont = pFont;
		this.updateText(pText);
	}

	public Text(final float pX, final float pY, final Font pFont, final String pText, final HorizontalAlign pHorizontalAlign) {
		// The alignment is dropped here; AndEngine uses it to place each line within the widest.
		this(pX, pY, pFont, pText);
	}

	public String getText() {
		return this.mText;
	}

	protected void updateText(final String pText) {
		this.mText = pText;
		final String[] lines = pText.split("\n", -1);
		float width = 0;
		for(final String line : lines) {
			width = Math.max(width, this.mFont.getStringWidth(line));
		}
		this.setSize(width, lines.length * this.mFont.getLineHeight());
	}
}
