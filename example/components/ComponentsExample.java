/*
 * Installs the PG look on top of Metal and opens a demo window. main sets the theme, makes Metal
 * the look and feel, then points the UI defaults at the PG delegates and borders; show then builds
 * the window on the event thread, after those defaults are in place. The window lays out a
 * toolbar, a tabbed center and an info bar with PGToolLayout. The font chooser and the source
 * directory dialog both act on the one text area: the first changes its font, the second appends
 * what OK reports.
 */
import com.alderia.comp.PGComponent;
import com.alderia.comp.PGDownArrowButton;
import com.alderia.comp.PGDropDownPanel;
import com.alderia.comp.PGLabelComboBoxEditor;
import com.alderia.comp.PGSourceDirectoryDialog;
import com.alderia.comp.PGTabbedPaneComponent;
import com.alderia.comp.PGToolFontChooser;
import com.alderia.comp.PGToolLayout;
import com.alderia.plaf.PGBorders;
import com.alderia.plaf.PGButtonUI;
import com.alderia.plaf.PGComboBoxUI;
import com.alderia.plaf.PGOceanTheme;
import com.alderia.plaf.PGScrollBarUI;
import com.alderia.plaf.PGTabbedPaneUI;
import com.alderia.plaf.PGTextFieldUI;
import com.alderia.plaf.PGToggleButtonUI;

import java.awt.Font;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Installs the theme and opens a window built from the Swing controls.
 * Usage: java ComponentsExample.java
 */
public class ComponentsExample {
    public static void main(String[] args) throws Exception {
        // The theme is set before the look and feel is installed, so Metal takes its colors from
        // this theme.
        MetalLookAndFeel.setCurrentTheme(new PGOceanTheme());
        UIManager.setLookAndFeel(new MetalLookAndFeel());
        // Each key maps a component's UI class ID to the delegate class that will be created for
        // it; they are set after setLookAndFeel so the components built later pick them up.
        UIManager.put("ButtonUI", PGButtonUI.class.getName());
        UIManager.put("ToggleButtonUI", PGToggleButtonUI.class.getName());
        UIManager.put("ComboBoxUI", PGComboBoxUI.class.getName());
        UIManager.put("ScrollBarUI", PGScrollBarUI.class.getName());
        UIManager.put("TabbedPaneUI", PGTabbedPaneUI.class.getName());
        UIManager.put("TextFieldUI", PGTextFieldUI.class.getName());
        // Border keys take border instances rather than class names.
        UIManager.put("Button.border", PGBorders.createButtonBorder());
        UIManager.put("ToggleButton.border", PGBorders.createToggleButtonBorder());
        UIManager.put("TextField.border", PGBorders.createTextFieldBorder());
        // The window is built on the event thread, as Swing requires.
        SwingUtilities.invokeLater(ComponentsExample::show);
    }

    private static void show() {
        final JFrame frame = new JFrame("Components example");
        final JTextArea text = new JTextArea("Source directories: (none)\n");
        JPanel root = new JPanel(new PGToolLayout());

        PGToolFontChooser fonts = new PGToolFontChooser("Fonts", "Font of the text");
        // The chooser calls this registered component with the chosen family and size, which
        // restyles the text area in plain style.
        fonts.registerComponent(new PGComponent() {
            public void setFont(String fontName, int fontSize) {
                text.setFont(new Font(fontName, Font.PLAIN, fontSize));
            }
        });
        JButton fontButton = new JButton("Fonts...");
        fontButton.setMnemonic('F');
        // The chooser opens preselected with the text area's current family and its size as a
        // string, the form the size list holds.
        fontButton.addActionListener(e -> fonts.showDialog(frame, text.getFont().getFamily(),
                String.valueOf(text.getFont().getSize())));

        PGSourceDirectoryDialog dirs = new PGSourceDirectoryDialog("Source directories",
                "Directories", File.pathSeparator);
        dirs.addPGSourceDirectoryListener(d -> text.append("Source directories: " + d + "\n"));
        JButton dirButton = new JButton("Source directories...");
        // The dialog always opens with the two entries src and lib, whatever was chosen before.
        dirButton.addActionListener(e -> dirs.showDialog(frame, "src" + File.pathSeparator + "lib"));

        PGDownArrowButton run = new PGDownArrowButton("Run");
        run.getPullDownMenu().add(new JMenuItem("Run to cursor"));
        run.getPullDownMenu().add(new JMenuItem("Run to end"));
        JToggleButton wrap = new JToggleButton("Wrap");
        wrap.setMnemonic('W');
        // The toggle's selected state drives line wrapping in the text area.
        wrap.addActionListener(e -> text.setLineWrap(wrap.isSelected()));

        // The constraint decides the region: TOOLBAR items along the toolbar, CENTER for the tabs,
        // INFOBAR for the status label.
        root.add(fontButton, PGToolLayout.TOOLBAR);
        root.add(dirButton, PGToolLayout.TOOLBAR);
        root.add(run, PGToolLayout.TOOLBAR);
        root.add(wrap, PGToolLayout.TOOLBAR);

        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Output", new JScrollPane(text));
        // Replaces the first tab's title with a PGTabbedPaneComponent built on the same pane.
        tabs.setTabComponentAt(0, new PGTabbedPaneComponent(tabs, 12));
        PGDropDownPanel details = new PGDropDownPanel();
        details.addDropDownComponent(new JTextField("A themed text field"), "Fields", true);
        JComboBox<String> combo = new JComboBox<>(new String[] {"main.c", "util.c"});
        combo.setEditable(true);
        combo.setEditor(new PGLabelComboBoxEditor("File:", 12, false));
        details.addDropDownComponent(combo, "Files", true);
        // Sets the subtitle of the section at index 1, the second section added, which is "Files".
        details.setSubTitleAt("(2)", 1);
        tabs.addTab("Details of the build", details);
        tabs.setTabComponentAt(1, new PGTabbedPaneComponent(tabs, 12, "*"));
        root.add(tabs, PGToolLayout.CENTER);
        root.add(new JLabel("Ready"), PGToolLayout.INFOBAR);

        frame.setContentPane(root);
        // Closing the window ends the program.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(560, 360);
        frame.setVisible(true);
    }
}
