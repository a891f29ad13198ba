// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a modifier of an entity's rotation.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class RotationModifier extends SingleValueSpanEntityModifier {
	public RotationModifier(final float pDuration, final float pFromRotation, final float pToRotation) {
		super(pDuration, pFromRotation, pToRotation, null, IEaseFunction.DEFAULT);
	}

	@Override
	public RotationModifier clone() {
		return new RotationModifier(this.mDuration, this.mFromValue, this.mToValue);
	}

	@Override
	protected void onSetInitialValue(final IEntity pEntity, final float pRotation) {
		pEntity.setRotation(pRotation);
	}

	@Override
	protected void onSetValue(final IEntity pEntity, final float pPercentageDone, final float pRotation) {
		pEntity.setRotation(pRotation);
	}
}
