/*
 * Cursor over prerequisite conditions. Callers advance with next() and, while it returns true,
 * read the current row's conjunction, react-to status, last status and oid, then call close(). The
 * nested conjunction enum converts between its AND/OR constants and their string persistence
 * codes.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;

public interface PrerequisiteConditionsList {

    boolean next() throws ResourceUnavailableException;

    PrereqConjunction getConjunction() throws ResourceUnavailableException;

    public String getReactToStatus() throws ResourceUnavailableException;

    public String getLastStatus() throws ResourceUnavailableException;

    public int getOid() throws ResourceUnavailableException;

    void close();

    enum PrereqConjunction implements PersistableEnum<String> {
        AND("AND"), OR("OR");

        private String persistanceCode;
        /**
         * Built once from values(), so every constant is reachable by its code.
         */
        private static PersistanceCodeToEnumMap<String, PrereqConjunction> map = new PersistanceCodeToEnumMap<String, PrereqConjunction>(values());

        private PrereqConjunction(String persistanceCode) {
            this.persistanceCode = persistanceCode;
        }

        public String persistanceCode() {
            return persistanceCode;
        }

        /**
         * Looks the code up in the shared map. An unknown code, e.g. "XOR", throws
         * IllegalStateException naming the enum and the code instead of returning null.
         */
        public static PrereqConjunction persistanceCodeToEnum(String code) {
            PrereqConjunction status = map.get(code);

            if (status == null) {
                String msg = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] {map.getEnumName(), code});
                throw new IllegalStateException(msg);
            }

            return status;
        }

    }
}
