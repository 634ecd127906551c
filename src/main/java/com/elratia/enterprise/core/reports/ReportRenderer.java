/*
 * Callback that AbstractReport.renderReport invokes to produce report output.
 */
package com.elratia.enterprise.core.reports;

public interface ReportRenderer {
	void render() throws ReportException;
}
