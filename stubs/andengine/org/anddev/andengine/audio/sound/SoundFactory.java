// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: makes sounds from the app's assets.
package org.anddev.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Makes a Sound from an asset under the base path, kept by the sound manager; a missing asset
 * throws IOException.
 */
public class SoundFactory {
	private static String sAssetBasePath = "";

	/**
	 * @param pAssetBasePath a folder of the assets ending with '/', or "" for their root.
	 */
	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
		final String assetPath = sAssetBasePath + pAssetPath;
		// Only checks that the asset exists; AndEngine loads it into a SoundPool.
		try(InputStream in = pContext.getAssets().open(assetPath)) {
			final Sound sound = new Sound(assetPath);
			pSoundManager.add(sound);
			return sound;
		}
	}
}
