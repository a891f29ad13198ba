package com.cytavio.utilities.bitmap;

import android.graphics.Bitmap;

import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

/**
 * A texture atlas source over a decoded bitmap, such as a downloaded level image.
 */
public class BitmapTextureAtlasSource implements IBitmapTextureAtlasSource {
	private final Bitmap mBitmap;
	private final int mWidth;
	private final int mHeight;

	/**
	 * A null bitmap throws here, so a failed decode falls to the caller's catch.
	 */
	public BitmapTextureAtlasSource(final Bitmap pBitmap) {
		this.mBitmap = pBitmap;
		this.mWidth = pBitmap.getWidth();
		this.mHeight = pBitmap.getHeight();
	}

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}

	@Override
	public BitmapTextureAtlasSource clone() {
		// A clone shares the same bitmap. That works because each load hands the atlas its own
		// copy and leaves the original untouched.
		return new BitmapTextureAtlasSource(this.mBitmap);
	}

	/**
	 * A copy, so the atlas may recycle what it gets.
	 */
	@Override
	public Bitmap onLoadBitmap(final Bitmap.Config pBitmapConfig) {
		// The copy is made in the config the atlas asks for; false makes it immutable.
		return this.mBitmap.copy(pBitmapConfig, false);
	}
}
