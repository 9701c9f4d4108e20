/*
 * Supplies the colors used by the PG look-and-feel delegates as static values on an OceanTheme
 * subclass; the combo box and scroll bar delegates check whether the current Metal theme is an
 * instance of this class before painting with them. Most getters return a fixed Color. The two
 * darker gradient colors are instead derived on first request by scaling the base gradient colors,
 * and are then cached in static fields.
 */
package com.alderia.plaf;

import java.awt.Color;

import javax.swing.plaf.metal.OceanTheme;

public class PGOceanTheme extends OceanTheme
{
    private static Color gradientColor1 = new Color( 233, 237, 242 );
    private static Color gradientColor2 = new Color( 218, 230, 242 );

    private static Color pgiBlue = new Color( 42, 110, 172 );

    /**
     * These stay null until the matching getter first runs, and then hold the scaled result.
     */
    private static Color darkerGradientColor1 = null;
    private static Color darkerGradientColor2 = null;

    private static Color brighterGradientColor1 = new Color( 240, 243, 247 );
    private static Color brighterGradientColor2 = new Color( 233, 240, 247 );

    private static Color borderColor1 = new Color( 100, 100, 100 );
    private static Color borderColor2 = new Color( 0, 0, 0 );
    /**
     * Translucent white (alpha 100) and black (alpha 50), so whatever lies beneath shows through
     * the lines drawn with them.
     */
    private static Color borderColor3 = new Color( 255, 255, 255, 100 );
    private static Color borderColor4 = new Color( 0, 0, 0, 50 );

    private static Color borderColorScrollBars = new Color( 122, 138, 153 );

    private static Color toolTipColor = new Color( 253, 253, 212 );

    /**
     * This is the same Color instance as brighterGradientColor2.
     */
    private static Color comboSelColor = brighterGradientColor2;
    private static Color tableSelectBackground = new Color( 239, 237, 195 );

    /**
     * Used as 100 - percentDarker, so the darker colors keep 70 percent of each channel.
     */
    private static int percentDarker = 30;
    private static int percentBrighter = 15;



//#################################################################################################
    public static Color filteredColor( Color inColor, int percentage )
    {
        // Scales each channel by percentage/100 with integer truncation and clamps the result at
        // 255; alpha is dropped because the three-argument Color is opaque. For example,
        // (233,237,242) at 70 gives (163,165,169). Percentages above 100 brighten until the clamp
        // applies. A negative percentage produces negative channels, which the Color constructor
        // rejects with IllegalArgumentException.
        int red = Math.min( (inColor.getRed() * percentage / 100), 255 );
        int green = Math.min( (inColor.getGreen() * percentage / 100), 255 );
        int blue = Math.min( (inColor.getBlue() * percentage / 100), 255 );

        return new Color( red, green, blue );
    }


    public static Color getBorderColor1()
    {
        return borderColor1;

    }


    //##############################################
    public static Color getBorderColor2()
    {
        return borderColor2;
    }


    //##############################################
    public static Color getBorderColor3()
    {
        return borderColor3;
    }


    //##############################################
    public static Color getBorderColor4()
    {
        return borderColor4;
    }


    //##############################################
    public static Color getBorderColorScrollBars()
    {
        return borderColorScrollBars;
    }


    //##############################################
    public static Color getGradientColor1()
    {
        return gradientColor1;
    }


    //##############################################
    public static Color getGradientColor2()
    {
        return gradientColor2;
    }


    //##############################################
    public static Color getDarkerGradientColor1()
    {
        // The color is computed on the first call and reused afterwards; with percentDarker at 30
        // it is gradientColor1 at 70 percent.
        if( darkerGradientColor1 == null )
            darkerGradientColor1 = filteredColor( gradientColor1, (100-percentDarker) );

        return darkerGradientColor1;
    }


    //##############################################
    public static Color getDarkerGradientColor2()
    {
        if( darkerGradientColor2 == null )
            darkerGradientColor2 = filteredColor( gradientColor2, (100-percentDarker) );

        return darkerGradientColor2;
    }


    //##############################################
    public static Color getBrighterGradientColor1()
    {
        return brighterGradientColor1;
    }



    //##############################################
    public static Color getBrighterGradientColor2()
    {
        return brighterGradientColor2;
    }



    //##############################################
    public static Color getToolTipColor()
    {
        return toolTipColor;
    }



    //##############################################
    public static Color getComboSelColor()
    {
        return comboSelColor;
    }



    //##############################################
    public static Color getTableSelectBackground()
    {
        return tableSelectBackground;
    }



    //##############################################
    public static Color getPgiBlue()
    {
        return pgiBlue;
    }


}
