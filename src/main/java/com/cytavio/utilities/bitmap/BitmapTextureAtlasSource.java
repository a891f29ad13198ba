package com.cytavio.utilities.bitmap;

import android.graphics.Bitmap;

import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

/**
 * A texture atlas source over a bitmap already decoded, such as a downloaded level image.
 */
public class BitmapTextureAtlasSource implements IBitmapTextureAtlasSource {

	// ===========================================================
	// Fields
	// ===========================================================

	private final Bitmap mBitmap;
	private final int mWidth;
	private final int mHeight;

	// ===========================================================
	// Constructors
	// ===========================================================

	/**
	 * A null bitmap throws a NullPointerException here, so a failed decode falls to the caller's
	 * catch block.
	 */
	public BitmapTextureAtlasSource(final Bitmap pBitmap) {
		this.mBitmap = pBitmap;
		this.mWidth = pBitmap.getWidth();
		this.mHeight = pBitmap.getHeight();
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}

	/**
	 * The clone shares the bitmap, which is never changed here.
	 */
	@Override
	public BitmapTextureAtlasSource clone() {
		return new BitmapTextureAtlasSource(this.mBitmap);
	}

	/**
	 * Hands out a copy in the asked configuration, so the atlas may recycle what it gets.
	 */
	@Override
	public Bitmap onLoadBitmap(final Bitmap.Config pBitmapConfig) {
		return this.mBitmap.copy(pBitmapConfig, false);
	}
}
