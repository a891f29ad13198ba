// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a modifier repeated for ever.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.BaseModifier;

public class LoopEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private final IEntityModifier mEntityModifier;
	private boolean mStarted;

	public LoopEntityModifier(final IEntityModifier pEntityModifier) {
		this.mEntityModifier = pEntityModifier;
	}

	@Override
	public LoopEntityModifier clone() throws CloneNotSupportedException {
		return new LoopEntityModifier(this.mEntityModifier.clone());
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		if(!this.mStarted) {
			this.mStarted = true;
			this.onModifierStarted(pEntity);
		}

		float secondsLeft = pSecondsElapsed;
		while(true) {
			final float secondsUsed = this.mEntityModifier.onUpdate(secondsLeft, pEntity);
			secondsLeft -= secondsUsed;
			if(!this.mEntityModifier.isFinished()) {
				break;
			}
			this.mEntityModifier.reset();
			if(secondsUsed == 0) {
				// A round that took no time: go on in the next frame.
				break;
			}
		}
		return pSecondsElapsed;
	}

	@Override
	public void reset() {
		this.mStarted = false;
		this.mEntityModifier.reset();
	}
}
