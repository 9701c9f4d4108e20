package com.alderia.ccff;

/**
 * Thrown by CcffRepositoryReader.init when the message repository cannot be read, parsed or
 * validated.
 */
public class CcffInitFailedException extends Exception {
    static final long serialVersionUID = -398589698179486065L;
	/**
	 * Default constructor
	 */
	public CcffInitFailedException() {
		super();
	}
	/**
	 * Constructor used to generate suitable message in exception
	 * @param msg message to be appended to exception message
	 */
	public CcffInitFailedException(String msg) {
		super("CCFF Init Failed Exception: "+msg);
	}
}
