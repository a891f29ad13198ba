// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a modifier that moves an entity along a path.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.BaseDurationModifier;

/** Moves at a steady speed and ends exactly on the last point, which callers compare with ==. */
public class PathModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {
	private final Path mPath;

	public PathModifier(final float pDuration, final Path pPath) {
		this(pDuration, pPath, null);
	}

	/**
	 * A one-point path only places the entity on that point in this stub, while AndEngine's
	 * PathModifier throws IllegalArgumentException for fewer than two waypoints.
	 */
	public PathModifier(final float pDuration, final Path pPath, final IEntityModifierListener pEntityModifierListener) {
		super(pDuration, pEntityModifierListener);
		this.mPath = pPath;
	}

	@Override
	public PathModifier clone() {
		return new PathModifier(this.mDuration, this.mPath);
	}

	@Override
	protected void onManagedInitialize(final IEntity pEntity) {
		pEntity.setPosition(this.mPath.mXs[0], this.mPath.mYs[0]);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		final float[] xs = this.mPath.mXs;
		final float[] ys = this.mPath.mYs;
		final int last = xs.length - 1;
		if(this.isAtEnd() || last == 0) {
			pEntity.setPosition(xs[last], ys[last]);
			return;
		}

		final float[] segmentLengths = this.mPath.mSegmentLengths;
		float distance = this.mPath.mLength * this.getSecondsElapsed() / this.mDuration;
		int segment = 0;
		while(segment < last - 1 && distance > segmentLengths[segment]) {
			distance -= segmentLengths[segment];
			segment++;
		}
		final float part = (segmentLengths[segment] == 0) ? 1 : Math.min(1, distance / segmentLengths[segment]);
		pEntity.setPosition(xs[segment] + (xs[segment + 1] - xs[segment]) * part, ys[segment] + (ys[segment + 1] - ys[segment]) * part);
	}

	public static class Path {
		private final float[] mXs;
		private final float[] mYs;
		private final float[] mSegmentLengths;
		private final float mLength;

		/**
		 * Arrays of unequal length go unchecked here, while AndEngine's Path throws
		 * IllegalArgumentException.
		 */
		public Path(final float[] pCoordinatesX, final float[] pCoordinatesY) {
			this.mXs = pCoordinatesX.clone();
			this.mYs = pCoordinatesY.clone();
			this.mSegmentLengths = new float[Math.max(0, this.mXs.length - 1)];
			float length = 0;
			for(int i = 0; i < this.mSegmentLengths.length; i++) {
				this.mSegmentLengths[i] = (float) Math.hypot(this.mXs[i + 1] - this.mXs[i], this.mYs[i + 1] - this.mYs[i]);
				length += this.mSegmentLengths[i];
			}
			this.mLength = length;
		}
	}
}
