package com.alderia.comp;

import java.awt.Component;

/**
 * Listener notified when a tab is closed.
 */
public interface PGCloseTabListener {
	/**
	 * Receives the component whose tab was closed.
	 */
	public void closeTabAction(Component component);
}
