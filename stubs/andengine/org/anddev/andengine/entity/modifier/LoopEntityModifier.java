// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a modifier repeated for ever.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.BaseModifier;

/**
 * Runs its modifier over and over: each time it finishes it is reset and run again with the time
 * left in the frame. It never finishes, so an entity keeps it until it is unregistered or the
 * entity's modifiers are cleared.
 */
public class LoopEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private final IEntityModifier mEntityModifier;
	private boolean mStarted;
	private float mSecondsElapsed;

	public LoopEntityModifier(final IEntityModifier pEntityModifier) {
		this.mEntityModifier = pEntityModifier;
	}

	/** A loop over a clone of its modifier, not yet started. */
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
				// A round that took no time: go on in the next frame rather than spin.
				break;
			}
		}
		this.mSecondsElapsed += pSecondsElapsed;
		return pSecondsElapsed;
	}

	@Override
	public void reset() {
		this.mStarted = false;
		this.mSecondsElapsed = 0;
		this.mEntityModifier.reset();
	}

	/** A loop never ends. */
	@Override
	public float getDuration() {
		return Float.POSITIVE_INFINITY;
	}

	@Override
	public float getSecondsElapsed() {
		return this.mSecondsElapsed;
	}
}
