/*
 * An immutable pair of float coordinates set once in the constructor. toString prints them as
 * XY[x=..., y=...] for logs.
 */
package com.cytavio.utilities.system;

/**
 * A point of two floats.
 */
public class XY {

	private final float x;
	private final float y;

	public XY(float x, float y) {
		this.x = x;
		this.y = y;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public float getX() {
		return this.x;
	}

	public float getY() {
		return this.y;
	}

	@Override
	public String toString() {
		return "XY[x=" + this.x + ", y=" + this.y + "]";
	}
}
