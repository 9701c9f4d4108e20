package com.alderia.comp;

public interface PGSourceDirectoryListener {
	/**
	 * directories holds every directory joined by the chooser's separator. It is empty when none
	 * are listed.
	 */
	public void sourceDirectoryChanged(String directories);
}
