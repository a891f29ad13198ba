// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: modifiers run at the same time until the first of them finishes.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.BaseModifier;

public class ParallelEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private final IEntityModifier[] mEntityModifiers;
	private boolean mStarted;

	/**
	 * An empty list never finishes here; AndEngine throws IllegalArgumentException for it.
	 */
	public ParallelEntityModifier(final IEntityModifier... pEntityModifiers) {
		this.mEntityModifiers = pEntityModifiers;
	}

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

		// The first of them to finish ends the whole.
		float secondsUsed = pSecondsElapsed;
		for(final IEntityModifier entityModifier : this.mEntityModifiers) {
			final float used = entityModifier.onUpdate(pSecondsElapsed, pEntity);
			if(entityModifier.isFinished()) {
				this.mFinished = true;
				secondsUsed = Math.min(secondsUsed, used);
			}
		}
		if(this.mFinished) {
			this.onModifierFinished(pEntity);
		}
		return secondsUsed;
	}

	@Override
	public void reset() {
		this.mFinished = false;
		this.mStarted = false;
		for(final IEntityModifier entityModifier : this.mEntityModifiers) {
			entityModifier.reset();
		}
	}
}
