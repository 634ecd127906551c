/*
 * Holds the outcome of a run as an error code, defaulting to 0, and a status string, defaulting to
 * "UNAVAILABLE". The worker treats the default status as a failure because it is not SUCCEEDED.
 */
package com.elratia.enterprise.module.informatica;

public class RunningResult {
	
        private int errCode = 0;

        private String runStatus = "UNAVAILABLE";

        public int getErrCode() {
            return errCode;
        }

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }

        public String getRunStatus() {
            return runStatus;
        }

        public void setRunStatus(String runStatus) {
            this.runStatus = runStatus;
        }

}
