// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: keeps the fonts given to load.
package org.anddev.andengine.opengl.font;

import java.util.concurrent.CopyOnWriteArrayList;

public class FontManager {
	private final CopyOnWriteArrayList<Font> mFontsLoaded = new CopyOnWriteArrayList<Font>();

	public void loadFont(final Font pFont) {
		this.mFontsLoaded.addIfAbsent(pFont);
	}

	public void loadFonts(final Font ... pFonts) {
		for(final Font font : pFonts) {
			this.loadFont(font);
		}
	}
}
