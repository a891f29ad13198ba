// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a modifier that only waits.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.BaseDurationModifier;

public class DelayModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {
	public DelayModifier(final float pDuration) {
		super(pDuration, null);
	}

	public DelayModifier(final float pDuration, final IEntityModifierListener pEntityModifierListener) {
		super(pDuration, pEntityModifierListener);
	}

	@Override
	public DelayModifier clone() {
		return new DelayModifier(this.mDuration);
	}

	@Override
	protected void onManagedInitialize(final IEntity pEntity) {
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pEntity) {
	}
}
