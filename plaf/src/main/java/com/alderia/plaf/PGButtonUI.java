/*
 * Paints buttons by filling the inside of their border's shape with a gradient chosen from the
 * button model's state, then letting BasicButtonUI draw the rest over it. getButtonShape unwraps
 * compound borders to find a PGShapedBorder and asks it for the interior outline, so the fill
 * matches the rings that border draws. paintText colors the label by the enabled, pressed and
 * selected states and draws a one-pixel mnemonic underline.
 */
package com.alderia.plaf;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class PGButtonUI extends BasicButtonUI {
    
    /**
     * Read once when the UI is created, from the Metal theme that is current at that moment.
     */
    Color inactiveColor = MetalLookAndFeel.getInactiveControlTextColor();
    
    /**
     * Returns a new instance for each component rather than one shared UI.
     */
    public static ComponentUI createUI( JComponent c ) {
        return new PGButtonUI();
    }
    
    /**
     * Walks the border tree. An EmptyBorder at this level means no fill, so it returns null. For a
     * CompoundBorder whose outside is an EmptyBorder, the box shrinks by those insets and the
     * search continues in the inside border; otherwise only the outside border is searched. For
     * example, createButtonBorder on a 100x30 button reaches
     * ButtonBorder.getInteriorShape(0,0,100,30), which gives a 96x26 shape at (2,2).
     */
    public static Shape getButtonShape(AbstractButton c, Border b, int x, int y, int width, int height) {
        if (b instanceof EmptyBorder) return null;
        
        if (b instanceof CompoundBorder) {
            CompoundBorder cb = (CompoundBorder) b;
            Border b2 = cb.getOutsideBorder();
            if (b2 instanceof EmptyBorder) {
                Insets margins = b2.getBorderInsets(c);
                x += margins.left;
                y += margins.top;
                width  -= (margins.left + margins.right);
                height -= (margins.top  + margins.bottom);
                return getButtonShape(c, cb.getInsideBorder(), x, y, width, height);
            } else {
                return getButtonShape(c, b2, x, y, width, height);
            }
        }
        
        if (b instanceof PGShapedBorder) {
            return ((PGShapedBorder) b).getInteriorShape(c, x, y, width, height);
        } else {
            // Borders without a shape get a rectangle inset by one pixel on each side.
            return new Rectangle2D.Float(x+1,y+1,width-2,height-2);
        }
    }
    
    /**
     * Measures in the button's own coordinates, starting at (0,0) with its full width and height.
     */
    public static Shape getButtonShape(AbstractButton c) {
        return getButtonShape(c, c.getBorder(), 0, 0, c.getWidth(), c.getHeight());
    }
    
    /**
     * Swing's update fills an opaque component's background before it calls paint, so the gradient
     * lands on top of that background. super.paint runs last so the icon and text are drawn over
     * the fill.
     */
    public void paint( Graphics g, JComponent c ) {
        
        AbstractButton button = (AbstractButton) c;
        ButtonModel buttonModel = button.getModel();
        
        // We'll work with a copy
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Get the shape of the button
        Shape buttonShape = getButtonShape(button);
        
        // Fill the shape
        if (buttonShape != null) {
            
            // Find the origin of the shape
            Point origin = PGUtils.getGradientCorner(buttonShape);
            
            // Create the gradient area
            Rectangle gradientArea = new Rectangle(origin.x,origin.y,button.getWidth(),button.getHeight());
            
            // Non-opaque buttons keep only what the border and super.paint draw.
            if (button.isOpaque()) {
                
                // Find good colors for the gradient
                Color c1;
                Color c2;
                // Disabled buttons use the flat inactive color, one shade lighter unless the
                // button is pressed.
                if (!buttonModel.isEnabled()) {
                    if (buttonModel.isPressed()) {
                        c1 = inactiveColor;
                        c2 = inactiveColor;
                    } else {
                        c1 = inactiveColor.brighter();
                        c2 = inactiveColor.brighter();
                    }
                } else if (buttonModel.isPressed()) {
                    // For the pressed state, the numbered colors are passed in the opposite order
                    // to the rollover and normal cases, and the darker set is used.
                    c1 = PGOceanTheme.getDarkerGradientColor1();
                    c2 = PGOceanTheme.getDarkerGradientColor2();
                } else if (buttonModel.isRollover()) {
                    c1 = PGOceanTheme.getBrighterGradientColor2();
                    c2 = PGOceanTheme.getBrighterGradientColor1();
                } else {
                    c1 = PGOceanTheme.getGradientColor2();
                    c2 = PGOceanTheme.getGradientColor1();
                }
                
                PGUtils.drawGradient(g2d,c1,c2,gradientArea,buttonShape);
            }
        } 
        
        // Restore
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
        // Only the copy is disposed; the caller's Graphics goes to super.paint without the hints
        // set here.
        g2d.dispose();
        
        // Paint the rest of the stuff
        super.paint(g, c);
    }
    
    /**
     * The top of the string sits at textRect.y, so the baseline is that value plus the font
     * ascent.
     */
    protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
        ButtonModel buttonModel = b.getModel();
        FontMetrics fm = b.getFontMetrics(g.getFont());
        int mnemIndex = b.getDisplayedMnemonicIndex();
        
        // Enabled text uses the button's foreground color. Disabled text uses the inactive color,
        // one shade lighter when the button is pressed or selected.
        if (buttonModel.isEnabled()) {
            g.setColor(b.getForeground());
        } else if ((buttonModel.isPressed()) || (buttonModel.isSelected())) {
            g.setColor(inactiveColor.brighter());
        } else {
            g.setColor(inactiveColor);
        }
        
        if ((text != null) && (text.length() > 0)) {
            g.drawString(text, textRect.x, textRect.y + fm.getAscent());
            // Draws the underline only for an index inside the text, so -1 (no mnemonic) skips it.
            // For "Save" with index 2, the line starts after the width of "Sa", is as wide as 'v',
            // and sits one pixel below the maximum ascent.
            if (mnemIndex >= 0 && mnemIndex < text.length()) {
                int mnemX = textRect.x + fm.stringWidth(text.substring(0, mnemIndex));
                int mnemWidth = fm.charWidth(text.charAt(mnemIndex));
                int mnemY = textRect.y + fm.getMaxAscent() + 1;
                g.fillRect(mnemX, mnemY, mnemWidth, 1);
            }
        }
    }
    
}
