/*
 * Checks the PG look by painting components into images and reading their pixels. install puts the
 * theme, delegates and borders in place as the components example does, and paint draws a
 * component offscreen at a given size. The first test checks the delegate classes and the button,
 * mnemonic and border geometry; the second checks that under the plain Ocean theme the PG borders
 * and scroll thumb fall back to Metal's, and differ again once the PG theme is back.
 */
package com.alderia.plaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalBorders;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalScrollBarUI;
import javax.swing.plaf.metal.OceanTheme;

import org.junit.Test;

public class PGThemeTest {

    /**
     * A component outside a window has no size, so one is set; the magenta fill makes pixels the
     * component leaves unpainted stand out.
     */
    private static BufferedImage paint(JComponent c, int w, int h) {
        c.setSize(w, h);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.MAGENTA);
        g.fillRect(0, 0, w, h);
        c.paint(g);
        g.dispose();
        return img;
    }

    private static BufferedImage image(java.util.function.Consumer<Graphics2D> painter) {
        // 17 by 60 matches the thumb rectangle used in the fallback test.
        BufferedImage img = new BufferedImage(17, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        painter.accept(g);
        g.dispose();
        return img;
    }

    private static void install() throws Exception {
        MetalLookAndFeel.setCurrentTheme(new PGOceanTheme());
        UIManager.setLookAndFeel(new MetalLookAndFeel());
        UIManager.put("ButtonUI", PGButtonUI.class.getName());
        UIManager.put("ToggleButtonUI", PGToggleButtonUI.class.getName());
        UIManager.put("ComboBoxUI", PGComboBoxUI.class.getName());
        UIManager.put("ScrollBarUI", PGScrollBarUI.class.getName());
        UIManager.put("TabbedPaneUI", PGTabbedPaneUI.class.getName());
        UIManager.put("TextFieldUI", PGTextFieldUI.class.getName());
        UIManager.put("Button.border", PGBorders.createButtonBorder());
        UIManager.put("ToggleButton.border", PGBorders.createToggleButtonBorder());
        UIManager.put("TextField.border", PGBorders.createTextFieldBorder());
    }

    /** Lowest row holding a pixel that differs between the two images. */
    private static int lowestDifference(BufferedImage a, BufferedImage b) {
        int lowest = -1;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                if (a.getRGB(x, y) != b.getRGB(x, y)) {
                    lowest = y;
                }
            }
        }
        return lowest;
    }

    @Test
    public void installedThemePaintsTheThemedLook() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                install();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            JButton button = new JButton("Go");
            assertTrue(button.getUI() instanceof PGButtonUI);
            BufferedImage img = paint(button, 80, 30);
            // A pixel near the top middle of the 80 by 30 button must be a pale blue, with blue at
            // least 240 and red at least 210.
            Color inside = new Color(img.getRGB(40, 4));
            assertTrue(inside.toString(), inside.getBlue() >= 240 && inside.getRed() >= 210);

            JToggleButton plain = new JToggleButton("Wrap");
            JToggleButton mnemonic = new JToggleButton("Wrap");
            mnemonic.setMnemonic('W');
            assertTrue(mnemonic.getUI() instanceof PGToggleButtonUI);
            // The mnemonic line lies under the letter, in the lower half of the text.
            int line = lowestDifference(paint(plain, 80, 30), paint(mnemonic, 80, 30));
            java.awt.FontMetrics fm = mnemonic.getFontMetrics(mnemonic.getFont());
            // Text centered in 30 pixels has its baseline at (30 - height) / 2 + ascent; with
            // height 15 and ascent 12 that is 7 + 12 = 19, and the line must lie at or below it.
            assertTrue("line at " + line, line >= (30 - fm.getHeight()) / 2 + fm.getAscent());
            // The toggle border's interior is one pixel further in than a button's.
            Rectangle toggle = PGButtonUI.getButtonShape(mnemonic).getBounds();
            Rectangle plainButton = PGButtonUI.getButtonShape(button).getBounds();
            assertEquals(plainButton.x + 1, toggle.x);

            JComponent[] others = {new JComboBox<String>(new String[] {"a"}), new JScrollBar(),
                new JTabbedPane(), new JTextField("text")};
            Class<?>[] uis = {PGComboBoxUI.class, PGScrollBarUI.class, PGTabbedPaneUI.class, PGTextFieldUI.class};
            for (int i = 0; i < others.length; i++) {
                // assertSame requires these exact delegate classes, not subclasses.
                assertSame(uis[i], others[i].getUI().getClass());
                // Painting only has to finish without throwing.
                paint(others[i], 120, 40);
            }
        });
    }

    @Test
    public void anotherThemeFallsBackToMetal() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            MetalLookAndFeel.setCurrentTheme(new OceanTheme());
            // Under another theme both oval and circular borders are Metal's shared button border.
            assertSame(MetalBorders.getButtonBorder(), PGBorders.createOvalBorder());
            assertSame(MetalBorders.getButtonBorder(), PGBorders.createCircularBorder());

            Rectangle r = new Rectangle(0, 0, 17, 60);
            // A local subclass can call the protected paintThumb of Metal's delegate.
            class Metal extends MetalScrollBarUI {
                void thumb(Graphics2D g, JScrollBar bar) {
                    paintThumb(g, bar, r);
                }
            }
            JScrollBar a = new JScrollBar();
            PGScrollBarUI pg = new PGScrollBarUI();
            a.setUI(pg);
            JScrollBar b = new JScrollBar();
            Metal metal = new Metal();
            b.setUI(metal);
            // With the Ocean theme both thumbs paint the same pixels, so no row differs.
            assertEquals(-1, lowestDifference(image(g -> pg.paintThumb(g, a, r)), image(g -> metal.thumb(g, b))));
            MetalLookAndFeel.setCurrentTheme(new PGOceanTheme());
            // With the PG theme restored the PG thumb must differ from Metal's, which also leaves
            // the PG theme current after this test.
            assertFalse(-1 == lowestDifference(image(g -> pg.paintThumb(g, a, r)), image(g -> metal.thumb(g, b))));
        });
    }
}
