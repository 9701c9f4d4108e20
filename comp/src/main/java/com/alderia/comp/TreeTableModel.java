package com.alderia.comp;

import javax.swing.tree.TreeModel;

/**
 * A tree model that also exposes table columns. Each node supplies one value per column through
 * getValueAt and setValueAt, and column metadata comes from getColumnCount, getColumnName and
 * getColumnClass.
 */
public interface TreeTableModel extends TreeModel {

   /**
    * Returns the number of available columns.
    *
    */
   int getColumnCount();

   /**
    * Returns the name for column <code>column</code>.
    */
   String getColumnName(int column);

   /**
    * Returns the type for column <code>column</code>.
    */
   Class getColumnClass(int column);

   /**
    * Returns the value to be displayed for node <code>node</code> at
    * column <code>column</code>.
    */
   Object getValueAt(Object node, int column);

   /**
    * Indicates whether the the value for node <code>node</code> at
    * column <code>column</code> is editable.
    */
   boolean isCellEditable(Object node, int column);

   /**
    * Sets the value for node <code>node</code> at column <code>column</code>.
    */
   void setValueAt(Object aValue, Object node, int column);
}
