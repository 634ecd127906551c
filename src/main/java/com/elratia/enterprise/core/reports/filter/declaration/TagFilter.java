package com.elratia.enterprise.core.reports.filter.declaration;

/**
 * Holds the tags that were given together after the TAGS keyword.
 */
public interface TagFilter extends FilterDeclaration {

    /**
     * @return An array of tags grouped together by the TAGS keyword.
     */
    public String[] getTags();

    /**
     * @param tags An array of tags grouped together by the TAGS keyword.
     */
    public void setTags(String[] tags);

}
