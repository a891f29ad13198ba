/*
 * A menu item drawn from a tiled region at a fixed width and height. It keeps its id for the
 * menu's click callback and starts on tile 0 unless a tile index is given. Selecting and
 * unselecting change nothing on screen, so a toggle must set its own tile.
 */
package com.cytavio.utilities.sprites;

import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * A tiled sprite menu item of the given size, for toggles that show their state in their tile.
 */
public class TiledSpriteMenuItem extends TiledSprite implements IMenuItem {

	// ===========================================================
	// Fields
	// ===========================================================

	private final int mID;

	public TiledSpriteMenuItem(final int pID, final float pWidth, final float pHeight, final TiledTextureRegion pTiledTextureRegion) {
		// Delegates with tile index 0, the region's first tile.
		this(pID, 0, pWidth, pHeight, pTiledTextureRegion);
	}

	public TiledSpriteMenuItem(final int pID, final int pTileIndex, final float pWidth, final float pHeight, final TiledTextureRegion pTiledTextureRegion) {
		super(0, 0, pWidth, pHeight, pTiledTextureRegion);
		this.mID = pID;
		this.setCurrentTileIndex(pTileIndex);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public int getID() {
		return this.mID;
	}

	@Override
	public void onSelected() {
	}

	@Override
	public void onUnselected() {
	}
}
