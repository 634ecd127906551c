package com.elratia.enterprise.core.reports.filter.declaration;

/**
 * Holds the role names chosen in the report criteria, kept so they can be shown with the report.
 */
public interface SecurityFilter extends FilterDeclaration {

    /**
     * The user can be a member to one or more roles.
     * The report criteria selected roles are kept and displayed here.
     *
     * @return roles names as Array of strings
     */
    public String[] getRolesNameList();

    /**
     * The user can be a member to one or more roles.
     * The report criteria selected roles are kept and displayed here.
     *
     * @param rolesNameList roles names as Array of strings
     */
    public void setRolesNameList(String[] rolesNameList);

}
