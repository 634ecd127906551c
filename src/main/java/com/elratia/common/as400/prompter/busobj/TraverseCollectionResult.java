package com.elratia.common.as400.prompter.busobj;

/**
 * A nested collection of values that can be read as one flat list.
 */
public interface TraverseCollectionResult {

    /**
     * @return every single value, nested lists included, in order
     */
    public String[] flatten();
}
