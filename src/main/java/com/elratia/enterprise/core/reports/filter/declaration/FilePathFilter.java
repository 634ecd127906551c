/*
 * Combines the report filter marker with the report path filter, adding no members.
 */
package com.elratia.enterprise.core.reports.filter.declaration;

import com.elratia.enterprise.core.reports.filter.ReportPathFilter;

public interface FilePathFilter extends FilterDeclaration, ReportPathFilter {

}
