/*
 * Tests three dialog classes on a real display, doing each Swing step on the event thread through
 * SwingFixture. PGDialog is checked for its action buttons, the titled border of its main panel,
 * the pseudo-modal mode that disables the parent instead of blocking, and the modal mode that
 * blocks showDialog until closed. PGSourceDirectoryDialog is checked for editing its list and
 * reporting the joined entries only on OK. PGToolFontChooser is checked for preselecting a family
 * and size and for passing them to every registered component.
 */
package com.alderia.comp;

import static com.alderia.comp.SwingFixture.all;
import static com.alderia.comp.SwingFixture.button;
import static com.alderia.comp.SwingFixture.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import org.junit.Test;

public class PGDialogsTest {

    /**
     * Copies the model's elements in index order, so a whole list can be compared with
     * assertEquals.
     */
    private static List<Object> items(ListModel<?> m) {
        List<Object> l = new ArrayList<Object>();
        for (int i = 0; i < m.getSize(); i++) {
            l.add(m.getElementAt(i));
        }
        return l;
    }

    @Test
    public void dialogShowsPanelAndButtonsAndDisablesParentWhilePseudoModal() throws Exception {
        edt(() -> {
            PGDialog d = new PGDialog();
            List<String> heard = new ArrayList<String>();
            // Records each action command; a button added without a command reports its text, as
            // "Four" shows.
            ActionListener l = e -> heard.add(e.getActionCommand());
            JButton one = d.addActionButton("One");
            JButton two = d.addActionButton("Two", "two");
            // doClick fires the listener at once on this thread, so heard is filled before the
            // assertion below.
            d.addActionButton("Three", "three", l).doClick();
            d.addActionButton("Four", l).doClick();
            assertEquals(Arrays.asList("three", "Four"), heard);
            assertEquals("two", two.getActionCommand());
            // Both buttons share one parent container, the dialog's button row.
            assertEquals(one.getParent(), two.getParent());
            JPanel main = new JPanel();
            d.setMainPanel(main, "Main");
            // The main panel gets a compound border whose outer part carries the given title.
            assertEquals("Main", ((TitledBorder) ((CompoundBorder) main.getBorder()).getOutsideBorder()).getTitle());

            // Pseudo-modal keeps the dialog non-modal, so showDialog returns at once and the test
            // can go on in the same event task.
            d.setPseudoModal(true);
            assertFalse(d.getDialog().isModal());
            JFrame parent = new JFrame();
            d.showDialog(parent);
            assertTrue(d.getDialog().isVisible());
            // While the pseudo-modal dialog shows, its parent frame is disabled in place of
            // modality.
            assertFalse(parent.isEnabled());
            d.closeDialog();
            assertTrue(parent.isEnabled());
            assertFalse(d.getDialog().isVisible());
            d.showDialog(parent);
            // A window-closing event must restore the parent just as closeDialog does.
            d.getDialog().dispatchEvent(new WindowEvent(d.getDialog(), WindowEvent.WINDOW_CLOSING));
            assertTrue(parent.isEnabled());
            assertFalse(d.getDialog().isVisible());
            parent.dispose();
        });
    }

    @Test
    public void modalDialogBlocksUntilClosed() throws Exception {
        PGDialog d = SwingFixture.call(PGDialog::new);
        assertTrue(d.getDialog().isModal());
        List<String> done = Collections.synchronizedList(new ArrayList<String>());
        // A modal show does not return until the dialog closes, so it is queued with invokeLater
        // rather than run through edt, which would hold this thread; the nested event loop of the
        // modal dialog keeps serving the test's later event tasks.
        SwingUtilities.invokeLater(() -> {
            d.showDialog(null);
            done.add("returned");
        });
        // Polls until the dialog is on screen before checking that showDialog has not returned
        // yet.
        while (!SwingFixture.call(d.getDialog()::isVisible)) {
            Thread.sleep(50);
        }
        assertTrue(done.isEmpty());
        edt(d::closeDialog);
        // This check runs as a later event task, after closeDialog has ended the modal show and
        // the queued task has added "returned".
        edt(() -> assertEquals(Arrays.asList("returned"), done));
    }

    @Test
    public void sourceDirectoriesAreEditedAndReportedOnOkOnly() throws Exception {
        List<String> heard = new ArrayList<String>();
        PGSourceDirectoryDialog d = SwingFixture.call(() -> {
            // The dialog splits "a::b" on ":" into the list a, b, so the empty part between the
            // two separators does not become an entry.
            PGSourceDirectoryDialog dd = new PGSourceDirectoryDialog("Dirs", "Source", ":");
            dd.setPseudoModal(true);
            dd.addPGSourceDirectoryListener(heard::add);
            // Pseudo-modal here lets the fixture return the dialog while it stays open.
            dd.showDialog(null, "a::b");
            return dd;
        });
        // The first JList in the content pane, in SwingFixture.all's depth-first order, is the
        // directory list.
        JList<?> list = all(d.getDialog().getContentPane(), JList.class).get(0);
        edt(() -> {
            assertEquals(Arrays.asList("a", "b"), items(list.getModel()));
            list.setSelectedIndex(0);
            button(d.getDialog().getContentPane(), "Remove").doClick();
        });
        // Add is clicked via invokeLater so this thread is not held while the file chooser it
        // opens is waiting; waitFor then finds that chooser on screen.
        SwingUtilities.invokeLater(() -> button(d.getDialog().getContentPane(), "Add").doClick());
        JFileChooser chooser = SwingFixture.waitFor(JFileChooser.class);
        File target = new File(System.getProperty("user.dir"), "src");
        edt(() -> {
            chooser.setSelectedFile(target);
            // Approving closes the chooser with target chosen; the list is then expected to end
            // with "src".
            chooser.approveSelection();
        });
        edt(() -> {
            assertEquals(Arrays.asList("b", "src"), items(list.getModel()));
            button(d.getDialog().getContentPane(), "OK").doClick();
            // OK reports the entries joined by ":" to the listener exactly once and hides the
            // dialog.
            assertEquals(Arrays.asList("b:src"), heard);
            assertFalse(d.getDialog().isVisible());
            d.showDialog(null, "c");
            // Cancel must not notify the listener, so the count stays at one.
            button(d.getDialog().getContentPane(), "Cancel").doClick();
            assertEquals(1, heard.size());
        });
    }

    @Test
    public void fontChooserPreselectsAndAppliesFamilyAndSize() throws Exception {
        edt(() -> {
            PGToolFontChooser fc = new PGToolFontChooser("Fonts", "Font");
            fc.setPseudoModal(true);
            List<String> heard = new ArrayList<String>();
            fc.registerComponent((name, size) -> heard.add("1 " + name + " " + size));
            fc.registerComponent((name, size) -> heard.add("2 " + name + " " + size));
            // In depth-first order the first combo box holds the families and the second the
            // sizes.
            List<JComboBox> combos = all(fc.getDialog().getContentPane(), JComboBox.class);
            JComboBox<?> names = combos.get(0);
            JComboBox<?> sizes = combos.get(1);
            assertTrue(names.getItemCount() > 0);
            assertEquals(Arrays.asList("10", "12", "14", "16", "18", "20", "22", "24"), items(sizes.getModel()));
            // The last family is used so that preselecting it differs from a combo's first item.
            String family = (String) names.getItemAt(names.getItemCount() - 1);

            fc.showDialog(null, family, "14");
            assertEquals(family, names.getSelectedItem());
            assertEquals("14", sizes.getSelectedItem());
            JTextField sample = all(fc.getDialog().getContentPane(), JTextField.class).get(0);
            assertEquals("Sample Text", sample.getText());
            // The sample field shows the chosen family in plain style at the chosen size.
            assertEquals(new Font(family, Font.PLAIN, 14), sample.getFont());
            button(fc.getDialog().getContentPane(), "OK").doClick();
            // OK hands the family and size to each registered component in the order they were
            // registered.
            assertEquals(Arrays.asList("1 " + family + " 14", "2 " + family + " 14"), heard);
            assertFalse(fc.getDialog().isVisible());

            fc.setFonts("Serif", 20);
            // setFonts notifies without the dialog; after the two OK calls at indices 0 and 1,
            // index 3 is the second component's call.
            assertEquals("2 Serif 20", heard.get(3));
        });
    }
}
