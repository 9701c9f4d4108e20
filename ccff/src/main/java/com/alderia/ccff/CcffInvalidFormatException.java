package com.alderia.ccff;

/**
 * Indicates that the CCFF XML found didn't match the expected XML
 */
public class CcffInvalidFormatException extends Exception {
    static final long serialVersionUID = 8255384858118713462L;
	/**
	 * Default constructor
	 */
	public CcffInvalidFormatException() {
		super();
	}
	/**
	 * Constructor used to generate suitable message in exception
	 * @param msg message to be appended to exception message
	 */
	public CcffInvalidFormatException(String msg) {
		// The message always carries this prefix; the no-argument constructor leaves the message
		// null.
		super("CCFF Invalid Format Exception: "+msg);
	}
}
