/*
 * Exercises the Swing helpers of this package one at a time: drop-down sections, the arrow
 * button's pop-up menu, closable tab titles, the sortable table header, the labelled combo-box
 * editor, the tool and box layouts, the rounded button icon and active table cells. Most tests
 * build and check their components inside SwingFixture.edt. The arrow test also drives a real
 * mouse through java.awt.Robot, so it needs a display. Every frame a test shows is disposed before
 * the test ends.
 */
package com.alderia.comp;

import static com.alderia.comp.SwingFixture.all;
import static com.alderia.comp.SwingFixture.button;
import static com.alderia.comp.SwingFixture.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class PGControlsTest {

    @Test
    public void dropDownSectionsShowAndHideOnClick() throws Exception {
        edt(() -> {
            PGDropDownPanel p = new PGDropDownPanel();
            JLabel files = new JLabel("files");
            JLabel vars = new JLabel("vars");
            // The boolean sets whether a section starts open, so Files is visible and Vars is
            // hidden.
            p.addDropDownComponent(files, "Files", true);
            p.addDropDownComponent(vars, "Vars", false);
            // Adds a subtitle to section 1, whose button is then found by the combined title "Vars
            // (3)"; each click on it toggles the section's visibility.
            p.setSubTitleAt("(3)", 1);
            assertTrue(files.isVisible());
            assertFalse(vars.isVisible());
            AbstractButton varsButton = button(p, "Vars (3)");
            varsButton.doClick();
            assertTrue(vars.isVisible());
            varsButton.doClick();
            assertFalse(vars.isVisible());

            // The panel is measured inside a shown, validated frame 300 pixels wide, and its
            // viewport must be narrower than the frame but wider than 200.
            JFrame f = new JFrame();
            f.add(p);
            f.setSize(300, 200);
            f.setVisible(true);
            f.validate();
            int width = p.getViewportWidth(p);
            assertTrue(width > 200 && width < 300);
            f.dispose();
        });
    }

    @Test
    public void arrowOpensAndClosesTheMenuUnderTheMainButton() throws Exception {
        PGDownArrowButton b = SwingFixture.call(() -> {
            PGDownArrowButton bb = new PGDownArrowButton("Run");
            bb.getPullDownMenu().add(new JMenuItem("Run to end"));
            JFrame f = new JFrame();
            f.add(bb);
            f.pack();
            f.setLocation(100, 100);
            f.setVisible(true);
            return bb;
        });
        // Robot sends real mouse events, and waitForIdle plus a pause give the frame time to
        // appear before its screen location is read.
        Robot robot = new Robot();
        robot.waitForIdle();
        Thread.sleep(1000);
        // The first click on the arrow must open the menu and the second must close it.
        for (boolean open : new boolean[] {true, false}) {
            // The point is read through SwingFixture.call and moved by half the arrow's size, so
            // that the click lands on its centre.
            Point p = SwingFixture.call(() -> {
                Point at = b.getDownArrowButton().getLocationOnScreen();
                at.translate(b.getDownArrowButton().getWidth() / 2, b.getDownArrowButton().getHeight() / 2);
                return at;
            });
            robot.mouseMove(p.x, p.y);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            robot.waitForIdle();
            Thread.sleep(300);
            edt(() -> assertEquals(open, b.getPullDownMenu().isVisible()));
            if (open) {
                // An open menu sits directly under the main button: same left edge, and its top at
                // the button's top plus the button's preferred height.
                edt(() -> {
                    JButton main = b.getMainButton();
                    Point under = main.getLocationOnScreen();
                    assertEquals(under.x, b.getPullDownMenu().getLocationOnScreen().x);
                    assertEquals(under.y + main.getPreferredSize().height, b.getPullDownMenu().getLocationOnScreen().y);
                });
            }
        }
        edt(() -> ((JFrame) b.getTopLevelAncestor()).dispose());
    }

    @Test
    public void tabTitlesAreCutAndClosingTellsListenersNewestFirst() throws Exception {
        edt(() -> {
            JTabbedPane pane = new JTabbedPane();
            JLabel results = new JLabel();
            JLabel files = new JLabel();
            pane.addTab("Results", results);
            pane.addTab("Files", files);
            // The second argument caps the title: "Results" becomes "Resul..." (5 characters plus
            // "..."), while "Files" fits and is followed by the optional suffix after a space.
            PGTabbedPaneComponent t0 = new PGTabbedPaneComponent(pane, 5);
            PGTabbedPaneComponent t1 = new PGTabbedPaneComponent(pane, 5, "*");
            pane.setTabComponentAt(0, t0);
            pane.setTabComponentAt(1, t1);
            assertEquals("Resul...", all(t0, JLabel.class).get(0).getText());
            assertEquals("Files *", all(t1, JLabel.class).get(0).getText());

            JButton close0 = all(t0, JButton.class).get(0);
            JButton close1 = all(t1, JButton.class).get(0);
            // Tab 0 is selected at first, and its close icon is recorded; after tab 1 is selected,
            // tab 1 shows that icon and tab 0 shows a different one.
            Icon cross = close0.getIcon();
            pane.setSelectedIndex(1);
            assertEquals(cross, close1.getIcon());
            assertNotSame(cross, close0.getIcon());

            List<String> heard = new ArrayList<String>();
            PGCloseTabListener first = c -> heard.add("first " + (c == files));
            PGCloseTabListener second = c -> heard.add("second " + (c == files));
            // Listeners are called newest first: second, added last, is heard before first, and
            // both receive the closed tab's component, files.
            t1.addPGCloseTabListener(first);
            t1.addPGCloseTabListener(second);
            close1.doClick();
            assertEquals(1, pane.getTabCount());
            assertEquals(Arrays.asList("second true", "first true"), heard);
            // After second is removed, only first hears tab 0 close; that tab's component is
            // results, so it records "first false" and the list grows to three entries.
            t0.addPGCloseTabListener(first);
            t0.addPGCloseTabListener(second);
            t0.removePGCloseTabListener(second);
            close0.doClick();
            assertEquals(0, pane.getTabCount());
            assertEquals("first false", heard.get(2));
            assertEquals(3, heard.size());
        });
    }

    @Test
    public void sortHeaderShowsNameAndArrowAndSortsOnClick() throws Exception {
        // A one-element array lets the test change the order that getSortOrder reports between
        // renderings.
        int[] order = {PGTableSortManager.NO_ORDER};
        List<Object> heard = new ArrayList<Object>();
        PGTableSortManager manager = new PGTableSortManager() {
            public String getColumnNameFromID(String id) {
                return "Name " + id;
            }

            // Sorting on "bad" throws, so a click on that column must hand the exception to
            // manageException, which records its message.
            public void sortBy(String id, javax.swing.AbstractButton button) {
                if (id.equals("bad")) {
                    throw new IllegalStateException("cannot sort");
                }
                heard.add(id);
            }

            public void manageException(Exception exp) {
                heard.add(exp.getMessage());
            }

            public int getSortOrder(int n) {
                return order[0];
            }
        };
        edt(() -> {
            JTable table = new JTable(new DefaultTableModel(new Object[] {"a", "bad"}, 1));
            PGTableHeaderRenderer r = new PGTableHeaderRenderer(manager, 12, "> ", "tip");
            // The renderer returns a panel whose first child is the name button, with the given
            // prefix, and whose second child is the arrow button.
            JPanel panel = (JPanel) r.getTableCellRendererComponent(table, "a", false, false, 0, 0);
            JButton name = (JButton) panel.getComponent(0);
            JButton arrow = (JButton) panel.getComponent(1);
            assertEquals("> Name a", name.getText());
            // NO_ORDER hides the arrow, INC_ORDER shows it, and DEC_ORDER swaps in a different
            // icon.
            assertFalse(arrow.isVisible());
            order[0] = PGTableSortManager.INC_ORDER;
            r.getTableCellRendererComponent(table, "a", false, false, 0, 0);
            Icon up = arrow.getIcon();
            assertTrue(arrow.isVisible());
            order[0] = PGTableSortManager.DEC_ORDER;
            r.getTableCellRendererComponent(table, "a", false, false, 0, 0);
            assertNotSame(up, arrow.getIcon());
            // doClick sorts by the column rendered last: first "a", then, after column "bad" is
            // rendered, the failing sort. A null value renders as a plain JLabel.
            r.doClick();
            r.getTableCellRendererComponent(table, "bad", false, false, 0, 1);
            r.doClick();
            assertEquals(Arrays.asList("a", "cannot sort"), heard);
            assertTrue(r.getTableCellRendererComponent(table, null, false, false, 0, 0) instanceof JLabel);
        });
    }

    @Test
    public void comboEditorGivesTypedTextOnlyWhenEditable() throws Exception {
        edt(() -> {
            // The editor's first child is the label and its second is the text field; it is
            // created editable here.
            PGLabelComboBoxEditor e = new PGLabelComboBoxEditor("File:", 10, true);
            assertEquals("File:", ((JLabel) e.getComponent(0)).getText());
            Object item = new Object();
            e.setItem(item);
            ((JTextField) e.getComponent(1)).setText("typed");
            // While the editor is editable, getItem returns the field's text; after
            // setEditable(false) it returns the item last set.
            assertEquals("typed", e.getItem());
            e.setEditable(false);
            assertEquals(item, e.getItem());
        });
    }

    @Test
    public void toolLayoutWrapsToolbarRowsAndPutsInfoBarAtTheBottom() throws Exception {
        edt(() -> {
            JPanel p = new JPanel(new PGToolLayout());
            JLabel[] tools = new JLabel[3];
            for (int i = 0; i < 3; i++) {
                tools[i] = new JLabel();
                tools[i].setPreferredSize(new java.awt.Dimension(80, 20));
                p.add(tools[i], PGToolLayout.TOOLBAR);
            }
            JLabel center = new JLabel();
            p.add(center, PGToolLayout.CENTER);
            JLabel info = new JLabel();
            info.setPreferredSize(new java.awt.Dimension(50, 10));
            p.add(info, PGToolLayout.INFOBAR);
            p.setSize(200, 300);
            p.doLayout();
            // In a 200x300 panel the 80-wide tools fill row 0 left to right. The last tool in the
            // row is widened to the row's end (200 - 80 = 120), and the third tool wraps to row 1
            // and spans the full width.
            assertEquals(new Rectangle(0, 0, 80, 20), tools[0].getBounds());
            assertEquals(new Rectangle(80, 0, 120, 20), tools[1].getBounds());
            assertEquals(new Rectangle(0, 20, 200, 20), tools[2].getBounds());
            // CENTER gets the space between the bands, 300 - 40 - 10 = 250, while the info bar
            // keeps its preferred width of 50 at the bottom.
            assertEquals(new Rectangle(0, 40, 200, 250), center.getBounds());
            assertEquals(new Rectangle(0, 290, 50, 10), info.getBounds());

            // Items wider than half the row take a row each, in both bands; a component added
            // without a constraint is laid out as CENTER.
            JLabel plain = new JLabel();
            p.add(plain);
            for (int i = 0; i < 3; i++) {
                tools[i].setPreferredSize(new java.awt.Dimension(120, 20));
                JLabel more = new JLabel();
                more.setPreferredSize(new java.awt.Dimension(120, 10));
                p.add(more, PGToolLayout.INFOBAR);
            }
            p.doLayout();
            // At 120 wide each tool takes its own row, so the toolbar band is 60 high; the info
            // band takes the last 30 pixels, leaving CENTER 300 - 60 - 30 = 210 starting at y 60.
            assertEquals(new Rectangle(0, 40, 200, 20), tools[2].getBounds());
            assertEquals(new Rectangle(0, 60, 200, 210), center.getBounds());
            assertEquals(center.getBounds(), plain.getBounds());
            assertEquals(new Rectangle(0, 270, 50, 10), info.getBounds());
            // Rows wrap at the widest item, 120: three toolbar rows and four info-bar rows.
            assertEquals(100, p.getPreferredSize().height);
        });
    }

    @Test
    public void boxLayoutMakesEveryComponentAsWideAsItsContainer() throws Exception {
        edt(() -> {
            JPanel p = new JPanel();
            // Each component is stretched to the container's 300-pixel width at x 0, whatever the
            // length of its text.
            p.setLayout(new PGBoxLayout(p, javax.swing.BoxLayout.Y_AXIS));
            JLabel a = new JLabel("a");
            JLabel b = new JLabel("bb");
            p.add(a);
            p.add(b);
            p.setSize(300, 100);
            p.doLayout();
            assertEquals(300, a.getWidth());
            assertEquals(0, b.getX());
            assertEquals(300, b.getWidth());
        });
    }

    /**
     * Compares the two images pixel by pixel over the size of a.
     */
    private static boolean same(BufferedImage a, BufferedImage b) {
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                if (a.getRGB(x, y) != b.getRGB(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void roundedIconFitsItsImageAndDrawsEachState() throws Exception {
        // A 16x16 image gives a 20x20 icon, and getImage renders at that size; an icon built
        // without an image is 14 wide.
        PGRoundedButtonIcon icon = new PGRoundedButtonIcon(PGRoundedButtonIcon.State.NORMAL,
                new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), 0, 0);
        assertEquals(20, icon.getIconWidth());
        assertEquals(20, icon.getIconHeight());
        BufferedImage normal = icon.getImage();
        assertEquals(20, normal.getWidth());
        // Each state, and then the circular shape, must produce pixels that differ from the image
        // they are compared with.
        icon.setState(PGRoundedButtonIcon.State.HIGHLIGHTED);
        BufferedImage highlighted = icon.getImage();
        icon.setState(PGRoundedButtonIcon.State.PRESSED);
        BufferedImage pressed = icon.getImage();
        assertFalse(same(normal, highlighted));
        assertFalse(same(normal, pressed));
        icon.setCircular(true);
        assertFalse(same(pressed, icon.getImage()));
        assertEquals(14, new PGRoundedButtonIcon(PGRoundedButtonIcon.State.NORMAL).getIconWidth());
    }

    @Test
    public void activeCellsComeFromTheCallersSubclass() throws Exception {
        edt(() -> {
            // One subclass serves as both renderer and editor: rendering asks renderComponent and
            // editing asks getComponentAt, each building a new button from the cell value.
            PGActiveComponentTableCellRenderer cells = new PGActiveComponentTableCellRenderer() {
                public Component getComponentAt(JTable t, Object v, boolean s, int r, int c) {
                    return new JButton("edit " + v);
                }

                public Component renderComponent(JTable t, Object v, boolean s, int r, int c) {
                    return new JButton("show " + v);
                }
            };
            JTable table = new JTable(new Object[][] {{"x"}}, new Object[] {"c"});
            table.getColumnModel().getColumn(0).setCellRenderer(cells);
            table.getColumnModel().getColumn(0).setCellEditor(cells);
            assertEquals("show x", ((JButton) table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0)).getText());
            assertTrue(table.editCellAt(0, 0));
            assertEquals("edit x", ((JButton) table.getEditorComponent()).getText());
            // Stopping the edit must leave the model value "x" unchanged.
            table.getCellEditor().stopCellEditing();
            assertEquals("x", table.getValueAt(0, 0));
        });
    }
}
