// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: keeps the textures given to load.
package org.anddev.andengine.opengl.texture;

import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureManager {
	private final CopyOnWriteArrayList<BitmapTextureAtlas> mTexturesLoaded = new CopyOnWriteArrayList<BitmapTextureAtlas>();

	public boolean loadTexture(final BitmapTextureAtlas pTexture) {
		return this.mTexturesLoaded.addIfAbsent(pTexture);
	}

	public void loadTextures(final BitmapTextureAtlas ... pTextures) {
		for(final BitmapTextureAtlas texture : pTextures) {
			this.loadTexture(texture);
		}
	}
}
