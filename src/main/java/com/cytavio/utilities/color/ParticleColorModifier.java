/*
 * Steps a particle's colour through a list over the time span passed to the constructor. Whole
 * values of the modifier serve as list indices, and both the start value and each update go
 * through the same lookup.
 */
package com.cytavio.utilities.color;

import java.util.ArrayList;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.modifier.BaseSingleValueSpanModifier;

public class ParticleColorModifier extends BaseSingleValueSpanModifier
{

    ///////////////////////////////////////////////////////////
    // ArrayList
    ///////////////////////////////////////////////////////////

    private ArrayList<Color> fadeColorList;

    ///////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////

    public ParticleColorModifier(final float pDuration, final ArrayList<Color> fadeColorList)
    {
        // The value span runs from 0 to size − 1, one list entry for each whole value.
        super(0f, fadeColorList.size() - 1, 0, pDuration);
        this.fadeColorList = fadeColorList;
    }

    ///////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////

    private Color getNextColor(float percentageDone)
    {
        // Takes the floor of the value and clamps it to the last entry, so 3.7 selects entry 3.
        int index = (int) Math.floor(percentageDone);
        // The value reaches size − 1 at the end of the span, which is still a valid index; this
        // check catches anything past it.
        if (index >= fadeColorList.size())
        {
            index = fadeColorList.size() - 1;
        }
        return fadeColorList.get(index);
    }

    @Override
    protected void onSetInitialValue(Particle particle, float value)
    {
        // Because the start value is 0, a particle begins on entry 0 of the list.
        Color nextColor = getNextColor(value);
        particle.setColor(nextColor.getFRed(), nextColor.getFGreen(), nextColor.getFBlue());
    }

    @Override
    protected void onSetValue(Particle particle, float value)
    {
        Color nextColor = getNextColor(value);
        particle.setColor(nextColor.getFRed(), nextColor.getFGreen(), nextColor.getFBlue());
    }
}
