// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: an item of a menu scene.
package org.anddev.andengine.entity.scene.menu.item;

import org.anddev.andengine.entity.shape.IShape;

public interface IMenuItem extends IShape {
	public int getID();

	/** Called when a touch goes down on the item. */
	public void onSelected();

	/** Called when that touch goes up. */
	public void onUnselected();
}
