/*
 * Restyles Metal scroll bars. An enabled track is drawn as a plain outline in the dark shadow
 * color. When the current Metal theme is a PGOceanTheme, the thumb gets a gradient outline, a
 * filled interior passed to PGUtils.drawGradient, and a grip of alternating dark and white lines.
 * Both painting paths translate the Graphics to the track or thumb origin and temporarily resize
 * the caller's rectangle, undoing both before returning. The dark shadow color comes from
 * UIManager when colors are configured and is shared through a static field.
 */
package com.alderia.plaf;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalScrollBarUI;

public class PGScrollBarUI extends MetalScrollBarUI
{
    /**
     * Because this field is static, every instance reads the value set by the most recent
     * configureScrollBarColors call; it must be set before any painting method runs.
     */
    private static Color  darkShadow;



    public static ComponentUI createUI( JComponent c )
    {
        return new PGScrollBarUI();
    }



//#################################################################################################
    protected void configureScrollBarColors()
    {
        super.configureScrollBarColors();
        // Basic scroll bar installation calls configureScrollBarColors while installing defaults,
        // which fills darkShadow before any painting happens.
        darkShadow = UIManager.getColor( "ScrollBar.darkShadow" );
    }



//#################################################################################################
    public void paintThumbBorderVertical( Graphics g, int x, int y, int width, int height )
    {
        // The outer outline shades from a darker dark shadow at the top to the dark shadow at the
        // bottom. White lines along the top and left inner edges and gray lines along the bottom
        // and right then give a raised look.
        Graphics2D g2 = (Graphics2D)g.create();

        GradientPaint thumbOuterGradient = new GradientPaint( x, y, darkShadow.darker(), x, y + height - 1, darkShadow );

        Rectangle2D.Float borderRectangle = new Rectangle2D.Float( x, y, width-1, height-1 );

        g2.setPaint( thumbOuterGradient );
        g2.draw( borderRectangle );

        g2.setColor( Color.WHITE );
        g2.drawLine( x+1, y+1, x+width-2, y+1 );
        g2.drawLine( x+1, y+1, x+1, y+height-3 );

        g2.setColor( Color.GRAY );
        g2.drawLine( x+2, y+height-2, x+width-2, y+height-2 );
        g2.drawLine( x+width-2, y+2, x+width-2, y+height-3 );

        g2.dispose();

    }


//#################################################################################################
    public void paintThumbBorder( Graphics g, int x, int y, int width, int height )
    {
        Graphics2D g2 = (Graphics2D)g.create();

        // The outline is drawn first, at width-1 and height-1 so the stroke stays inside the area.
        // The interior then goes to PGUtils.drawGradient with white and light gray, using bounds
        // that start at (1,1) whatever x and y are.
        GradientPaint thumbOuterGradient = new GradientPaint( x, y, darkShadow.darker(), x, y + height - 1, darkShadow );
        GradientPaint thumbInnerGradient = new GradientPaint( x, y+1, PGOceanTheme.getBorderColor3(), x, y + height - 3, PGOceanTheme.getBorderColor4() );

        Rectangle2D.Float insideRectangle = new Rectangle2D.Float( x+1, y+1, width-2, height-2 );
        Rectangle2D.Float borderRectangle = new Rectangle2D.Float( x, y, width-1, height-1 );

        g2.setPaint( thumbOuterGradient );
        g2.draw( borderRectangle );

        Rectangle bounds = new Rectangle( 1, 1, width-2, height-2 );
        Color shadow1 = new Color( 218,218,218 );
        PGUtils.drawGradient( g2, Color.white, shadow1, bounds, insideRectangle );

        g2.dispose();
    }



//#################################################################################################
    protected void paintTrack( Graphics g, JComponent c, Rectangle b )
    {
        // Disabled scroll bars keep Metal's track painting.
        if( !c.isEnabled() )
        {
            super.paintTrack( g, c, b );
            return;
        }

        // Translate the origin to the upper-left corner of the track.
        g.translate(b.x, b.y);

        boolean isLeftToRight = c.getComponentOrientation().isLeftToRight();

        g.setColor( darkShadow );
        // For a vertical bar that is not free-standing, b widens by two only for drawRect, so the
        // outline spans the full width: a b.width of 15 becomes 17, and drawRect(0,0,15,h-1)
        // covers 16 pixels. Right-to-left bars shift one pixel left. Both changes are undone right
        // after, because b belongs to the caller.
        if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
            if (!isFreeStanding) {
                b.width += 2;
                if (!isLeftToRight) {
                    g.translate(-1, 0);
                }
            }
            g.drawRect(0, 0, b.width-2, b.height-1);
            if (!isFreeStanding) {
                b.width -= 2;
                if (!isLeftToRight) {
                    g.translate(1, 0);
                }
            }
        }
        else {  // Horizontal
            if (!isFreeStanding) {
                b.height += 2;
            }
            // The horizontal case does the same with height, widening it by two for the outline
            // and restoring it afterwards.
            g.drawRect(0, 0, b.width-1, b.height-2);
            if (!isFreeStanding) {
                b.height -= 2;
            }
        }

        // Reverse the work of the translate() call above, so that we return
        // to the origin.
        g.translate(-b.x, -b.y);

    }



//#################################################################################################
    protected void paintThumb( Graphics g, JComponent c, Rectangle b )
    {
        // Under any other theme, Metal's thumb painting is kept.
        if( !(MetalLookAndFeel.getCurrentTheme() instanceof PGOceanTheme) )
        {
            super.paintThumb( g, c, b );
            return;
        }

        boolean isLeftToRight = c.getComponentOrientation().isLeftToRight();

        g.translate(b.x, b.y);

        if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
            if (!isFreeStanding) {
                b.width++;
                if (!isLeftToRight) {
                    g.translate(-1, 0);
                }
            }
            // The net effect is that a non-free-standing thumb paints at its full width and a
            // free-standing one a pixel narrower; the matching steps after the grip restore
            // b.width.
            b.width--;
            paintThumbBorder( g, 0, 0, b.width, b.height );

            Graphics2D g2 = (Graphics2D)g.create();
            Rectangle insideRectangle = new Rectangle( 2, 2, b.width-4, b.height-4 );
            // The interior inside a two-pixel inset gets the same two colors as paintThumbBorder,
            // passed in reverse order.
            PGUtils.drawGradient( g2, new Color(218,218,218), Color.white, insideRectangle, insideRectangle );
            g2.dispose();

            // Draw the little grip in the middle of the thumb
            int gripWidth = b.width - 8;
            // A grip is drawn only when it has more than two pixels of width and the thumb is at
            // least ten pixels tall. With a height of 40, startY is 18: dark rows fall at 18, 20
            // and 22, then white rows at 19, 21 and 23, one pixel further right.
            if (gripWidth > 2 && b.height >= 10) {
                g.setColor(MetalLookAndFeel.getPrimaryControlDarkShadow());
                int startY = b.height/2 - 2;
                for(int i=0; i<6; i+=2) {
                    g.fillRect(4, i+startY, gripWidth, 1);
                }

                g.setColor(MetalLookAndFeel.getWhite());
                startY++;
                for(int i=0; i<6; i+=2) {
                    g.fillRect(5, i+startY, gripWidth, 1);
                }
            }

            if (!isFreeStanding) {
                b.width--;
                if (!isLeftToRight) {
                    g.translate(1, 0);
                }
            }
            b.width++;
        }
        else {  // Horizontal
            // A non-free-standing horizontal thumb gains two pixels of height and then loses one
            // for painting, so 15 becomes 16; both steps are reversed after the grip.
            if (!isFreeStanding) {
                b.height += 2;
            }
            b.height--;

            paintThumbBorder( g, 0, 0, b.width, b.height );

            Graphics2D g2 = (Graphics2D)g.create();
            Rectangle insideRectangle = new Rectangle( 2, 2, b.width-3, b.height-3 );
            PGUtils.drawGradient( g2, new Color(218,218,218), Color.white, insideRectangle, insideRectangle );
            g2.dispose();

            // Draw the little grip in the middle of the thumb
            int gripHeight = b.height - 8;
            // The grip is vertical here: with a width of 40, startX is 18, giving dark columns at
            // 18, 20 and 22 and white columns at 19, 21 and 23, one pixel lower.
            if (gripHeight > 2 && b.width >= 10) {
                g.setColor(MetalLookAndFeel.getPrimaryControlDarkShadow());
                int startX = b.width/2 - 2;
                for(int i=0; i<6; i+=2) {
                    g.fillRect(startX+i, 4, 1, gripHeight);
                }

                g.setColor(MetalLookAndFeel.getWhite());
                startX++;
                for(int i=0; i<6; i+=2) {
                    g.fillRect(startX+i, 5, 1, gripHeight);
                }
            }

            b.height++;
            if (!isFreeStanding) {
                b.height -= 2;
            }
        }

        // Reverse the work of the translate() call above, so that we return
        // to the origin.
        g.translate(-b.x, -b.y);

    }
}
