package com.alderia.comp;

/**
 * Interface to facilitate size changes of a component 
 */
public interface PGComponent {
	/**
	 * Applies a font given its family name and point size.
	 */
	public void setFont(String fontName, int fontSize);
}
