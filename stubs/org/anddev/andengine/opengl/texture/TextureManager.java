/* Plain stand-in for AndEngine (GLES1 API), not the engine: it keeps state and draws nothing. */
package org.anddev.andengine.opengl.texture;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/** Textures need no loading where nothing is drawn; their images were read when their regions were made. */
public class TextureManager {

	public void loadTexture(final BitmapTextureAtlas pTexture) {
	}

	public void loadTextures(final BitmapTextureAtlas... pTextures) {
	}

	public void unloadTextures(final BitmapTextureAtlas... pTextures) {
	}
}
