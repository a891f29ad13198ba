/*
 * Receives the side whose compound drawable CustomTextView detected a tap on.
 */
package com.cytavio.utilities.common;

public interface DrawableClickListener {
	 public static enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT };
	 public void onClick(DrawablePosition target);
}
