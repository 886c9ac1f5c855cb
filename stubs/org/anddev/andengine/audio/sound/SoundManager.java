/* Plain stand-in for AndEngine (GLES1 API), not the engine: it keeps state and plays no audio. */
package org.anddev.andengine.audio.sound;

import java.util.ArrayList;
import java.util.List;

public class SoundManager {

	private final List<Sound> mSounds = new ArrayList<Sound>();

	synchronized void add(final Sound pSound) {
		this.mSounds.add(pSound);
	}
}
