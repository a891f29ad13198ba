// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a modifier of an entity.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.IModifier;

public interface IEntityModifier extends IModifier<IEntity> {
	@Override
	public IEntityModifier clone() throws CloneNotSupportedException;

	public static interface IEntityModifierListener extends IModifierListener<IEntity> {
	}
}
