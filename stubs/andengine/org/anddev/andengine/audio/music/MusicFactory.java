// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: makes music from the app's assets.
package org.anddev.andengine.audio.music;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Makes a Music from an asset under the base path, kept by the music manager; a missing asset
 * throws IOException.
 */
public class MusicFactory {
	private static String sAssetBasePath = "";

	/**
	 * @param pAssetBasePath a folder of the assets ending with '/', or "" for their root.
	 */
	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext, final String pAssetPath) throws IOException {
		final String assetPath = sAssetBasePath + pAssetPath;
		// Only checks that the asset exists; AndEngine prepares a MediaPlayer from it.
		try(InputStream in = pContext.getAssets().open(assetPath)) {
			final Music music = new Music(assetPath);
			pMusicManager.add(music);
			return music;
		}
	}
}
