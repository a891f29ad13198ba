// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: the policy that fills the view.
package org.anddev.andengine.engine.options.resolutionpolicy;

/**
 * The view takes the whole window and the camera's area is stretched over it, each axis on its own;
 * the engine converts the view's touches that way.
 */
public class FillResolutionPolicy {
}
