// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: the state a sound or music track keeps; no audio device is used.
package org.anddev.andengine.audio;

/**
 * A sound or music track from an asset. It keeps whether it plays or is paused, its looping and
 * volume, and how many times it was played; no audio device is used, so it plays until stopped or
 * paused.
 */
public abstract class BaseAudioEntity {
	private final String mAssetPath;

	private boolean mPlaying;
	private boolean mPaused;
	private boolean mLooping;
	private float mVolume = 1;
	private int mPlayCount;

	protected BaseAudioEntity(final String pAssetPath) {
		this.mAssetPath = pAssetPath;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public boolean isLooping() {
		return this.mLooping;
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}

	public void setVolume(final float pVolume) {
		this.mVolume = pVolume;
	}

	public int getPlayCount() {
		return this.mPlayCount;
	}

	/**
	 * Plays from the current position.
	 */
	public void play() {
		// Only flags and a count change here; AndEngine plays the sound.
		this.mPlayCount++;
		this.mPlaying = true;
		this.mPaused = false;
	}

	public void stop() {
		this.mPlaying = false;
		this.mPaused = false;
	}

	public void pause() {
		if(this.mPlaying) {
			this.mPlaying = false;
			this.mPaused = true;
		}
	}

	public void resume() {
		if(this.mPaused) {
			this.mPaused = false;
			this.mPlaying = true;
		}
	}
}
