/*
 * Splits one XML stream holding several ccff elements into per-source compressed files. A SAX
 * parse copies each ccff element, with text and attributes re-escaped, through a
 * deflate-compressed UTF-8 writer into a temp file. When the element ends, the temp file is
 * renamed into a tree under pgprof.ccff/<ccffName> that mirrors the source path. Each new location
 * is recorded in a CcffFileMap, which is saved when the document ends. startDocument wipes and
 * recreates the output directory, and the sourcedir text triggers creation of the subdirectory, so
 * sourcepath and sourcename must come before sourcedir in the input.
 */
package com.alderia.ccff;

import com.alderia.util.PGPathUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.DeflaterOutputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.DefaultHandler2;

public class CcffSplitter extends DefaultHandler2 implements Runnable 
{
    String ccffName;
    /**
     * Static, so every splitter shares one writer; emit silently drops output while it is null,
     * which is the case outside a ccff element.
     */
    private static Writer out = null;
    /**
     * Character data gathered since the last tag or CDATA end; null means nothing is pending.
     */
    StringBuffer textBuffer = null;
    String srcName;
    String srcPath;
    String srcScrubbedPath;
    String srcDir;
    /**
     * These flags are set by startElement and cleared by the first characters call for that
     * element or by any endElement, so only the text delivered in that first call is captured.
     */
    boolean in_sourcepath;
    boolean in_sourcename;
    boolean in_sourcedir;
    static final String ccffDir = "pgprof.ccff";
    /**
     * The cwdRel path (with baseDir) is where files are written; the exeRel path (without baseDir)
     * is what the map records.
     */
    String ccffDirStr_cwdRel;
    String ccffDirStr_exeRel;
    String dotDotName = "__dotdot_";
    /**
     * Single temp path reused by every ccff element, placed in baseDir when one is given.
     */
    String pgprof_tmp;
    CcffFileMap ccffFileMap;
    InputStream is;

    CcffSplitter(InputStream is, String ccffName, String baseDir) {
	out = null;
	this.ccffName = ccffName;
	in_sourcepath = false;
	in_sourcename = false;
	in_sourcedir = false;
	ccffDirStr_cwdRel = buildCcffDirPath_cwdRel(baseDir,ccffName);
	ccffDirStr_exeRel = buildCcffDirPath_exeRel(ccffName);
	if ((baseDir != null) && !baseDir.equals("")) {
	    pgprof_tmp = baseDir + File.separator + "pgprof_tmp.ccff";
        } else {
	    pgprof_tmp = "pgprof_tmp.ccff";
        }
	this.is = is;
    }

    @Override
    public void startDocument() throws SAXException 
    {
	// Earlier output for this ccffName is deleted wholesale so no stale ccfz files survive a
	// rerun.
	File f = new File(ccffDirStr_cwdRel);
	if (f.exists()) {
	    if (f.isDirectory()) {
		delSubtree(f);
	    } else {
        	throw new SAXException("File \"" + ccffDirStr_cwdRel 
							+ "\" is not a directory");
            }
	}
	// If delSubtree could not remove the old tree, mkdirs returns false here and the parse aborts.
	if (!new File(ccffDirStr_cwdRel).mkdirs()) {
	    throw new SAXException("I/O error creating dir " + ccffDirStr_cwdRel);
	}
	ccffFileMap = new CcffFileMap();
    }

    @Override
    public void endDocument() throws SAXException 
    {
        CcffFileMapMgr mapmgr = new CcffFileMapMgr();
	try {
	    mapmgr.save(ccffFileMap, ccffDirStr_cwdRel);
        } catch (Exception e) {
	    throw new SAXException("saving CCFF file map to " 
							+ ccffDirStr_cwdRel);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, 
    				 Attributes attributes) throws SAXException 
    {
	String tagname;
	// Text gathered before this tag is flushed first so it lands ahead of the new start tag.
	echoText();
	// localName is empty when the parser is not namespace-aware, so qName is used instead.
	tagname = (localName.equals("") ? qName : localName);
	if (tagname.equals("ccff")) {
	    try {
		// Each ccff element opens a fresh temp file through the chain file, deflate, UTF-8,
		// buffer.
		FileOutputStream fos = new FileOutputStream(pgprof_tmp);
		DeflaterOutputStream dos = new DeflaterOutputStream(fos);
		OutputStreamWriter oos =  new OutputStreamWriter(dos, StandardCharsets.UTF_8);
		out = new BufferedWriter(oos);
	    } catch (IOException e) {
		throw new SAXException("I/O error", e);
            }
	    emit("<?xml version='1.0' encoding='UTF-8'?>");
	    nl();
	} else if (tagname.equals("ccffbin")) {
	    // Pending text is discarded and no start tag is written for ccffbin.
	    textBuffer = null;
	    return;
	} else if (tagname.equals("sourcepath")) {
	    in_sourcepath = true;
	} else if (tagname.equals("sourcename")) {
	    in_sourcename = true;
	} else if (tagname.equals("sourcedir")) {
	    in_sourcedir = true;
	}
	emit("<" + tagname);
	if (attributes != null) {
	    // Attribute values arrive decoded and are escaped again before writing.
	    for (int i = 0; i < attributes.getLength(); i++) {
		String aName = attributes.getLocalName(i);
		if ("".equals(aName)) aName = attributes.getQName(i);
		emit(" ");
		emit(aName+"=\""+escape(attributes.getValue(i))+"\"");
	    }
	}
	emit(">");
    }

    @Override
    public void endElement(String uri, String localName, String qName) 
    							throws SAXException 
    {
	String tagname;
	echoText();
	tagname = (localName.equals("") ? qName : localName);
	emit("</" + tagname + ">");
	// All flags are cleared so text after any closing tag is not taken as a source field.
	in_sourcepath = false;
	in_sourcename = false;
	in_sourcedir = false;
	if (tagname.equals("ccff")) {
	    CcffSourceFile srcFile = new CcffSourceFile(srcName, srcPath, srcDir);
	    try {
		nl(); 
		// Closing finishes the deflate stream so the temp file is complete before the rename;
		// nulling the writer stops emit from writing text between ccff elements.
		out.close(); out = null;
		File tmpf = new File(pgprof_tmp);
		// With ccffName "prog", scrubbed path "src/" and srcName "a.c", this gives
		// pgprof.ccff/prog/src//a.c.ccfz; the doubled separator disappears in the canonical path.
		String ccfzName = ccffDirStr_cwdRel + File.separator +
				srcScrubbedPath + File.separator +
				srcName;
		File outf = new File(ccfzName+".ccfz");
		// The canonical check rejects a srcName whose ".." parts would escape the output
		// directory.
		if (!isInsideCcffDir(outf)) {
		    throw new SAXException("Source name \"" + srcName
						+ "\" leads outside of "
						+ ccffDirStr_cwdRel);
		}
		if (!tmpf.renameTo(outf)) {
		    throw new SAXException("I/O error renaming " 
						+ tmpf.toString() + " to "
						+ outf.toString());
		}
		// The map stores the path without baseDir, built from the same scrubbed path and name as
		// the file just moved.
		String ccfzPath = ccffDirStr_exeRel + File.separator + 
				srcScrubbedPath + File.separator + 
				srcName + ".ccfz";
		ccffFileMap.add(srcFile,ccfzPath);
	    } catch (Exception e) { 
 		throw new SAXException("I/O error", e); 
        }
	}
    }

    @Override
    public void characters(char[] ch, int start, int length) 
    							throws SAXException 
    {
	// SAX may split one text run over several calls, so chunks are appended to textBuffer.
	String s = new String(ch,start,length);
	if (textBuffer == null) {
	    textBuffer = new StringBuffer(s);
	} else {
	    textBuffer.append(s);
	}

	if (in_sourcepath) {
	    srcPath = textBuffer.toString();
	    // On Windows, collapse ":\\/" after a drive letter to ":\"
	    if (File.separator.equals("\\") && srcPath.contains(":\\\\/")) {
		srcPath = srcPath.replace(":\\\\/",":\\");
	    }
	    in_sourcepath = false;
	} else if (in_sourcename) {
	    srcName = textBuffer.toString();
	    in_sourcename = false;
	} else if (in_sourcedir) {
	    srcDir = textBuffer.toString();
	    // srcPath and srcName must already be set here; srcDir itself only goes into the
	    // CcffSourceFile, not into the output path.
	    String dirf = scrubPath(srcPath, srcName);
	    buildSubtree(new File(dirf));
	    srcScrubbedPath = dirf;
	    in_sourcedir = false;
	}
    }

    // CDATA blocks are passed through: the opening marker is written out
    // directly, and the buffered text is written unescaped with the closing marker.
    @Override
    public void startCDATA () throws SAXException 
    {
        emit("<![CDATA[");
    }

    @Override
    public void endCDATA () throws SAXException 
    {
        emit((textBuffer == null ? "" : "" + textBuffer) + "]]>");
        textBuffer = null;
    }



    public static String buildCcffDirPath_cwdRel(String baseDir, String ccffName)
    {
	// For baseDir "/tmp/run" and ccffName "prog" on Unix, this gives /tmp/run/pgprof.ccff/prog.
	String rtnval = buildCcffDirPath_exeRel(ccffName);
	if ((baseDir != null) && !baseDir.equals("")) {
	    rtnval = baseDir + File.separator + rtnval;
        }
	return rtnval;
    }

    public static String buildCcffDirPath_exeRel(String ccffName)
    {
	String rtnval = ccffDir + File.separator + ccffName;
	if ((rtnval == null) || rtnval.equals("")) {
	    rtnval = ".";
        }
	return rtnval;
    }

    private void echoText () throws SAXException 
    {
	if (textBuffer == null) {
	    return;
        }
	// The pending text is written escaped and then cleared so it is not written twice.
	emit(escape("" + textBuffer));
	textBuffer = null;
    }

    // Text and attribute values arrive decoded, so the characters markup uses are escaped again.
    private static String escape (String s)
    {
	// "&" is replaced first so the entities added afterwards are not escaped a second time.
	return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    //Wrap I/O exceptions in SAXException's
    private void emit (String s) throws SAXException 
    {
	if (out == null) {
	    return;
        }
	try {
	    out.write(s);
	    // Flushing after every write pushes each piece into the deflate stream at once.
	    out.flush();
	} catch (IOException e) {
	    throw new SAXException("I/O error", e);
	}
    }

    private void nl() throws SAXException 
    {
	String lineEnd = System.getProperty("line.separator");
	try {
	    // Unlike emit, there is no null check; it is only called right after the writer is opened
	    // and just before it is closed.
	    out.write(lineEnd);
	} catch (IOException e) {
	    throw new SAXException("I/O error", e);
	}
    }

    private boolean isInsideCcffDir(File f) throws IOException
    {
	String base = new File(ccffDirStr_cwdRel).getCanonicalPath();
	String target = f.getCanonicalPath();
	// Appending the separator keeps a sibling such as "prog2" from matching "prog", and excludes
	// the base directory itself.
	return target.startsWith(base + File.separator);
    }

    private void buildSubtree (File startPos) throws SAXException 
    {
	if (startPos == null) {
	    return;
        }
	// Recursing to the top first creates parents before children: "a/b/" makes base/a and then
	// base/a/b, and the recursion stops when getParentFile returns null.
	buildSubtree(startPos.getParentFile());
	File subtree = new File(ccffDirStr_cwdRel + File.separator + 
							startPos.getPath());
	if (!subtree.exists() && !subtree.mkdir()) {
	    throw new SAXException("I/O Error creating dir " +
				    subtree.toString());
        }
    }

    private void delSubtree(File startPos) throws SAXException 
    {
	if (startPos == null) {
	    return;
        }
	if (startPos.isDirectory()) {
	    File[] subtree = startPos.listFiles();
	    for (int i = 0; i < subtree.length; i++) {
		delSubtree(subtree[i]);
            }
	    // A directory's contents are deleted first because delete fails on a non-empty directory;
	    // the return values are not checked.
	    startPos.delete();
        } else {
	    startPos.delete();
        }
    }

    private String scrubPath (String ccffSrc, String baseName) 
    						throws SAXException 
    {
	String source = PGPathUtil.getRelativePath(ccffSrc);
        // Index of the last leading place keeper in clean; -1 means none has been added.
        int dotDotIncr = -1;
	String src[];
	int srcIdx = 0;
	int cleanIdx = 0;
	if (source.equals(".")) {
	    src = new String[1];
	    src[0] = ".";
	} else if (source.equals("..")) {
	    src = new String[1];
	    src[0] = "..";
	} else {
	    if (File.separator.equals("\\")) {
	    	src = source.split("\\\\"); //"\\" in a regex means (literal) "\"
	    } else {
	    	src = source.split(File.separator);
	    }
        }
	ArrayList<String> clean = new ArrayList<String>();
	for (srcIdx=0; srcIdx < src.length; srcIdx++) {
            if (src[srcIdx].equals("..")) {
                // ..'s with no preceding dir left to remove are kept
                // as place keepers in the order encountered
                if (dotDotIncr == cleanIdx-1) {
                    dotDotIncr++;
                    clean.add(cleanIdx++, dotDotName + "0");
                    continue;
                }
                cleanIdx--;
                clean.remove(cleanIdx);
            } else {
                clean.add(cleanIdx++, src[srcIdx]);
            }
        }

	String rtnval = "";
	for (int i=0; i < clean.size(); i++) {
	    // On Windows a leading drive such as "C:" becomes "C" so it can serve as a directory name.
	    if ((i==0) && (clean.get(i).endsWith(":")) &&
			    File.separator.equals("\\")) {
		String noColon = clean.get(i).replace(":","");
		rtnval += noColon + File.separator;
            } else {
		rtnval += clean.get(i) + File.separator;
            }
        }
	// Renumber the place keepers while the resulting path is taken.
        if (dotDotIncr >= 0) {
	    // String.replace rewrites every place keeper at once, so they all advance together
	    // (__dotdot_0 to __dotdot_1, and so on) until no ".ccfz" file exists under that path.
	    int deconflictPlaceKeeper = 0;
	    String placeKeeperToMatch; 
	    while (new File(ccffDirStr_cwdRel
                        + File.separator + rtnval 
                        + File.separator + baseName + ".ccfz").exists()) {
		placeKeeperToMatch = dotDotName + deconflictPlaceKeeper++;
		rtnval = rtnval.replace(placeKeeperToMatch,dotDotName+deconflictPlaceKeeper);
            }
        }
	// The result ends with a separator, or is empty when every segment cancels out, as with
	// "a/..".
	return rtnval;
    }

    public void split()
	throws CcffInitFailedException
    {
	SAXParserFactory pf = SAXParserFactory.newInstance();

        try {
            // Turning off external entities stops the parser from reading files or URLs named
            // inside the document.
            pf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            pf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser parser = pf.newSAXParser();
            // Registering as the lexical handler is what makes startCDATA and endCDATA fire;
            // without it, CDATA would arrive as plain characters and be escaped.
            parser.setProperty("http://xml.org/sax/properties/lexical-handler", this);
            parser.parse(this.is, this);
	} catch (SAXParseException e) {
	    // The parser's line and column are appended so the failing input position is reported.
	    throw new CcffInitFailedException(e.getMessage() + " line " +
					e.getLineNumber() + " col " +
					e.getColumnNumber());
	} catch (Exception e) {
	    throw new CcffInitFailedException(e.getMessage());
        } finally {
	    // A parse that stops inside a ccff element leaves the writer open.
	    if (out != null) {
		try {
		    out.close();
		} catch (IOException e) {
		    // The parse error is the one reported
		}
		out = null;
	    }
        }
    }

    @Override
    public void run()
    {
	try {
	    split();
        } catch (Exception e) {
	    // run cannot throw checked exceptions, so the failure is rethrown unchecked, keeping only
	    // its message.
	    throw new RuntimeException(e.getMessage());
        }
    }
}
