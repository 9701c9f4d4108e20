package com.alderia.ccff;

import java.util.ArrayList;

/**
 * CcffMessage stores the parts of a message for the CCFF information.
 * Basically a collection of strings, also stores level of message.
 */
public final class CcffMessage
{
    private final String messageStr;
    private ArrayList<String> explainList;
    private final int level;
    
    public CcffMessage (String msg, ArrayList<String> exp, int lvl){
        // msg must not be null here.
        this.messageStr = new String(msg);
        // The list is kept and returned without copying, so callers share it. hasExplainStr needs
        // it to be non-null.
        this.explainList = exp;
        this.level = lvl;
    }
    
    public String getMessageStr () {
        return new String(this.messageStr);
    }
    
    public int getLevel() {
        return this.level;
    }
    
    public ArrayList<String> getExplainStrs(){
        return this.explainList;
    }
    
    public boolean hasExplainStr() {
        if (this.explainList.size() == 0) {
            return false;
        } else {
            return true;
        }
    }
}
