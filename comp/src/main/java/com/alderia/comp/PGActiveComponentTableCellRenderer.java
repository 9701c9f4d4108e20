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
	private Object editedValue;

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)  
	{
		editedValue = value;
		return getComponentAt(table, value, isSelected, row, column);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,	boolean isSelected, boolean hasFocus, int row, int column) 
	{
		return renderComponent(table, value, isSelected, row, column);
	}

	@Override
	public boolean isCellEditable(EventObject event) {
		// Clicks and keystrokes start editing, which installs the editor component.
		return true;
	}
	
	@Override
	public Object getCellEditorValue() {
		// No value is edited here; when an edit is stopped, JTable gets the cell's value back.
		return editedValue;
	}

	/**
	 * Subclasses supply the editor component here and the renderer component below; the renderer's
	 * hasFocus flag is not passed on.
	 */
	public abstract Component getComponentAt(JTable table, Object value, boolean isSelected, int row, int column);
	public abstract Component renderComponent(JTable table, Object value, boolean isSelected, int row, int column);

}
