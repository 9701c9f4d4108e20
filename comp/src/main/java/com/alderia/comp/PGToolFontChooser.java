/*
 * Builds a modal-style font picker: a family list filled from the local graphics environment, a
 * size list, and a read-only preview field that redraws in the chosen font. Components added with
 * registerComponent are kept in one shared list, which the OK button and setFonts walk to push a
 * font name and size to each. showDialog preselects the caller's current values before showing.
 * The constructor must create the OK and Cancel buttons before initFontChooser runs, because that
 * method attaches their listeners and makes OK the default button.
 */
package com.alderia.comp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class PGToolFontChooser extends PGDialog {
   private JButton okFontButton;
   private JButton cancelFontButton;
   private PGGridBagPanel fontPanel;
   private JTextField fontTextField;
   private JComboBox fontNameComboBox;
   private JComboBox fontSizeComboBox;
   /**
    * Duplicates are allowed: a component registered twice gets setFont twice per update, and
    * unregisterComponent removes one occurrence.
    */
   private ArrayList<PGComponent> components = new ArrayList<PGComponent>();

   public PGToolFontChooser(String title, String panelTitle) {
      fontPanel = new PGGridBagPanel();
      JLabel nameLabel = new JLabel("Font name");
      nameLabel.setHorizontalAlignment(SwingConstants.LEFT);
      fontPanel.addCompWithConstraints(nameLabel, 0, 0, GridBagConstraints.HORIZONTAL);
      fontNameComboBox = new JComboBox();
      fontNameComboBox.setToolTipText("Select a Font");
      fontPanel.addCompWithConstraints(fontNameComboBox, 1, 0, GridBagConstraints.HORIZONTAL);
      JLabel sizeLabel = new JLabel("Font size");
      sizeLabel.setHorizontalAlignment(SwingConstants.LEFT);
      fontPanel.addCompWithConstraints(sizeLabel, 0, 1, GridBagConstraints.HORIZONTAL);
      fontSizeComboBox = new JComboBox();
      fontSizeComboBox.setToolTipText("Select a Font Size");
      fontPanel.addCompWithConstraints(fontSizeComboBox, 1, 1, GridBagConstraints.HORIZONTAL);
      fontTextField = new JTextField();
      fontTextField.setHorizontalAlignment(SwingConstants.CENTER);
      fontTextField.setEditable(false);
      fontTextField.setText("Sample Text");
      fontTextField.setBackground(Color.WHITE);
      fontPanel.addCompWithConstraints(fontTextField, 0, 2, GridBagConstraints.BOTH, 0.0, 4.0, 2,
         4, 0, 40);
      okFontButton = addActionButton("OK");
      okFontButton.setToolTipText("Update and Close");
      cancelFontButton = addActionButton("Cancel");
      cancelFontButton.setToolTipText("Cancel and Close");
      getDialog().setTitle(title);
      setMainPanel(fontPanel, panelTitle);
      initFontChooser();
   }

   public void registerComponent(PGComponent pgComponent) {
      components.add(pgComponent);
   }

   public void unregisterComponent(PGComponent pgComponent) {
      components.remove(pgComponent);
   }

   private void initFontChooser() {
      // getAllFonts returns one Font per face, so plain and bold faces of one family share a
      // family name; the set keeps only the first, and the combo box keeps the order in which
      // families first appear.
      HashSet<String> fontFamilySet = new HashSet<String>(1);
      GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
      Font[] fontArray = ge.getAllFonts();
      for (int i = 0; i < fontArray.length; i++) {
         String s = fontArray[i].getFamily();
         if (!fontFamilySet.contains(s)) {
            fontFamilySet.add(s);
            fontNameComboBox.addItem(s);
         }
      }
      // Adds eight sizes, 10 through 24 in steps of 2, as strings, so showDialog can match a
      // string argument and the handlers parse them with Integer.valueOf.
      for (int i = 10; i <= 24; i+=2) {
         fontSizeComboBox.addItem(String.valueOf(i));
      }

      // Listeners are attached only after both boxes are filled; selecting the first added item
      // while filling would otherwise run a preview handler while the size box is still empty.
      okFontButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
           // The size box holds only numeric strings, so this parse succeeds once any size is
           // selected.
           Integer intFontSize =
               Integer.valueOf((String)fontSizeComboBox.getSelectedItem());
           for (Iterator<PGComponent> iter = components.iterator(); iter.hasNext();) {
             PGComponent pgComponent = iter.next();
             pgComponent.setFont((String)fontNameComboBox.getSelectedItem(), intFontSize);
           }
           closeDialog();
         }
      }
      );

      cancelFontButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            closeDialog();
         }
      }
      );

      // Both preview handlers rebuild the same plain Font from the current name and size, so
      // changing either box redraws the sample text.
      fontNameComboBox.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            Integer intFontSize =
                Integer.valueOf((String) fontSizeComboBox.getSelectedItem());
            fontTextField.setFont(new Font((String) fontNameComboBox.getSelectedItem(), Font.PLAIN, intFontSize.intValue()));
         }
      }
      );

      fontSizeComboBox.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            Integer intFontSize =
                Integer.valueOf((String) fontSizeComboBox.getSelectedItem());
            fontTextField.setFont(new Font((String) fontNameComboBox.getSelectedItem(), Font.PLAIN, intFontSize.intValue()));
         }
      }
      );

      // Pressing Enter in the dialog fires OK.
      getDialog().getRootPane().setDefaultButton(okFontButton);
   }

   /**
    * Each lookup is an exact equals match; with no match, for example a size of "13", that box
    * keeps its previous selection. A matching setSelectedIndex fires the preview listeners, so the
    * sample shows the current font on open.
    */
   public void showDialog(Component comp, String currFont, String currFontSize) {
      int noOfItems=fontNameComboBox.getItemCount();
      for (int i=0;i<noOfItems;i++) {
         if (fontNameComboBox.getItemAt(i).equals(currFont)) {
            fontNameComboBox.setSelectedIndex(i);
            break;
         }
      }
      noOfItems=fontSizeComboBox.getItemCount();
      for (int i=0;i<noOfItems;i++) {
         if (fontSizeComboBox.getItemAt(i).equals(currFontSize)) {
            fontSizeComboBox.setSelectedIndex(i);
            break;
         }
      }
      super.showDialog(comp);
   }

   /**
    * Applies a font to every registered component directly, without opening the dialog or changing
    * its selections.
    */
   public void setFonts(String currFont, int currFontSize) {
      Iterator<PGComponent> it = components.iterator();
      while (it.hasNext()) {
         PGComponent pgC = it.next();
         pgC.setFont(currFont, currFontSize);
      }

   }
}
