package com.cytavio.BustNut;

import com.cytavio.utilities.color.ColorModifier;
import com.cytavio.utilities.color.ColorSets;

import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;

/**
 * Single shared score holder; getInstance creates it lazily and is not synchronized.
 */
public class Score {
	/* Static members */
	private static Score instance;

	/* Local variables */
	private ChangeableText display;
	
	/**
	 * Six slots so color indices 1 to 5 can be used directly; slot 0 is never incremented.
	 */
	private int[] colorCount = { 0, 0, 0, 0, 0, 0 };
	private int starCount = 0;
	private long score = 0;
	
	/**
	 * Constructor
	 */
	protected Score() {
	}
	
	/**
	 * Retrieve the single instance of score
	 * @return the score single instance 
	 */
	public static Score getInstance() {
		if( instance == null )
			instance = new Score();
		return instance;
	}
	
	/**
	 * Getter of the score
	 * @return the current score
	 */
	public long getScore() { return score; }
	
	/**
	 * Setter of the score
	 * @param score - New score positive value
	 * 
	 * Updates the current score with the value passed in parameter
	 */
	public void setScore(long score)  { 
		this.score = score; 
		// Unlike updateScore, this assumes setupDisplay has already run and throws
		// NullPointerException otherwise.
		this.display.setText(this.toString());
	}
	
	/**
	 * This function resets score
	 * 
	 */
	public void resetScore() { score = 0; }
	
	/**
	 * This functions updates the score display
	 */
	public void updateScore() {
		// The null check lets this be called before setupDisplay without failing.
		if ( display != null )
			display.setText( this.toString() );
	}
	
	/**
	 * This functions increases the score
	 * @param newScore
	 */
	public void increaseScore(int newScore) { 
		this.score += newScore; 
		// Needs setupDisplay first, like setScore.
		this.display.setText(this.toString());
	}
	
	/**
	 * This function fetch the color count for the color type received as parameter
	 * @param colorCount - color index
	 * 
	 */
	public int getColorCount(int colorCount) { 
		// Only indices 0 to 5 are valid; anything else throws ArrayIndexOutOfBoundsException.
		return this.colorCount[colorCount]; 
	}
	
	/**
	 * This methods resets the score color counter
	 * 
	 */
	public void resetColorCount() {
		for( int i=0; i < this.colorCount.length; i++)
			this.colorCount[i] = 0;
	}
	
	/**
	 * This method increments the color count for a color type received as parameter
	 * @param colorIndex
	 * 
	 */
	public void incrementColorCount(int colorIndex) {
		// Out-of-range indices, including 0, are silently ignored.
		if( colorIndex >= 1 && colorIndex <= 5 )
			this.colorCount[colorIndex]++;
	}
	
	/**
	 * This method sets the amount of star count
	 * @param int value
	 * 
	 */
	public void setStarCount(int starCount) {
		this.starCount = starCount;
	}
	
	/**
	 * This function fetches the star count
	 * 
	 */
	public int getStarCount() { 
		return this.starCount; 
	}
	
	/**
	 * This methods resets the star count
	 * 
	 */
	public void resetStarCount() {
		this.starCount = 0;
	}
	
	/**
	 * This methods increments the star count
	 * 
	 */
	public void incrementStarCount() {
		this.starCount++;
	}
	
	/**
	 * This methods decrements the star count, never below zero
	 * 
	 */
	public void decrementStarCount() {
		if( this.starCount > 0 )
			this.starCount--;
	}
	
	/**
	 * Pads to eight digits, e.g. 1234 shows as "00001234"; larger scores print wider.
	 */
	@Override
	public String toString() { return String.format("%08d", this.score); }

	/**
	 * Creates the score display and attach the entity to the game scene 
	 * @param scene: The game scene
	 */
	public void setupDisplay( int widthScreen, Font font, Scene scene ) {
		this.display = new ChangeableText(0, 0, font, this.toString());
		// Centers the text horizontally from its initial width and places it 5 pixels from the
		// top.
		this.display.setPosition((widthScreen - this.display.getWidth())*0.5f, 5);
		this.display.setColor(1, 1, 1);
		this.display.setZIndex(5);
		scene.attachChild(this.display);
	}
	
	public void flash( ) {
		// Each call adds another looping modifier that never ends, so repeated calls stack them.
		display.registerEntityModifier(new LoopEntityModifier(new ColorModifier(0.27f, ColorSets.getRedColorSet())));
	}
}
