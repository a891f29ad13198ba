package com.cytavio.utilities.color;

import java.util.ArrayList;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.modifier.BaseSingleValueSpanModifier;

/**
 * The particle form of the colour fade, which spans 0 to size − 1 over the given duration.
 */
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
        // The value span here runs from 0 to size − 1, whereas getNextColor scales by 10. Once the
        // value passes 0.9 for a list of ten or more, the index is clamped.
        super(0f, fadeColorList.size() - 1, 0, pDuration);
        this.fadeColorList = fadeColorList;
    }

    ///////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////

    private Color getNextColor(float percentageDone)
    {
        // Takes the floor of the value × 10 and clamps it to the last entry, so 0.37 selects entry
        // 3 and any value from 1.0 up selects the final colour in a ten-colour list.
        int index = (int) Math.floor(percentageDone * 10);
        if (index >= fadeColorList.size())
        {
            index = fadeColorList.size() - 1;
        }
        return fadeColorList.get(index);
    }

    @Override
    protected void onSetInitialValue(Particle particle, float value)
    {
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
