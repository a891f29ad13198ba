// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: the policy that fills the view.
package org.anddev.andengine.engine.options.resolutionpolicy;

/**
 * Empty here; AndEngine's version sizes the view to fill its parent.
 */
public class FillResolutionPolicy {
}
