package com.alderia.plaf;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class PGTabbedPaneUI extends BasicTabbedPaneUI {
    /**
     * Each call returns a new delegate, so the color fields swapped in the content-border methods
     * below never touch another pane.
     */
    public static ComponentUI createUI(JComponent c) {
        return new PGTabbedPaneUI();
    }

    protected void installDefaults() {
        super.installDefaults();
        LookAndFeel.installColorsAndFont(tabPane, "TabbedPane.background",
                "TabbedPane.foreground", "TabbedPane.font");
        // This writes a global UIManager default, not a property of this pane, so it applies to
        // every component that reads this key afterwards.
        UIManager.put("TabbedPane.contentAreaColor",
                PGOceanTheme.getGradientColor2());
    }

    /**
     * Draws two nested half-rounded outlines, outer then inner. On every placement the gradients
     * run from border colors 1 and 3 at the edge away from the content to 2 and 4 at the edge
     * facing it.
     */
    protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex,
                                  int x, int y, int w, int h, boolean isSelected) {
        // lightHighlight goes on the caller's Graphics; the outlines themselves use the paints set
        // on g2.
        g.setColor(lightHighlight);
        // A copy, so the antialiasing hint and paints set below don't leak into the caller's later
        // painting; it is disposed after the switch.
        Graphics2D g2 = (Graphics2D) g.create();
        Shape shape;
        switch (tabPlacement) {
            case LEFT:
                // The tab is to the left, so we're drawing the left half
                // of a rounded rectangle

                if (tabPane.getSelectedIndex() == tabIndex + 1) {
                    // The tab before the selected one is one pixel shorter
                    h = h - 1;
                } else if (!isSelected)
                    // Make tabs be tabs, going over the next tab's line
                    h = h + 1;

                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);


                // outer and inner border colors
                GradientPaint outer = new GradientPaint(x, y,
                        PGOceanTheme.getBorderColor1(),
                        x + w - 1, y,
                        PGOceanTheme.getBorderColor2());
                GradientPaint inner = new GradientPaint(x, y,
                        PGOceanTheme.getBorderColor3(),
                        x + w - 3, y,
                        PGOceanTheme.getBorderColor4());
                // draw the outer border
                g2.setPaint(outer);
                // The outer outline is one pixel smaller than the bounds so the 1px stroke stays
                // inside them, and the inner one is inset a pixel on each side. With w = 40 the
                // outer spans x..x+39 and the inner x+1..x+38.
                shape = PGBorders.createOpenLeftHalfRoundedRectangle(x, y, w - 1, h - 1);
                g2.draw(shape);

                // draw the inner border
                g2.setPaint(inner);
                shape = PGBorders.createOpenLeftHalfRoundedRectangle(x + 1, y + 1, w - 3, h - 3);
                g2.draw(shape);
                break;

            case BOTTOM:
                // The tab is to the bottom, so we're drawing the bottom half
                // of a rounded rectangle

                if (tabPane.getSelectedIndex() == tabIndex + 1) {
                    // The tab before the selected one is one pixel narrower
                    w = w - 1;
                } else if (!isSelected)
                    // Make tabs be tabs, going over the next tab's line
                    w = w + 1;

                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);


                // outer and inner border colors
                outer = new GradientPaint(x, y,
                        PGOceanTheme.getBorderColor2(),
                        x, y + h - 1,
                        PGOceanTheme.getBorderColor1());
                // The inner gradient starts at y + 1 to follow the inner outline's edge.
                inner = new GradientPaint(x, y + 1,
                        PGOceanTheme.getBorderColor4(),
                        x, y + h - 3,
                        PGOceanTheme.getBorderColor3());
                // draw the outer border
                g2.setPaint(outer);
                shape = PGBorders.createOpenBottomHalfRoundedRectangle(x, y, w - 1, h - 1);
                g2.draw(shape);

                // draw the inner border
                g2.setPaint(inner);
                shape = PGBorders.createOpenBottomHalfRoundedRectangle(x + 1, y + 1, w - 3, h - 3);
                g2.draw(shape);
                break;

            case RIGHT:
                // The tab is to the right, so we're drawing the right half
                // of a rounded rectangle

                if (tabPane.getSelectedIndex() == tabIndex + 1) {
                    // The tab before the selected one is one pixel shorter
                    h = h - 1;
                } else if (!isSelected)
                    // Make tabs be tabs, going over the next tab's line
                    h = h + 1;

                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);


                // outer and inner border colors
                outer = new GradientPaint(x, y,
                        PGOceanTheme.getBorderColor2(),
                        x + w - 1, y,
                        PGOceanTheme.getBorderColor1());
                inner = new GradientPaint(x, y,
                        PGOceanTheme.getBorderColor4(),
                        x + w - 3, y,
                        PGOceanTheme.getBorderColor3());
                // draw the outer border
                g2.setPaint(outer);
                shape = PGBorders.createOpenRightHalfRoundedRectangle(x, y, w - 1, h - 1);
                g2.draw(shape);

                // draw the inner border
                g2.setPaint(inner);
                shape = PGBorders.createOpenRightHalfRoundedRectangle(x + 1, y + 1, w - 3, h - 3);
                g2.draw(shape);
                break;

            // TOP and any unrecognized placement share this branch. In scroll layout, a first tab
            // that is not the last, with x = 2 and w = 50, ends up as x = 0, w = 53.
            case TOP:
            default:
                // The tab is to the top, so we're drawing the top half
                // of a rounded rectangle

                // if the layout policy is scrolling...
                if ((tabPane.getTabLayoutPolicy() == JTabbedPane.SCROLL_TAB_LAYOUT)) {
                    // only resize for not the last tab
                    if (tabIndex + 1 != tabPane.getTabCount()) {
                        // extend width
                        w = w + 1;
                    }

                    // the selected tab is one pixel taller
                    if (isSelected) {
                        // Growing h while moving y up by the same pixel keeps the bottom edge
                        // fixed, so the selected tab rises above its neighbours.
                        h = h + 1;
                        y = y - 1;
                    }

                    // the first tab is widened to the left
                    if (tabIndex == 0) {
                        // make the length longer
                        w = w + 2;
                        // move the start point 2 pixels to the left
                        x = x - 2;
                    }
                } else {
                    // Outside scroll layout the rule matches BOTTOM: neighbouring tabs overlap by
                    // one pixel, except the tab just before the selected one.
                    if (tabPane.getSelectedIndex() == tabIndex + 1) {
                        // The tab before the selected one is one pixel narrower
                        w = w - 1;
                    } else if (!isSelected)
                        // Make tabs be tabs, going over the next tab's line
                        w = w + 1;
                }

                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);


                // outer and inner border colors
                outer = new GradientPaint(x, y,
                        PGOceanTheme.getBorderColor1(),
                        x, y + h - 1,
                        PGOceanTheme.getBorderColor2());
                inner = new GradientPaint(x, y + 1,
                        PGOceanTheme.getBorderColor3(),
                        x, y + h - 3,
                        PGOceanTheme.getBorderColor4());
                // draw the outer border
                g2.setPaint(outer);
                shape = PGBorders.createOpenTopHalfRoundedRectangle(x, y, w - 1, h - 1);
                g2.draw(shape);

                // draw the inner border
                g2.setPaint(inner);
                shape = PGBorders.createOpenTopHalfRoundedRectangle(x + 1, y + 1, w - 3, h - 3);
                g2.draw(shape);

                break;
        }
        g2.dispose();
    }

    /**
     * Unselected tabs get one flat color and only the selected tab gets a gradient. Fills are
     * inset about a pixel so they sit inside the outlines from paintTabBorder; any change to the
     * scroll-layout sizing there needs a matching change here.
     */
    protected void paintTabBackground(Graphics g, int tabPlacement,
                                      int tabIndex, int x, int y, int w, int h, boolean isSelected) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        Color top, bottom;
        if (!isSelected) {
            top = bottom = PGOceanTheme.getBrighterGradientColor2();
        } else {
            top = PGOceanTheme.getGradientColor1();
            bottom = PGOceanTheme.getGradientColor2();
        }

        Shape shape;
        switch (tabPlacement) {
            case LEFT:
                // LEFT and RIGHT use horizontal gradients mirrored against each other. The
                // gradient ends at x + w, past the fill's right edge at x + w - 2.
                shape = PGBorders.createLeftHalfRoundedRectangle(x + 1, y, w - 3, h - 2);
                //All gradients are offset by 1px on the left side
                g2.setPaint(new GradientPaint(x + 1, y, top,
                        x + w, y, bottom, false));
                break;

            case RIGHT:
                shape = PGBorders.createRightHalfRoundedRectangle(x + 1, y, w - 3, h - 2);
                //All gradients are offset by 1px on the left side
                g2.setPaint(new GradientPaint(x + 1, y, bottom,
                        x + w, y, top, false));
                break;

            case BOTTOM:
                shape = PGBorders.createBottomHalfRoundedRectangle(x + 1, y, w - 2, h - 1);
                //All gradients are offset by 1px on the left side
                g2.setPaint(new GradientPaint(x + 1, y, bottom,
                        x + 1, y + h, top, false));
                break;

            case TOP:
            default:
                // if the layout policy is scrolling...
                if ((tabPane.getTabLayoutPolicy() == JTabbedPane.SCROLL_TAB_LAYOUT)) {
                    // only resize for not the last tab
                    if (tabIndex + 1 != tabPane.getTabCount()) {
                        // extend width
                        w = w + 1;
                    }

                    // the selected tab is one pixel taller
                    if (isSelected) {
                        h = h + 1;
                        y = y - 1;
                    }

                    // the first tab starts further to the left
                    if (tabIndex == 0) {
                        // move the start point 1 pixel to the left
                        x = x - 1;
                        // The first tab moves one pixel left, one less than its border's two-pixel
                        // shift, so the fill stays just inside the outer outline. It also uses the
                        // full w where other tabs use w - 2.
                        shape = PGBorders.createTopHalfRoundedRectangle(x, y, w, h);
                        g2.setPaint(new GradientPaint(x, y, top,
                                x, y + h, bottom, false));
                    } else {
                        shape = PGBorders.createTopHalfRoundedRectangle(x + 1, y, w - 2, h);
                        //All gradients are offset by 1px on the left side
                        g2.setPaint(new GradientPaint(x + 1, y, top,
                                x + 1, y + h, bottom, false));
                    }
                } else {
                    shape = PGBorders.createTopHalfRoundedRectangle(x + 1, y, w - 2, h);
                    //All gradients are offset by 1px on the left side
                    g2.setPaint(new GradientPaint(x + 1, y, top,
                            x + 1, y + h, bottom, false));
                }
                break;
        }
        // shape is assigned on every path because default covers all placements.
        g2.fill(shape);
        g2.dispose();
    }

   /**
    * The top edge is split around the selected tab so the tab appears joined to the content area.
    */
   protected void paintContentBorderTopEdge(Graphics g, int tabPlacement,
                                            int selectedIndex,
                                            int x, int y, int w, int h) {
       // Each new Color(getRGB()) in these edge methods ignores alpha, so the edges are always
       // drawn opaque.
       Color darkColor = PGOceanTheme.getBorderColor4();

        // selRect is null when nothing is selected. The selectedIndex < 0 test below must stay
        // ahead of any selRect access.
        Rectangle selRect = (selectedIndex < 0) ? null :
                getTabBounds(selectedIndex, calcRect);

        // Draw unbroken line unless the selected tab is placed on top of this edge
        g.setColor(new Color(darkColor.getRGB()));
        // The line is drawn whole when tabs are not on top, nothing is selected, the selected tab
        // ends more than a pixel above the edge, or its x lies outside x..x+w.
        if (tabPlacement != TOP || selectedIndex < 0 ||
                (selRect.y + selRect.height + 1 < y) ||
                (selRect.x < x || selRect.x > x + w)) {
            // Every segment of this edge stops at x + w - 2.
            g.drawLine(x, y, x + w-2, y);
        } else {
            if (tabPane.getTabLayoutPolicy() == JTabbedPane.SCROLL_TAB_LAYOUT) {
                // In scroll layout a selected first tab gets no segment to its left.
                if (selectedIndex != 0) {
                    // draw unbroken line before selected tab
                    g.drawLine(x, y, Math.max(selRect.x - 1, x), y);
                }
            } else {
                // break line to show visual connection to selected tab
                g.drawLine(x, y, Math.max(selRect.x - 1, x), y);
            }
            int rightStart = selRect.x + selRect.width;
            // When the selected tab reaches the end of the edge, only the final pixel is drawn, so
            // the corner stays marked.
            if (rightStart < x + w - 2) {
                // draw unbroken line after selected tab
                g.drawLine(rightStart, y, x + w - 2, y);
            } else {
                // draw a single point at the end of the edge
                g.drawLine(x + w - 2, y, x + w - 2, y);
            }
        }
    }

    protected void paintContentBorderLeftEdge(Graphics g, int tabPlacement,
                                              int selectedIndex,
                                              int x, int y, int w, int h) {
        Color darkColor = PGOceanTheme.getBorderColor4();

        Color old = this.lightHighlight;
        // The field is swapped only for the super call and then restored, since paintTabBorder
        // also reads lightHighlight. h + 1 stretches the edge one pixel down.
        this.lightHighlight = new Color(darkColor.getRGB());
        super.paintContentBorderLeftEdge(g, tabPlacement, selectedIndex, x, y, w, h+1);
        this.lightHighlight = old;
    }

    protected void paintContentBorderBottomEdge(Graphics g, int tabPlacement,
                                                int selectedIndex,
                                                int x, int y, int w, int h) {
        // Same swap-and-restore pattern, applied to shadow and darkShadow.
        Color oldShadow = this.shadow;
        Color oldDarkShadow = this.darkShadow;
        Color darkColor = PGOceanTheme.getBorderColor4();

        this.shadow = PGOceanTheme.getGradientColor2();
        this.darkShadow = new Color(darkColor.getRGB());
        super.paintContentBorderBottomEdge(g, tabPlacement, selectedIndex, x, y, w, h);
        // With bottom tabs and the first tab selected, one pixel is set at the lower-left corner.
        // It uses the swapped darkShadow, so it must run before the restore.
        if (tabPlacement == BOTTOM) {
            if (selectedIndex == 0) {
                // draw unbroken line around corner
                g.setColor(this.darkShadow);
                g.drawLine(x, y + h - 2, x, y + h - 2);
            }
        }
        this.shadow = oldShadow;
        this.darkShadow = oldDarkShadow;
    }

    protected void paintContentBorderRightEdge(Graphics g, int tabPlacement,
                                               int selectedIndex,
                                               int x, int y, int w, int h) {
        Color oldShadow = this.shadow;
        Color oldDarkShadow = this.darkShadow;
        Color darkColor = PGOceanTheme.getBorderColor4();

        this.shadow = PGOceanTheme.getGradientColor2();
        this.darkShadow = new Color(darkColor.getRGB());
        super.paintContentBorderRightEdge(g, tabPlacement, selectedIndex, x, y, w, h);
        // The same corner pixel at the top-right, for right-side tabs.
        if (tabPlacement == RIGHT) {
            if (selectedIndex == 0) {
                // draw unbroken line around corner
                g.setColor(this.darkShadow);
                g.drawLine(x + w - 2, y, x + w - 2, y);
            }
        }
        this.shadow = oldShadow;
        this.darkShadow = oldDarkShadow;
    }


    /**
     * The registered motion listener is replaced by a wrapper only when exactly one exists; with
     * none or several, nothing changes.
     */
    protected void installListeners() {
        super.installListeners();

        MouseMotionListener[] arr = tabPane.getMouseMotionListeners();
        if (arr.length == 1) {
            final MouseMotionListener delegate = arr[0];
            tabPane.removeMouseMotionListener(arr[0]);

            tabPane.addMouseMotionListener(new MouseMotionListener() {

                public void mouseDragged(MouseEvent e) {
                    delegate.mouseDragged(e);
                }

                // Any Exception from the delegate's mouseMoved is dropped, but Errors still
                // propagate. mouseDragged passes through unguarded.
                public void mouseMoved(MouseEvent e) {
                    try {
                        delegate.mouseMoved(e);
                    } catch (Exception ex) {
                        // ignore
                    }
                }
            });
        }
    }

    protected JButton createScrollButton(int direction) {
        JButton sb = super.createScrollButton(direction);
        // Scroll buttons are shown without a painted border.
        sb.setBorderPainted(false);
        return sb;
    }

    protected MouseListener createMouseListener() {
        // Every event goes straight to the Basic listener; only mouseEntered swallows Exceptions.
        final MouseListener aDelegate = super.createMouseListener();
        return new MouseListener() {

            public void mouseClicked(MouseEvent e) {
                aDelegate.mouseClicked(e);
            }

            public void mouseEntered(MouseEvent e) {
                try {
                    aDelegate.mouseEntered(e);
                } catch (Exception ex) {
                    // ignore
                }
            }

            public void mouseExited(MouseEvent e) {
                aDelegate.mouseExited(e);
            }

            public void mousePressed(MouseEvent e) {
                aDelegate.mousePressed(e);
            }

            public void mouseReleased(MouseEvent e) {
                aDelegate.mouseReleased(e);
            }

        };
    }
}
