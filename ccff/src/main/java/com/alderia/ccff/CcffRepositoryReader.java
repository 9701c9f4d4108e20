package com.alderia.ccff;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.NoSuchElementException;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A class to access a Text (or xml) file with detailed explanations of common CCFF messages.
 * 
 *
 */
public class CcffRepositoryReader {
/**
 * XML element names used in the repository
 */
private static final String TYPE = "type";
private static final String TYPENAME = "typename";
private static final String TYPEUSERNAME = "typeusername";
private static final String TYPECLASS = "typeclass";
private static final String MSG = "msg";
private static final String MSGID = "msgid";
private static final String MSGTYPE = "msgtype";
private static final String MSGTEXT = "msgtext";
private static final String MSGEXPLAIN = "msgexplain";
private static final String MSGALSO = "msgseealso";
protected static final String MSGINLINER = "MSGINLINER";

private Document repository;
// Ids whose see-also references are being followed, so ids that refer to each other end.
private final ArrayList<String> seeAlsoChain = new ArrayList<String>();

/**
 *  Initialize the repository.  This routine will attempt to read the repository 
 *  into memory.
 * @param path CCFF file name with directory path relative to current working directory
 * @param debug validate the repository against the schema named by REPOSITORY_XSD (on = true)
 * @throws CcffInitFailedException
 */
protected void init(String path, boolean debug) throws CcffInitFailedException {
    // Cleared first, so after a failed init no earlier document remains in use.
    repository = null;
        
    try {
        DocumentBuilderFactory docBuilderFact = DocumentBuilderFactory.newInstance();
        // do not resolve external entities
        docBuilderFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docBuilderFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        docBuilderFact.setExpandEntityReferences(false);
        
        // Validation needs the REPOSITORY_XSD environment variable. If it is unset or names a
        // missing file, init fails with CcffInitFailedException.
        if (debug) {
            setupValidation(docBuilderFact);
        }
        
        DocumentBuilder docBuilder = docBuilderFact.newDocumentBuilder();
        docBuilder.setErrorHandler(new CcffErrorHandler());
        repository = docBuilder.parse(new File(path));
    } catch (org.xml.sax.SAXParseException spException){
        String msg = "Error initializing CCFF message repository from file " +
                path + ": " + spException.getMessage() + ": col: " +
                spException.getColumnNumber() + ", line: " +
                spException.getLineNumber();
        throw new CcffInitFailedException( msg );
    } catch (Exception e) {
        String msg = "Error initializing CCFF message repository from file " + 
                path + ": " +e.getMessage();
        throw new CcffInitFailedException(msg);
    }
}

/**
 * Return true if the given message id is a message of the given type, e.g.
 * vectorized, interchange, etc.  Return false if it is not the given message type
 * or if the message id is not found in the repository.
 * @param msgID - the ID of the message 
 * @param msgType - the type of the ID, like vectorized, interchange, benefit, etc.
 * @return true if possible match of the message ID and the type, false if not
 */
protected boolean isMessageIdOfType (String msgID, String msgType) {
    boolean result = false;
    Node msgNode;
    
    // find the message node with the requested ID
    try {
        msgNode = this.findMsgId(msgID);
    } catch (NoSuchElementException e) {
        return false;
    }
    
    // get all the children elements
    NodeList elemList = msgNode.getChildNodes();
    Node node;
    String nodeType;
    
    // Only the first msgtype child is compared, so a message with several types matches only its
    // first one. The comparison is exact, with no trimming.
    for (int i=0; i < elemList.getLength(); i++) {
        node = elemList.item(i);
        nodeType = node.getNodeName();
        // look for the MSGTYPE tag
        if (nodeType.equals(MSGTYPE)) {
            String msgVal = node.getTextContent();
            if (msgType.equals(msgVal)) {
                result = true;
            }
            break;
        }
    }
    
    return result;
}

/**
 * Collects the explanations of a message, following any see-also references.
 * @param msgID - the ID of the message 
 * @return an ArrayList of strings containing any comments found in the repository
 * @throws CcffNotFoundException if no explanation is found for the message id
 */
public ArrayList<String> getExplanation (String msgID) throws CcffNotFoundException {
    ArrayList<String> strList = new ArrayList<String>();
    Node msgNode;
    NodeList elemList;
    
    // An unknown msgID is reported as CcffNotFoundException.
    try {
        msgNode = this.findMsgId(msgID);
    } catch (NoSuchElementException e) {
        throw new CcffNotFoundException("Message id " + msgID);
    }
    
    elemList = msgNode.getChildNodes();
    for (int i = 0; i < elemList.getLength(); i++) {
        Node elemNode = elemList.item(i);
        // check for msgexplain, msgalso elements
        String eName = elemNode.getNodeName();
        // Explanation text is trimmed. See-also text is used untrimmed as another message id, so
        // surrounding whitespace makes that lookup fail.
        if (eName.equals(MSGEXPLAIN)) {
            strList.add(elemNode.getTextContent().trim());
        } else if (eName.equals(MSGALSO)) {
            // A see-also id that is missing, or found without explanations, throws
            // CcffNotFoundException. One already on the chain is not followed again.
            String alsoID = elemNode.getTextContent();
            if (!alsoID.equals(msgID) && !seeAlsoChain.contains(alsoID)) {
                seeAlsoChain.add(msgID);
                try {
                    strList.addAll(this.getExplanation(alsoID));
                } finally {
                    seeAlsoChain.remove(seeAlsoChain.size() - 1);
                }
            }
        }
    }
     
    // if list length is 0, exception on not found
    if (strList.size() == 0) {
        String msg = "Explanation for message id " + msgID;
        throw new CcffNotFoundException(msg);
    }
    
    return strList;
    
}

/**
 * Prints progress to stdout and sets the schema on the factory, so parsing in init validates
 * against it.
 */
private void setupValidation(DocumentBuilderFactory docBuilderFact) throws SAXException, FileNotFoundException {
	
    System.out.println("setupValidation: create File object");
    String xsdfname = System.getenv("REPOSITORY_XSD");
    
    System.out.println("setupValidation: REPOSITORY_XSD is: " + xsdfname);
    if (xsdfname == null) {
    	throw new FileNotFoundException("environment variable REPOSITORY_XSD is not set");
    }
    File xsdfile = new File(xsdfname);
    if (xsdfile.exists() == false)
    { 
        throw new FileNotFoundException (xsdfile + 
        		"check environment variable REPOSITORY_XSD");
    }

    System.out.println("setupValidation: create SchemaFactory");
    SchemaFactory sfactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
    
    System.out.println("setupValidation: create Schema object");
    Schema schema = sfactory.newSchema(xsdfile);
    System.out.println("setupValidation: set Schema for DocumentBuilderFactory");
    docBuilderFact.setSchema(schema);
}

// given a message ID string, find the corresponding message node
private Node findMsgId (String msg) throws NoSuchElementException {
    Node msgNode;
    String childName;
    Node child;
    
    // Messages are scanned in document order, and the first msgid that matches exactly is
    // returned. A later duplicate id is never reached.
    NodeList msgList = this.repository.getElementsByTagName(MSG);
    
    // iterate over all elements in the NodeList that have the MSG element tag
    for (int i = 0; i < msgList.getLength(); i++) {
        msgNode = msgList.item(i);
        NodeList msgElemList = msgNode.getChildNodes();
        // iterate over the child elements on the MSG element
        for (int k = 0; k < msgElemList.getLength(); k++) {
            child = msgElemList.item(k);
            childName = child.getNodeName();
            // check for msgid children, see if matches
            if (childName.equals(MSGID)) {
                String msgVal = child.getTextContent();
                if (msg.equals(msgVal)) {
                    return msgNode;
                }
            }
        }
    }
    
    // if we reach here, no message found
    throw new NoSuchElementException();
}

}
