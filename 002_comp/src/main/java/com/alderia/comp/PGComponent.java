package com.alderia.comp;

/**
 * Interface to facilitate size changes of a component 
 */
public interface PGComponent {
	/**
	 * Applies a font given a size as text and an int style.
	 */
	public void setFont(String sizeSpec, int style);
}
