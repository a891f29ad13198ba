/*
 * Gives IBitmapTextureAtlasSource a default clone that asks the receiver for its own clone and
 * returns it as an ITextureAtlasSource.
 */
package org.anddev.andengine.opengl.texture.atlas.bitmap.source;

import org.anddev.andengine.opengl.texture.source.ITextureAtlasSource;

public final class IBitmapTextureAtlasSource$_CC {
	public static ITextureAtlasSource $default$clone(IBitmapTextureAtlasSource $this) {
		return $this.clone();
	}
}
