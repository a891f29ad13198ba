// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a scene of menu items laid out by an animator.
package org.anddev.andengine.entity.scene.menu;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.animator.IMenuAnimator;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.input.touch.TouchEvent;

public class MenuScene extends Scene {
	private final Camera mCamera;
	private final ArrayList<IMenuItem> mMenuItems = new ArrayList<IMenuItem>();
	private IMenuAnimator mMenuAnimator;
	private IOnMenuItemClickListener mOnMenuItemClickListener;
	private IMenuItem mSelectedMenuItem;

	public MenuScene(final Camera pCamera) {
		this.mCamera = pCamera;
	}

	public void setMenuAnimator(final IMenuAnimator pMenuAnimator) {
		this.mMenuAnimator = pMenuAnimator;
	}

	public void setOnMenuItemClickListener(final IOnMenuItemClickListener pOnMenuItemClickListener) {
		this.mOnMenuItemClickListener = pOnMenuItemClickListener;
	}

	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final boolean handled = super.onSceneTouchEvent(pSceneTouchEvent);
		final int action = pSceneTouchEvent.getAction();
		if((action == TouchEvent.ACTION_UP || action == TouchEvent.ACTION_CANCEL) && this.mSelectedMenuItem != null) {
			this.mSelectedMenuItem.onUnselected();
			this.mSelectedMenuItem = null;
		}
		return handled;
	}

	@Override
	protected boolean onAreaTouchEvent(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea) {
		if(!this.mMenuItems.contains(pTouchArea)) {
			return super.onAreaTouchEvent(pSceneTouchEvent, pTouchArea);
		}
		final IMenuItem menuItem = (IMenuItem) pTouchArea;
		switch(pSceneTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				this.mSelectedMenuItem = menuItem;
				menuItem.onSelected();
				return true;
			case TouchEvent.ACTION_UP:
				final float[] local = menuItem.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
				return this.mOnMenuItemClickListener != null && this.mOnMenuItemClickListener.onMenuItemClicked(this, menuItem, local[0], local[1]);
			// A move onto another item keeps the old selection here; AndEngine unselects it and
			// selects the item under the touch.
			default:
				return true;
		}
	}

	@Override
	public void reset() {
		super.reset();
		this.mMenuAnimator.prepareAnimations(this.mMenuItems, this.mCamera.getWidth(), this.mCamera.getHeight());
	}

	public void addMenuItem(final IMenuItem pMenuItem) {
		this.mMenuItems.add(pMenuItem);
		this.attachChild(pMenuItem);
		this.registerTouchArea(pMenuItem);
	}

	public void buildAnimations() {
		this.mMenuAnimator.buildAnimations(this.mMenuItems, this.mCamera.getWidth(), this.mCamera.getHeight());
		this.mMenuAnimator.prepareAnimations(this.mMenuItems, this.mCamera.getWidth(), this.mCamera.getHeight());
	}

	public void back() {
		final Scene parentScene = this.getParentScene();
		if(parentScene != null) {
			parentScene.clearChildScene();
		}
		this.reset();
	}

	public static interface IOnMenuItemClickListener {
		public boolean onMenuItemClicked(final MenuScene pMenuScene, final IMenuItem pMenuItem, final float pMenuItemLocalX, final float pMenuItemLocalY);
	}
}
