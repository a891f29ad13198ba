// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: the root of the scene graph, with touch dispatch and child scenes.
package org.anddev.andengine.entity.scene;

import android.util.SparseArray;

import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.IBackground;
import org.anddev.andengine.input.touch.TouchEvent;

/** A touch goes to the child scene, the bound area, the areas under it (last first), then the listener. */
public class Scene extends Entity {
	private IBackground mBackground;

	private Scene mParentScene;
	private Scene mChildScene;
	private boolean mChildSceneModalUpdate;
	private boolean mChildSceneModalTouch;

	private final CopyOnWriteArrayList<ITouchArea> mTouchAreas = new CopyOnWriteArrayList<ITouchArea>();
	private IOnSceneTouchListener mOnSceneTouchListener;

	private boolean mTouchAreaBindingEnabled;
	private boolean mOnSceneTouchListenerBindingEnabled;
	private final SparseArray<ITouchArea> mTouchAreaBindings = new SparseArray<ITouchArea>();
	private final SparseArray<IOnSceneTouchListener> mOnSceneTouchListenerBindings = new SparseArray<IOnSceneTouchListener>();

	public void setBackground(final IBackground pBackground) {
		this.mBackground = pBackground;
	}

	/**
	 * This stub ignores the flag, while AndEngine uses it to decide whether the background is
	 * drawn.
	 */
	public void setBackgroundEnabled(final boolean pEnabled) {
	}

	protected Scene getParentScene() {
		return this.mParentScene;
	}

	public Scene getChildScene() {
		return this.mChildScene;
	}

	public boolean hasChildScene() {
		return this.mChildScene != null;
	}

	/**
	 * pModalDraw is ignored here; AndEngine keeps it so a modal child scene stops the parent from
	 * being drawn.
	 */
	public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate, final boolean pModalTouch) {
		pChildScene.mParentScene = this;
		this.mChildSceneModalUpdate = pModalUpdate;
		this.mChildSceneModalTouch = pModalTouch;
		this.mChildScene = pChildScene;
	}

	public void clearChildScene() {
		this.mChildScene = null;
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		this.mOnSceneTouchListener = pOnSceneTouchListener;
	}

	public void setTouchAreaBindingEnabled(final boolean pTouchAreaBindingEnabled) {
		this.mTouchAreaBindingEnabled = pTouchAreaBindingEnabled;
	}

	public void setOnSceneTouchListenerBindingEnabled(final boolean pOnSceneTouchListenerBindingEnabled) {
		this.mOnSceneTouchListenerBindingEnabled = pOnSceneTouchListenerBindingEnabled;
	}

	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(final ITouchArea pTouchArea) {
		return this.mTouchAreas.remove(pTouchArea);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		final Scene childScene = this.mChildScene;
		if(childScene == null || !this.mChildSceneModalUpdate) {
			super.onUpdate(pSecondsElapsed);
		}
		if(childScene != null) {
			childScene.onUpdate(pSecondsElapsed);
		}
	}

	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final Scene childScene = this.mChildScene;
		if(childScene != null) {
			// A modal child that does not handle the touch gives true here; in AndEngine the
			// parent then returns false.
			if(childScene.onSceneTouchEvent(pSceneTouchEvent) || this.mChildSceneModalTouch) {
				return true;
			}
		}

		final int action = pSceneTouchEvent.getAction();
		final int pointerID = pSceneTouchEvent.getPointerID();
		final boolean isActionDown = action == TouchEvent.ACTION_DOWN;
		final boolean isActionEnd = action == TouchEvent.ACTION_UP || action == TouchEvent.ACTION_CANCEL;

		if(!isActionDown && this.mOnSceneTouchListenerBindingEnabled) {
			final IOnSceneTouchListener boundListener = this.mOnSceneTouchListenerBindings.get(pointerID);
			if(boundListener != null) {
				if(isActionEnd) {
					this.mOnSceneTouchListenerBindings.remove(pointerID);
				}
				return boundListener.onSceneTouchEvent(this, pSceneTouchEvent);
			}
		}

		if(isActionDown) {
			this.mOnSceneTouchListenerBindings.remove(pointerID);
			this.mTouchAreaBindings.remove(pointerID);
		}

		ITouchArea boundTouchArea = null;
		if(!isActionDown && this.mTouchAreaBindingEnabled) {
			boundTouchArea = this.mTouchAreaBindings.get(pointerID);
			if(boundTouchArea != null) {
				if(isActionEnd) {
					this.mTouchAreaBindings.remove(pointerID);
				}
				if(this.onAreaTouchEvent(pSceneTouchEvent, boundTouchArea)) {
					return true;
				}
			}
		}

		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		final Object[] touchAreas = this.mTouchAreas.toArray();
		for(int i = touchAreas.length - 1; i >= 0; i--) {
			final ITouchArea touchArea = (ITouchArea) touchAreas[i];
			if(touchArea != boundTouchArea && touchArea.contains(x, y) && this.onAreaTouchEvent(pSceneTouchEvent, touchArea)) {
				if(isActionDown && this.mTouchAreaBindingEnabled) {
					this.mTouchAreaBindings.put(pointerID, touchArea);
				}
				return true;
			}
		}

		final IOnSceneTouchListener onSceneTouchListener = this.mOnSceneTouchListener;
		if(onSceneTouchListener != null) {
			final boolean handled = onSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
			if(handled && isActionDown && this.mOnSceneTouchListenerBindingEnabled) {
				this.mOnSceneTouchListenerBindings.put(pointerID, onSceneTouchListener);
			}
			return handled;
		}
		return false;
	}

	protected boolean onAreaTouchEvent(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea) {
		final float[] local = pTouchArea.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		return pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
	}

	public static interface ITouchArea {
		public boolean contains(final float pX, final float pY);

		public float[] convertSceneToLocalCoordinates(final float pX, final float pY);

		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY);
	}

	public static interface IOnSceneTouchListener {
		public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent);
	}
}
