/* Plain stand-in for AndEngine (GLES1 API), not the engine: it keeps state and draws nothing. */
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);
	void reset();
}
