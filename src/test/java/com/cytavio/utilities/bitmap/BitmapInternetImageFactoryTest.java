/*
 * Tests the level image helpers. It counts a level's colour targets from a strip of 256-pixel
 * tiles, and fetches backdrops and clips from a local GameServer, checking which paths are
 * requested and what GameApplication keeps.
 */
package com.cytavio.utilities.bitmap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.cytavio.BustNut.GameApplication;
import com.cytavio.host.GameServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapInternetImageFactoryTest {

	@Test
	public void targetsGrowFromTheLevelBaseWithEachColourTilesCoverage() {
		// Tile 0 (the outline) is full and not counted; tiles 1 to 5: empty, full, half, a quarter, empty.
		final int[] pixels = new int[1536 * 256];
		for (int row = 0; row < 256; row++) {
			for (int x = 0; x < 256; x++) {
				pixels[row * 1536 + x] = 0xff808080;
				pixels[row * 1536 + 512 + x] = 0xffff0000;
				pixels[row * 1536 + 768 + x] = row < 128 ? 0xff00ff00 : 0;
				pixels[row * 1536 + 1024 + x] = row < 64 ? 0xff0000ff : 0;
			}
		}
		// 1536 by 256 is six 256-pixel tiles side by side; tile 1 (x 256 to 511) stays transparent
		// because a new int array is all zero.
		final Bitmap image = Bitmap.createBitmap(pixels, 1536, 256, Bitmap.Config.ARGB_8888);
		// By these values the base grows 15 per level (130 at level 2, 250 at level 10), and a
		// tile adds four times the base times its coverage. For example, at level 2 the half tile
		// gives 130 × (1 + 4 × 0.5) = 390.
		assertArrayEquals(new int[] {130, 650, 390, 260, 130}, BitmapInternetImageFactory.calculateLevelNutColors(image, 2));
		assertArrayEquals(new int[] {250, 1250, 750, 500, 250}, BitmapInternetImageFactory.calculateLevelNutColors(image, 10));
	}

	@Test
	public void tenLevelsShareABackdrop() throws Exception {
		final GameServer server = GameServer.start();
		try {
			// Level 7 is in the group of ten starting at 0, so it requests 000.png.
			assertEquals(480, BitmapInternetImageFactory.getBackdrop(7).getWidth());
			// The fetched backdrop is kept by GameApplication byte for byte as served.
			assertArrayEquals(Files.readAllBytes(new File(GameServer.DATA, "game/backdrop/000.png").toPath()), GameApplication.loadBackdrop());
			// Level 120 requests 120.png but gets null, so that file cannot be had from the
			// server.
			assertNull(BitmapInternetImageFactory.getBackdrop(120));
			// Level 129 requests 120.png again, so a failed fetch is not remembered.
			BitmapInternetImageFactory.getBackdrop(129);
			BitmapInternetImageFactory.getBackdrop(130);
			// Each request line is cut after its first space, which drops the HTTP method and
			// leaves the path.
			assertEquals(List.of("/game/backdrop/000.png", "/game/backdrop/120.png", "/game/backdrop/120.png", "/game/backdrop/130.png"),
					server.getRequests().stream().map(request -> request.substring(request.indexOf(' ') + 1)).toList());
		} finally {
			server.stop();
		}
	}

	@Test
	public void clipIsStoredAndClearedWhenItCannotBeHad() throws Exception {
		final GameServer server = GameServer.start();
		try {
			assertEquals(220, BitmapInternetImageFactory.getClip(2).getHeight());
			assertArrayEquals(Files.readAllBytes(new File(GameServer.DATA, "game/clip/002.png").toPath()), GameApplication.loadClip());
			// Clip 9 cannot be had, and the clip kept from level 2 is then cleared rather than
			// left in place.
			assertNull(BitmapInternetImageFactory.getClip(9));
			assertNull(GameApplication.loadClip());
		} finally {
			server.stop();
		}
	}
}
