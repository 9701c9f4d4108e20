package com.alderia.ccff;

import com.alderia.util.PGObjectCache;
import com.alderia.util.PGPathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.zip.InflaterInputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads CCFF XML data for source files. Only one parsed CCFF document is held at a time, and
 * queries for a different source file replace it. All queries share the document, docPath and
 * builder fields.
 */
public class CcffReader
{
   private static final String CCFF = "ccff";
   private static final String SOURCE = "source";
   private static final String SOURCENAME = "sourcename";
   private static final String SOURCEPATH = "sourcepath";
   private static final String SOURCEDIR = "sourcedir";
   private static final String BLD = "build";
   private static final String BLDCOMP = "buildcompiler";
   private static final String BLDVENDOR = "buildvendor";
   private static final String BLDOPT = "buildoptions";
   private static final String BLDVER = "buildversion";
   private static final String BLDOS = "buildhost";
   private static final String BLDTGT = "buildtarget";
   private static final String BLDLANG = "buildlanguage";
   private static final String BLDDATE = "builddate";
   private static final String BLDREP = "buildrepository";
   private static final String UNITS = "units";
   private static final String UNIT = "unit";
   private static final String UNITINFO = "unitinfo";
   private static final String UNITNAME = "unitname";
   private static final String MESSAGES = "messages";
   private static final String MESSAGE = "message";
   private static final String MESSAGELINE = "messageline";
   private static final String MESSAGEID = "messageid";
   private static final String MESSAGETEXT = "messagetext";
   private static final String MESSAGEVAR = "messagevar";
   private static final String MESSAGEFUNC = "messagefunc";
   private static final String MESSAGECHLD = "messagechild";
   private static final String INLINED = "inlined";
   private static final String INLINEINFO = "inlineinfo";
   private static final String INLINELEVEL = "inlinelevel";
   private static final String INLINELINE = "inlineline";
   private static final String INLINENAME = "inlinename";
   private static final String INLINEFILE = "inlinefile";
   private static final String VER = "version";
   private static final String SEQ = "seq";

   private static final int MSGTYPE_VAR = 1;
   private static final int MSGTYPE_FUNC = 2;

   // The following are initialized on init

   private DocumentBuilderFactory factory;
   private DocumentBuilder builder;
   private boolean doValidation;
   private Document document;
   private String docPath;
   private CcffRepositoryReader repository;
   private CcffFileMap ccffFileMap;
   private PGObjectCache<String,Node> unitCache = new PGObjectCache<String,Node>(16);
   private String exeDirPath;
   

   public CcffReader ()
   {
   }


   /** Initializes class so that it is ready to query the CCFF data.
    *
    * @param ccffDirectoryPath Path of the CCFF directory to query.
    * The path can either be absolute, or it can be relative to the directory in
    * which the executable exists.
    * @param repositoryPath Path of the top-level repository directory.  Can
    * be either an absolute path or a path relative to the directory that
    * the executable exists in.
    * @param exeDirectoryPath Path of the directory the executable exists in.
    * Only required if the ccffDirectoryPath or repositoryPath are relative.
    * It is the caller's responsibility to obtain this information if needed.
    */
   public void init (String ccffDirectoryPath, String repositoryPath, 
                     String exeDirectoryPath, boolean validate)
         throws CcffInitFailedException, FileNotFoundException
   {
      // Relative CCFF paths are later resolved against this; null means the current directory.
      exeDirPath = exeDirectoryPath == null ? "." : exeDirectoryPath;
      // doValidation must be set before getNewCcffParser, which reads it to decide whether to
      // attach the schema.
      doValidation = validate;
      // An empty docPath never equals a built CCFF path, so the first lookup always parses.
      docPath = "";

      builder = getNewCcffParser ();

      // Read the index file.  It has all the information that we need
      // to translate the source paths to their CCFF file locations.

      CcffFileMapMgr mgr = new CcffFileMapMgr ();
      String fileMapPath = CcffSplitter.buildCcffDirPath_cwdRel (exeDirectoryPath,
                                 ccffDirectoryPath);
      // Any failure while loading the index, of any exception type, becomes
      // CcffInitFailedException carrying the index path.
      try
      {
         ccffFileMap = mgr.load (ccffFileMap, fileMapPath);
      }
      catch (Exception e0)
      {
         throw new CcffInitFailedException ("Load of CCFF file index from " + fileMapPath +
                                            " failed: " + e0.getMessage());
      }

      repository = new CcffRepositoryReader ();
      repository.init (repositoryPath, validate);
   }

   private DocumentBuilder getNewCcffParser () throws 
         CcffInitFailedException, FileNotFoundException
   {
      document = null;

      try
      {
         factory = DocumentBuilderFactory.newInstance ();

         // Do not resolve external entities in the parsed CCFF files
         factory.setFeature ("http://xml.org/sax/features/external-general-entities", false);
         factory.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);

         // Validation needs the CCFF_XSD environment variable; setupValidation throws
         // FileNotFoundException when it is unset or names no existing file.
         if (doValidation)
         {
            setupValidation (factory);
         }

         DocumentBuilder newBuilder = factory.newDocumentBuilder ();
         // Warnings go to standard error as UTF-8; the PrintWriter flushes on every println.
         OutputStreamWriter osw = new OutputStreamWriter(System.err, "UTF-8");
         newBuilder.setErrorHandler (
               new ErrorHandlerImpl (new PrintWriter (osw, true)));
         return newBuilder;
      }
      catch (FileNotFoundException e0)
      {
         // A FileNotFoundException is rethrown as its own type rather than wrapped, so callers can
         // tell a missing schema from a parser setup failure.
         throw new FileNotFoundException (e0.getMessage ());
      }
      catch (Exception e0)
      {
         throw new CcffInitFailedException ("Init of" +
                  " XML parser failed.  Possible Java config error. " +
                  e0.getMessage ());
      }
   }


   public ArrayList<CcffSourceFile> enumerateFiles () throws CcffInvalidFormatException,
            CcffNotFoundException
   {
      // Returns a new list, so callers can change it without touching the file map.
      ArrayList<CcffSourceFile> list = new ArrayList<CcffSourceFile> ();

      for (CcffSourceFile f : ccffFileMap)
      {
         list.add (f);
      }

      return list;
   }


   /** Determines whether CCFF information is available for a source file
    * @param source CCFF information for this source file is checked for
    * @return True if CCFF information is available, false otherwise.
    */
   public boolean fileHasCcffInfo (CcffSourceFile source)
   {
      return ccffFileMap.containsKey (source);
   }


   /** Get the list of compiler compilation units in the given source file.
    * The return value contains strings.  Depending upon the compiler, functions,
    * modules, etc. will be included in the list.
    *
    * @param sourceFilePath File to get the compilation unit names from.
    * 
    * @return List of compilation unit names for the given source file
    *
    * @throws CcffInvalidFormatException Thrown if the XML is invalid.
    * @throws CcffNotFoundException Thrown if the element can't be found.
    */
   public ArrayList<String> getFunctions (String sourceFilePath)
            throws CcffInvalidFormatException, CcffNotFoundException
   {
      ArrayList<String> ret = new ArrayList<String> ();
      Node srcNode = ccffFindFileNode (sourceFilePath);

      UnitsInFileIterator ufi;
      try
      {
         ufi = new UnitsInFileIterator (srcNode);
      }
      catch (CcffNotFoundException e)
      {
         // No units in file, so return the empty list.

         return ret;
      }

      while (ufi.hasNext ())
      {
         Node unitNode = ufi.next ();
         // Only a missing units element gives an empty list; a unit without unitinfo or unitname
         // throws.
         Node uiNode = getUniqueChildNodeByName (unitNode, UNITINFO);
         Node unameNode = getUniqueChildNodeByName (uiNode, UNITNAME);
         ret.add (unameNode.getTextContent ());
      }
      return ret;
   }

   /** Get a list of lines in a file that have associated CCFF messages.
    *
    * @param sourceFilePath File to process.
    *
    * @return List of line numbers. Each line number has at least one associated message.
    * Can be an empty list.
    *
    * @throws CcffInvalidFormatException Thrown if the XML is invalid.
    * @throws CcffNotFoundException Thrown if the element can't be found.
    */
   public ArrayList<Integer> getCcffLinesForFile (String sourceFilePath)
            throws CcffInvalidFormatException, CcffNotFoundException
   {
      Node srcNode = ccffFindFileNode (sourceFilePath);
      return ccffGetMsgLinesInFile (srcNode);
   }


   /** Get a list of unit names where CCFF messages exist.
    *
    * @param sourceFilePath File to process.
    *
    * @return List of unit names. Can be an empty list.
    *
    * @throws CcffInvalidFormatException Thrown if the XML is invalid.
    * @throws CcffNotFoundException Thrown if the element can't be found.
    */
   public ArrayList<String> getCcffFunctionsForFile (String sourceFilePath)
            throws CcffInvalidFormatException, CcffNotFoundException
   {
      Node srcNode = ccffFindFileNode (sourceFilePath);
      return ccffGetMsgUnitsInFile (srcNode);
   }



   /** Return set of CCFF messages for a given line in a given file.
    *
    * @param sourceFilePath File to check.
    * @param lineNumber Line that we want the messages for.
    *
    * @return List of messages for the (file, line) pair.  The list is empty
    * if there are none.
    *
    */
   public ArrayList<CcffMessage> getMsgsForLine (String sourceFilePath, int lineNumber)
            throws CcffInvalidFormatException, CcffNotFoundException
   {
      Node node = ccffFindFileNode (sourceFilePath);
      return ccffGetMsgsForLine (node, lineNumber, 0);
   }


   public ArrayList<CcffMessage> getMsgfuncsForUnit (String sourceFilePath, String unitName)
         throws CcffInvalidFormatException, CcffNotFoundException
   {
      return getMsgsForUnit (sourceFilePath, unitName, MSGTYPE_FUNC);
   }

   public ArrayList<CcffMessage> getMsgvarsForUnit (String sourceFilePath, String unitName)
         throws CcffInvalidFormatException, CcffNotFoundException
   {
      return getMsgsForUnit (sourceFilePath, unitName, MSGTYPE_VAR);
   }

   public ArrayList<CcffMessage> getBuildMessagesForFile (String sourceFilePath)
      throws CcffInvalidFormatException, CcffNotFoundException
   {
      ArrayList<CcffMessage> rl = new ArrayList<CcffMessage> ();
      Node tn;
      Node srcNode = ccffFindFileNode (sourceFilePath);
      Node bn = getUniqueChildNodeByName (srcNode, BLD);

      // Each build field is required, in this fixed order; a missing one throws
      // CcffNotFoundException and no partial list is returned. Labels are padded to 12 characters
      // so values line up, e.g. "Compiler:   " is 9 characters plus 3 spaces.
      tn = getUniqueChildNodeByName (bn, BLDCOMP);
      // All build messages share one empty explanation list
      ArrayList<String> noExplanation = new ArrayList<String> ();
      rl.add (new CcffMessage ("Compiler:   " + tn.getTextContent (), noExplanation, 0));

      tn = getUniqueChildNodeByName (bn, BLDOPT);
      rl.add (new CcffMessage ("Options:    " + tn.getTextContent (), noExplanation, 0));

      tn = getUniqueChildNodeByName (bn, BLDDATE);
      rl.add (new CcffMessage ("Build date: " + tn.getTextContent (), noExplanation, 0));

      tn = getUniqueChildNodeByName (bn, BLDVENDOR);
      rl.add (new CcffMessage ("Vendor:     " + tn.getTextContent (), noExplanation, 0));

      tn = getUniqueChildNodeByName (bn, BLDVER);
      rl.add (new CcffMessage ("Version:    " + tn.getTextContent (), noExplanation, 0));

      tn = getUniqueChildNodeByName (bn, BLDOS);
      rl.add (new CcffMessage ("Host OS:    " + tn.getTextContent (), noExplanation, 0));

      tn = getUniqueChildNodeByName (bn, BLDTGT);
      rl.add (new CcffMessage ("Target:     " + tn.getTextContent (), noExplanation, 0));

      tn = getUniqueChildNodeByName (bn, BLDLANG);
      rl.add (new CcffMessage ("Language:   " + tn.getTextContent (), noExplanation, 0));

      return rl;
   }


   public String getRepositoryForFile (String sourceFilePath)
      throws CcffInvalidFormatException, CcffNotFoundException
   {
      Node srcNode = ccffFindFileNode (sourceFilePath);
      Node bn = getUniqueChildNodeByName (srcNode, BLD);
      Node tn = getUniqueChildNodeByName (bn, BLDREP);
      return tn.getTextContent ();
   }


   private ArrayList<CcffMessage> getMsgsForUnit (String sourceFilePath,
         String unitName, int desiredMsgType) throws CcffInvalidFormatException, CcffNotFoundException
   {
      Node unitNode = null;

      // Check the cache for previous results

      String cacheKey = sourceFilePath + ":" + unitName;
      // The key joins path and unit with a colon, e.g. "src/a.c:main". A hit skips
      // ccffFindFileNode, so the document held for other lookups is not changed.
      unitNode = unitCache.get (cacheKey);

      if (unitNode == null)
      {
         // Nope.  Gotta find it ourselves.

         Node srcNode = ccffFindFileNode (sourceFilePath);
         Node unameNode;
         // Throws CcffNotFoundException if the file has no units element; only a missing unit name
         // yields the empty list below.
         UnitsInFileIterator ufi = new UnitsInFileIterator (srcNode);
         while (ufi.hasNext ())
         {
            Node candidate = ufi.next ();
            Node uiNode = getUniqueChildNodeByName (candidate, UNITINFO);
            unameNode = getUniqueChildNodeByName (uiNode, UNITNAME);
            if (unitName.equals (unameNode.getTextContent ()))
            {
               // Found it.
               unitNode = candidate;
               break;
            }
         }
      }

      // Hits are put again as well as new finds. Units that are not found are never cached, so
      // each miss repeats the scan.
      if (unitNode != null)
      {
         // If we found it, cache it for later on.

         unitCache.put (cacheKey, unitNode);

         // Now get the msgvars in the unit
         return ccffGetMsgVarsOrFuncsForUnit (unitNode, desiredMsgType);
      }
      // If it's not found, just return an empty list
      return new ArrayList<CcffMessage> ();
   }



   private void setupValidation (DocumentBuilderFactory factory)
         throws org.xml.sax.SAXException, FileNotFoundException
   {
      String xsdPath = System.getenv ("CCFF_XSD");
      File xsdFile;

      if (xsdPath == null)
      {
         throw new FileNotFoundException (
               "environment variable CCFF_XSD is not set");
      }

      // Gotta get the XSD file.

      xsdFile = new File (xsdPath);
      if (!xsdFile.exists ())
      {
         throw new FileNotFoundException (
                xsdFile + "check environment variable CCFF_XSD");
      }

      SchemaFactory schemaFactory = SchemaFactory.newInstance (
            XMLConstants.W3C_XML_SCHEMA_NS_URI);
      Schema schema = schemaFactory.newSchema (xsdFile);
      factory.setSchema (schema);
   }



   /** Find the root element of the CCFF information for a given source file.
    * The CCFF file is parsed unless it was the one most recently read.
    *
    * @param sourceFilePath The name of the file to find the element for.
    * @return The ccff element.
    * @exception CcffNotFoundException Thrown if the element isn't found.
    */
   private Node ccffFindFileNode (String sourceFilePath)
         throws CcffNotFoundException
   {
      File srcFile = new File (sourceFilePath);
      // The file map is queried with a relative path, so absolute paths are converted first; a
      // conversion failure is reported as not found.
      if (srcFile.isAbsolute ())
      {
         try
         {
            srcFile = PGPathUtil.getRelativeFile (srcFile);
         }
         catch (Exception e)
         {
            String s = "error finding CCFF info for " + sourceFilePath + ": " + e.getMessage ();
            throw new CcffNotFoundException (s);
         }
      }

      String ccffPath = ccffFileMap.getCcffPath (srcFile.getPath ());

      // Map entries are resolved against the executable's directory. Example: exeDirPath /opt/x
      // and entry a.ccff give /opt/x/a.ccff on a system using "/".
      String fullCcffPath = exeDirPath + File.separator + ccffPath;

      // Read the .ccff file if a CCFF file for another source file wasn't just
      // previously processed.

      if (!fullCcffPath.equals (docPath))
      {
         try
         {
            // getNewCcffParser also sets document to null, and docPath is cleared before parsing.
            // If the parse fails, no later call treats the old path as loaded, and the next lookup
            // reads the file again.
            builder = getNewCcffParser ();
            docPath = "";
            // Files ending in .ccfz are zlib-compressed and are inflated as they are read; any
            // other name is parsed as plain XML.
            if (fullCcffPath.endsWith (".ccfz"))
            {
               FileInputStream fis = new FileInputStream (fullCcffPath);
               try (InflaterInputStream iis = new InflaterInputStream (fis))
               {
                  document = builder.parse (iis);
               }
            }
            else
            {
               document = builder.parse (new File (fullCcffPath));
            }

            // docPath is set only after a successful parse. It names the one document held, so a
            // lookup for another source file replaces it.
            docPath = fullCcffPath;
            // Drops the builder so only the parsed document stays reachable, then requests a
            // garbage collection.
            builder = null;
            System.gc ();
         }
         catch (Exception e0)
         {
            String s0 = 
               "Error reading CCFF data from " + sourceFilePath + ": " +
               e0.getMessage ();

            throw new CcffNotFoundException (s0);
         }
      }

      // Grab the element
      Node node = document.getElementsByTagName (CCFF).item (0);

      // getElementsByTagName searches the whole document and item(0) is null when no ccff element
      // exists; otherwise the first one in document order is used.
      if (node == null)
      {
         String s0 = 
               "element for source file '" + sourceFilePath + "' not found.";
         throw new CcffNotFoundException (s0);
      }
      return node;
   }


   /**
    * An absolute sourcepath is joined only with sourcename; a relative one is placed under
    * sourcedir. Example: sourcedir /work, sourcepath src and sourcename a.c give /work/src/a.c
    * before canonicalization. All three children must exist even when sourcedir is not used.
    */
   private String getCanonicalSrcPath (Node source) throws CcffNotFoundException
   {
      Node sourceNameNode = getUniqueChildNodeByName (source, SOURCENAME);
      Node sourcePathNode = getUniqueChildNodeByName (source, SOURCEPATH);
      Node sourceDirNode = getUniqueChildNodeByName (source, SOURCEDIR);

      String fileSep = System.getProperty ("file.separator");
      File f;
      if (new File (sourcePathNode.getTextContent ()).isAbsolute ())
      {
         f = new File (sourcePathNode.getTextContent () + fileSep +
                       sourceNameNode.getTextContent ());
      }
      else
      {
         f = new File (sourceDirNode.getTextContent () + fileSep +
                       sourcePathNode.getTextContent () + fileSep +
                       sourceNameNode.getTextContent ());
      }

      try
      {
         return f.getCanonicalPath ();
      }
      catch (IOException e)
      {
         String s0 = "I/O exception obtaining canonical path for " +
                     sourceNameNode.getTextContent ();

         throw new CcffNotFoundException (s0);
      }
   }



   private Node ccffFindMatchingInlinedForMessage (Node messageNode, int lineno)
         throws CcffInvalidFormatException
   {
      Node messageSeqNode = messageNode.getAttributes ().getNamedItem (SEQ);
      // A seq value that is not an integer throws NumberFormatException.
      int seqNum = Integer.parseInt (messageSeqNode.getTextContent ());

      // Only siblings after the message are searched; the first inlined element whose seq equals
      // the message's seq is returned.
      Node current = messageNode.getNextSibling ();
      while (current != null)
      {
         if (current.getNodeName ().equals (INLINED))
         {
            Node inlinedSeqNode = current.getAttributes ().getNamedItem (SEQ);
            int inlinedSeqNum = Integer.parseInt (inlinedSeqNode.getTextContent ());

            if (seqNum == inlinedSeqNum)
            {
               return current;
            }
         }
         current = current.getNextSibling ();
      }

      throw new CcffInvalidFormatException ();
   }


   /**
    * Get all the lines in a source file that have messages on them.
    *
    * @return List of line numbers, one entry per message line found.
    */
   private ArrayList<Integer> ccffGetMsgLinesInFile (Node srcNode)
         throws CcffInvalidFormatException, CcffNotFoundException
   {
      NodeList list;

      // Lines are neither deduplicated nor sorted: a line with two messages appears twice, in
      // document order. A non-numeric messageline throws NumberFormatException.
      ArrayList<Integer> lines = new ArrayList<Integer>();
      MsgsInFileIterator i = new MsgsInFileIterator (srcNode);
      while (i.hasNext ())
      {
         Node e = i.next ();
         list = e.getChildNodes ();
         String lineno = null;
         for (int j = 0; j < list.getLength (); j++)
         {
            Node ee = list.item (j);
            if (ee.getNodeName ().equals (MESSAGELINE))
            {
               lineno = ee.getTextContent ();
               lines.add (Integer.parseInt (lineno));
            }
         }
      }
      return lines;
   }


   /**
    * Get the names of all the units in a source file that have messages
    * with a line number.
    *
    * @return List of unit names.
    */
   private ArrayList<String> ccffGetMsgUnitsInFile (Node srcNode)
         throws CcffInvalidFormatException, CcffNotFoundException
   {
      NodeList list;

      ArrayList<String> units = new ArrayList<String> ();
      UnitsInFileIterator i = new UnitsInFileIterator (srcNode);
      while (i.hasNext ())
      {
         Node u = i.next ();
         MsgsInUnitIterator mui = new MsgsInUnitIterator (u);
         boolean foundIt = false;
         // foundIt ends the scan of a unit once one of its messages has a line, so that unit's
         // later messages are not examined.
         while (mui.hasNext () && !foundIt)
         {
            Node e = mui.next ();
            list = e.getChildNodes ();
            for (int j = 0; j < list.getLength (); j++)
            {
               Node ee = list.item (j);
               if (ee.getNodeName ().equals (MESSAGELINE))
               {
                  Node unameNode = getUniqueChildNodeByName (u, UNITINFO);
                  unameNode = getUniqueChildNodeByName (unameNode, UNITNAME);
                  units.add (unameNode.getTextContent ());
                  foundIt = true;
               }
            }
         }
      }
      return units;
   }


   /**
    * This function is called to process the child messages in a
    * <messagechild> element.  Each child message is added to the list
    * with its line number, text and explanation.
    *
    * @param parentNode Identifies the <messagechild> element.
    * @param list Messages collected thus far; the child messages are appended.
    * @param inlinedLevelIn Indentation level of the child messages.
    */
   private void ccffGetChildMsgs (Node parentNode, ArrayList<CcffMessage> list, int inlinedLevelIn)
            throws CcffInvalidFormatException
   {
      NodeList children = parentNode.getChildNodes ();
      for (int i = 0; i < children.getLength (); i++)
      {
         Node n = children.item (i);
         if (n.getNodeName ().equals (MESSAGE))
         {
            // Child text has the form "[line 12]: text". A child without messageline, messagetext
            // or messageid throws CcffInvalidFormatException.
            String s = "[line " + getMessageLine (n) + "]: " + getMessageText (n);
            ArrayList<String> rl;

            // A message id with no explanation gets an empty list rather than failing.
            try
            {
               rl = repository.getExplanation (getMessageId (n));
            }
            catch (CcffNotFoundException e)
            {
               rl = new ArrayList<String> ();
            }

            list.add (new CcffMessage (s, rl, inlinedLevelIn));
         }
      }
   }


   /**
    * This routine is used to process a line in a source file and return
    * the messages for that line, including inlined and child messages.
    *
    * @param srcNode The ccff element of the source file.
    * @param lineno This is the line in the source file to check for a message.
    * @param inlinedLevelIn Indentation level of the top-level messages.
    *
    * @return List of messages found; empty if there are none.
    */
   private ArrayList<CcffMessage> ccffGetMsgsForLine (Node srcNode,
         int lineno, int inlinedLevelIn)
         throws CcffInvalidFormatException, CcffNotFoundException
   {
      ArrayList<CcffMessage> rl = new ArrayList<CcffMessage> ();

      MsgsInFileIterator i = new MsgsInFileIterator  (srcNode);
      while (i.hasNext ())
      {
         Node messageNode = i.next ();

         // Only the first messageline of each message is compared.
         if (hasMatchingLine (messageNode, lineno))
         {
            String s = getMessageText (messageNode);
            ArrayList<String> rl0;
            try
            {
               rl0 = repository.getExplanation (getMessageId (messageNode));
            }
            catch (CcffNotFoundException e)
            {
               rl0 = new ArrayList<String> ();
            }

            rl.add (new CcffMessage (s, rl0, inlinedLevelIn));

            // Doing some inlining?

            if (isInlineMsgNode (messageNode))
            {
               // Per matching message the order is: the message, then its inlined messages, then
               // its child messages, the last two one level deeper.
               ccffGetInlineMsgsForLine (messageNode, lineno,
                                         rl, inlinedLevelIn + 1);
            }

            // The catch covers both a missing messagechild element and a failure while reading the
            // children. Child messages already appended before a failure stay in the list.
            try
            {
               ccffGetChildMsgs (getUniqueChildNodeByName (messageNode, MESSAGECHLD),
                                 rl, inlinedLevelIn + 1);
            }
            catch (Exception e0)
            {
               // Missing or unreadable child messages are skipped
            }
         }
      }

      return rl;
   }


   private ArrayList<CcffMessage> ccffGetMsgVarsOrFuncsForUnit (Node msgNode, int desiredMsgType)
         throws CcffInvalidFormatException, CcffNotFoundException
   {
      ArrayList<CcffMessage> rl = new ArrayList<CcffMessage> ();

      MsgsInUnitIterator i = new MsgsInUnitIterator  (msgNode);
      while (i.hasNext ())
      {
         Node n = i.next ();
         String msgvar = getMessagevarMsg (n, desiredMsgType);
         // Messages without the requested messagevar or messagefunc child are skipped. A matching
         // message without messageid still throws CcffInvalidFormatException.
         if (msgvar != null)
         {
            ArrayList<String> rl0;
            try
            {
               rl0 = repository.getExplanation (getMessageId (n));
            }
            catch (CcffNotFoundException | NoSuchElementException e)
            {
               rl0 = new ArrayList<String> ();
            }

            rl.add (new CcffMessage (msgvar, rl0, 0));
         }
      }

      return rl;
   }


   private void ccffGetInlineMsgsForLine (final Node messageNode, int lineno,
                  ArrayList<CcffMessage> inEntities, int inlinedLevelIn)
      throws CcffInvalidFormatException
   {
      // Throws CcffInvalidFormatException when no later sibling inlined element has the same seq.
      Node inlinedNode = ccffFindMatchingInlinedForMessage (messageNode, lineno);

      // If the inline name cannot be read, the name, colon and line suffix all stay empty, leaving
      // only the indented text.
      String inlineName = "";
      String colon = "";
      try
      {
         Node inlineInfoNode = getUniqueChildNodeByName (inlinedNode, INLINEINFO);
         Node inlineNameNode = getUniqueChildNodeByName (inlineInfoNode, INLINENAME);

         inlineName = inlineNameNode.getTextContent ();
         colon      = ": ";
      }
      catch (Exception e)
      {
         // Don't care
      }

      MsgsInUnitIterator mii = new MsgsInUnitIterator (inlinedNode);
      while (mii.hasNext ())
      {
         Node mn = mii.next ();
         String line = "";
         if (!inlineName.equals (""))
         {
            try
            {
               line = " (" + getMessageLine (mn) + ")";
            }
            catch (Exception e)
            {
               // Don't care
               line = "";
            }
         }

         String indent = "";
         // Four spaces per level; level 2 gives 8 spaces, e.g. "        foo (12): text".
         for (int j = 0; j < inlinedLevelIn; j++)
         {
            indent += "    ";
         }

         String s = indent + inlineName + line + colon + getMessageText (mn);
         ArrayList<String> rl;

         try
         {
            rl = repository.getExplanation (getMessageId (mn));
         }
         catch (CcffNotFoundException e)
         {
            rl = new ArrayList<String> ();
         }

         inEntities.add (new CcffMessage (s, rl, inlinedLevelIn));

         // Nested inliner messages are expanded one level deeper, right after the message itself.
         if (isInlineMsgNode (mn))
         {
            ccffGetInlineMsgsForLine (mn, lineno,
                                      inEntities, inlinedLevelIn + 1);
         }
      }
   }


   /**
    * Returns the trimmed text of the first messagetext child; if there is none it throws
    * CcffInvalidFormatException.
    */
   private String getMessageText (Node messageNode)
         throws CcffInvalidFormatException
   {
      NodeList children = messageNode.getChildNodes ();
      for (int i = 0; i < children.getLength (); i++)
      {
         Node e = children.item (i);
         if (e.getNodeName ().equals (MESSAGETEXT))
         {
            return e.getTextContent ().trim ();
         }
      }
      throw new CcffInvalidFormatException ();
   }


   private String getMessageId (Node messageNode) throws CcffInvalidFormatException
   {
      return getChildContentByTag (messageNode, MESSAGEID);
   }


   private String getMessageLine (Node messageNode) throws CcffInvalidFormatException
   {
      return getChildContentByTag (messageNode, MESSAGELINE);
   }


   /**
    * Returns the trimmed text of the first direct child with the tag; if there is none it throws
    * CcffInvalidFormatException.
    */
   private String getChildContentByTag (Node messageNode, String tag)
         throws CcffInvalidFormatException
   {

      NodeList children = messageNode.getChildNodes ();
      for (int i = 0; i < children.getLength (); i++)
      {
         Node e = children.item (i);
         if (e.getNodeName ().equals (tag))
         {
            return e.getTextContent ().trim ();
         }
      }
      throw new CcffInvalidFormatException ();
   }


   /**
    * Returns the first direct child with that name. Later duplicates are ignored and deeper
    * descendants are not searched.
    */
   private Node getUniqueChildNodeByName (Node element, String childName)
         throws CcffNotFoundException
   {
      NodeList children = element.getChildNodes ();
      for (int i = 0; i < children.getLength (); i++)
      {
         Node n = children.item (i);
         if (n.getNodeName ().equals (childName))
         {
            return n;
         }
      }
      throw new CcffNotFoundException ("Node named " + childName + " not found.");
   }

   private boolean hasUniqueChildNodeByName (Node element, String childName)
   {
      NodeList children = element.getChildNodes ();
      for (int i = 0; i < children.getLength (); i++)
      {
         Node n = children.item (i);
         if (n.getNodeName ().equals (childName))
         {
            return true;
         }
      }
      return false;
   }


   /**
    * Only the first messageline child is checked. With none the result is false, and a non-numeric
    * value throws NumberFormatException.
    */
   private boolean hasMatchingLine (Node msgEntity, int lineno)
   {
      NodeList children = msgEntity.getChildNodes ();
      int parseCcffLineNo = -1;
      for (int i = 0; i < children.getLength (); i++)
      {
         Node messagelineElement = children.item (i);
         if (messagelineElement.getNodeName ().equals (MESSAGELINE))
         {
            parseCcffLineNo = Integer.parseInt (messagelineElement.getTextContent ());
            if (parseCcffLineNo == lineno)
            {
               return true;
            }
            break;
         }
      }
      return false;
   }


   /**
    * Will return the unit name and the message string.
    *
    * @param messageNode
    * @return Unit name and the message.
    */
   private String getMessagevarMsg (Node messageNode, int desiredMsgType)
   {
      String result = null;
      String desiredMsgName;

      // Unknown message types return null.
      switch (desiredMsgType)
      {
         case MSGTYPE_VAR:
            desiredMsgName = MESSAGEVAR;
            break;
         case MSGTYPE_FUNC:
            desiredMsgName = MESSAGEFUNC;
            break;
         default:
            return result;
      }

      NodeList children = messageNode.getChildNodes ();
      for (int i = 0; i < children.getLength (); i++)
      {
         Node n = children.item (i);
         if (n.getNodeName ().equals (desiredMsgName))
         {
            String unit = n.getTextContent ();
            // The result is "name: text". For example, messagevar x and messagetext " unused "
            // give "x: unused"; without messagetext it ends at "x: ".
            result = unit + ": ";
            for (int j = 0; j < children.getLength (); j++)
            {
               n = children.item (j);
               if (n.getNodeName ().equals (MESSAGETEXT))
               {
                  String text = n.getTextContent ().trim ();
                  return result.concat (text);
               }
            }
         }
      }
      // null when no child of the requested type exists.
      return result;
   }


   /**
    * Only the first messageid child decides. The repository classifies that id against the type
    * MSGINLINER.
    */
   private boolean isInlineMsgNode (Node msgEntity)
   {
      String msgId;

      NodeList children = msgEntity.getChildNodes ();
      for (int i = 0; i < children.getLength (); i++)
      {
         Node messageidElement = children.item (i);
         if (messageidElement.getNodeName ().equals (MESSAGEID))
         {
            msgId = messageidElement.getTextContent ();
            if (isInlinerMsgId (msgId))
            {
               return true;
            }
            break;
         }
      }
      return false;
   }


   private boolean isInlinerMsgId (String msgId)
   {
      return repository.isMessageIdOfType (msgId, CcffRepositoryReader.MSGINLINER);
   }


   // BEGIN definitions and functions for iterating through the XML
   
   
   // This iterator allows all the units in a source file to be enumerated
   // easily.

   private class UnitsInFileIterator implements Iterator<Node>
   {
      /**
       * idx only moves in next. hasNext scans from idx without advancing, skipping non-unit nodes
       * such as whitespace text.
       */
      int idx;
      NodeList unitElements;

      /**
       * Throws CcffNotFoundException when the source has no units element.
       */
      UnitsInFileIterator (Node sourceElement) throws CcffNotFoundException
      {
         Node unitsElement = getUniqueChildNodeByName (sourceElement, UNITS);
         idx = 0;
         unitElements = unitsElement.getChildNodes ();
      }

      @Override
      public boolean hasNext ()
      {
         int i = idx;
         while (i < unitElements.getLength ())
         {
            if (unitElements.item (i++).getNodeName ().equals (UNIT))
            {
               return true;
            }
         }
         return false;
      }

      @Override
      public Node next ()
      {
         // The loop is bounded by hasNext, so once that is true a unit is found before the list
         // ends.
         while (hasNext ())
         {
            Node n = unitElements.item (idx++);
            if (n.getNodeName ().equals (UNIT))
            {
               return n;
            }
         }
         throw new NoSuchElementException ();
      }

      @Override
      public void remove ()
      {
         throw new UnsupportedOperationException ();
      }
   }


   // This iterator allows all messages in a unit to be enumerated.

   private class MsgsInUnitIterator implements Iterator<Node>
   {
      int idx = 0;
      NodeList messagesElements;
      boolean noMsgs = false;

      /**
       * A unit without a messages element, or a null unit, gives an empty iterator instead of an
       * exception.
       */
      MsgsInUnitIterator (Node unitElement)
      {
         Node messagesElement;
         
         try
         {
            messagesElement = getUniqueChildNodeByName (unitElement, MESSAGES);
         }
         catch (Exception e)
         {
            // This can happen if there are no messages
            noMsgs = true;
            return;
         }

         messagesElements = messagesElement.getChildNodes ();
      }

      @Override
      public boolean hasNext ()
      {
         if (noMsgs)
         {
            return false;
         }
         int i = idx;
         while (i < messagesElements.getLength ())
         {
            if (messagesElements.item (i).getNodeName ().equals (MESSAGE))
            {
               return true;
            }
            i++;
         }
         return false;
      }

      @Override
      public Node next () throws NoSuchElementException
      {
         while (idx < messagesElements.getLength ())
         {
            Node n = messagesElements.item (idx);
            if (n.getNodeName ().equals (MESSAGE))
            {
               idx++;
               return n;
            }
            idx++;
         }
         throw new NoSuchElementException ();
      }

      @Override
      public void remove ()
      {
         throw new UnsupportedOperationException ();
      }
   }


   // This iterator lets you enumerate all messages in a source file

   private class MsgsInFileIterator implements Iterator<Node>
   {
      UnitsInFileIterator unitIter;
      Node currentUnit;
      MsgsInUnitIterator msgIter;

      MsgsInFileIterator (Node sourceElement) throws CcffNotFoundException
      {
         unitIter = new UnitsInFileIterator (sourceElement);
         // With no units, currentUnit stays null and the MsgsInUnitIterator built from it reports
         // no messages.
         if (unitIter.hasNext ())
         {
            currentUnit = unitIter.next ();
         }

         msgIter = new MsgsInUnitIterator (currentUnit);
      }

      @Override
      public boolean hasNext ()
      {
         // hasNext may move to a later unit and replace msgIter. This is harmless because the
         // replacement has not been consumed yet.
         if (msgIter.hasNext ())
         {
            return true;
         }
         else
         {
            while (unitIter.hasNext ())
            {
               currentUnit = unitIter.next ();
               msgIter = new MsgsInUnitIterator (currentUnit);
               if (msgIter.hasNext ())
               {
                  return true;
               }
            }
            return false;
         }
      }

      @Override
      public Node next ()
      {
         // next repeats the same advance, so it also works without a prior hasNext call.
         if (msgIter.hasNext ())
         {
            return msgIter.next ();
         }
         else
         {
            while (unitIter.hasNext ())
            {
               currentUnit = unitIter.next ();
               msgIter = new MsgsInUnitIterator (currentUnit);
               if (msgIter.hasNext ())
               {
                  return msgIter.next ();
               }
            }
            throw new NoSuchElementException ();
         }
      }

      @Override
      public void remove ()
      {
         throw new UnsupportedOperationException ();
      }
   }


   // END of definitions for iterating through the XML

   private static class ErrorHandlerImpl implements org.xml.sax.ErrorHandler
   {
      private String getParseExceptionInfo (org.xml.sax.SAXParseException spe)
      {
         String systemId = spe.getSystemId ();

         // A SAXParseException may carry no system id; the literal "null" is printed then.
         if (systemId == null)
         {
            systemId = "null";
         }

         return "URI=" + systemId + " Line=" + spe.getLineNumber () +
                ": " + spe.getMessage ();
      }

      private PrintWriter out;

      ErrorHandlerImpl (PrintWriter out)
      {
         this.out = out;
      }

      /**
       * Warnings are only printed and do not stop parsing.
       */
      @Override
      public void warning (org.xml.sax.SAXParseException spe)
            throws org.xml.sax.SAXException
      {
         out.println ("Warning: " + getParseExceptionInfo (spe));
      }

      /**
       * Throwing here makes recoverable errors, including schema violations, abort the parse, so a
       * document that fails validation is never kept.
       */
      @Override
      public void error (org.xml.sax.SAXParseException spe)
            throws org.xml.sax.SAXException
      {
         String message = "Error: " + getParseExceptionInfo (spe);
         throw new org.xml.sax.SAXException (message);
      }

      @Override
      public void fatalError (org.xml.sax.SAXParseException spe)
            throws org.xml.sax.SAXException
      {
         String message = "Fatal Error: " + getParseExceptionInfo (spe);
         throw new org.xml.sax.SAXException (message);
      }
   }


}
