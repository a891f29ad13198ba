// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a texture region cut into equal tiles.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TiledTextureRegion extends TextureRegion {
	private final int mTileColumns;
	private final int mTileRows;

	public TiledTextureRegion(final BitmapTextureAtlas pTexture, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight, final int pTileColumns, final int pTileRows) {
		super(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight);
		this.mTileColumns = pTileColumns;
		this.mTileRows = pTileRows;
	}

	public int getTileColumns() {
		return this.mTileColumns;
	}

	public int getTileCount() {
		return this.mTileColumns * this.mTileRows;
	}

	public int getTileWidth() {
		return this.mWidth / this.mTileColumns;
	}

	public int getTileHeight() {
		return this.mHeight / this.mTileRows;
	}

	@Override
	public TiledTextureRegion clone() {
		return new TiledTextureRegion(this.mTexture, this.mTexturePositionX, this.mTexturePositionY, this.mWidth, this.mHeight, this.mTileColumns, this.mTileRows);
	}
}
