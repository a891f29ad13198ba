// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: the alignment of text lines and menu items.
package org.anddev.andengine.util;

public enum HorizontalAlign {
	LEFT,
	CENTER,
	RIGHT;
}
