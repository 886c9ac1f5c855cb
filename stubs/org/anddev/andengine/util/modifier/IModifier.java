/* Plain stand-in for AndEngine (GLES1 API), not the engine: it keeps state and draws nothing. */
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {
	boolean isFinished();
	void reset();
	/** Advances the modifier and returns the seconds that it used. */
	float onUpdate(float pSecondsElapsed, T pItem);
}
