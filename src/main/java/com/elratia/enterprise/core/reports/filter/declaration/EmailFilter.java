/*
 * Combines the report filter marker with the email-to-user filter, adding no members.
 */
package com.elratia.enterprise.core.reports.filter.declaration;

import com.elratia.enterprise.core.reports.filter.EmailToUserFilter;

public interface EmailFilter extends FilterDeclaration, EmailToUserFilter {

}
