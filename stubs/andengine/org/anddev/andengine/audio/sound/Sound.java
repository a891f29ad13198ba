// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a sound effect that keeps its state; no audio device is used.
package org.anddev.andengine.audio.sound;

import org.anddev.andengine.audio.BaseAudioEntity;

/**
 * A short sound from an asset.
 */
public class Sound extends BaseAudioEntity {
	Sound(final String pAssetPath) {
		super(pAssetPath);
	}
}
