/*
 * Paints toggle buttons by filling the button's shape with a two-color gradient picked from the
 * model state, then letting the basic UI draw the text and icon on top through the paintText
 * override. The fill happens only when PGButtonUI gives a shape and the button is opaque. PGUtils
 * supplies both the gradient's start corner and the drawing, so a shape's type decides where the
 * gradient begins.
 */
package com.alderia.plaf;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToggleButtonUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class PGToggleButtonUI extends BasicToggleButtonUI {
    public static ComponentUI createUI(JComponent b) {
        return new PGToggleButtonUI();
    }

    /**
     * Read once when each UI instance is created, then shared by the fill and text colors.
     */
    Color inactiveColor = MetalLookAndFeel.getInactiveControlTextColor();

    public void paint(Graphics g, JComponent c) {
        AbstractButton b = (AbstractButton) c;
        ButtonModel model = b.getModel();
        // The copy keeps the antialiasing hint and gradient paint away from g, which super.paint
        // still uses.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Shape shape = PGButtonUI.getButtonShape(b);
        if (shape != null && b.isOpaque()) {
            Point gradientStartingPoint = PGUtils.getGradientCorner(shape);
            // The gradient runs from the corner to the button's far edges; for a 40x20 ellipse the
            // corner is (20,10), giving a rectangle of 20 by 10 on a 40x20 button, while other
            // shapes cover the whole button from (0,0).
            Rectangle gradientRect = new Rectangle(
                    gradientStartingPoint.x,
                    gradientStartingPoint.y,
                    b.getWidth() - gradientStartingPoint.x,
                    b.getHeight() - gradientStartingPoint.y
            );

            Color top, bottom;
            // Disabled buttons get a flat fill, darker when pressed or selected; enabled states
            // are checked in order pressed, selected, rollover, so a pressed button that is also
            // selected uses the pressed colors.
            if (!model.isEnabled()) {
                if (model.isPressed() || model.isSelected()) {
                    top = bottom = inactiveColor;
                } else {
                    top = bottom = inactiveColor.brighter();
                }
            } else {
                if (model.isPressed()) {
                    top = PGOceanTheme.getDarkerGradientColor1();
                    bottom = PGOceanTheme.getDarkerGradientColor2();
                } else if (model.isSelected()) {
                    top = PGOceanTheme.getDarkerGradientColor1();
                    bottom = PGOceanTheme.getDarkerGradientColor1();
                } else if (model.isRollover()) {
                    top = PGOceanTheme.getBrighterGradientColor2();
                    bottom = PGOceanTheme.getBrighterGradientColor1();
                } else {
                    top = PGOceanTheme.getGradientColor2();
                    bottom = PGOceanTheme.getGradientColor1();
                }
            }
            PGUtils.drawGradient(g2, top, bottom, gradientRect, shape);

            //Reset antialiasing when done
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
        }
        g2.dispose();
        // The original g is used here, after the copy is disposed, so text and icon are painted
        // over the fill.
        super.paint(g, c);
    }

    protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
        ButtonModel model = b.getModel();
        FontMetrics fm = b.getFontMetrics(g.getFont());
        int mnemIndex = b.getDisplayedMnemonicIndex();
        if (model.isEnabled()) {
            g.setColor(b.getForeground());
        } else if (model.isPressed() || model.isSelected()) {
            g.setColor(inactiveColor.brighter());
        } else {
            g.setColor(inactiveColor);
        }
        if (text != null && text.length() > 0) {
            g.drawString(text, textRect.x, textRect.y + fm.getAscent());
            // For "Open" with index 1 the underline starts after the width of "O", is as wide as
            // 'p', one pixel tall and one pixel below the max ascent.
            if (mnemIndex >= 0 && mnemIndex < text.length()) {
                int mnemX = textRect.x + fm.stringWidth(text.substring(0, mnemIndex));
                g.fillRect(mnemX, textRect.y + fm.getMaxAscent() + 1, fm.charWidth(text.charAt(mnemIndex)), 1);
            }
        }
    }
}
