/*
 * Connects the header renderer and the sort listener to a table's sorting: column IDs map to
 * display names, sortBy sorts, errors go to manageException, and getSortOrder returns one of the
 * three order constants for a column index.
 */
package com.alderia.comp;

import javax.swing.AbstractButton;

public interface PGTableSortManager {
	
	static final int NO_ORDER=0;
	static final int INC_ORDER=1;
	static final int DEC_ORDER=2;
	
	public String getColumnNameFromID(String id);
	public void sortBy(String id, AbstractButton button);
	public void manageException( Exception exp );	
	public int getSortOrder(int n);
	
}
