/*
 * Holds one game nut: its id, its TiledSpriteNut sprite, a movement state of NEW, SHIFT or STAY,
 * and the positions it moved from and to. The state changes only through the three setState
 * methods.
 */
package com.cytavio.BustNut;

import com.cytavio.utilities.system.XY;

/**
 * This class represents a nut object
 */
public class Nut {
	/* Publicly available types */
	public enum States { NEW,	SHIFT, STAY; };

	/* Local variables */
	private TiledSpriteNut sprite;
	private int id;

	/**
	 * Starts as NEW, so a freshly built nut answers true to isNewState.
	 */
	private States state = States.NEW;
	/**
	 * Both positions stay null until set, and toString then prints them as "null".
	 */
	private XY curPosition = null;
	private XY oldPosition = null;
	
	/* All class getters and setters follows */
	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	
	public TiledSpriteNut getSprite() { return this.sprite; } 
	public void setSprite(TiledSpriteNut sprite) {this.sprite = sprite;}
	
	public XY getOldPosition() { return this.oldPosition; }
	public void setOldPosition(XY position) { this.oldPosition = position; }
	
	public XY getCurPosition() { return this.curPosition; }
	public void setCurPosition(XY position) { this.curPosition = position; }
	
	public boolean isNewState() { return this.state == States.NEW; }
	public void setStateNew() {this.state = States.NEW; }
	
	public boolean isShiftState() { return this.state == States.SHIFT; }
	public void setStateShift() { this.state = States.SHIFT; }
	
	public boolean isStayState() { return this.state == States.STAY; }
	public void setStateStay() { this.state = States.STAY; }
	
	@Override
	public String toString() {
		String outputPositions;

		// A STAY nut prints only "Nut[state=STAY, id=3]", while other states append "old->cur".
		if ( this.state == States.STAY )
			outputPositions = "";
		else
			outputPositions = this.oldPosition + "->" + this.curPosition;

		return "Nut" + "[state=" + this.state + ", " + "id=" + this.id + "]" + outputPositions;
	}
}
