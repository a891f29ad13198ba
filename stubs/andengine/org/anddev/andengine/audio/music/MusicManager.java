// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: keeps the music made for an engine.
package org.anddev.andengine.audio.music;

import java.util.concurrent.CopyOnWriteArrayList;

public class MusicManager {
	private final CopyOnWriteArrayList<Music> mMusics = new CopyOnWriteArrayList<Music>();

	void add(final Music pMusic) {
		this.mMusics.add(pMusic);
	}
}
