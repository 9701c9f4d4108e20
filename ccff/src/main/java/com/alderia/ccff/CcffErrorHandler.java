package com.alderia.ccff;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * SAX error handler for the message repository. Errors and fatal errors are rethrown as they
 * are, so the caller can report their line and column; warnings only go to standard error.
 */
public class CcffErrorHandler implements ErrorHandler {

    @Override
    public void warning(SAXParseException e) {
        System.err.println("Warning: line " + e.getLineNumber() + " col "
                + e.getColumnNumber() + ": " + e.getMessage());
    }

    @Override
    public void error(SAXParseException e) throws SAXParseException {
        throw e;
    }

    @Override
    public void fatalError(SAXParseException e) throws SAXParseException {
        throw e;
    }
}
