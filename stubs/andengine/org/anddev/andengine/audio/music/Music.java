// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a music track that keeps its state; no audio device is used.
package org.anddev.andengine.audio.music;

import org.anddev.andengine.audio.BaseAudioEntity;

/**
 * A music track from an asset, which also keeps its position: it moves only by seekTo and stop.
 */
public class Music extends BaseAudioEntity {
	private int mPositionMilliseconds;

	Music(final String pAssetPath) {
		super(pAssetPath);
	}

	/**
	 * Stops and winds back to the start.
	 */
	@Override
	public void stop() {
		super.stop();
		this.mPositionMilliseconds = 0;
	}

	public void seekTo(final int pMilliseconds) {
		// Only stored here; AndEngine seeks its MediaPlayer.
		this.mPositionMilliseconds = pMilliseconds;
	}
}
