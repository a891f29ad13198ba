// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: the plain scene-graph node.
package org.anddev.andengine.entity;

import java.util.Comparator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;

public class Entity implements IEntity {
	private static final Comparator<IEntity> Z_INDEX_COMPARATOR = new Comparator<IEntity>() {
		@Override
		public int compare(final IEntity pEntityA, final IEntity pEntityB) {
			return Integer.compare(pEntityA.getZIndex(), pEntityB.getZIndex());
		}
	};

	private final float mInitialX;
	private final float mInitialY;
	protected float mX;
	protected float mY;

	private float mRed = 1;
	private float mGreen = 1;
	private float mBlue = 1;
	private float mAlpha = 1;

	private float mScaleX = 1;
	private float mScaleY = 1;
	private float mRotation;

	private boolean mVisible = true;
	private int mZIndex;

	private IEntity mParent;
	private final CopyOnWriteArrayList<IEntity> mChildren = new CopyOnWriteArrayList<IEntity>();
	private final CopyOnWriteArrayList<IEntityModifier> mEntityModifiers = new CopyOnWriteArrayList<IEntityModifier>();
	private final CopyOnWriteArrayList<IUpdateHandler> mUpdateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();

	public Entity() {
		this(0, 0);
	}

	public Entity(final float pX, final float pY) {
		this.mInitialX = pX;
		this.mInitialY = pY;
		this.mX = pX;
		this.mY = pY;
	}

	@Override
	public float getX() {
		return this.mX;
	}

	@Override
	public float getY() {
		return this.mY;
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getRed() {
		return this.mRed;
	}

	public float getGreen() {
		return this.mGreen;
	}

	@Override
	public float getAlpha() {
		return this.mAlpha;
	}

	@Override
	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		this.setColor(pRed, pGreen, pBlue);
		this.mAlpha = pAlpha;
	}

	@Override
	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	@Override
	public float getScaleX() {
		return this.mScaleX;
	}

	public float getScaleY() {
		return this.mScaleY;
	}

	@Override
	public void setScale(final float pScale) {
		this.mScaleX = pScale;
		this.mScaleY = pScale;
	}

	@Override
	public void setRotation(final float pRotation) {
		this.mRotation = pRotation;
	}

	@Override
	public boolean isVisible() {
		return this.mVisible;
	}

	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	@Override
	public int getZIndex() {
		return this.mZIndex;
	}

	public void setZIndex(final int pZIndex) {
		this.mZIndex = pZIndex;
	}

	public IEntity getParent() {
		return this.mParent;
	}

	@Override
	public void setParent(final IEntity pEntity) {
		this.mParent = pEntity;
	}

	protected float getCenterX() {
		return 0;
	}

	protected float getCenterY() {
		return 0;
	}

	public void attachChild(final IEntity pEntity) {
		this.mChildren.add(pEntity);
		pEntity.setParent(this);
	}

	public boolean detachChild(final IEntity pEntity) {
		final boolean removed = this.mChildren.remove(pEntity);
		if(removed) {
			pEntity.setParent(null);
		}
		return removed;
	}

	@Override
	public IEntity getChild(final int pIndex) {
		return this.mChildren.get(pIndex);
	}

	@Override
	public int getChildCount() {
		return this.mChildren.size();
	}

	public void sortChildren() {
		this.mChildren.sort(Z_INDEX_COMPARATOR);
	}

	@Override
	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		this.mEntityModifiers.add(pEntityModifier);
	}

	public void clearEntityModifiers() {
		this.mEntityModifiers.clear();
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		return this.mUpdateHandlers.remove(pUpdateHandler);
	}

	public void clearUpdateHandlers() {
		this.mUpdateHandlers.clear();
	}

	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final float[] parentCoordinates = (this.mParent == null) ? new float[] {pX, pY} : this.mParent.convertSceneToLocalCoordinates(pX, pY);
		final float centerX = this.getCenterX();
		final float centerY = this.getCenterY();
		final float dX = parentCoordinates[0] - (this.mX + centerX);
		final float dY = parentCoordinates[1] - (this.mY + centerY);
		final double angle = Math.toRadians(-this.mRotation);
		final float cos = (float) Math.cos(angle);
		final float sin = (float) Math.sin(angle);
		final float rotatedX = dX * cos - dY * sin;
		final float rotatedY = dX * sin + dY * cos;
		return new float[] {centerX + rotatedX / this.mScaleX, centerY + rotatedY / this.mScaleY};
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.onManagedUpdate(pSecondsElapsed);
	}

	@Override
	public void reset() {
		this.setPosition(this.mInitialX, this.mInitialY);
		this.setRotation(0);
		this.setScale(1);
		this.setColor(1, 1, 1, 1);
		this.setVisible(true);
		for(final IEntityModifier entityModifier : this.mEntityModifiers) {
			entityModifier.reset();
		}
		for(final IEntity child : this.mChildren) {
			child.reset();
		}
	}

	protected void onManagedUpdate(final float pSecondsElapsed) {
		for(final IEntityModifier entityModifier : this.mEntityModifiers) {
			entityModifier.onUpdate(pSecondsElapsed, this);
			if(entityModifier.isFinished() && entityModifier.isRemoveWhenFinished()) {
				this.mEntityModifiers.remove(entityModifier);
			}
		}
		for(final IUpdateHandler updateHandler : this.mUpdateHandlers) {
			updateHandler.onUpdate(pSecondsElapsed);
		}
		for(final IEntity child : this.mChildren) {
			child.onUpdate(pSecondsElapsed);
		}
	}
}
