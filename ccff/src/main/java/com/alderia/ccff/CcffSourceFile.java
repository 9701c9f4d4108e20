package com.alderia.ccff;

import java.io.File;
import java.io.Serializable;

/**
 * Data structure to hold pertinent data on a CCFF source file in memory,
 * does not store actual source file lines in memory.
 * Also used for keys in a Map.
 */
public final class CcffSourceFile implements Comparable<CcffSourceFile>, Serializable {
private final String srcFileName;  // file name, no path indication
private final String srcFilePath;	  // file DIR, maybe relative, maybe absolute
private final String srcFileDir;   // base directory a relative srcFilePath is resolved against


/**
 * fileSep is read when the object is built and is serialized with it.
 */
private final String fileSep;

public CcffSourceFile (String ccffFile, String ccffPath, String ccffDir) {
	this.srcFileName = ccffFile;
	this.srcFilePath = ccffPath;
	this.srcFileDir = ccffDir;
	this.fileSep = System.getProperty("file.separator");
}

public String getName () {
	return this.srcFileName;
}

public String getPath () {
	return this.srcFilePath;
}

public String getDir () {
	return this.srcFileDir;
}

public String getCanonicalPath () {
	String combinedPath;
	File fp;
	
	// "<unknown>" and any resolution failure both give "", so all such files compare equal and
	// collapse into one map key.
	if (this.srcFileName.equals("<unknown>")) {
		return "";
	}
	
	// is the srcFilePath absolute or relative?
	fp = new File(this.srcFilePath);
	// Example: name "baz.f90", path "../src2", dir "/usr/user1/prog/lib" gives
	// "/usr/user1/prog/lib/../src2/baz.f90", which canonicalizes to
	// "/usr/user1/prog/src2/baz.f90".
	if ( fp.isAbsolute() ) {
		combinedPath = this.srcFilePath + this.fileSep + this.srcFileName;
		fp = new File(combinedPath);
		
	} else {
		combinedPath = this.srcFileDir + this.fileSep + this.srcFilePath + this.fileSep + this.srcFileName;
		fp = new File(combinedPath);
	}
	
	String result;
	try {
		result = fp.getCanonicalPath();
	} catch (Exception e) {
		result = "";
	}
	
	return result;
	
}


// orders by canonical path, reversed
@Override
public int compareTo( CcffSourceFile other ) {
	// Each call resolves both paths against the file system.
	return other.getCanonicalPath().compareTo(this.getCanonicalPath());			
}

@Override
public boolean equals(Object obj) {
	if ( !(obj instanceof CcffSourceFile) ) {
		return false;
	} else {
		CcffSourceFile other = (CcffSourceFile) obj;
		// Matches compareTo, so equal objects are those with the same canonical path.
		return other.getCanonicalPath().equals(this.getCanonicalPath());
	}
}

// Hashes the canonical path that equals compares, so equal objects hash alike.
@Override
public int hashCode() {
	return this.getCanonicalPath().hashCode();
}

@Override
public String toString () {
	return this.srcFileName + "|" + this.srcFilePath + "|" + this.srcFileDir;
}

}
