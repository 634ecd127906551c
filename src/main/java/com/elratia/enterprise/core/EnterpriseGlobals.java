/*
 * Holds shared constants: object and manager version numbers, the product code and release, and
 * directory and command names used by other classes.
 */
package com.elratia.enterprise.core;

import com.elratia.common.core.busobj.InstalledProduct;
import com.elratia.common.core.util.RelMod;

public interface EnterpriseGlobals
{
  public static final int OBJECT_VERSION = 200;
  public static final int MANAGER_VERSION = 200;

  /**
   * Computed once, when the interface is initialised, by calling InstalledProduct.getApplCode, so
   * its value comes from that lookup rather than from a literal.
   */
  public static final String PRODUCT_CODE = InstalledProduct.getApplCode(37);
  public static final RelMod PRODUCT_RELMOD = new RelMod(2, 0);

  public static final String JOBLOG_TEMP_DIR = "joblogtmp";
  public static final String REPORTS_DIR = "report_queue";

  public static final String STANDBY_BACKUP_FILE_QUEUE_DIR = "standby_backup_file_queue";
  public static final String AGENT_OUTPUT_ROOT_DIR_NAME = "attachments";
  public static final String USER_FILES_ROOT_DIR_NAME = "userfiles";

  public static final String JOBLOG_PARENT_DIR = "JobLogs";

  public static final String WEB_SERVICE_COMMAND = "webservice";
  public static final String AUTOMATE_COMMAND = "automate";

}
