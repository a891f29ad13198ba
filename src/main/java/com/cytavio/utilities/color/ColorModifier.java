/*
 * Steps an AndEngine entity through a list of colours over a set duration. The modifier's value
 * runs from 0 to a tenth of the last list index. Each update multiplies the value back by ten and
 * rounds it to pick the colour.
 */
package com.cytavio.utilities.color;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.SingleValueSpanEntityModifier;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class ColorModifier extends SingleValueSpanEntityModifier
{

	///////////////////////////////////////////////////////////
	// ArrayList
	///////////////////////////////////////////////////////////

	private ArrayList<Color> fadeColorList;

	///////////////////////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////////////////////
	
	public ColorModifier(final float pDuration, final ArrayList<Color> fadeColorList)
	{
		// For a list of 14 colours the value runs from 0 to 1.3, so round(value × 10) covers
		// indices 0 to 13; there is no listener and the default ease is used.
		this(pDuration, 0, (fadeColorList.size()-1)/10f, null, IEaseFunction.DEFAULT);
		this.fadeColorList = fadeColorList;
	}

	private ColorModifier(final float pDuration, final float pFromValue, final float pToValue, final IEntityModifier.IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction)
	{
		super(pDuration, pFromValue, pToValue, pEntityModifierListener, pEaseFunction);
	}

	/**
	 * A copy shares the colour list of the modifier it copies.
	 */
	protected ColorModifier(final ColorModifier colorModifier)
	{
		super(colorModifier);
		this.fadeColorList = colorModifier.fadeColorList;
	}

	///////////////////////////////////////////////////////////
	// Methods
	///////////////////////////////////////////////////////////

	@Override
	public ColorModifier clone()
	{
		return new ColorModifier(this);
	}

	@Override
	protected void onSetInitialValue(final IEntity entity, final float initialValue)
	{

		// The start colour comes from the same lookup as each update, so the entity takes entry 0
		// as soon as the modifier starts.
		Color nextColor = getNextColor(initialValue);
		entity.setColor(nextColor.getFRed(), nextColor.getFGreen(), nextColor.getFBlue());
	}

	@Override
	protected void onSetValue(final IEntity entity, final float percentageDone, final float value)
	{
		Color nextColor = getNextColor(value);
		entity.setColor(nextColor.getFRed(), nextColor.getFGreen(), nextColor.getFBlue());
	}

	private Color getNextColor(float initialValue) {
		// Rounds to the nearest index, so a value of 0.46 selects entry 5.
		return fadeColorList.get(Math.round(initialValue*10));
	}
}
