// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a modifier of an entity's scale.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class ScaleModifier extends SingleValueSpanEntityModifier {
	public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale) {
		this(pDuration, pFromScale, pToScale, null, IEaseFunction.DEFAULT);
	}

	public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pFromScale, pToScale, pEntityModifierListener, pEaseFunction);
	}

	@Override
	public ScaleModifier clone() {
		return new ScaleModifier(this.mDuration, this.mFromValue, this.mToValue, null, this.mEaseFunction);
	}

	@Override
	protected void onSetInitialValue(final IEntity pEntity, final float pScale) {
		pEntity.setScale(pScale);
	}

	@Override
	protected void onSetValue(final IEntity pEntity, final float pPercentageDone, final float pScale) {
		pEntity.setScale(pScale);
	}
}
