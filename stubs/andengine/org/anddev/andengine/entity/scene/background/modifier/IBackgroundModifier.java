// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a modifier of a background.
package org.anddev.andengine.entity.scene.background.modifier;

import org.anddev.andengine.entity.scene.background.IBackground;
import org.anddev.andengine.util.modifier.IModifier;

public interface IBackgroundModifier extends IModifier<IBackground> {
	@Override
	public IBackgroundModifier clone() throws IModifier.CloneNotSupportedException;
}
