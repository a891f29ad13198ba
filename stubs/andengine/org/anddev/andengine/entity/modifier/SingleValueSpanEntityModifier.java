// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a modifier that moves one value of an entity.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.BaseSingleValueSpanModifier;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public abstract class SingleValueSpanEntityModifier extends BaseSingleValueSpanModifier<IEntity> implements IEntityModifier {
	public SingleValueSpanEntityModifier(final float pDuration, final float pFromValue, final float pToValue, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pFromValue, pToValue, pEntityModifierListener, pEaseFunction);
	}

	protected SingleValueSpanEntityModifier(final SingleValueSpanEntityModifier pSingleValueSpanEntityModifier) {
		this(pSingleValueSpanEntityModifier.mDuration, pSingleValueSpanEntityModifier.mFromValue, pSingleValueSpanEntityModifier.mToValue, null, pSingleValueSpanEntityModifier.mEaseFunction);
	}

	@Override
	public abstract SingleValueSpanEntityModifier clone();
}
