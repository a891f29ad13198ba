// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: how a texture would be filtered.
package org.anddev.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions DEFAULT = new TextureOptions();
	/**
	 * Holds no filter settings, so both constants act alike, unlike AndEngine's options for GL
	 * filtering.
	 */
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();

	private TextureOptions() {
	}
}
