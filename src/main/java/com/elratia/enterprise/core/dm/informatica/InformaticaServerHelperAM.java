/*
 * Declares queries against the Informatica server behind a given repository id, covering its
 * folders, the workflows in a folder, its DI services and its task instances. Every method throws
 * plain Exception, so callers must catch broadly.
 */
package com.elratia.enterprise.core.dm.informatica;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.enterprise.core.busobj.informatica.repository.DIServerInfo;
import com.elratia.enterprise.core.busobj.informatica.repository.FolderInfo;
import com.elratia.enterprise.core.busobj.informatica.repository.GetAllTaskInstancesRequest;
import com.elratia.enterprise.core.busobj.informatica.repository.TaskInstanceInfo;
import com.elratia.enterprise.core.busobj.informatica.repository.WorkflowInfo;

public interface InformaticaServerHelperAM extends IAbstractManager
{
	static final String NAME = "ENTERPRISE.InformaticaServerHelperAM";
	
	/**
	 * Fetches workflow list from informatica server.
	 */
	public WorkflowInfo []getAllWorkflowList(long repositoryID, FolderInfo finfo) throws Exception;

	/**
	 * Fetches foldername list from informatica server.
	 */
	public FolderInfo []getAllFolderList(long repositoryID) throws Exception;



	/**
	 * Lists the DI services for the repository with this id, returned as an array.
	 */
	public DIServerInfo []getAllDIServiceList(long repositoryID) throws Exception;

	/**
	 * The filtering of task instances is carried by the request object rather than by separate
	 * arguments.
	 */
	public TaskInstanceInfo []getAllTaskInstanceList(long repositoryID, GetAllTaskInstancesRequest getAllTaskRequest) throws Exception;


}
