package com.elratia.enterprise.core.reports.filter.declaration;

/**
 * Report filter that can add every untagged SSD on top of the SSDs chosen explicitly; one boolean
 * flag, false unless set.
 */
public interface AllUntaggedSSDFilter extends FilterDeclaration {

    /**
     * @return true if the all untagged SSDs must be
     * added to the SSDs returned by getSSDListSelection
     */
    public boolean isSelectedAllUntaggedSSD();

    /**
     * @param selectedAllUntaggedSSD true if the all untagged SSDs must be
     * added to the SSDs returned by getSSDListSelection
     */
    public void setSelectedAllUntaggedSSD(boolean selectedAllUntaggedSSD);

}
