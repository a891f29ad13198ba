// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: an entity with a size that can be touched.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;

public interface IShape extends IEntity, ITouchArea {
	public float getWidth();
	public float getHeight();
	public float getWidthScaled();
	public float getHeightScaled();
}
