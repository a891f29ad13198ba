package com.cytavio.utilities.sprites;

import java.util.ArrayList;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * A pool of animated sprites on one tiled region, so short effects such as dust, fire and water
 * reuse their sprites instead of making new ones each time. Game threads and the update thread
 * both use it, so its methods are synchronized.
 */
public class GenericAnimatedSpritePool {

	// ===========================================================
	// Fields
	// ===========================================================

	private final TiledTextureRegion mTiledTextureRegion;
	private final ArrayList<AnimatedSprite> mAvailableItems = new ArrayList<AnimatedSprite>();

	// ===========================================================
	// Constructors
	// ===========================================================

	/**
	 * Makes pInitialSize sprites up front; more are made when the pool runs dry.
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

	/**
	 * A recycled sprite, reset, when there is one; else a new one.
	 */
	public synchronized AnimatedSprite obtainPoolItem() {
		if(this.mAvailableItems.isEmpty()) {
			return this.onAllocatePoolItem();
		}
		final AnimatedSprite item = this.mAvailableItems.remove(this.mAvailableItems.size() - 1);
		this.onHandleObtainItem(item);
		return item;
	}

	/**
	 * Takes a sprite back; the caller has detached it from its scene.
	 */
	public synchronized void recyclePoolItem(final AnimatedSprite pItem) {
		this.mAvailableItems.add(pItem);
	}

	private AnimatedSprite onAllocatePoolItem() {
		return new AnimatedSprite(0, 0, this.mTiledTextureRegion);
	}

	/**
	 * Brings a used sprite back to the state of a new one.
	 */
	private void onHandleObtainItem(final AnimatedSprite pItem) {
		pItem.stopAnimation();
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
