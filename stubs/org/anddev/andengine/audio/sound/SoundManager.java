/* Plain stand-in for AndEngine (GLES1 API), not the engine: it keeps state and plays no audio. */
package org.anddev.andengine.audio.sound;

/** The engine's sound registry; nothing here plays, so it keeps nothing. */
public class SoundManager {
}
