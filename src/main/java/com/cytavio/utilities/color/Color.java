/*
 * Holds one RGB colour in two forms at once: whole numbers from 0 to 255 and fractions from 0 to
 * 1. Each constructor fills both forms, but every setter changes only its own, so after a set the
 * two can disagree.
 */
package com.cytavio.utilities.color;

public class Color
{
	///////////////////////////////////////////////////////////
	// Integers
	///////////////////////////////////////////////////////////

	private int IRed;
	private int IBlue;
	private int IGreen;

	///////////////////////////////////////////////////////////
	// Floats
	///////////////////////////////////////////////////////////

	private float FRed;
	private float FGreen;
	private float FBlue;

	///////////////////////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////////////////////

	public Color(int red, int green, int blue)
	{
		IRed = red;
		IGreen = green;
		IBlue = blue;

		// Dividing by 255F keeps the result a float, so 128 becomes about 0.502.
		FRed = red / 255F;
		FGreen = green / 255F;
		FBlue = blue / 255F;
	}

	public Color(float red, float green, float blue)
	{
		FRed = red;
		FGreen = green;
		FBlue = blue;

		// The cast truncates, so 0.5 × 255 = 127.5 becomes 127, not 128.
		IRed = (int)(red * 255);
		IGreen = (int)(green * 255);
		IBlue = (int)(blue * 255);
	}

	///////////////////////////////////////////////////////////
	// Methods (Int)
	///////////////////////////////////////////////////////////
	public int getIRed()
	{
		return IRed;
	}

	public void setIRed(int red)
	{
		IRed = red;
	}

	public int getIGreen()
	{
		return IGreen;
	}

	public void setIGreen(int green)
	{
		IGreen = green;
	}

	public int getIBlue()
	{
		return IBlue;
	}

	public void setIBlue(int blue)
	{
		IBlue = blue;
	}

	///////////////////////////////////////////////////////////
	// Methods (Float)
	///////////////////////////////////////////////////////////

	public float getFRed()
	{
		return FRed;
	}

	public void setFRed(float red)
	{
		FRed = red;
	}

	public float getFGreen()
	{
		return FGreen;
	}

	public void setFGreen(float green)
	{
		FGreen = green;
	}

	public float getFBlue()
	{
		return FBlue;
	}

	public void setFBlue(float blue)
	{
		FBlue = blue;
	}

	///////////////////////////////////////////////////////////
	// Methods
	///////////////////////////////////////////////////////////

	@Override
	public String toString()
	{
		// Gives, for example, "iR:255iG:0iB:0 - fR:1.0fG:0.0fB:0.0", with no separator between the
		// labelled values of each form.
		return "iR:" + IRed + "iG:" + IGreen + "iB:" + IBlue +
				" - " + "fR:" + FRed + "fG:" + FGreen + "fB:" + FBlue;
	}
}
