// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: keeps the sounds made for an engine.
package org.anddev.andengine.audio.sound;

import java.util.concurrent.CopyOnWriteArrayList;

public class SoundManager {
	private final CopyOnWriteArrayList<Sound> mSounds = new CopyOnWriteArrayList<Sound>();

	void add(final Sound pSound) {
		this.mSounds.add(pSound);
	}
}
