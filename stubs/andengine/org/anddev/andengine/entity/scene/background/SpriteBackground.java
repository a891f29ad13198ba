// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a background showing a sprite; it draws nothing.
package org.anddev.andengine.entity.scene.background;

import org.anddev.andengine.entity.sprite.Sprite;

public class SpriteBackground extends ColorBackground {
	/**
	 * The sprite is dropped in this stub; AndEngine draws it.
	 */
	public SpriteBackground(final Sprite pSprite) {
		super(0, 0, 0);
	}
}
