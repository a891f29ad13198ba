// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a sound effect that keeps its state; no audio device is used.
package org.anddev.andengine.audio.sound;

/**
 * A short sound from an asset. It keeps whether it plays or is paused, its looping and volume, and
 * how many times it was played; no audio device is used, so it plays until stopped.
 */
public class Sound {
	private final String mAssetPath;

	private boolean mPlaying;
	private boolean mPaused;
	private boolean mLooping;
	private float mVolume = 1;
	private int mPlayCount;

	Sound(final String pAssetPath) {
		this.mAssetPath = pAssetPath;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public int getPlayCount() {
		return this.mPlayCount;
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}

	public void setVolume(final float pVolume) {
		this.mVolume = pVolume;
	}

	public void play() {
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
