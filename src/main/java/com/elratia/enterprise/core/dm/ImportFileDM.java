/*
 * Saves an imported file's bytes in the import_files table, together with its file name, the
 * editor and the agent id.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

public interface ImportFileDM extends IAbstractManager {

   public static final String NAME = "ENTERPRISE.ImportFileDM";

   public static final String TABLE_NAME = "import_files";

   /**
    * The whole file arrives as one merged byte array. Failures surface as
    * ResourceUnavailableException or DataException.
    */
   public void saveFileToDB(String fileName, byte[] mergedFile, String editor, long agentId)
         throws ResourceUnavailableException, DataException;

}
