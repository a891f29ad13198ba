// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a rectangle of a texture atlas.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureRegion {
	protected final BitmapTextureAtlas mTexture;
	protected final int mTexturePositionX;
	protected final int mTexturePositionY;
	protected final int mWidth;
	protected final int mHeight;

	public TextureRegion(final BitmapTextureAtlas pTexture, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight) {
		this.mTexture = pTexture;
		this.mTexturePositionX = pTexturePositionX;
		this.mTexturePositionY = pTexturePositionY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}

	@Override
	public TextureRegion clone() {
		return new TextureRegion(this.mTexture, this.mTexturePositionX, this.mTexturePositionY, this.mWidth, this.mHeight);
	}
}
