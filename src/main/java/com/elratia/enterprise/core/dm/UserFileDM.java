/*
 * Declares storage of UserFile records. Callers can save, fetch by id, delete, mark a file as
 * failed, and list files by status.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.UserFile;

import java.util.List;

public interface UserFileDM extends IAbstractManager {

	static final String NAME = "ENTERPRISE.UserFileDM";

	/**
	 * save returns a UserFile rather than void, so callers receive the stored object back.
	 */
	public UserFile save(UserFile userFile) throws ResourceUnavailableException, DataException;

	/**
	 * Records a failure against a job log id with an error message, and declares no checked
	 * exceptions, unlike save, get and delete.
	 */
	public void makeFileFailed(UserFile file, int jobLogID, String errorMessage);
	
	/**
	 * The status to match is passed as a long, and the matching files come back as a List.
	 */
	public List<UserFile> getHangedFileList(long statusOfInterest);

	public int delete(UserFile userFile) throws ResourceUnavailableException, DataException;
	
	public UserFile get(long id) throws ResourceUnavailableException, DataException;

}
