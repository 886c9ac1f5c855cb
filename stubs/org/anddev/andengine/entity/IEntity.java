/* Plain stand-in for AndEngine (GLES1 API), not the engine: it keeps state and draws nothing. */
package org.anddev.andengine.entity;

public interface IEntity {
	float getX();
	float getY();
	void setPosition(float pX, float pY);
	void setScale(float pScale);
	void setRotation(float pRotation);
}
