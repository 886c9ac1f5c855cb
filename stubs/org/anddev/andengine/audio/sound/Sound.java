/* Plain stand-in for AndEngine (GLES1 API), not the engine: it keeps state and plays no audio. */
package org.anddev.andengine.audio.sound;

/** A sound effect, opened from its asset. */
public class Sound {

	private float mVolume = 1;

	public void play() {
	}

	public void setVolume(final float pVolume) {
		this.mVolume = pVolume;
	}
}
