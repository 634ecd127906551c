package com.elratia.enterprise.core.reports.filter.declaration;

/**
 * Report filter that can add every untagged SASS on top of the SASSs chosen explicitly; one
 * boolean flag, false unless set.
 */
public interface AllUntaggedSASSFilter extends FilterDeclaration {

    /**
     * @return true if the all untagged SASSs must be
     * added to the SASSs returned by getSASSListSelection
     */
    public boolean isSelectedAllUntaggedSASSs();

    /**
     * @param selectedAllUntaggedSASSs true if the all untagged SASSs must be
     * added to the SASSs returned by getSASSListSelection
     */
    public void setSelectedAllUntaggedSASSs(boolean selectedAllUntaggedSASSs);

}
