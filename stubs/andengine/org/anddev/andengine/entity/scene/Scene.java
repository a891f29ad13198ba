// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: the root of the scene graph, with touch dispatch and child scenes.
package org.anddev.andengine.entity.scene;

import android.util.SparseArray;

import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.IBackground;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * The root entity the engine updates each frame. It has a background, touch areas, a scene touch
 * listener and an optional child scene. A child scene set with modalUpdate keeps this scene from
 * being updated, one set with modalTouch keeps it from getting touches.
 *
 * A touch goes to the child scene first, then to the touch area that took that pointer's DOWN
 * (with touch-area binding), then to the touch areas under the point, the last registered first,
 * until one takes it, and last to the scene touch listener.
 */
public class Scene extends Entity {
	private IBackground mBackground;
	private boolean mBackgroundEnabled = true;

	private Scene mParentScene;
	private Scene mChildScene;
	private boolean mChildSceneModalDraw;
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

	public void setBackgroundEnabled(final boolean pEnabled) {
		this.mBackgroundEnabled = pEnabled;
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

	public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate, final boolean pModalTouch) {
		pChildScene.mParentScene = this;
		this.mChildSceneModalDraw = pModalDraw;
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

	/**
	 * While a child scene with modalUpdate is set, only the child scene is updated.
	 */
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

	/**
	 * Hands a touch, in scene coordinates, to the child scene or to this scene's areas and
	 * listener, as the class comment tells.
	 */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final Scene childScene = this.mChildScene;
		if(childScene != null) {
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

	/**
	 * Gives the touch to the area in the area's own coordinates; a menu scene takes it for its
	 * items.
	 */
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
