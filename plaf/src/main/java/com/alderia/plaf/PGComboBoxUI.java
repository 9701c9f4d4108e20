/*
 * Restyles Metal combo boxes. When the current Metal theme is a PGOceanTheme, the current-value
 * area gets a two-line gradient outline and its content is inset by one pixel. Under any other
 * theme, painting falls back to Metal's methods. Regardless of theme, the editor gets the
 * text-field border from PGBorders, and the arrow button shows an icon loaded from a class
 * resource.
 */
package com.alderia.plaf;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.ComboBoxEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalComboBoxEditor;
import javax.swing.plaf.metal.MetalComboBoxUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class PGComboBoxUI extends MetalComboBoxUI
{

    /**
     * Swing's UI manager calls this static factory, and each call returns a new delegate, so combo
     * boxes share no state through it.
     */
    public static ComponentUI createUI( JComponent b )
    {
        return new PGComboBoxUI();
    }



//#################################################################################################
    protected ComboBoxEditor createEditor()
    {
        // Replaces Metal's editor so that editable combo boxes use the same text-field border as
        // the rest of this look and feel.
        return new PGComboBoxEditor();
    }



//#################################################################################################
//######################### PGComboBoxEditor Class ################################################
//#################################################################################################

    public class PGComboBoxEditor extends MetalComboBoxEditor
    {

        PGComboBoxEditor()
        {
            super();
            // The inherited text field is checked for null before its border is replaced with the
            // one from PGBorders.
            if( editor != null )
                editor.setBorder( PGBorders.createTextFieldBorder() );
        }

    }  // end of inner class PGComboBoxEditor



//#################################################################################################
    public void paintCurrentValueBackground( Graphics g, Rectangle bounds, boolean hasFocus )
    {
        if( MetalLookAndFeel.getCurrentTheme() instanceof PGOceanTheme )
        {
        // Painting works on a copy of the Graphics, so the antialiasing hint and paints set below
        // do not leak into the caller; the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D)g.create();

        int x = bounds.x;
        int y = bounds.y;
        int width = bounds.width;
        int height = bounds.height;

        g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

        GradientPaint borderGradient;
        GradientPaint insideGradient;

        if( comboBox.isEnabled() )
        {
            // When enabled, the outer outline shades from border color 2 at the top to border
            // color 1 at the bottom, and the inner outline shades from the translucent color 4 to
            // color 3.
            borderGradient = new GradientPaint( x, y, PGOceanTheme.getBorderColor2(), x, y + height - 1, PGOceanTheme.getBorderColor1() );
            insideGradient = new GradientPaint( x, y+1, PGOceanTheme.getBorderColor4(), x, y + height - 3, PGOceanTheme.getBorderColor3() );
        }
        else
        {
            // When disabled, both outlines use the inactive text color, with the inner one
            // brightened, so the gradients are flat.
            Color color = MetalLookAndFeel.getInactiveControlTextColor();
            borderGradient = new GradientPaint( x, y, color, x, y + height - 1, color );
            insideGradient = new GradientPaint( x, y+1, color.brighter(), x, y + height - 3, color.brighter() );
        }

        g2.setPaint( borderGradient );
        // Only outlines are drawn, with no fill; width-1 and height-1 keep the stroke inside
        // bounds, and the second shape is inset by one pixel on each side (x+1, width-3).
        g2.draw( PGBorders.createOpenLeftHalfRoundedRectangle( x, y, width-1, height-1 ) );

        g2.setPaint( insideGradient );
        g2.draw( PGBorders.createOpenLeftHalfRoundedRectangle( x+1, y+1, width-3, height-3 ) );

        g2.dispose();
        }
        else
            super.paintCurrentValueBackground( g, bounds, hasFocus );
    }



//#################################################################################################
    public void paintCurrentValue( Graphics g, Rectangle bounds, boolean hasFocus )
    {
        if( MetalLookAndFeel.getCurrentTheme() instanceof PGOceanTheme )
        {
            // The rectangle shrinks by one pixel per side so the value is painted inside the outer
            // outline: bounds (0,0,100,20) become (1,1,98,18). The passed Rectangle itself is
            // modified.
            bounds.x++;
            bounds.width -= 2;
            bounds.y++;
            bounds.height -= 2;
        }

        super.paintCurrentValue( g, bounds, hasFocus );
    }




//#################################################################################################
    protected JButton createArrowButton()
    {
        JButton button = new JButton();
        // The arrow button neither takes focus nor paints a focus ring, so keyboard focus stays
        // with the combo box.
        button.setFocusable( false );
        button.setFocusPainted( false );
        button.setOpaque( true );

        // The icon is looked up relative to this class's package on the classpath.
        ImageIcon down = new ImageIcon( getClass().getResource( "DownArrow.gif" ) );
        button.setIcon( down );

        // Adds three pixels of padding to the left and right of the icon, and none above or below.
        button.setMargin( new Insets( 0, 3, 0, 3 ) );

        return button;
    }


}
