// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a sprite showing one tile of a tiled region.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/** The tile index is kept as given, even past the region's last tile. */
public class TiledSprite extends Sprite {
	private int mCurrentTileIndex;

	public TiledSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		this(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
	}

	public TiledSprite(final float pX, final float pY, final float pTileWidth, final float pTileHeight, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
	}

	@Override
	public TiledTextureRegion getTextureRegion() {
		return (TiledTextureRegion) super.getTextureRegion();
	}

	public int getCurrentTileIndex() {
		return this.mCurrentTileIndex;
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		this.mCurrentTileIndex = pTileIndex;
	}

	public void setCurrentTileIndex(final int pTileColumn, final int pTileRow) {
		this.setCurrentTileIndex(pTileRow * this.getTextureRegion().getTileColumns() + pTileColumn);
	}
}
