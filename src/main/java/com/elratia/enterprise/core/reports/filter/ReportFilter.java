/*
 * Defines an empty marker interface that several report filter classes implement as a shared type.
 */
package com.elratia.enterprise.core.reports.filter;


public interface ReportFilter {

}
