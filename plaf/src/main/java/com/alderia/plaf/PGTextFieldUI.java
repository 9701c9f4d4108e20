/*
 * Fills a text field's background inside its border's outline when that border is a
 * PGShapedBorder, so the area outside the shape stays unpainted; for any other border, or with no
 * component, the basic rectangular fill is used.
 */
package com.alderia.plaf;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.JTextComponent;

public class PGTextFieldUI extends BasicTextFieldUI implements UIResource {
    public static ComponentUI createUI(JComponent c) {
        return new PGTextFieldUI();
    }

    /**
     * Fills the background only within the shape of a shaped border.
     */
    protected void paintBackground(Graphics g) {
        JTextComponent c = getComponent();
        if (c != null) {
            Border b = c.getBorder();
            if (b instanceof PGShapedBorder) {
                PGShapedBorder sb = (PGShapedBorder) b;
                // The color is set on g before create() because the copy starts with g's current
                // color.
                g.setColor(c.getBackground());
                Graphics2D g2 = (Graphics2D) g.create();
                g2.fill(sb.getShape(c, 0, 0, c.getWidth(), c.getHeight()));
                g2.dispose();
                // Returning here skips the basic rectangular fill, which would otherwise cover the
                // area outside the shape.
                return;
            }
        }
        super.paintBackground(g);
    }
}
