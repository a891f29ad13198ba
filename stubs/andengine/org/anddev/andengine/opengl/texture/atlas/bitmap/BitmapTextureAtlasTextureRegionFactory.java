// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: makes texture regions from the app's image assets.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY) {
		final AssetBitmapTextureAtlasSource source = new AssetBitmapTextureAtlasSource(pContext, sAssetBasePath + pAssetPath);
		pBitmapTextureAtlas.addTextureAtlasSource(source, pTexturePositionX, pTexturePositionY);
		return new TextureRegion(pBitmapTextureAtlas, pTexturePositionX, pTexturePositionY, source.getWidth(), source.getHeight());
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY, final int pTileColumns, final int pTileRows) {
		final AssetBitmapTextureAtlasSource source = new AssetBitmapTextureAtlasSource(pContext, sAssetBasePath + pAssetPath);
		pBitmapTextureAtlas.addTextureAtlasSource(source, pTexturePositionX, pTexturePositionY);
		return new TiledTextureRegion(pBitmapTextureAtlas, pTexturePositionX, pTexturePositionY, source.getWidth(), source.getHeight(), pTileColumns, pTileRows);
	}

	private static class AssetBitmapTextureAtlasSource implements IBitmapTextureAtlasSource {
		private final Context mContext;
		private final String mAssetPath;
		private final int mWidth;
		private final int mHeight;

		AssetBitmapTextureAtlasSource(final Context pContext, final String pAssetPath) {
			this.mContext = pContext;
			this.mAssetPath = pAssetPath;
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			try(InputStream in = pContext.getAssets().open(pAssetPath)) {
				BitmapFactory.decodeStream(in, null, options);
			} catch (final IOException e) {
				// A missing asset throws here, while AndEngine's asset source only logs the
				// failure and keeps a size of zero.
				throw new IllegalArgumentException("Can not open the asset " + pAssetPath, e);
			}
			// AndEngine makes no such check; a file that does not decode as an image fails here at
			// once.
			if(options.outWidth <= 0 || options.outHeight <= 0) {
				throw new IllegalArgumentException("The asset " + pAssetPath + " is not an image");
			}
			this.mWidth = options.outWidth;
			this.mHeight = options.outHeight;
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
		public AssetBitmapTextureAtlasSource clone() {
			return new AssetBitmapTextureAtlasSource(this.mContext, this.mAssetPath);
		}

		@Override
		public Bitmap onLoadBitmap(final Bitmap.Config pBitmapConfig) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = pBitmapConfig;
			try(InputStream in = this.mContext.getAssets().open(this.mAssetPath)) {
				return BitmapFactory.decodeStream(in, null, options);
			} catch (final IOException e) {
				// AndEngine logs the failure and gives a null bitmap instead of throwing.
				throw new IllegalArgumentException("Can not open the asset " + this.mAssetPath, e);
			}
		}
	}
}
