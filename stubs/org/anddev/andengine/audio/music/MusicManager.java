/* Plain stand-in for AndEngine (GLES1 API), not the engine: it keeps state and plays no audio. */
package org.anddev.andengine.audio.music;

import java.util.ArrayList;
import java.util.List;

public class MusicManager {

	private final List<Music> mMusics = new ArrayList<Music>();

	synchronized void add(final Music pMusic) {
		this.mMusics.add(pMusic);
	}
}
