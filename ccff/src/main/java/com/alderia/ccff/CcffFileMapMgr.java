package com.alderia.ccff;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores a CcffFileMap with Java serialization as index.ser inside a CCFF database directory.
 */
public final class CcffFileMapMgr {

private static final String idxName = "index.ser";

/**
 * It creates a CcffFileMapMgr object, which can be used to restore an object from or 
 * save an object into an index.ser file.
 */
public CcffFileMapMgr() {
    return;
}

/**
 * Save the data in a CcffFileMap object into a serialized disk file which can be read
 * at a later time into a an object.
 * 
 * @param mapToSave the object to be written
 * @param ccffDbName The directory where index.ser will be stored (and restored).
 * @throws IOException if there is a problem writing the index file
 */
public void save(CcffFileMap mapToSave, String ccffDbName) throws IOException {
    // The directory must already exist, because FileOutputStream creates no parent directories. An
    // existing index.ser is overwritten.
    String idxPath = ccffDbName + File.separator + idxName;
    
    FileOutputStream fileout = null;
    ObjectOutputStream objstr = null;
    
	fileout= new FileOutputStream(idxPath);
	try {
	    objstr= new ObjectOutputStream(fileout);
	
	    objstr.writeObject(mapToSave);
	    // Closing the object stream flushes its buffer and also closes fileout.
	    objstr.close();
	} finally {
	    // Closes the file also when writing fails.
	    fileout.close();
	}
	return;
}

/** 
 * Reads the serialized data from index.ser and creates a CcffFileMap object
 * @param oldMap a map which is not used; the map read from the file is returned instead
 * @param ccffDbName Name of the CCFF database directory, the enclosing directory
 * for the index.ser file.
 * @return the CcffFileMap object which was read
 * @throws IOException if there is a problem reading the index file
 * @throws ClassNotFoundException if the file read in appears to be invalid
 */
public CcffFileMap load(CcffFileMap oldMap, String ccffDbName) throws IOException, ClassNotFoundException {
    
    String idxPath = ccffDbName + File.separator + idxName;
    
    FileInputStream filein = null;
    ObjectInputStream objstr = null;
	filein= new FileInputStream(idxPath);
	try {
	    objstr = new ObjectInputStream(filein);
	
	    // A file holding another class throws ClassCastException here. A serialVersionUID mismatch
	    // throws InvalidClassException, which is an IOException.
	    CcffFileMap retMap = (CcffFileMap) objstr.readObject();
	
	    objstr.close();
	    return retMap;
	} finally {
	    // Closes the file also when reading fails.
	    filein.close();
	}
}



/**
 * Unit test
 * @param args unused
 */
public static void main(String[] args) {
    System.out.println("start CcffFileMap unit test");
    
    String testDir = "pgprof.ccff/myprog.ccff";
    
    CcffFileMapMgr testMapMgr = new CcffFileMapMgr();   
    CcffFileMap testmap = new CcffFileMap();
        
    testmap.add(new CcffSourceFile("foo.f90","src","/usr/user1/prog"), "pgprof.ccff/myprog.ccff/src/foo.f90.ccff");
    testmap.add(new CcffSourceFile("foo2.f90","src","/usr/user1/prog"), "pgprof.ccff/myprog.ccff/src/foo1.f90.ccff");
    testmap.add(new CcffSourceFile("foo1.f90","src","/usr/user1/prog"), "pgprof.ccff/myprog.ccff/src/foo2.f90.ccff");
    testmap.add(new CcffSourceFile("bar.f90","src","/usr/user1/prog"), "pgprof.ccff/myprog.ccff/src/bar.f90.ccff");
    testmap.add(new CcffSourceFile("baz.f90","../src2","/usr/user1/prog/lib"), "pgprof.ccff/myprog.ccff/src2/baz.f90.ccff");
    
    System.out.println("dump...");
    testmap.dump();
        
    System.out.println("save...");
    try{
        testMapMgr.save(testmap, testDir);

    } catch (Exception e) {
        e.printStackTrace();
    } 
    
       
    System.out.println("clear...");
    testmap.clear();    
    testmap.dump();
    System.out.println("restore...");
    try {
       // load returns a new map and does not fill the cleared one passed in, so the result must be
       // reassigned.
       testmap = testMapMgr.load(testmap, testDir);
    } catch (Exception e){
        e.printStackTrace();
    }
    testmap.dump();
    
    return;
}

}
