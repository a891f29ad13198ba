/*
 * Gives IBackgroundModifier a default clone that asks the receiver for its own clone and returns
 * it as an IModifier.
 */
package org.anddev.andengine.entity.scene.background.modifier;

import org.anddev.andengine.util.modifier.IModifier;

public final class IBackgroundModifier$_CC {
	public static IModifier $default$clone(IBackgroundModifier $this) throws IModifier.CloneNotSupportedException {
		// Any CloneNotSupportedException from this clone reaches the caller unchanged.
		return $this.clone();
	}
}
