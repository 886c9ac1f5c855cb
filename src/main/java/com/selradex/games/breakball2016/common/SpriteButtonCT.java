/*
 * A textured sprite holding a ChangeableText label as a child, with its width set to the label's
 * width at construction; getButtonText lets callers change the words later.
 */
package com.selradex.games.breakball2016.common;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.HorizontalAlign;

/**
 * Un SpriteButton per Text cambiabile
 *SpriteButtonCT
 */

public class SpriteButtonCT extends Sprite {

	ChangeableText buttonText;
		
	
	
	public SpriteButtonCT(TextureRegion pTextureRegion, Font pFont,
						String pText, float pRed,float pGreen,float pBlue, float pAlpha)
	{
		super(0,0 ,pTextureRegion);
		// The final 4 sets the most characters the label can later hold.
		this.buttonText = new ChangeableText(0, 0, pFont, pText,HorizontalAlign.CENTER, 4);
		
		
		this.buttonText.setColor(pRed, pGreen, pBlue);
		// Only the width follows the text; the height stays that of the texture region.
		this.setWidth(this.buttonText.getWidth());
		this.setAlpha(pAlpha);
		this.attachChild(buttonText);
		
	}
	
	public ChangeableText getButtonText()
	{
		return this.buttonText;
	}

	

	 
}
