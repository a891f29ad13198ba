// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a modifier of an entity's position.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.BaseDurationModifier;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class MoveModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {
	private final float mFromX;
	private final float mToX;
	private final float mFromY;
	private final float mToY;
	private final IEaseFunction mEaseFunction;

	public MoveModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY, final IEaseFunction pEaseFunction) {
		super(pDuration, null);
		this.mFromX = pFromX;
		this.mToX = pToX;
		this.mFromY = pFromY;
		this.mToY = pToY;
		this.mEaseFunction = (pEaseFunction != null) ? pEaseFunction : IEaseFunction.DEFAULT;
	}

	@Override
	public MoveModifier clone() {
		return new MoveModifier(this.mDuration, this.mFromX, this.mToX, this.mFromY, this.mToY, this.mEaseFunction);
	}

	@Override
	protected void onManagedInitialize(final IEntity pEntity) {
		pEntity.setPosition(this.mFromX, this.mFromY);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		if(this.isAtEnd()) {
			pEntity.setPosition(this.mToX, this.mToY);
		} else {
			final float percentageDone = this.mEaseFunction.getPercentage(this.getSecondsElapsed(), this.mDuration);
			pEntity.setPosition(this.mFromX + (this.mToX - this.mFromX) * percentageDone, this.mFromY + (this.mToY - this.mFromY) * percentageDone);
		}
	}
}
