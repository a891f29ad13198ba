// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a picture to be placed in a texture atlas.
package org.anddev.andengine.opengl.texture.source;

public interface ITextureAtlasSource {
	public int getWidth();

	public int getHeight();

	public ITextureAtlasSource clone();
}
