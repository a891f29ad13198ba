// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a bitmap to be placed in a bitmap texture atlas.
package org.anddev.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.Bitmap;

import org.anddev.andengine.opengl.texture.source.ITextureAtlasSource;

public interface IBitmapTextureAtlasSource extends ITextureAtlasSource {
	@Override
	public IBitmapTextureAtlasSource clone();

	public Bitmap onLoadBitmap(final Bitmap.Config pBitmapConfig);
}
