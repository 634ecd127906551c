package com.elratia.enterprise.core.reports.filter.declaration;

/**
 * Report filter that can add every untagged SJD on top of the SJDs chosen explicitly; one boolean
 * flag, false unless set.
 */
public interface AllUntaggedSJDFilter extends FilterDeclaration {

    /**
     * @return true if the all untagged SJDs must be
     * added to the SJDs returned by getSJDListSelection
     */
    public boolean isSelectedAllUntaggedSJDs();

    /**
     * @param selectedAllUntaggedSJDs true if the all untagged SJDs must be
     * added to the SJDs returned by getSJDListSelection
     */
    public void setSelectedAllUntaggedSJDs(boolean selectedAllUntaggedSJDs);

}
