/*
 * Supplies Swing borders that draw antialiased gradient outlines as rounded, half-rounded, oval or
 * circular shapes, plus a plain black rectangle, and cached factory methods that build them. Most
 * borders paint a one-pixel outer ring and a second ring one pixel inside it. Every shaped border
 * also reports an interior shape that the button UI fills, so getShape, getInteriorShape and the
 * paint code must stay in step. Most factories use these borders only when the current Metal theme
 * is a PGOceanTheme and otherwise return Metal's own borders. All corner geometry reads the shared
 * arcX and arcY values.
 */
package com.alderia.plaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.metal.MetalBorders;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class PGBorders {
    
    /**
     * Corner size for the path builders below: a corner runs arcX pixels along the horizontal edge
     * and arcY along the vertical one. RoundRectangle2D in createShape treats the same values as
     * the arc's full width and height, so its corners span half as far.
     */
    private static int arcX = 10;
    private static int arcY = 10;
    
    /**
     * Two-ring gradient border for buttons whose outline comes from AbstractShapedBorder.getShape,
     * so the shape depends on whether the button sits in a JComboBox. borderOffset pulls the rings
     * inward by that many pixels on every side without changing the 3-pixel insets.
     */
    public static class ButtonBorder extends AbstractShapedBorder {
        private static final long serialVersionUID = 1L;
        protected Insets borderInsets = new Insets(3,3,3,3);
        private int borderOffset;
        
        public ButtonBorder(int borderOffset) {
            this.borderOffset = borderOffset;
        }
        public ButtonBorder() {
            this.borderOffset = 0;
        }

        /**
         * Requires c to be an AbstractButton, because the button model decides both whether
         * anything is drawn and which colors are used. It draws on a copy of the Graphics so the
         * antialiasing hint and paint do not carry over to the caller.
         */
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            ButtonModel buttonModel = ((AbstractButton) c).getModel();
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            
            // Shrinks the box on all sides: with borderOffset 1 and a 60x24 button, the rings are
            // laid out in a 58x22 box starting at (1,1).
            x += borderOffset;
            y += borderOffset;
            width -= 2*borderOffset;
            height -= 2*borderOffset;
        
            // && binds tighter than ||, so the last test means an opaque JButton. The rings are
            // skipped only when the button is on a JToolBar, is not rolled over, is not a
            // JToggleButton and is not an opaque JButton, so such toolbar buttons show an outline
            // only under the mouse.
            if ((buttonModel.isRollover())||(!(c.getParent() instanceof JToolBar))||(c instanceof JToggleButton)||(c instanceof JButton)&&(c.isOpaque())) {
                GradientPaint paint1;
                GradientPaint paint2;
                // Enabled rings use diagonal gradients from the top-left to the bottom-right
                // corner. Disabled rings use a flat inactive color, one shade lighter on the inner
                // ring.
                if (buttonModel.isEnabled()) {
                    paint1 = new GradientPaint(x, y, PGOceanTheme.getBorderColor1(), x+width-1, y+height-1, PGOceanTheme.getBorderColor4().brighter());
                    paint2 = new GradientPaint(x+1, y+1, PGOceanTheme.getBorderColor3(), x+width-3, y+height-3, PGOceanTheme.getBorderColor4());
                } else {
                    Color inactiveColor = MetalLookAndFeel.getInactiveControlTextColor();
                    paint1 = new GradientPaint(x, y, inactiveColor, x+width-1, y+height-1, inactiveColor);
                    paint2 = new GradientPaint(x+1, y+1, inactiveColor.brighter(), x+width-3, y+height-3, inactiveColor.brighter());
                }
                
                // Swapping the paints moves the outer ring's colors onto the inner ring and back,
                // which is what marks the pressed or selected state.
                if (buttonModel.isPressed() || buttonModel.isSelected()) {
                    GradientPaint tmp = paint1;
                    paint1 = paint2;
                    paint2 = tmp;
                }
                
                // The outer ring is traced at width-1 and height-1 so the one-pixel stroke stays
                // inside the box. The inner ring starts one pixel further in and is two pixels
                // smaller: for a 60x24 box the rings are 59x23 at (0,0) and 57x21 at (1,1).
                g2d.setPaint(paint1);
                g2d.draw(getShape(c,x,y,width-1,height-1));
                g2d.setPaint(paint2);
                g2d.draw(getShape(c,x+1,y+1,width-3,height-3));
            }
            g2d.dispose();
        }
        public Insets getBorderInsets(Component c) {
            return this.borderInsets;
        }
        /**
         * Copies the values into the caller's Insets instead of allocating a new object, as
         * Swing's two-argument form expects.
         */
        public Insets getBorderInsets(Component c, Insets insets) {
            insets.top = this.borderInsets.top;
            insets.left = this.borderInsets.left;
            insets.bottom = this.borderInsets.bottom;
            insets.right = this.borderInsets.right;
            return insets;
        }
    }
    
    /**
     * Button border whose rings sit one pixel further in, because it uses borderOffset 1.
     */
    public static class ToggleButtonBorder extends ButtonBorder {
        
        private static final long serialVersionUID = 7825171769327999845L;
        
        ToggleButtonBorder() {
            super(1);
        }
        
        /**
         * Keeps the fill inside the shifted rings. The call ends in getShape(x+3, y+3, width-6,
         * height-6), which covers the one-pixel offset plus both rings, so a 60x24 toggle button
         * is filled in a 54x18 shape at (3,3).
         */
        public Shape getInteriorShape(Component c, int x, int y, int width, int height) {
            return super.getInteriorShape(c, x+1, y+1, width - 2, height - 2);
        }
    }
    
    /**
     * Border for a combo box editor area. Its rings are rounded on the left and have no right
     * edge, its gradients run vertically, and it uses a wider left inset of 4 pixels.
     */
    public static class ComboBoxEditorBorder extends AbstractBorder implements PGShapedBorder {
        private static final long serialVersionUID = 1566348992685691779L;
        protected Insets borderInsets = new Insets(3,4,3,3);

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            
            GradientPaint paint1;
            GradientPaint paint2;
            // Both gradient end points share x, so the colors change only from top to bottom. The
            // outer ring goes from color 2 to color 1, and the inner ring goes from color 4 to
            // color 3.
            if (c.isEnabled()) {
                paint1 = new GradientPaint(x, y, PGOceanTheme.getBorderColor2(), x, y+height-1, PGOceanTheme.getBorderColor1());
                paint2 = new GradientPaint(x, y+1, PGOceanTheme.getBorderColor4(), x, y+height-3, PGOceanTheme.getBorderColor3());
            } else {
                Color inactiveColor = MetalLookAndFeel.getInactiveControlTextColor();
                paint1 = new GradientPaint(x, y, inactiveColor, x, y+height-1, inactiveColor);
                paint2 = new GradientPaint(x, y+1, inactiveColor.brighter(), x, y+height-3, inactiveColor.brighter());
            }
            
            g2d.setPaint(paint1);
            g2d.draw(getShape(c,x,y,width-1,height-1));
            
            g2d.setPaint(paint2);
            g2d.draw(getShape(c,x+1,y+1,width-3,height-3));
                    
            g2d.dispose();
            
        }
        public Insets getBorderInsets(Component c) {
            return this.borderInsets;
        }
        public Insets getBorderInsets(Component c, Insets insets) {
            insets.top = this.borderInsets.top;
            insets.left = this.borderInsets.left;
            insets.bottom = this.borderInsets.bottom;
            insets.right = this.borderInsets.right;
            return insets;
        }
        
        /**
         * The outline omits the right edge, so both drawn rings stay open on that side.
         */
        public Shape getShape(Component c, int x, int y, int width, int height) {
            return PGBorders.createOpenLeftHalfRoundedRectangle(x, y, width, height);
        }
        
        /**
         * Uses the same box as the inner ring, but as a closed path, so the filled area does have
         * a right edge.
         */
        public Shape getInteriorShape(Component c, int x, int y, int width, int height) {
            return PGBorders.createLeftHalfRoundedRectangle(x+1, y+1, width-3, height-3);
        }
        public boolean isBorderOpaque() {
            return true;
        }
    }
    
    /**
     * Two-ring border for text components with vertical gradients. Because it is a UIResource,
     * Swing treats it as a look-and-feel default and replaces it when the look and feel is
     * reinstalled.
     */
    public static class TextFieldBorder extends AbstractShapedBorder implements UIResource {
        private static final long serialVersionUID = -465606020354122164L;
        /**
         * Static, so every TextFieldBorder reports the same 5-pixel insets from this one shared
         * object.
         */
        protected static Insets borderInsets = new Insets(5,5,5,5);

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            GradientPaint paint1;
            GradientPaint paint2;
            if (c.isEnabled()) {
                paint1 = new GradientPaint(x, y, PGOceanTheme.getBorderColor2(), x, y+height-1, PGOceanTheme.getBorderColor1());
                paint2 = new GradientPaint(x, y+1, PGOceanTheme.getBorderColor4(), x, y+height-3, PGOceanTheme.getBorderColor3());
            } else {
                Color inactiveColor = MetalLookAndFeel.getInactiveControlTextColor();
                paint1 = new GradientPaint(x, y, inactiveColor, x, y+height-1, inactiveColor);
                paint2 = new GradientPaint(x, y+1, inactiveColor.brighter(), x, y+height-3, inactiveColor.brighter());
            }
            // getShape goes through createShape. A text field whose parent is a JComboBox
            // therefore gets the left-rounded outline with no right edge, and any other text field
            // gets a rounded rectangle.
            Shape shape2 = getShape(c, x+1, y+1, width-3, height-3);
            Shape shape1 = getShape(c, x, y, width-1, height-1);
            g2d.setPaint(paint1);
            g2d.draw(shape1);
            g2d.setPaint(paint2);
            g2d.draw(shape2);
            g2d.dispose();
        }

        public Insets getBorderInsets(Component c) {
            return borderInsets;
        }
        public Insets getBorderInsets(Component c, Insets insets) {
            insets.top = borderInsets.top;
            insets.left = borderInsets.left;
            insets.bottom = borderInsets.bottom;
            insets.right = borderInsets.right;
            return insets;
        }
        public boolean isBorderOpaque() {
            return true;
        }

        
    }
    
    /**
     * Base class for borders whose outline comes from createShape. AbstractBorder paints nothing,
     * so subclasses supply paintBorder.
     */
    public static class AbstractShapedBorder extends AbstractBorder implements PGShapedBorder {
        private static final long serialVersionUID = -5484959585712550669L;
        
        public Shape getShape(Component c, int x, int y, int width, int height) {
            return createShape(c, x, y, width, height);
        }
        
        /**
         * The interior sits two pixels in on every side, past both one-pixel rings: a 100x30 box
         * at (0,0) becomes getShape(2, 2, 96, 26).
         */
        public Shape getInteriorShape(Component c, int x, int y, int width, int height) {
            return getShape(c,x+2,y+2,width-4,height-4);
        }
        
    }
    
    /**
     * Button border drawn as an ellipse that fills the given box; painting, colors and insets come
     * from ButtonBorder.
     */
    public static class OvalBorder extends ButtonBorder {
        private static final long serialVersionUID = 3755948923586880159L;
        
        public Shape getShape(Component c, int x, int y, int width, int height) {
            return new Ellipse2D.Float(x,y,width,height);
        }
        public Shape getInteriorShape(Component c, int x, int y, int width, int height) {
            return getShape(c, x+2, y+2, width - 4, height - 4);
        }
    }
    
    public static class CircularBorder extends ButtonBorder {
        private static final long serialVersionUID = 3755948923586880159L;
        
        public Shape getShape(Component c, int x, int y, int width, int height) {
            // Centres a square along the longer axis: for 40x30, x moves by (40-30)/2 = 5 and
            // width becomes 30. An odd difference loses its half pixel to integer division.
            if (width > height) {
                x += (width-height)/2;
                width = height;
            } else if (width < height) {
                y += (height-width)/2;
                height = width;
            }
            
            return new Ellipse2D.Float(x,y,width,height);
        }
        public Shape getInteriorShape(Component c, int x, int y, int width, int height) {
            return getShape(c, x+2, y+2, width - 4, height - 4);
        }
        
        /**
         * Builds a fresh Insets through the two-argument form. The values are still ButtonBorder's
         * 3 pixels on each side, but each caller gets its own object.
         */
        public Insets getBorderInsets(Component c) {
            return getBorderInsets(c, new Insets(0,0,0,0));
        }
    }
    
    /**
     * A single one-pixel black rectangle, drawn without the antialiasing hint the other borders
     * set.
     */
    public static class BlackRectangleBorder extends AbstractShapedBorder {
        private static final long serialVersionUID = 1L;

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.setColor(Color.BLACK);
            g2d.draw(getShape(c,x,y,width-1,height-1));
            g2d.dispose();
        }
        public Shape getShape(Component c, int x, int y, int width, int height) {
            return new Rectangle2D.Float(x,y,width,height);
        }
        
        /**
         * The interior starts one pixel inside the drawn line.
         */
        public Shape getInteriorShape(Component c, int x, int y, int width, int height) {
            return getShape(c, x+1, y+1, width - 1, height - 1);
        }
    }

    /**
     * Closed outline with square right corners and rounded left ones; the path ends back at its
     * start point. Both control points of each corner curve sit on the box corner, which pulls the
     * curve toward it: with arcX = arcY = 10, the curve's midpoint lies 1.25 px in from the corner
     * on each axis, where a circular arc would lie near 2.9 px.
     */
    static Shape createLeftHalfRoundedRectangle(float x, float y, float width, float length) {
        GeneralPath path = new GeneralPath();
        path.moveTo(x+arcX, y);
        path.lineTo(x+width, y);
        path.lineTo(x+width, y+length);
        path.lineTo(x+arcX, y+length);
        path.curveTo(x, y+length, x, y+length, x, y+length-arcY);
        path.lineTo(x, y+arcY);
        path.curveTo(x, y, x, y, x+arcX, y);
        return path;
    }
    
    /**
     * Rounded top corners and square bottom corners. The final line back to the start point closes
     * the outline without calling closePath.
     */
    static Shape createTopHalfRoundedRectangle(float x, float y, float width, float height) {
        GeneralPath path = new GeneralPath();
        path.moveTo(x, y+height);
        path.lineTo(x, y+arcY);
        path.curveTo(x, y, x, y, x+arcX, y);
        path.lineTo(x+width-arcX, y);
        path.curveTo(x+width, y, x+width, y, x+width, y+arcY);
        path.lineTo(x+width, y+height);
        path.lineTo(x, y+height);
        return path;
    }
    
    /**
     * Mirror of the top variant: rounded bottom corners and a square top, ending at its start
     * point.
     */
    static Shape createBottomHalfRoundedRectangle(float x, float y, float width, float height) {
        GeneralPath path = new GeneralPath();
        path.moveTo(x, y);
        path.lineTo(x, y+height-arcY);
        path.curveTo(x, y+height, x, y+height, x+arcX, y+height);
        path.lineTo(x+width-arcX, y+height);
        path.curveTo(x+width, y+height, x+width, y+height, x+width, y+height-arcY);
        path.lineTo(x+width, y);
        path.lineTo(x, y);
        return path;
    }
    
    /**
     * Same path as the top-rounded outline but it stops at the bottom-right corner, so no bottom
     * edge is drawn.
     */
    static Shape createOpenTopHalfRoundedRectangle(float x, float y, float width, float height) {
        GeneralPath path = new GeneralPath();
        path.moveTo(x, y+height);
        path.lineTo(x, y+arcY);
        path.curveTo(x, y, x, y, x+arcX, y);
        path.lineTo(x+width-arcX, y);
        path.curveTo(x+width, y, x+width, y, x+width, y+arcY);
        path.lineTo(x+width, y+height);
        return path;
    }
    
    /**
     * Draws both sides and the rounded bottom but no top edge. Each moveTo after a curve starts a
     * new subpath at the point already reached, so the visible line stays continuous.
     */
    static Shape createOpenBottomHalfRoundedRectangle(float x, float y, float width, float height) {
        GeneralPath path = new GeneralPath();
        path.moveTo(x, y);
        path.lineTo(x, y+height-arcY);
        path.curveTo(x, y+height, x, y+height, x+arcX, y+height);
        path.moveTo(x+arcX, y+height);
        path.lineTo(x+width-arcX, y+height);
        path.curveTo(x+width, y+height, x+width, y+height, x+width, y+height-arcY);
        path.moveTo(x+width, y+height-arcY);
        path.lineTo(x+width, y);
        return path;
    }
    
    /**
     * Left-rounded outline without a right edge: after the top edge, moveTo jumps to the
     * bottom-right corner, so the vertical line between those two corners is never drawn.
     */
    static Shape createOpenLeftHalfRoundedRectangle(float x, float y, float width, float length) {
        GeneralPath path = new GeneralPath();
        path.moveTo(x+arcX, y);
        path.lineTo(x+width, y);
        path.moveTo(x+width,y+length);
        path.lineTo(x+arcX, y+length);
        path.curveTo(x, y+length, x, y+length, x, y+length-arcY);
        path.lineTo(x, y+arcY);
        path.curveTo(x, y, x, y, x+arcX, y);
        return path;
    }
    
    /**
     * Right-rounded outline that ends at the bottom-left corner, leaving the left edge undrawn.
     */
    static Shape createOpenRightHalfRoundedRectangle(float x, float y, float width, float height) {
        GeneralPath path = new GeneralPath();
        path.moveTo(x, y);
        path.lineTo(x+width-arcX, y);
        path.curveTo(x+width, y, x+width, y, x+width, y+arcY);
        path.lineTo(x+width, y+height-arcY);
        path.curveTo(x+width, y+height, x+width, y+height, x+width-arcX,y+height);
        path.lineTo(x,y+height);
        return path;
    }
    
    /**
     * Closed version of the open right variant: the last line returns to (x, y) and draws the left
     * edge.
     */
    static Shape createRightHalfRoundedRectangle(float x, float y, float width, float height) {
        GeneralPath path = new GeneralPath();
        path.moveTo(x, y);
        path.lineTo(x+width-arcX, y);
        path.curveTo(x+width, y, x+width, y, x+width, y+arcY);
        path.lineTo(x+width, y+height-arcY);
        path.curveTo(x+width, y+height, x+width, y+height, x+width-arcX,y+height);
        path.lineTo(x,y+height);
        path.lineTo(x,y);
        return path;
    }
    
    /**
     * Chooses the outline from the component's parent. Inside a JComboBox, a JButton child gets
     * the closed right-rounded shape and any other child gets the left-rounded shape with no right
     * edge. Outside a JComboBox, every component gets a rounded rectangle.
     */
    private static Shape createShape(Component c, float x, float y, float width, float height) {
        if (c.getParent() instanceof JComboBox) {
            if (c instanceof JButton) return createRightHalfRoundedRectangle(x, y, width, height);
            return createOpenLeftHalfRoundedRectangle(x, y, width, height);
        }
        return new RoundRectangle2D.Float(x, y, width, height, arcX, arcY);
    }
    
    /**
     * Cached factory results. Each one is built on its first request and returned unchanged after
     * that.
     */
    private static Border buttonBorder = null;
    private static Border toggleButtonBorder = null;
    private static Border ovalBorder = null;
    private static Border circularBorder = null;
    private static Border textFieldBorder = null;
    private static Border blackRectangleBorder = null;
    
    /**
     * Checks the theme only on the first call; later calls return the cached border even if the
     * Metal theme has changed since. The outer ToggleButtonBorder paints the rings, and the inner
     * MarginBorder adds the button's own margin inside them.
     */
    public static Border createToggleButtonBorder() {
        if (toggleButtonBorder == null) {
            if (MetalLookAndFeel.getCurrentTheme() instanceof PGOceanTheme) {
                toggleButtonBorder = new CompoundBorder(
                        new ToggleButtonBorder(),
                        new BasicBorders.MarginBorder());
            } else {
                toggleButtonBorder = MetalBorders.getToggleButtonBorder();
            }
        }
        return toggleButtonBorder;
    }
    /**
     * Same first-call theme check as the other factories; the PGOceanTheme branch yields the
     * UIResource TextFieldBorder.
     */
    public static Border createTextFieldBorder() {
        if (textFieldBorder == null) {
            if (MetalLookAndFeel.getCurrentTheme() instanceof PGOceanTheme) {
                textFieldBorder = new TextFieldBorder();
            } else {
                textFieldBorder = MetalBorders.getTextFieldBorder();
            }
        }
        return textFieldBorder;
    }
    /**
     * The outer ButtonBorder paints the rings, and the inner MarginBorder applies the button's
     * margin.
     */
    public static Border createButtonBorder() {
        if (buttonBorder == null) {
            if (MetalLookAndFeel.getCurrentTheme() instanceof PGOceanTheme) {
                buttonBorder = new CompoundBorder(
                        new ButtonBorder(),
                        new BasicBorders.MarginBorder());
            } else {
                buttonBorder = MetalBorders.getButtonBorder();
            }
        }
        return buttonBorder;
    }
    
    /**
     * For any other theme it falls back to Metal's rectangular button border, not an oval one.
     */
    public static Border createOvalBorder() {
        if (ovalBorder == null) {
            if (MetalLookAndFeel.getCurrentTheme() instanceof PGOceanTheme) {
                ovalBorder = new CompoundBorder(
                        new OvalBorder(),
                        new BasicBorders.MarginBorder());
            } else {
                ovalBorder = MetalBorders.getButtonBorder();
            }
        }
        return ovalBorder;
    }
    /**
     * The inner EmptyBorder(1,1,1,1) adds one pixel of padding in place of the button margin that
     * the other button borders use.
     */
    public static Border createCircularBorder() {
        if (circularBorder == null) {
            if (MetalLookAndFeel.getCurrentTheme() instanceof PGOceanTheme) {
                circularBorder = new CompoundBorder(
                        new CircularBorder(),
                        new EmptyBorder(1,1,1,1));
            } else {
                circularBorder = MetalBorders.getButtonBorder();
            }
        }
        return circularBorder;
    }
    
    /**
     * Built the same way whatever the current theme is, with 5 pixels of padding inside the black
     * line.
     */
    public static Border createBlackRectangularBorder() {
        if (blackRectangleBorder == null) {
            blackRectangleBorder = new CompoundBorder(
                    new BlackRectangleBorder(),
                    new EmptyBorder(5,5,5,5));
        }
        return blackRectangleBorder;
    }
    
}
