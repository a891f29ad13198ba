package com.cytavio.BustNut;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;

/**
 * Global countdown bar whose counter is also its drawn width, a 480 counter filling the 480-wide
 * camera.
 */
public class TimerBar {

	// ===========================================================
	// Fields
	// ===========================================================

	/** The timer bar x and y coordinates. */
	private static int TIMER_X;
	private static int TIMER_Y;

	/** The timer bar entity. */
	private Rectangle timerBar;
	/** The value counted and decremented (speed) as the timer counts. */
	private int timerBarCounter;

	private static TimerBar instance = null;

	// ===========================================================
	// Constructors
	// ===========================================================

	protected TimerBar() {
		// The counter starts full; decrease takes 2 each call, so 240 calls empty it.
		timerBarCounter = 480; // Max value of the timer
															// bar length.
		TIMER_X = 1;
		TIMER_Y = 52;
	}

	/**
	 * Singleton implementation to get one timer instance globally.
	 * 
	 * @return The singleton instance.
	 */
	public static TimerBar getInstance() {
		if (instance == null) {
			instance = new TimerBar();
		}
		return instance;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	public boolean isTimerFinished() {
		return timerBarCounter <= 0;
	}

	public long getTimerBarCounter() {
		return timerBarCounter;
	}

	public void setTimerZero() {
		timerBarCounter = 0;
		updateDisplay();
	}

	public void reload() {
		timerBarCounter = 480; // Full refill
		// Turning green again on refill undoes the red set below 100.
		timerBar.setColor(0, 1, 0);
		updateDisplay();
	}

	public void decrease() {
		timerBarCounter -= 2;
		updateDisplay();
	}

	public void addExtraTime() {
		// Extra time is not capped, so the counter can exceed 480 and the bar grows past full
		// width.
		timerBarCounter += 66;
		updateDisplay();
	}

	public boolean isTimerBarPositive() {
		return timerBarCounter > 0;
	}

	public void updateDisplay() {
		// Calls before setupDisplay change only the counter, not the bar.
		if (timerBar != null) {
			timerBar.setWidth(TIMER_X + timerBarCounter);
			if (timerBarCounter < 100) {
				// Red stays until reload; updateDisplay never sets green.
				timerBar.setColor(1, 0, 0);
			}
		}
	}

	/**
	 * The Method initialize the timer bar and draw it in correct position.
	 */
	public void setupDisplay(Scene pScene) {
		// Create the timer bar.
		timerBar = new Rectangle(TIMER_X, TIMER_Y, TIMER_X + timerBarCounter,
				16f);
		timerBar.setColor(0, 1, 0); // Green
		timerBar.setZIndex(5);
		pScene.attachChild(timerBar);
	}
}
