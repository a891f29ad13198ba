package com.cytavio.BustNut;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.robolectric.Robolectric;

/**
 * The tests' hands on the running app: the engine's clock, touches on a screen's content view
 * given in scene coordinates, and the texts a scene shows.
 */
final class Screens {

	private Screens() {
	}

	/** Starts a screen through Robolectric, as the intent names it. */
	static <T extends Activity> T start(final Class<T> screen, final Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Runs the main looper, and so the engine's frames, for the given seconds of its clock. */
	static void run(final double seconds) {
		// Rounded to whole milliseconds, so 1/30 s becomes 33 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.round(seconds * 1000)));
	}

	/** Runs the clock in 0.1 s steps, letting the app's own threads work, until the condition holds. */
	static boolean runUntil(final BooleanSupplier condition, final double maxSeconds) throws InterruptedException {
		// Takes ceil(maxSeconds × 10) steps, so 5 s is 50 steps. The condition is checked once
		// more after the last step.
		for (int step = 0; step < maxSeconds * 10; step++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			run(0.1);
			// Real time for the app's own threads, which the looper clock does not advance.
			Thread.sleep(10);
		}
		return condition.getAsBoolean();
	}

	static void tap(final Activity screen, final float x, final float y) {
		touch(screen, MotionEvent.ACTION_DOWN, x, y);
		touch(screen, MotionEvent.ACTION_UP, x, y);
		run(0.05);
	}

	/** A finger put down on the first point, moved through the others and lifted on the last. */
	static void drag(final Activity screen, final float[]... points) {
		touch(screen, MotionEvent.ACTION_DOWN, points[0][0], points[0][1]);
		for (final float[] point : points) {
			// The first point also gets a move, so the moves start where the finger went down.
			touch(screen, MotionEvent.ACTION_MOVE, point[0], point[1]);
		}
		final float[] last = points[points.length - 1];
		touch(screen, MotionEvent.ACTION_UP, last[0], last[1]);
		run(0.05);
	}

	/** Hands the view a touch at the scene point (x, y), through the camera, and lets a frame run. */
	static void touch(final Activity screen, final int action, final float x, final float y) {
		final Camera camera = ((BaseGameActivity) screen).getEngine().getEngineOptions().getCamera();
		final View view = screen.getWindow().getDecorView().findViewById(android.R.id.content);
		final View content = ((android.view.ViewGroup) view).getChildAt(0);
		// Before layout the view has no size, so the camera's size is used and view and scene
		// scale 1:1.
		final float width = content.getWidth() > 0 ? content.getWidth() : camera.getWidth();
		final float height = content.getHeight() > 0 ? content.getHeight() : camera.getHeight();
		final long now = SystemClock.uptimeMillis();
		// Scene to view coordinates: with the camera's top at 372, and view and camera the same
		// height, scene y 600 lands at view y 228.
		final MotionEvent event = MotionEvent.obtain(now, now, action,
				(x - camera.getMinX()) * width / camera.getWidth(), (y - camera.getMinY()) * height / camera.getHeight(), 0);
		content.dispatchTouchEvent(event);
		// One frame at 30 per second, rounded to 33 ms.
		run(1 / 30.0);
	}

	static Scene scene(final Activity screen) {
		return ((BaseGameActivity) screen).getEngine().getScene();
	}

	/** The texts of the scene and of its child scenes. */
	static List<String> texts(final Activity screen) {
		final List<String> texts = new ArrayList<String>();
		for (Scene scene = scene(screen); scene != null; scene = scene.getChildScene()) {
			collect(scene, texts);
		}
		return texts;
	}

	private static void collect(final IEntity entity, final List<String> texts) {
		// Hidden texts are left out.
		if (entity instanceof Text && entity.isVisible()) {
			texts.add(((Text) entity).getText());
		}
		for (int i = 0; i < entity.getChildCount(); i++) {
			collect(entity.getChild(i), texts);
		}
	}

	static Class<?> nextScreen(final Activity screen) {
		final Intent next = shadowOf(screen).getNextStartedActivity();
		// Takes the next intent off the queue. An intent without a component, such as an
		// ACTION_VIEW link, also reads as null.
		return next == null ? null : next.getComponent() == null ? null : classOf(next);
	}

	private static Class<?> classOf(final Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (final ClassNotFoundException e) {
			// An unknown class fails the test.
			throw new AssertionError(e);
		}
	}
}
