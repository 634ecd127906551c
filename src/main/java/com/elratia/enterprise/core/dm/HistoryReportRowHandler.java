/*
 * Callback that receives a ResultSet to handle one history report row. SQLException passes back to
 * the caller.
 */
package com.elratia.enterprise.core.dm;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface HistoryReportRowHandler {

   public void handleRow(ResultSet rs) throws SQLException;

}
