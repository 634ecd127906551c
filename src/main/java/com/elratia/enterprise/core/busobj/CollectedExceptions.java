package com.elratia.enterprise.core.busobj;

import java.util.ArrayList;

/**
 * Collection of exceptions.
 */
public class CollectedExceptions extends Exception {
    
    /**
     * Created lazily by getExceptions, so it is never seen as null through the accessors.
     */
    private ArrayList<Exception> exceptions;
    
    public CollectedExceptions(){
        super();
    }
    
    /**
     * Add an Exception into the collection.
     * 
     * @param e
     */
    public void add(Exception e){
        getExceptions().add(e);
    }
    
    /**
     * Set the collection of exceptions to be handled.
     * 
     * @param exceptions
     */
    public void setExceptions(ArrayList<Exception> exceptions){
        // Copies the entries instead of keeping the caller's list, so later changes to the
        // argument do not affect this collection. A null argument throws from addAll.
        getExceptions().clear();
        getExceptions().addAll(exceptions);
    }

    /**
     * Get the exceptions.  By default it will return an empty collection.
     * 
     * @return ArrayList
     */
    public ArrayList<Exception> getExceptions() {
        // Lazy creation means a new instance reports isEmpty() as true.
        if(exceptions == null)
            exceptions = new ArrayList<Exception>();
        return exceptions;
    }
    
    /**
     * If there are no exceptions in the collection.
     * 
     * @return true when the collection is empty
     */
    public boolean isEmpty(){
        return getExceptions().isEmpty();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        
        String s = "";
        
        for(Exception e : getExceptions()){
            // Each exception is preceded by a newline, so the result starts with "\n"; an empty
            // collection gives "".
            s+="\n"+e;
        }
        
        return s;
    }

}
