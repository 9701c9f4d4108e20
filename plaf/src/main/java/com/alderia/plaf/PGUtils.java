/*
 * Helpers for shaped button fills: one picks where a gradient starts, centering it for
 * Ellipse2D.Float shapes and at the origin otherwise, and the other fills a shape with a vertical
 * two-color gradient whose length is capped by how far apart the colors are.
 */
package com.alderia.plaf;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

public class PGUtils {
    public static Point getGradientCorner(Shape containingShape) {
        if (containingShape instanceof Ellipse2D.Float) {
            Ellipse2D.Float el = (Ellipse2D.Float) containingShape;
            return new Point((int) (el.getWidth() * 0.5), (int) (el.getHeight() * 0.5));
        } else {
            return new Point(0, 0);
        }
    }

    public static void drawGradient(Graphics2D g2d, Color color1, Color color2, Rectangle gradientRect, Shape shape) {
        int xTop = gradientRect.x;
        int yTop = gradientRect.y;
        int xBot = xTop + gradientRect.width;
        int yBot = yTop + gradientRect.height;
        boolean cycle = true;

        // the gradient length is limited by the largest color channel difference
        int maxLen = (int) (2.5 * 3 * Math.max(Math.max(
                Math.abs(color1.getRed() - color2.getRed()),
                Math.abs(color1.getGreen() - color2.getGreen())),
                Math.abs(color1.getBlue() - color2.getBlue())
        ));
        if (maxLen < Math.abs(xBot - xTop)) {
            xBot = xTop + maxLen;
            cycle = false;
        }
        if (maxLen < Math.abs(yBot - yTop)) {
            yBot = yTop + maxLen;
            cycle = false;
        }

        // color1 sits at the lower end and color2 at the upper; when capped, cycling is off and
        // pixels past the end keep the end color.
        g2d.setPaint(new GradientPaint(xTop, yBot, color1, xTop, yTop, color2, cycle));
        g2d.fill(shape);
    }
}
