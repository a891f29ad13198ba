// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: what animates and lays out a menu's items.
package org.anddev.andengine.entity.scene.menu.animator;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.menu.item.IMenuItem;

public interface IMenuAnimator {
	/** Registers the items' modifiers, once. */
	public void buildAnimations(final ArrayList<IMenuItem> pMenuItems, final float pCameraWidth, final float pCameraHeight);

	/** Lays the items out on the camera's size, each time the menu starts. */
	public void prepareAnimations(final ArrayList<IMenuItem> pMenuItems, final float pCameraWidth, final float pCameraHeight);
}
