// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a texture that bitmaps are placed in.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class BitmapTextureAtlas {
	private final int mWidth;
	private final int mHeight;
	private final CopyOnWriteArrayList<IBitmapTextureAtlasSource> mTextureAtlasSources = new CopyOnWriteArrayList<IBitmapTextureAtlasSource>();

	public BitmapTextureAtlas(final int pWidth, final int pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	/**
	 * The options are dropped here, while AndEngine uses them for the texture's filtering and
	 * wrapping.
	 */
	public BitmapTextureAtlas(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		this(pWidth, pHeight);
	}

	public void addTextureAtlasSource(final IBitmapTextureAtlasSource pTextureAtlasSource, final int pTexturePositionX, final int pTexturePositionY) {
		if(pTexturePositionX < 0 || pTexturePositionY < 0
				|| pTexturePositionX + pTextureAtlasSource.getWidth() > this.mWidth
				|| pTexturePositionY + pTextureAtlasSource.getHeight() > this.mHeight) {
			throw new IllegalArgumentException("A source of " + pTextureAtlasSource.getWidth() + "x" + pTextureAtlasSource.getHeight()
					+ " at " + pTexturePositionX + "," + pTexturePositionY + " does not fit in an atlas of " + this.mWidth + "x" + this.mHeight);
		}
		this.mTextureAtlasSources.add(pTextureAtlasSource);
	}
}
