// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a node of the scene graph.
package org.anddev.andengine.entity;

import org.anddev.andengine.entity.modifier.IEntityModifier;

public interface IEntity {
	public float getX();
	public float getY();
	public void setPosition(final float pX, final float pY);

	public float getAlpha();
	public void setColor(final float pRed, final float pGreen, final float pBlue);
	public void setAlpha(final float pAlpha);

	public float getScaleX();
	public void setScale(final float pScale);

	public void setRotation(final float pRotation);

	public boolean isVisible();

	public int getZIndex();

	public void setParent(final IEntity pEntity);
	public IEntity getParent();
	public IEntity getChild(final int pIndex);
	public int getChildCount();

	public void registerEntityModifier(final IEntityModifier pEntityModifier);

	public float[] convertSceneToLocalCoordinates(final float pX, final float pY);

	public void onUpdate(final float pSecondsElapsed);

	public void reset();

	public interface IEntityCallable {
		public void call(final IEntity pEntity);
	}

	public interface IEntityMatcher {
		public boolean matches(final IEntity pEntity);
	}
}
