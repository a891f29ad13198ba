// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: modifiers run one after another.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.BaseModifier;

public class SequenceEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private final IEntityModifier[] mEntityModifiers;
	private int mCurrentIndex;
	private boolean mStarted;

	public SequenceEntityModifier(final IEntityModifier... pEntityModifiers) {
		this(null, pEntityModifiers);
	}

	/**
	 * An empty array is accepted here and fails at the first onUpdate with
	 * ArrayIndexOutOfBoundsException, while AndEngine throws IllegalArgumentException when it is
	 * constructed.
	 */
	public SequenceEntityModifier(final IEntityModifierListener pEntityModifierListener, final IEntityModifier... pEntityModifiers) {
		super(pEntityModifierListener);
		this.mEntityModifiers = pEntityModifiers;
	}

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
		return pSecondsElapsed - secondsLeft;
	}

	@Override
	public void reset() {
		this.mFinished = false;
		this.mStarted = false;
		this.mCurrentIndex = 0;
		for(final IEntityModifier entityModifier : this.mEntityModifiers) {
			entityModifier.reset();
		}
	}
}
