package com.cytavio.utilities.sprites;

import java.util.ArrayList;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * A pool of animated sprites on one tiled region for short effects (dust, fire, water); several
 * threads use it.
 */
public class GenericAnimatedSpritePool {

	// ===========================================================
	// Fields
	// ===========================================================

	private final TiledTextureRegion mTiledTextureRegion;
	/**
	 * Only sprites handed back through recyclePoolItem are kept; a sprite made because the pool
	 * ran dry joins only when recycled.
	 */
	private final ArrayList<AnimatedSprite> mAvailableItems = new ArrayList<AnimatedSprite>();

	/**
	 * Makes pInitialSize sprites up front; more when the pool runs dry.
	 */
	public GenericAnimatedSpritePool(final TiledTextureRegion pTiledTextureRegion, final int pInitialSize) {
		this.mTiledTextureRegion = pTiledTextureRegion;
		for(int i = 0; i < pInitialSize; i++) {
			this.mAvailableItems.add(this.onAllocatePoolItem());
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public synchronized AnimatedSprite obtainPoolItem() {
		if(this.mAvailableItems.isEmpty()) {
			return this.onAllocatePoolItem();
		}
		// Taking from the end avoids shifting the list.
		final AnimatedSprite item = this.mAvailableItems.remove(this.mAvailableItems.size() - 1);
		this.onHandleObtainItem(item);
		return item;
	}

	public synchronized void recyclePoolItem(final AnimatedSprite pItem) {
		// There is no duplicate check, so each sprite must be recycled once per obtain. Its state
		// is reset only when it is obtained again.
		this.mAvailableItems.add(pItem);
	}

	private AnimatedSprite onAllocatePoolItem() {
		return new AnimatedSprite(0, 0, this.mTiledTextureRegion);
	}

	/**
	 * Back to the state of a new sprite.
	 */
	private void onHandleObtainItem(final AnimatedSprite pItem) {
		// The animation stops before the tile is set to 0, so it cannot move the tile on the next
		// update.
		pItem.stopAnimation();
		// This drops old fades and moves so they do not act on the new use.
		pItem.clearEntityModifiers();
		pItem.clearUpdateHandlers();
		pItem.setCurrentTileIndex(0);
		pItem.setPosition(0, 0);
		pItem.setColor(1, 1, 1, 1);
		pItem.setScale(1);
		pItem.setRotation(0);
		pItem.setVisible(true);
	}
}
