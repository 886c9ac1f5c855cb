/* Plain stand-in for AndEngine (GLES1 API), not the engine: it keeps state and plays no audio. */
package org.anddev.andengine.audio.music;

/** The engine's music registry; nothing here plays, so it keeps nothing. */
public class MusicManager {
}
