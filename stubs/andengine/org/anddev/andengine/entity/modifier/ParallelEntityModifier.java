// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: modifiers run at the same time.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.BaseModifier;

public class ParallelEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private final IEntityModifier[] mEntityModifiers;
	private boolean mStarted;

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
