package com.elratia.enterprise.core.reports.filter.declaration;

/**
 * Marker interface for all filters used in reports.
 */
public interface FilterDeclaration {

}
