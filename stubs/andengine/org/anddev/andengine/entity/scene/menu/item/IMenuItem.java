// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: an item of a menu scene.
package org.anddev.andengine.entity.scene.menu.item;

import org.anddev.andengine.entity.shape.IShape;

public interface IMenuItem extends IShape {
	public int getID();

	public void onSelected();

	public void onUnselected();
}
