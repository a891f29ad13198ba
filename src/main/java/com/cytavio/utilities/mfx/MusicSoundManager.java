package com.cytavio.utilities.mfx;

import android.content.Context;

import java.util.HashMap;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.util.Debug;

/**
 * Plays the game's sounds and music from assets/mfx/ by name and keeps whether each is on. An
 * unknown name does nothing.
 */
public class MusicSoundManager {

	// ===========================================================
	// Fields
	// ===========================================================

	private static final String[] SOUND_NAMES = {
		"alert", "bomb", "bonus", "bonus-letter", "collect1", "collect2", "collect3", "double", "fire", "flush",
		"hiscore", "knock", "laser", "nana", "nuke", "pop", "select", "talk", "unknown", "wolfwolf"
	};

	/**
	 * Each name loads mfx/<name>.ogg; for example "level" loads mfx/level.ogg.
	 */
	private static final String[] MUSIC_NAMES = {
		"bust-a-nut", "level", "ingame", "bonus-win", "bonus-rush", "interlude"
	};

	/**
	 * Only names that loaded are keys, so a lookup for a missing file gives null.
	 */
	private final HashMap<String, Sound> mSounds = new HashMap<String, Sound>();
	private final HashMap<String, Music> mMusics = new HashMap<String, Music>();

	/**
	 * This stays null until a known name is set or played; every music call checks for that.
	 */
	private Music mCurrentMusic;

	private boolean mSoundEnabled = true;
	private boolean mMusicEnabled = true;

	/**
	 * A file that fails to load is logged and left out.
	 */
	public MusicSoundManager(final Context context, final SoundManager soundManager, final MusicManager musicManager) {
		// The base path is static on each factory, so it stays mfx/ for any later load through
		// them.
		SoundFactory.setAssetBasePath("mfx/");
		MusicFactory.setAssetBasePath("mfx/");

		for (String name : SOUND_NAMES) {
			try {
				this.mSounds.put(name, SoundFactory.createSoundFromAsset(soundManager, context, name + ".ogg"));
			} catch (Exception e) {
				Debug.e(">>>>> Sound not loaded: " + name + " " + e);
			}
		}

		for (String name : MUSIC_NAMES) {
			try {
				this.mMusics.put(name, MusicFactory.createMusicFromAsset(musicManager, context, name + ".ogg"));
			} catch (Exception e) {
				Debug.e(">>>>> Music not loaded: " + name + " " + e);
			}
		}
	}

	// ===========================================================
	// Music
	// ===========================================================

	/**
	 * The track the other music calls act on; nothing starts or stops.
	 */
	public synchronized void setCurrentMusic(final String name) {
		// An unknown name keeps the track that was current.
		final Music music = this.mMusics.get(name);
		if (music != null)
			this.mCurrentMusic = music;
	}

	public synchronized void enableMusic() {
		this.mMusicEnabled = true;
		if (this.mCurrentMusic != null) {
			// Looping is turned on here; playMusic leaves it as it was.
			this.mCurrentMusic.setLooping(true);
			// A track already playing is not restarted.
			if (!this.mCurrentMusic.isPlaying())
				this.mCurrentMusic.play();
		}
	}

	/**
	 * Pauses rather than stops: a stopped player cannot start again.
	 */
	public synchronized void disableMusic() {
		this.mMusicEnabled = false;
		pauseMusic();
	}

	public synchronized void pauseMusic() {
		if (this.mCurrentMusic != null && this.mCurrentMusic.isPlaying())
			this.mCurrentMusic.pause();
	}

	public synchronized void resumeMusic() {
		// This only resumes while music is on, so coming back to the game does not start muted
		// music.
		if (this.mMusicEnabled && this.mCurrentMusic != null && !this.mCurrentMusic.isPlaying())
			this.mCurrentMusic.resume();
	}

	/**
	 * Makes the track current and, while music is on, plays it from its start.
	 */
	public synchronized void playMusic(final String name) {
		final Music music = this.mMusics.get(name);
		if (music == null)
			return;
		this.mCurrentMusic = music;
		if (this.mMusicEnabled) {
			// Rewinding first restarts a paused or finished track from the beginning.
			music.seekTo(0);
			music.play();
		}
	}

	/**
	 * This rewinds without playing or changing the current track, so a later resume on this track
	 * starts from the top.
	 */
	public synchronized void resetMusicTrack(final String name) {
		final Music music = this.mMusics.get(name);
		if (music != null)
			music.seekTo(0);
	}

	// ===========================================================
	// Sound
	// ===========================================================

	public synchronized void enableSound() {
		// The flag only gates later plays; an effect already sounding goes on.
		this.mSoundEnabled = true;
	}

	public synchronized void disableSound() {
		this.mSoundEnabled = false;
	}

	public synchronized void playSound(final String name) {
		final Sound sound = this.mSounds.get(name);
		// When sound is off or the name is unknown, this is silent.
		if (this.mSoundEnabled && sound != null)
			sound.play();
	}

	/**
	 * Stops the effect first, so quick repeats start it again.
	 */
	public synchronized void playSoundForce(final String name) {
		final Sound sound = this.mSounds.get(name);
		if (this.mSoundEnabled && sound != null) {
			sound.stop();
			sound.play();
		}
	}
}
