// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: how a texture would be filtered.
package org.anddev.andengine.opengl.texture;

import javax.microedition.khronos.opengles.GL10;

/**
 * The filters and alpha handling a texture asks for; kept, since nothing is drawn here.
 */
public class TextureOptions {
	public static final TextureOptions DEFAULT = new TextureOptions(GL10.GL_NEAREST, GL10.GL_LINEAR, false);
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions(GL10.GL_LINEAR, GL10.GL_LINEAR, true);

	private final int mMinFilter;
	private final int mMagFilter;
	private final boolean mPreMultiplyAlpha;

	private TextureOptions(final int pMinFilter, final int pMagFilter, final boolean pPreMultiplyAlpha) {
		this.mMinFilter = pMinFilter;
		this.mMagFilter = pMagFilter;
		this.mPreMultiplyAlpha = pPreMultiplyAlpha;
	}
}
