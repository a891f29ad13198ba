/*
 * Builds the fixed colour lists used by the colour modifiers, each from a table of red, green and
 * blue values from 0 to 255. Every getter builds a new list of new Color objects on each call, so
 * a caller can change its list without affecting any other.
 */
package com.cytavio.utilities.color;

import java.util.ArrayList;

public class ColorSets
{
    public static ArrayList<Color> getBlueColorSet()
    {
        // The table runs through its entries and then back in reverse without repeating the first,
        // so the last entry neighbours the first and the sequence can loop back to entry 0.
        int blueSet[][] = {{0x21, 0x04, 0xC6}, {0x8C, 0x14, 0xBD}, {0x6B, 0x49, 0xFF},
                {0x31, 0xAE, 0x08}, {0x4A, 0xC3, 0xE7}, {0xCE, 0xF3, 0x29}, {0x8C, 0xFF, 0x5A},
                {0xFF, 0xFF, 0xFF}, {0x8C, 0xFF, 0x5A}, {0xCE, 0xF3, 0x29}, {0x4A, 0xC3, 0xE7},
                {0x31, 0xAE, 0x08}, {0x6B, 0x49, 0xFF}, {0x8C, 0x14, 0xBD}};

        ArrayList<Color> blueList = generateArrayList(blueSet);

        return blueList;
    }

    public static ArrayList<Color> getRedColorSet()
    {
        // Uses the same mirrored layout as the blue set: five entries out and three back, eight in
        // all.
        int redSet[][] = {{0xFC, 0xFC, 0xFC}, {0xFC, 0xF9, 0x3F}, {0xFC, 0xA0, 0xA0},
                {0xE0, 0x3F, 0x3F}, {0x84, 0x84, 0x84}, {0xE0, 0x3F, 0x3F}, {0xFC, 0xA0, 0xA0},
                {0xFC, 0xF9, 0x3F}};

        ArrayList<Color> redList = generateArrayList(redSet);

        return redList;
    }

    public static ArrayList<Color> getGreenColorSet()
    {
        // bright
        int greenSetBright[][] = {{0xFF, 0xFF, 0xFF}, {0xFC, 0xF9, 0x3F}, {0xD0, 0xDC, 0x71},
                {0xAC, 0xEA, 0x88}, {0x68, 0xA9, 0x41}, {0xAC, 0xEA, 0x88}, {0xD0, 0xDC, 0x71},
                {0xFC, 0xF9, 0x3F}};

        // The table above is mirrored like the red set, eight entries in all.
        ArrayList<Color> greenList = generateArrayList(greenSetBright);

        return greenList;
    }

    public static ArrayList<Color> getRainbowColorSet()
    {
        // bright
        int rainbowSetBright[][] = {{0xFF, 0xFF, 0xFF}, {0xAC, 0xEA, 0x88}, {0x7A, 0xBF, 0xC7},
                {0x68, 0xA9, 0x41}, {0x7C, 0x70, 0xDA}, {0x8A, 0x46, 0xAE}, {0x55, 0x55, 0x55},
                {0x3E, 0x31, 0xA2}, {0x8A, 0x46, 0xAE}, {0x89, 0x40, 0x36}, {0x90, 0x5F, 0x25},
                {0xBB, 0x77, 0x6D}, {0xD0, 0xDC, 0x71}};

        // Unlike the sets above, this table is not mirrored, and one triple appears twice, at
        // entries 5 and 8.
        ArrayList<Color> rainbowList = generateArrayList(rainbowSetBright);

        return rainbowList;
    }

    public static ArrayList<Color> getBonus1ColorSet()
    {
        // All five bonus sets hold the same five triples, and each later set is the one before
        // rotated right by one place, so the first entry here is second in set 2, third in set 3,
        // and so on.
        int bonusSet[][] = {{0xFF, 0x10, 0x00}, {0xFF, 0xD3, 0x00}, {0x31, 0x9A, 0x21},
                {0x00, 0x4D, 0xFF}, {0xAD, 0x00, 0xFF}};

        ArrayList<Color> bonusList = generateArrayList(bonusSet);

        return bonusList;
    }

    public static ArrayList<Color> getBonus2ColorSet()
    {
        int bonusSet[][] = {{0xAD, 0x00, 0xFF}, {0xFF, 0x10, 0x00}, {0xFF, 0xD3, 0x00},
                {0x31, 0x9A, 0x21}, {0x00, 0x4D, 0xFF}};

        ArrayList<Color> bonusList = generateArrayList(bonusSet);

        return bonusList;
    }

    public static ArrayList<Color> getBonus3ColorSet()
    {
        int bonusSet[][] = {{0x00, 0x4D, 0xFF}, {0xAD, 0x00, 0xFF}, {0xFF, 0x10, 0x00},
                {0xFF, 0xD3, 0x00}, {0x31, 0x9A, 0x21}};

        ArrayList<Color> bonusList = generateArrayList(bonusSet);

        return bonusList;
    }

    public static ArrayList<Color> getBonus4ColorSet()
    {
        int bonusSet[][] = {{0x31, 0x9A, 0x21}, {0x00, 0x4D, 0xFF}, {0xAD, 0x00, 0xFF},
                {0xFF, 0x10, 0x00}, {0xFF, 0xD3, 0x00}};

        ArrayList<Color> bonusList = generateArrayList(bonusSet);

        return bonusList;
    }

    public static ArrayList<Color> getBonus5ColorSet()
    {
        int bonusSet[][] = {{0xFF, 0xD3, 0x00}, {0x31, 0x9A, 0x21}, {0x00, 0x4D, 0xFF},
                {0xAD, 0x00, 0xFF}, {0xFF, 0x10, 0x00}};

        ArrayList<Color> bonusList = generateArrayList(bonusSet);

        return bonusList;
    }

    private static ArrayList<Color> generateArrayList(int[][] bonusSet)
    {
        ArrayList<Color> bonusList = new ArrayList<>();
        for (int i = 0; i < bonusSet.length; i++)
        {
            // Each row is read as red, green and blue through the int constructor of Color, which
            // also fills the float form; any values past the third in a row are ignored.
            bonusList.add(new Color(bonusSet[i][0], bonusSet[i][1], bonusSet[i][2]));
        }
        return bonusList;
    }

}
