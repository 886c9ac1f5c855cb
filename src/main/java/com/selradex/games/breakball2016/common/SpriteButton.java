/*
 * A textured sprite that carries a text label as a child, so the label moves and draws with the
 * button. The constructor sizes the button, centres the text on both axes, and sets the text
 * colour and the button alpha. centraTesto centres the label horizontally again later, for example
 * after the button width changes.
 */
package com.selradex.games.breakball2016.common;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.util.GLHelper;
import org.anddev.andengine.util.HorizontalAlign;

public class SpriteButton extends Sprite {
	
	Text text;
	
	public Text getButtonText() {
		return text;
	}

	public SpriteButton(int width,int height,
						TextureRegion pTextureRegion, Font pFont,
						String pText, float pRed,float pGreen,float pBlue, float pAlpha)
	{
		
		super(0, 0,width,height, pTextureRegion);
		
		this.text =  new Text(0,0, pFont, pText,HorizontalAlign.CENTER) 
		{ 
			protected void onInitDraw(GL10 pGL) 
			{ 
				GLHelper.enableTextures(pGL); 
				GLHelper.enableTexCoordArray(pGL); 
				GLHelper.enableDither(pGL); 
			} 
			
			}; 
		
		
		// Each offset is half the leftover space: a 200x60 button with 120x20 text gives 40 and
		// 20.
		final float spessoreX = (this.getWidth()  - this.text.getWidth()  ) / 2;
		final float spessoreY = (this.getHeight() - this.text.getHeight() ) / 2;
		
		this.text.setPosition(this.getX()+ spessoreX, this.text.getY() + spessoreY); //Creiamo l'effetto centratura semplice
		
		
		
		this.text.setColor(pRed, pGreen, pBlue);
		this.setAlpha(pAlpha);
		
		this.attachChild(text);
	}
	
	public void centraTesto()
	{
		final float spessore = (this.getWidth() - this.text.getWidth()  ) / 2;
		this.text.setPosition(spessore,this.text.getY()); //Creiamo l'effetto centratura semplice
	}

}
