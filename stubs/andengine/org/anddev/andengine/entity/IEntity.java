// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a node of the scene graph.
package org.anddev.andengine.entity;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;

/**
 * A node of the scene graph: position, scale and rotation about its centre, colour, visibility,
 * z-index, children, and the modifiers and update handlers run for it each frame.
 */
public interface IEntity {
	public float getX();
	public float getY();
	public void setPosition(final float pX, final float pY);

	public float getRed();
	public float getGreen();
	public float getBlue();
	public float getAlpha();
	public void setColor(final float pRed, final float pGreen, final float pBlue);
	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha);
	public void setAlpha(final float pAlpha);

	public float getScaleX();
	public float getScaleY();
	public void setScale(final float pScale);
	public void setScale(final float pScaleX, final float pScaleY);

	public float getRotation();
	public void setRotation(final float pRotation);

	public boolean isVisible();
	public void setVisible(final boolean pVisible);

	public int getZIndex();
	public void setZIndex(final int pZIndex);

	public IEntity getParent();
	public void setParent(final IEntity pEntity);
	public void attachChild(final IEntity pEntity);
	public boolean detachChild(final IEntity pEntity);
	public IEntity getChild(final int pIndex);
	public int getChildCount();
	/** Orders the children by z-index, keeping the order of equal ones. */
	public void sortChildren();

	public void registerEntityModifier(final IEntityModifier pEntityModifier);
	public boolean unregisterEntityModifier(final IEntityModifier pEntityModifier);
	public void clearEntityModifiers();

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler);
	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler);
	public void clearUpdateHandlers();

	/** Turns a point of the scene into this entity's own coordinates, through its parents. */
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY);

	public void onUpdate(final float pSecondsElapsed);

	/** Restarts the entity's modifiers and its children's. */
	public void reset();

	public interface IEntityCallable {
		public void call(final IEntity pEntity);
	}

	public interface IEntityMatcher {
		public boolean matches(final IEntity pEntity);
	}
}
