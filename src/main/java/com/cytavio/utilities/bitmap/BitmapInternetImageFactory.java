/*
 * Fetches level images, clips and backdrops over HTTP from fixed base paths, hands the raw bytes
 * to GameApplication for storage and decodes them into bitmaps. loadLevels runs the startup fetch:
 * it shows a shared progress dialog, then on a worker thread reads the level count and downloads
 * every level image, up to one past the unlocked level, that is not already stored. It dismisses
 * the dialog when done. calculateLevelNutColors turns a level bitmap into five scores from how
 * much of each of five square blocks is covered.
 */
package com.cytavio.utilities.bitmap;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Window;

import com.cytavio.BustNut.GameApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class BitmapInternetImageFactory {
    private static ProgressDialog mSpinner;
    private static final String IMAGE_PATH_URL = "http://assets.example/game/level/";
    private static final String CLIP_PATH_URL = "http://assets.example/game/clip/";
    private static final String BACKDROP_PATH_URL = "http://assets.example/game/backdrop/";
    private static final boolean CHEAT_MODE = false;

    public static void loadLevels(Context context) {
        mSpinner = new ProgressDialog(context);
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage("Loading Levels...");
        mSpinner.show();

        // Read on the calling thread before the worker starts; with a saved unlocked level of 3,
        // levels 1 to 4 are checked.
        final int UNLOCKED_LEVEL = GameApplication.loadUnlockedLevelState() + 1;

        new Thread(new Runnable() {
            public void run() {
                try {
                    // Get total number of levels
                    BitmapInternetImageFactory.getNumberOfLevels();

                    for (int levelId = 1; levelId <= UNLOCKED_LEVEL; levelId++) {
                        // Get level image
                        if (GameApplication.loadLevel(levelId) == null) {
                            BitmapInternetImageFactory.getImage(levelId);
                        }
                    }
                    mSpinner.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void getNumberOfLevels() {
        try {
            // The level count comes from a text file in the same folder as the level images and is
            // saved through saveNumberLevelState.
            URL url = new URL(IMAGE_PATH_URL + "total.txt");

            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // The \\A delimiter makes next() return the whole body as one token, trimmed of the
            // line end that a text file has. An empty body gives "", which parseInt rejects, and
            // the catch then leaves the saved count unchanged.
            Scanner s = new Scanner(input).useDelimiter("\\A");
            int numberLevels = Integer.parseInt(s.hasNext() ? s.next().trim() : "");
            GameApplication.saveNumberLevelState(numberLevels);
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap getImage(int levelId) {
        Bitmap bitmap = null;
        try {
            // Level numbers are zero-padded to three digits, so level 7 requests "007.png".
            String imageName = String.format("%03d.png", levelId);
            URL url = new URL(IMAGE_PATH_URL + imageName);

            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            byte[] bytes = getBytes(connection.getInputStream());
            // The bytes are saved before decoding, so they are stored even if BitmapFactory cannot
            // decode them; any exception is printed and null is returned.
            GameApplication.saveLevel(levelId, bytes);
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(
                    bytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap getClip(int levelId) {
        Bitmap bitmap = null;
        try {
            String imageName = String.format("%03d.png", levelId);
            URL url = new URL(CLIP_PATH_URL + imageName);

            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            byte[] bytes = getBytes(connection.getInputStream());
            GameApplication.saveClip(bytes);
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            // On failure the stored clip is cleared by saving null, and null is returned.
            bitmap = null;
            GameApplication.saveClip(null);
        }
        return bitmap;
    }

    public static Bitmap getBackdrop(int levelId) {
        Bitmap bitmap = null;
        try {
            // Groups of ten levels share one backdrop because the last padded digit is replaced by
            // 0: level 17 gives "017" and then "010.png", and levels 1 to 9 all use "000.png".
            String imageName = String.format("%03d", levelId);
            imageName = imageName.substring(0, 2) + "0.png";
            URL url = new URL(BACKDROP_PATH_URL + imageName);

            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            byte[] bytes = getBytes(connection.getInputStream());
            GameApplication.saveBackdrop(bytes);
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
        }
        // Any exception is swallowed, leaving bitmap null and nothing saved.
        return bitmap;
    }

    public static int[] calculateLevelNutColors(Bitmap bitmap, int levelId) {
        // The starting tens are all overwritten, and entry i holds the score for block i + 1.
        int[] levelScores = {10, 10, 10, 10, 10};

        levelScores[0] = algoCoverage(bitmap, levelId, 1);
        levelScores[1] = algoCoverage(bitmap, levelId, 2);
        levelScores[2] = algoCoverage(bitmap, levelId, 3);
        levelScores[3] = algoCoverage(bitmap, levelId, 4);
        levelScores[4] = algoCoverage(bitmap, levelId, 5);

        return levelScores;
    }

    private static byte[] getBytes(final InputStream is) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int read;
        // Copies in 1024-byte chunks until read returns −1 at the end of the stream.
        while ((read = is.read(b, 0, b.length)) != -1) {
            os.write(b, 0, read);
        }
        os.flush();
        return os.toByteArray();
    }

    private static int algoCoverage(Bitmap bitmap, int levelId, int bonusLevel) {
        int coverage = 0;
        // The score grows from the constant to five times the constant as coverage goes from none
        // to full. For level 2 the constant is 130, and a quarter covered gives 130 + 0.25 × 4 ×
        // 130 = 260.
        double constant = 100 + (((double) levelId) * 15);
        coverage = (int) Math.round(constant + (percentageCovered(bonusLevel, bitmap) * 4 * constant));
        return coverage;
    }

    private static double percentageCovered(int bonusLevel, Bitmap bitmap) {
        long coverage = 0;
        // Counts non-zero pixels in the 256 by 256 block whose columns start at bonusLevel × 256
        // and whose rows start at 0. Block 5 reaches column 1535, so the bitmap must be at least
        // 1536 wide and 256 tall or getPixel throws.
        for (int row = 0; row < 256; row++) {
            for (int pixel = bonusLevel * 256; pixel < (bonusLevel * 256) + 256; pixel++) {
                if (bitmap.getPixel(pixel, row) != 0) {
                    coverage += 1;
                }
            }
        }

        Double bitsCovered = Double.valueOf(coverage);

        // Dividing by the block's 65536 pixels gives a fraction from 0 to 1.
        return bitsCovered / (256 * 256);
    }
}
