package com.alderia.ccff;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * CcffFileMap maps source files to the names of the files
 * holding their CCFF data.
 *
 */
public final class CcffFileMap implements Serializable, Iterable<CcffSourceFile> {
/**
 * The default serial interface id
 */
static final long serialVersionUID = 666711071549045250L;
/**
 * Keys follow CcffSourceFile.compareTo, so the order is descending by canonical path. Files that
 * resolve to the same canonical path share one entry.
 */
private TreeMap<CcffSourceFile, String> ccffFileMap;

/**
 * Map of {@link CcffSourceFile CcffSourceFile objects} to
 * CCFF file names, used by CCFF Service for a particular
 * CCFF database.
 */
public CcffFileMap(){
	this.ccffFileMap = new TreeMap<CcffSourceFile, String>();
}


/**
 * Add an association between a CCFF source file and
 * the name of the file containing CCFF data.
 * @param srcFile - the path/name of the source file
 * @param ccffFilePath - the path/name of the CCFF annotation file
 */
public void add(CcffSourceFile srcFile, String ccffFilePath) {
	// For a key equal to an existing one, the earlier CCFF path is replaced.
	this.ccffFileMap.put(srcFile,ccffFilePath);
	return;
}


/**
 * Clear all objects out of the map
 */
public void clear() {
	this.ccffFileMap.clear();
	return;
}

/**
 * Checks if we have a given key in our map, which corresponds to
 * a source file with an associated CCFF annotation.
 * @param key the {@link CcffSourceFile CcffSourceFile object} key for the map
 * @return true if it is in map, false if not
 */
public boolean containsKey(CcffSourceFile key) {
	return this.ccffFileMap.containsKey(key);
}

/**
 * Returns the CCFF path name for a given source file name.
 * @param sourceFileArg -- a source file name or fragment (NOT a CCFF file name)
 * @return the value corresponding to the key if found, null otherwise
 */
public String getCcffPath (String sourceFileArg) {
	// The argument is resolved against the current working directory, not against the base
	// directories stored in keys. Example: "src/foo.f90" becomes name "foo.f90" and dir "src"; a
	// bare "foo.f90" gets dir ".".
	File fp = new File(sourceFileArg);
	String trimmedName = fp.getName();
	String trimmedDir = fp.getParent();
	if ( trimmedDir == null) {
		trimmedDir = ".";
	}
	
	CcffSourceFile key = new CcffSourceFile (trimmedName, trimmedDir, System.getProperty("user.dir"));
	return this.ccffFileMap.get(key);
}


/**
 * Iterator to support the Iterable interface, acts as a wrapper for an
 * entry for the internal TreeMap iterator class.
 * @return an instance of the SourceFileIterator subclass, designed to iterate over
 * our collection of source files.
 */
public Iterator<CcffSourceFile> iterator() {
    return new SourceFileIterator();
}


/**
 * Steps through the map by key with higherEntry instead of wrapping a TreeMap iterator. Each step
 * is a fresh lookup, and every comparison recomputes canonical paths.
 */
private class SourceFileIterator implements Iterator<CcffSourceFile> {
    Map.Entry<CcffSourceFile,String> iterEntry;
    SourceFileIterator() {
        // when constructed, we get our pointer to the first element of the TreeMap.
        this.iterEntry = ccffFileMap.firstEntry();
    }
    
    public boolean hasNext() {
        // we have a next element while pointer is valid
        if (iterEntry == null) {
            return false;
        } else {
            return true;
        }
    }
    
    public CcffSourceFile next() {
        // get the current key (list node), then advance the pointer 
        // to the "higher" node in the red-black tree.
        CcffSourceFile reference = iterEntry.getKey();
        iterEntry = ccffFileMap.higherEntry(reference);
        return reference;
    }
    
    public void remove() {
        throw new UnsupportedOperationException("remove is not supported for CcffFileMap");
    }
}

/**
 * Short routine to dump out the contents of our map
 */
public void dump() {
	// Uses the same higherEntry walk, so output is in descending canonical-path order. A key whose
	// path cannot be resolved prints as an empty string.
	Map.Entry<CcffSourceFile,String> sfNext = this.ccffFileMap.firstEntry();
	CcffSourceFile sf;
	String ver;
	
	while (sfNext != null) {
		sf = sfNext.getKey();
		ver = sfNext.getValue();
		System.out.println(sf.getCanonicalPath()+" : "+ver);
		sfNext = this.ccffFileMap.higherEntry(sf);
	}
	
	return;
}


/*
 * Unit test
 */
public static void main(String[] args) {
	System.out.println("start CcffFileMap unit test");
	
	CcffFileMap testmap = new CcffFileMap();
	
	testmap.add(new CcffSourceFile("foo.f90","src","/usr/user1/prog"), "pgprof.ccff/myprog.ccff/src/foo.f90.ccff");
	testmap.add(new CcffSourceFile("foo2.f90","src","/usr/user1/prog"), "pgprof.ccff/myprog.ccff/src/foo1.f90.ccff");
	testmap.add(new CcffSourceFile("foo1.f90","src","/usr/user1/prog"), "pgprof.ccff/myprog.ccff/src/foo2.f90.ccff");
	testmap.add(new CcffSourceFile("bar.f90","src","/usr/user1/prog"), "pgprof.ccff/myprog.ccff/src/bar.f90.ccff");
	testmap.add(new CcffSourceFile("baz.f90","../src2","/usr/user1/prog/lib"), "pgprof.ccff/myprog.ccff/src2/baz.f90.ccff");
	
    System.out.println("dump...");
    testmap.dump();
	
	System.out.println("clear...");
	testmap.clear();
	
	testmap.dump();
	
	return;
}


}
