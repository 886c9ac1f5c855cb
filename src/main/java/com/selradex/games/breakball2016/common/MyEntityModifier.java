/*
 * Runs an AndEngine demo scene sized to the device screen, with a red 32-pixel square and an
 * animated face that spins and slides downward. AndEngine calls onLoadEngine, onLoadResources and
 * onLoadScene in turn. So the camera size set in the first and the texture region loaded in the
 * second exist before the scene is built.
 */
package com.selradex.games.breakball2016.common;

import android.view.Display;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * This class is a simple example of use entity modifier  
 */

public class MyEntityModifier extends BaseGameActivity {
	
	private int CAMERA_WIDTH;
	private int CAMERA_HEIGHT;

	private Camera mCamera;

	private BitmapTextureAtlas mBitmapTextureAtlas;
	private TiledTextureRegion mFaceTextureRegion;


	public Engine onLoadEngine() {
		final Display display = getWindowManager().getDefaultDisplay();
		// The camera takes the full display size in pixels, so scene coordinates match the screen
		// one to one.
		CAMERA_WIDTH = display.getWidth();
		CAMERA_HEIGHT = display.getHeight();
		
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT); 

		final EngineOptions eo = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera); 

		return new Engine(eo);
	}

	public void onLoadResources() { 
		// The atlas is 64x32, and the face image is split into one row of two tiles.
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(64, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA); 
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		this.mFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, this, "face_box_tiled.png", 0, 0, 2, 1); // 64x32 

		mEngine.getTextureManager().loadTexture(this.mBitmapTextureAtlas);				
	
	}

	public Scene onLoadScene() {
		final Scene scene = new Scene(); 

		// set a blue background color 
		scene.setBackground(new ColorBackground(25f/255f, 160f/255f, 224f/255f)); 

		// what is the center? 
		int x = (CAMERA_WIDTH - this.mFaceTextureRegion.getWidth()) / 2;
		// These are centre offsets for the region; with an 800x480 screen and a 64x32 region, x is
		// 368 and y is 224.
		int y = (CAMERA_HEIGHT - this.mFaceTextureRegion.getHeight()) / 2;

		// this area is color red 
		Rectangle area = new Rectangle(x + 100, y, 32f, 32f); 
		// The square sits 100 pixels right of centre and the face 100 pixels left of it, on the
		// same row.
		area.setColor(1f, 0f, 0f);

		// create a face 
		final AnimatedSprite face = new AnimatedSprite(x - 100, y, this.mFaceTextureRegion); 
		// Turns the face from 0 to 360 degrees over 3 seconds and repeats without end.
		face.registerEntityModifier(new LoopEntityModifier(new RotationModifier(3, 0, 360)));
						
		// now i need to move a face
		face.registerUpdateHandler(
			new IUpdateHandler() {
			          public void reset() {}
	
			          // Runs once per engine update, so at 60 updates a second the face falls 60
			          // pixels a second.
			          public void onUpdate(float pSecondsElapsed) {
			              float x = face.getX();
			              float y = face.getY();
	
			              // move down 1 pixel on every update
			              face.setPosition(x, y + 1f);
			          }
			      }
				); 
	
		scene.attachChild(face);
		scene.attachChild(area);
	
		return scene;
	
	
	}
	
	public void onLoadComplete() { 
	
	} 

}
