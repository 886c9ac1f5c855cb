package com.selradex.games.breakball2016.common;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.util.GLHelper;

/**
 * 
 * 
 * Fabbrica di Sprite. Utilizzo un approccio tipo Factory visto che sono il preludio di sprite "custom" che non farebbero che
 * disturbare la logica di chiamata. Si tratta di sprite classici con il only Texture.
 * Si destinano agli sfondi pianeti ellissi eccetera eccetera
 */

public class SpriteFactory {

	/**
	 * Every sprite here enables texturing, the texture coordinate array and dithering before
	 * drawing. This overload takes its size from the region.
	 */
	public static Sprite getSprite(float x,float y,  TextureRegion pTextureRegion)
	{
		return new Sprite(x, y,
				pTextureRegion) {
			@Override
			protected void onInitDraw(GL10 pGL) {
				GLHelper.enableTextures(pGL);
				GLHelper.enableTexCoordArray(pGL);
				GLHelper.enableDither(pGL);
			}
		};
	}
	
	/**
	 * Same as above, but stretches the region to the given width and height.
	 */
	public static Sprite getSprite(float x, float y, float width, float height, TextureRegion pTextureRegion)
	{
		return new Sprite(x, y,width, height, pTextureRegion) {
				@Override
				protected void onInitDraw(GL10 pGL) {
					GLHelper.enableTextures(pGL);
					GLHelper.enableTexCoordArray(pGL);
					GLHelper.enableDither(pGL);
					}
		};
	}
	
}
