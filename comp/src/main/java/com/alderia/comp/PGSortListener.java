/*
 * Turns a click on a column's sort button into a sortBy call on the manager, and hands any
 * exception from sorting back to that same manager.
 */
package com.alderia.comp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

public class PGSortListener implements ActionListener {

	private PGTableSortManager manager;
	
	public PGSortListener(PGTableSortManager manager){
		this.manager=manager;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		AbstractButton sortButton = (AbstractButton) event.getSource();
		// The action command carries the column ID, which PGTableHeaderRenderer sets on each
		// render.
		String columnID = sortButton.getActionCommand();
		try {
			manager.sortBy(columnID, sortButton);
		} catch (Exception exp) {
			manager.manageException(exp);
		}
	}

}
