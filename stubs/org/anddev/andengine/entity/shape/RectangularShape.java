/* Plain stand-in for AndEngine (GLES1 API), not the engine: it keeps state and draws nothing. */
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

/** An entity with a size, which can be a touch area of its scene. */
public class RectangularShape extends Entity implements Scene.ITouchArea {

	protected float mWidth;
	protected float mHeight;

	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public void setWidth(final float pWidth) {
		this.mWidth = pWidth;
	}

	public void setHeight(final float pHeight) {
		this.mHeight = pHeight;
	}

	@Override
	public float[] convertSceneToLocalCoordinates(final float pSceneX, final float pSceneY) {
		// Only the entity's own and its parents' offsets are subtracted, ignoring rotation and
		// scale, unlike AndEngine, which applies the shape's full transformation here and in
		// contains.
		float x = pSceneX;
		float y = pSceneY;
		for(Entity entity = this; entity != null && !(entity instanceof Scene); entity = entity.getParent()) {
			x -= entity.getX();
			y -= entity.getY();
		}
		return new float[] { x, y };
	}

	@Override
	public boolean contains(final float pSceneX, final float pSceneY) {
		final float[] local = this.convertSceneToLocalCoordinates(pSceneX, pSceneY);
		return local[0] >= 0 && local[0] <= this.mWidth && local[1] >= 0 && local[1] <= this.mHeight;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}
}
