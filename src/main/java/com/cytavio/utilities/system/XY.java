package com.cytavio.utilities.system;

/**
 * A point of two floats.
 */
public class XY {

	// ===========================================================
	// Fields
	// ===========================================================

	private final float x;
	private final float y;

	// ===========================================================
	// Constructors
	// ===========================================================

	public XY(float x, float y) {
		this.x = x;
		this.y = y;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public float getX() {
		return this.x;
	}

	public float getY() {
		return this.y;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public String toString() {
		return "XY[x=" + this.x + ", y=" + this.y + "]";
	}
}
