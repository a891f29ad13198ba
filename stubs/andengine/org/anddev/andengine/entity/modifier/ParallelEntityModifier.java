// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: modifiers run at the same time.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.BaseModifier;

/**
 * Runs all its modifiers on the entity in the same frames and finishes when all of them have
 * (never, when one of them is a LoopEntityModifier).
 */
public class ParallelEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private final IEntityModifier[] mEntityModifiers;
	private boolean mStarted;
	private float mSecondsElapsed;

	public ParallelEntityModifier(final IEntityModifier... pEntityModifiers) {
		this.mEntityModifiers = pEntityModifiers;
	}

	/** A copy of clones of its modifiers, not yet started. */
	@Override
	public ParallelEntityModifier clone() throws CloneNotSupportedException {
		final IEntityModifier[] clones = new IEntityModifier[this.mEntityModifiers.length];
		for(int i = 0; i < clones.length; i++) {
			clones[i] = this.mEntityModifiers[i].clone();
		}
		return new ParallelEntityModifier(clones);
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		if(this.mFinished) {
			return 0;
		}
		if(!this.mStarted) {
			this.mStarted = true;
			this.onModifierStarted(pEntity);
		}

		float secondsUsed = 0;
		boolean allFinished = true;
		for(final IEntityModifier entityModifier : this.mEntityModifiers) {
			if(!entityModifier.isFinished()) {
				secondsUsed = Math.max(secondsUsed, entityModifier.onUpdate(pSecondsElapsed, pEntity));
				allFinished &= entityModifier.isFinished();
			}
		}
		if(allFinished) {
			this.mFinished = true;
			this.onModifierFinished(pEntity);
		} else {
			// One still running took the whole frame.
			secondsUsed = pSecondsElapsed;
		}
		this.mSecondsElapsed += secondsUsed;
		return secondsUsed;
	}

	@Override
	public void reset() {
		this.mFinished = false;
		this.mStarted = false;
		this.mSecondsElapsed = 0;
		for(final IEntityModifier entityModifier : this.mEntityModifiers) {
			entityModifier.reset();
		}
	}

	/** The longest of its modifiers' durations. */
	@Override
	public float getDuration() {
		float duration = 0;
		for(final IEntityModifier entityModifier : this.mEntityModifiers) {
			duration = Math.max(duration, entityModifier.getDuration());
		}
		return duration;
	}

	@Override
	public float getSecondsElapsed() {
		return this.mSecondsElapsed;
	}
}
