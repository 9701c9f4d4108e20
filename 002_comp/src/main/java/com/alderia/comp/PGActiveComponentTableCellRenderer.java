package com.alderia.comp;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Cell editor and renderer that hands the cell component creation to subclasses.
 */
public abstract class PGActiveComponentTableCellRenderer extends AbstractCellEditor implements TableCellEditor, TableCellRenderer 
{
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)  
	{
		return getComponentAt(table, value, isSelected, row, column);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,	boolean isSelected, boolean hasFocus, int row, int column) 
	{
		return renderComponent(table, value, isSelected, row, column);
	}

	@Override
	public boolean isCellEditable(EventObject event) {
		// JTable's editCellAt does not start editing when this returns false, so clicks and
		// keystrokes never install the editor component.
		return false;
	}
	
	@Override
	public Object getCellEditorValue() {
		// No value is edited here; if an edit is stopped, this null is what JTable passes to
		// setValueAt.
		return null;
	}

	/**
	 * Subclasses supply the editor component here and the renderer component below; the renderer's
	 * hasFocus flag is not passed on.
	 */
	public abstract Component getComponentAt(JTable table, Object value, boolean isSelected, int row, int column);
	public abstract Component renderComponent(JTable table, Object value, boolean isSelected, int row, int column);

}
