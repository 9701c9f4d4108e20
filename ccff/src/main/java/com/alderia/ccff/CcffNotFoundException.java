package com.alderia.ccff;

/**
 * Thrown when a repository lookup, such as a message explanation, finds nothing.
 */
public class CcffNotFoundException extends Exception {
    static final long serialVersionUID = 1185986733737565181L;
	/**
	 * Default constructor
	 */
	public CcffNotFoundException() {
		super();
	}
	/**
	 * Constructor used to generate suitable message in exception
	 * @param msg message to be appended to exception message
	 */
	public CcffNotFoundException(String msg) {
		super("CCFF Not Found Exception: "+msg);
	}
}
