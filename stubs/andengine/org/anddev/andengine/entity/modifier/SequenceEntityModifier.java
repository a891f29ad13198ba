// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: modifiers run one after another.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.BaseModifier;

/**
 * Runs its modifiers one after another on the entity: time left in a frame after one finishes
 * goes to the next. It finishes with its last one; its own listener hears the start of the first
 * and the end of the last.
 */
public class SequenceEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private final IEntityModifier[] mEntityModifiers;
	private int mCurrentIndex;
	private boolean mStarted;
	private float mSecondsElapsed;

	public SequenceEntityModifier(final IEntityModifier... pEntityModifiers) {
		this(null, pEntityModifiers);
	}

	public SequenceEntityModifier(final IEntityModifierListener pEntityModifierListener, final IEntityModifier... pEntityModifiers) {
		super(pEntityModifierListener);
		this.mEntityModifiers = pEntityModifiers;
	}

	/** A copy of clones of its modifiers, not yet started and without the listener. */
	@Override
	public SequenceEntityModifier clone() throws CloneNotSupportedException {
		final IEntityModifier[] clones = new IEntityModifier[this.mEntityModifiers.length];
		for(int i = 0; i < clones.length; i++) {
			clones[i] = this.mEntityModifiers[i].clone();
		}
		return new SequenceEntityModifier(clones);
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

		float secondsLeft = pSecondsElapsed;
		while(!this.mFinished) {
			final IEntityModifier current = this.mEntityModifiers[this.mCurrentIndex];
			secondsLeft -= current.onUpdate(secondsLeft, pEntity);
			if(!current.isFinished()) {
				break;
			}
			this.mCurrentIndex++;
			if(this.mCurrentIndex == this.mEntityModifiers.length) {
				this.mFinished = true;
				this.onModifierFinished(pEntity);
			}
		}
		final float secondsUsed = pSecondsElapsed - secondsLeft;
		this.mSecondsElapsed += secondsUsed;
		return secondsUsed;
	}

	@Override
	public void reset() {
		this.mFinished = false;
		this.mStarted = false;
		this.mCurrentIndex = 0;
		this.mSecondsElapsed = 0;
		for(final IEntityModifier entityModifier : this.mEntityModifiers) {
			entityModifier.reset();
		}
	}

	/** The sum of its modifiers' durations. */
	@Override
	public float getDuration() {
		float duration = 0;
		for(final IEntityModifier entityModifier : this.mEntityModifiers) {
			duration += entityModifier.getDuration();
		}
		return duration;
	}

	@Override
	public float getSecondsElapsed() {
		return this.mSecondsElapsed;
	}
}
