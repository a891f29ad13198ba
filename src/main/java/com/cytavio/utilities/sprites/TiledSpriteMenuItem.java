package com.cytavio.utilities.sprites;

import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * A tiled sprite of the given size that is a menu item, so a menu scene can hold toggles that show
 * their state in their tile. The menu scene places it; it starts at (0, 0).
 */
public class TiledSpriteMenuItem extends TiledSprite implements IMenuItem {

	// ===========================================================
	// Fields
	// ===========================================================

	private final int mID;

	// ===========================================================
	// Constructors
	// ===========================================================

	public TiledSpriteMenuItem(final int pID, final float pWidth, final float pHeight, final TiledTextureRegion pTiledTextureRegion) {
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

	/**
	 * Nothing here; subclasses act on the press.
	 */
	@Override
	public void onSelected() {
	}

	@Override
	public void onUnselected() {
	}
}
