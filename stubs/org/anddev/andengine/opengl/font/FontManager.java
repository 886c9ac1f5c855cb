/* Plain stand-in for AndEngine (GLES1 API), not the engine: it keeps state and draws nothing. */
package org.anddev.andengine.opengl.font;

/** Fonts need no loading where nothing is drawn. */
public class FontManager {

	public void loadFont(final Font pFont) {
	}
}
