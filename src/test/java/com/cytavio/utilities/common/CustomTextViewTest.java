/*
 * Checks that a CustomTextView with drawables on its left and right reports taps on them to its
 * DrawableClickListener, and reports nothing for a tap on the text between them.
 */
package com.cytavio.utilities.common;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cytavio.BustNut.R;
import com.cytavio.utilities.common.DrawableClickListener.DrawablePosition;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomTextViewTest {

	@Test
	public void tapsOnDrawablesReachTheListener() {
		final CustomTextView view = new CustomTextView(RuntimeEnvironment.getApplication());
		view.setText("Privacy");
		// The same drawable is set on both the left and the right, with none on the top or bottom.
		view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cancel, 0, R.drawable.cancel, 0);
		final List<DrawablePosition> clicks = new ArrayList<DrawablePosition>();
		view.setDrawableClickListener(clicks::add);
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		// The view is measured and laid out at 300 by 60 so that taps have real bounds to hit.
		view.layout(0, 0, 300, 60);

		tap(view, 150, 30);
		tap(view, 10, 20);
		tap(view, 290, 30);
		// The centre tap adds nothing; only the left and right taps are reported, in that order.
		assertEquals("[LEFT, RIGHT]", clicks.toString());
	}

	/**
	 * A down and an up at one point, 50 ms apart, make one tap.
	 */
	private static void tap(final View view, final float x, final float y) {
		final long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
