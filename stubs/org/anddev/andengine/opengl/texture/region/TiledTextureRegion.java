/* Plain stand-in for AndEngine (GLES1 API), not the engine: it keeps state and draws nothing. */
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/** A strip of equal tiles; its width and height are a tile's. */
public class TiledTextureRegion extends TextureRegion {

	public TiledTextureRegion(final BitmapTextureAtlas pTexture, final int pTexturePositionX, final int pTexturePositionY, final int pTileWidth, final int pTileHeight) {
		super(pTexture, pTexturePositionX, pTexturePositionY, pTileWidth, pTileHeight);
	}
}
