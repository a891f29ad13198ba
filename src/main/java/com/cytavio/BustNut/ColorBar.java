/*
 * Draws a coloured vertical bar whose height is a fraction of 38 px and whose bottom edge stays 5
 * px above the given y. For example, a percentage of 0.5 gives a 19 px bar whose top is at y - 24.
 * A bar below full length flashes in a loop. The second constructor also attaches a text child
 * placed from the bar's top.
 */
package com.cytavio.BustNut;

import com.cytavio.utilities.color.Color;

import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.util.Debug;

public class ColorBar extends Rectangle {

	private static final int colorBarCounter = 38;
	private float offset = 0;
	
	/**
	 * Fades alpha from 0.3 to 1.2 and back, 0.5 s each way, repeating forever.
	 */
	private LoopEntityModifier flashEffect = new LoopEntityModifier(
			new SequenceEntityModifier(
					new AlphaModifier(0.5f,0.3f,1.2f), 
					new AlphaModifier(0.5f,1.2f,0.3f)));
	
	public ColorBar(int x, int y, Color c, float percentage) {
		super (x, y - (colorBarCounter * percentage) - 5, 43, (colorBarCounter * percentage));
		
		this.setColor(c.getFRed(), c.getFGreen(), c.getFBlue());
		this.setZIndex(5);
		this.offset = (colorBarCounter*percentage);
		Debug.d(">>> ColorBar: " + percentage + " - " + (colorBarCounter*percentage) + " y=" + this.getY());
		
		if (percentage < 1.0f) {
			this.registerEntityModifier(flashEffect);
		}
	}
	
	public ColorBar(int x, int y, Color c, float percentage, Text t) {
		super (x, y - (colorBarCounter * percentage) - 5, 43, (colorBarCounter * percentage));
		
		this.setColor(c.getFRed(), c.getFGreen(), c.getFBlue());
		this.setZIndex(5);
		this.offset = (colorBarCounter*percentage);
		Debug.d(">>> ColorBar: " + percentage + " - " + (colorBarCounter*percentage) + " y=" + this.getY());
		
		if (percentage < 1.0f) {
			this.registerEntityModifier(flashEffect);
		}
		
		// The text's y is 768 minus the bar's top coordinate.
		t.setPosition(3, 768 - (int)(y - (colorBarCounter * percentage) - 5));
		this.attachChild(t);
	}

	/**
	 * Returns the bar's drawn height, 38 times the percentage.
	 */
	public float getOffset() {
		return offset;
	}

}
