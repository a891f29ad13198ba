/*
 * Passes an Object argument on to the IEntity-typed call of an IEntityCallable.
 */
package org.anddev.andengine.entity;

public final class IEntity$IEntityCallable$_CC {
	public static void $default$call(IEntity.IEntityCallable $this, final java.lang.Object object) {
		// The cast throws ClassCastException for a non-IEntity argument.
		$this.call((IEntity) object);
	}
}
