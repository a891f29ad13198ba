package com.cytavio.BustNut;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import com.cytavio.host.GameServer;
import com.cytavio.host.MediaStoreProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app in its host as a device would. It starts the game server stand-in and
 * registers the media store stand-in, launches the manifest's launcher activity, lets the engine's
 * clock run, follows the activity the app starts next, and prints the screens that came up and
 * what the main menu shows: its texts and the levels it stored.
 * Run it with: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final Duration STEP = Duration.ofMillis(100);

	// ===========================================================
	// Methods
	// ===========================================================

	@Test
	public void start() throws Exception {
		final GameServer server = GameServer.start();
		try {
			Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
			final Context context = RuntimeEnvironment.getApplication();

			final Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			assertNotNull("the manifest names no launcher activity", launcher);
			final ActivityController<? extends Activity> splash = launch(launcher);

			// The splash fades its logo in, holds it and fades it out (2 s), then starts the next screen.
			Intent next = null;
			// Up to 100 steps of 100 ms, that is 10 s of clock, for the splash to start its next
			// screen.
			for (int step = 0; step < 100 && next == null; step++) {
				shadowOf(Looper.getMainLooper()).idleFor(STEP);
				next = shadowOf(splash.get()).getNextStartedActivity();
			}
			assertNotNull("the splash started no activity", next);
			System.out.println("Start: " + splash.get().getClass().getSimpleName() + " started "
					+ next.getComponent().getShortClassName() + " and finished: " + splash.get().isFinishing());

			// The splash is paused before the next screen starts and stopped after, in the order a
			// device moves between activities.
			splash.pause();
			final ActivityController<? extends Activity> menu = launch(next);
			splash.stop().destroy();

			// At least 4 s of the menu's clock (its title animation and info panels), then until the
			// level download ended (its spinner closed) or the offline toast came, 30 s at most.
			final long end = System.currentTimeMillis() + 30000;
			// 40 steps of 100 ms give the 4 s minimum. The 30 s limit is wall time, since the
			// download runs on its own threads.
			for (int step = 0; step < 40 || (!downloadEnded() && System.currentTimeMillis() < end); step++) {
				shadowOf(Looper.getMainLooper()).idleFor(STEP);
				// Real time for those threads, which idling the looper does not advance.
				Thread.sleep(20);
			}

			final List<String> texts = new ArrayList<String>();
			collectTexts(((BaseGameActivity) menu.get()).getEngine().getScene(), texts);
			System.out.println("Start: " + menu.get().getClass().getSimpleName() + " shows the texts " + texts);
			if (ShadowToast.getLatestToast() != null) {
				System.out.println("Start: toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
			}
			final List<Integer> stored = new ArrayList<Integer>();
			// Counts levels 1 up to the saved count. A level without an image is left out of the
			// list.
			for (int level = 1; level <= GameApplication.loadNumberLevelState(); level++) {
				if (GameApplication.loadLevel(level) != null) {
					stored.add(level);
				}
			}
			System.out.println("Start: number of levels saved: " + GameApplication.loadNumberLevelState()
					+ ", level images stored: " + stored.size() + " " + stored);
		} finally {
			server.stop();
		}
	}

	/** Starts the activity the intent names, through Robolectric. */
	private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
		final Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("Start: screen " + activityClass.getSimpleName());
		return Robolectric.buildActivity(activityClass, intent).setup();
	}

	private static boolean downloadEnded() {
		final Dialog dialog = ShadowDialog.getLatestDialog();
		// Any toast ends the wait, even one shown earlier, as does a progress dialog that has
		// closed.
		return dialog instanceof ProgressDialog && !dialog.isShowing() || ShadowToast.getLatestToast() != null;
	}

	private static void collectTexts(IEntity entity, List<String> texts) {
		// Unlike Screens.texts, this takes hidden texts too and does not enter child scenes.
		if (entity instanceof Text) {
			texts.add(((Text) entity).getText());
		}
		for (int i = 0; i < entity.getChildCount(); i++) {
			collectTexts(entity.getChild(i), texts);
		}
	}
}
