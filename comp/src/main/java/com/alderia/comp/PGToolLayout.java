/*
 * Lays out a container in three bands: TOOLBAR items fill rows from the top, INFOBAR items fill
 * rows anchored to the bottom edge, and CENTER items take the height left between them. compTable
 * maps each component to its band; null or unknown names and components never added fall back to
 * CENTER. layoutContainer makes one pass to count wrapped rows and tallest items per band, then a
 * second pass that sets bounds using the same wrap rule. preferredLayoutSize makes its own
 * estimate from preferred sizes.
 */
package com.alderia.comp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Hashtable;

import javax.swing.JSeparator;

public class PGToolLayout implements LayoutManager {
   private Hashtable<Component, String> compTable;
   public static final String TOOLBAR = "TOOLBAR";
   public static final String CENTER = "CENTER";
   public static final String INFOBAR = "INFOBAR";
   /**
    * Fallback band for null, unknown or unregistered components.
    */
   private final String DEFAULT = CENTER;

   public PGToolLayout() {
      compTable = new Hashtable<Component, String>();
   }

   public void addLayoutComponent(String name, Component comp) {
      if (name == null) {
         name = DEFAULT;
      }
      if (!name.equals(TOOLBAR) && !name.equals(CENTER) &&
          !name.equals(INFOBAR)) {
         name = DEFAULT;
      }
      compTable.put(comp, name);
   }

   /**
    * Uses the whole getSize area; insets are not subtracted here.
    */
   public void layoutContainer(Container target) {
      Component[] comps = target.getComponents();
      Component infoBarsSeparator = null;
      Component toolbarLastButton = null;
      Dimension dim = target.getSize();
      int maxWidth = dim.width;
      int maxHeight = dim.height;
      int toolbarRows = 1, toolbarCurrentRowWidth = 0, toolbarMaxHeight = 0,
          infoBarRows = 1, infoBarCurrentRowWidth = 0, infoBarMaxHeight = 0;

      // Pass 1 of all the components to determine the area they use.

      for (int index = 0; index < comps.length; index++) {
         // Hidden components are skipped in both passes, so they take no row space.
         if (!comps[index].isVisible()) {
            continue;
         }
         String rType = compTable.getOrDefault(comps[index], DEFAULT);
         Dimension d = comps[index].getPreferredSize();
         // Rows wrap as in pass 2: before an item that does not fit a row that is not empty.
         if (rType.equals(TOOLBAR)) {
            toolbarMaxHeight = Math.max(toolbarMaxHeight, d.height);
            // A row wraps before an item that would pass maxWidth, unless the row is empty; a
            // single item wider than the container stays alone on its row.
            if (toolbarCurrentRowWidth + d.width > maxWidth && toolbarCurrentRowWidth != 0) {
               toolbarCurrentRowWidth = 0;
               toolbarRows++;
            }
            toolbarCurrentRowWidth += d.width;
         }
         else if (rType.equals(INFOBAR)) {
            infoBarMaxHeight = Math.max(infoBarMaxHeight, d.height);
            // infoBarsSeparator holds the previous infobar item here; if it is a JSeparator, its
            // width is charged to the new row, since pass 2 moves it there.
            if (infoBarCurrentRowWidth + d.width > maxWidth) {
               if (infoBarCurrentRowWidth != 0) {
                  infoBarCurrentRowWidth = 0;
                  infoBarRows++;
               }
               // A separator before the item moves to the new row with it, as in pass 2.
               if (infoBarsSeparator instanceof JSeparator) {
                  infoBarCurrentRowWidth += infoBarsSeparator.getPreferredSize().width;
               }
            }
            // Each infobar item is followed by a 5-pixel gap, counted in the row width.
            infoBarCurrentRowWidth += d.width + 5;
            infoBarsSeparator = comps[index];
         }
      }
      // Cleared because pass 2 reuses the variable to track the previous infobar item.
      infoBarsSeparator = null;

      // A band's height is its tallest item times its row count. For example, 24-pixel toolbar
      // items over two rows give toolbarsHeight = 48, and centerHeight is what remains for the
      // center.
      int toolbarsHeight = (toolbarMaxHeight)
          * toolbarRows;
      int infoBarsHeight = (infoBarMaxHeight) * infoBarRows;
      int centerHeight = maxHeight - toolbarsHeight - infoBarsHeight;
      // The infobar band ends at the container's bottom edge.
      int infoBarsTop = maxHeight-infoBarsHeight;
      int centerTop = toolbarsHeight;
      int infoBarCurrentRow =0;
      int toolbarCurrentRow = 0;
      infoBarCurrentRowWidth = 0;
      toolbarCurrentRowWidth = 0;

      // Pass 2 of all the components to layout.

      for (int index = 0; index < comps.length; index++) {

         String rType = compTable.getOrDefault(comps[index], DEFAULT);
         Dimension d = comps[index].getPreferredSize();
         // The same visibility check as pass 1 keeps the row counts and placements in step.
         if (!comps[index].isVisible()) {
            continue;
         }
         if (rType.equals(TOOLBAR)) {

            // Before wrapping, the row's last toolbar item is stretched to the right edge. For
            // example, with maxWidth 300 and items 100 and 120 wide, the row width is 220 and the
            // last item gets 300 - (220 - 120) = 200.
            if ((toolbarCurrentRowWidth + d.width) > maxWidth) {
               if (toolbarLastButton != null) {
                  Rectangle bounds = toolbarLastButton.getBounds();
                  bounds.width = maxWidth - (toolbarCurrentRowWidth -
                      bounds.width);
                  toolbarLastButton.setBounds(bounds);
               }
               if (toolbarCurrentRowWidth != 0) {
                  toolbarCurrentRow += toolbarMaxHeight;
                  toolbarCurrentRowWidth = 0;
               }
            }

            // Every toolbar item gets the band's tallest height, so items in a row line up.
            comps[index].setBounds(toolbarCurrentRowWidth, toolbarCurrentRow,
                                   d.width, toolbarMaxHeight);
            toolbarLastButton = comps[index];
            toolbarCurrentRowWidth += d.width;

         }
         if (rType.equals(CENTER)) {
            // Each CENTER component receives the same bounds, so several of them overlap.
            comps[index].setBounds(0, centerTop, maxWidth, centerHeight);
         }
         else  if (rType.equals(INFOBAR)) {
            if ((infoBarCurrentRowWidth + d.width) > maxWidth) {
               if (infoBarCurrentRowWidth != 0) {
                  infoBarCurrentRow += infoBarMaxHeight;
                  infoBarCurrentRowWidth = 0;
               }
               // A JSeparator that ended the previous row is moved to x = 0 of the new row, and
               // the wrapping item is placed after it.
               if (infoBarsSeparator != null && infoBarsSeparator instanceof JSeparator) {
                  Dimension d2 = infoBarsSeparator.getPreferredSize();
                  infoBarsSeparator.setBounds(infoBarCurrentRowWidth, infoBarsTop + infoBarCurrentRow , d2.width, infoBarMaxHeight);
                  infoBarCurrentRowWidth += d2.width;
               }
            }
            // Items are centred vertically in the row: with a row height of 24 and an item 16
            // high, the offset is (24 - 16) / 2 = 4.
            comps[index].setBounds(infoBarCurrentRowWidth, infoBarsTop + infoBarCurrentRow + (infoBarMaxHeight- d.height)/2 , d.width, d.height);
            infoBarsSeparator = comps[index];
            infoBarCurrentRowWidth += d.width + 5;

         }

      }
      // Stretches the final toolbar item to the right edge as well, using the same formula as at a
      // wrap.
      if (toolbarLastButton != null) {
         Rectangle bounds = toolbarLastButton.getBounds();
         bounds.width = maxWidth - (toolbarCurrentRowWidth - bounds.width);
         toolbarLastButton.setBounds(bounds);
      }
   }

   /**
    * Reports only the insets, so the container can shrink to any size inside them.
    */
   public Dimension minimumLayoutSize(Container target) {
      Dimension dim = new Dimension(0, 0);
      Insets insets = target.getInsets();

      dim.width += insets.left + insets.right;
      dim.height += insets.top + insets.bottom;

      return dim;
   }

   /**
    * Width is the widest preferred width of any component, checked without regard to band or
    * visibility. Height sums the tallest CENTER item and the toolbar and infobar band heights.
    */
   public Dimension preferredLayoutSize(Container target) {

      Component[] comps = target.getComponents();
      int maxWidth = 0, centerHeight = 0;

      for (int index = 0; index < comps.length; index++) {
          String rType = compTable.getOrDefault(comps[index], DEFAULT);
          Dimension d = comps[index].getPreferredSize();
          maxWidth = Math.max(maxWidth, d.width);
          if (rType.equals(CENTER)) {
             centerHeight = Math.max(centerHeight, d.height);
          }

      }

      int toolbarCurrentRowWidth = 0, toolbarMaxHeight = 0, toolbarTotalHeight = 0,
          infoBarCurrentRowWidth = 0, infoBarMaxHeight = 0, infoBarTotalHeight = 0;

       for (int index = 0; index < comps.length; index++) {
         String rType = compTable.getOrDefault(comps[index], DEFAULT);
         Dimension d = comps[index].getPreferredSize();
         if (rType.equals(TOOLBAR)) {
            // A zero row height marks the first item of the band, which starts a row without a
            // wrap check. Unlike layoutContainer, each row here uses its own tallest item: with
            // maxWidth 200 and items 120×20 then 100×30, the second wraps and the band is 20 + 30
            // = 50.
            if (toolbarMaxHeight != 0) {
               if ((toolbarCurrentRowWidth + d.width) > maxWidth) {
                  toolbarTotalHeight += toolbarMaxHeight;
                  toolbarCurrentRowWidth = 0;
                  toolbarMaxHeight = 0;
               }
               toolbarMaxHeight = Math.max(toolbarMaxHeight, d.height);
            }
            else {
               toolbarMaxHeight = d.height;
            }
            comps[index].setLocation(toolbarCurrentRowWidth, toolbarTotalHeight);
            toolbarCurrentRowWidth += d.width;
         }
         else if (rType.equals(INFOBAR)) {
            if (infoBarMaxHeight != 0) {
               if ((infoBarCurrentRowWidth + d.width) > maxWidth) {
                  infoBarTotalHeight += infoBarMaxHeight;
                  infoBarCurrentRowWidth = 0;
                  infoBarMaxHeight = 0;
               }
               infoBarMaxHeight = Math.max(infoBarMaxHeight, d.height);
            }
            else {
               infoBarMaxHeight = d.height;
            }
            infoBarCurrentRowWidth += d.width;
         }
       }
      return new Dimension(maxWidth,
                           (centerHeight) +
                           ((toolbarTotalHeight) +
                            (toolbarMaxHeight)) +
                           (infoBarTotalHeight + infoBarMaxHeight)
          );
   }

   /**
    * Once removed, the component falls back to CENTER if it is still in the container.
    */
   public void removeLayoutComponent(Component comp) {
      compTable.remove(comp);
   }

}
