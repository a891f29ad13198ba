/*
 * Passes an Object argument on to the IEntity-typed matches of an IEntityMatcher and returns its
 * answer.
 */
package org.anddev.andengine.entity;

public final class IEntity$IEntityMatcher$_CC {
	public static boolean $default$matches(IEntity.IEntityMatcher $this, final java.lang.Object object) {
		return $this.matches((IEntity) object);
	}
}
