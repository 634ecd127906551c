/*
 * Holds the settings for one workflow request against a repository's integration service: folder,
 * workflow and run instance names, task instance path, OS user, parameter file, the runTask, abort
 * and retrieveLog flags, a request mode, and lists of parameters, keys and attributes. Each list
 * is exposed both live and as a copied array. The array setters empty and refill the current list,
 * while setParameterList swaps in the caller's list. Besides accessors, toString and
 * parameterToCMDString format values as text.
 */
package com.elratia.enterprise.core.busobj.informatica;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.Attribute;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.ETaskRunMode;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.Key;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.Parameter;
import com.elratia.enterprise.core.cmdlineobj.InformaticaDetails;
import com.elratia.enterprise.core.scheduler.AbstractBusinessObject;

import java.util.ArrayList;
import java.util.List;

public class InformaticaWorkflowCommand extends AbstractBusinessObject implements BasicIdentifier{

    private static final long serialVersionUID = -6016625837027979745L;

    private long OID;

    private long commandID;

    /**
     * Repository key, stored apart from infaRepo; no setter keeps the two in step.
     */
    private long infaRepoID;

    private String integrationSvcName;

    private String folderName;

    private String workflowName;

    private String runInstanceName;

    private String taskInstancePath;

    /**
     * Backs getName and setName and is separate from workflowName; toString prints this field
     * under "Name:", not workflowName.
     */
    private String wfName;

    private boolean runTask = false;

    private String osUser = null;

    private String parameterFile = null;

    /**
     * Starts as an empty list, so getParameterList returns null only if setParameterList was given
     * null.
     */
    private List<Parameter> parameterList = new ArrayList<Parameter>();

    private List<Key> keyList = new ArrayList<Key>();

    private List<Attribute> attributeList = new ArrayList<Attribute>();

    /**
     * Defaults to NORMAL, so a command built without setRequestMode carries that mode.
     */
    private ETaskRunMode requestMode = ETaskRunMode.NORMAL;

    private boolean abort = false;

    private boolean retrieveLog = false;

    private InformaticaRepository infaRepo;

    InformaticaDetails infaDetails = new InformaticaDetails();

    public long getOID() {
        return OID;
    }

    public void setOID(final long oID) {
        OID = oID;
    }

    public long getCommandID() {
        return commandID;
    }

    public void setCommandID(final long commandID) {
        this.commandID = commandID;
    }

    public long getInfaRepoID() {
        return infaRepoID;
    }

    public void setInfaRepoID(final long infaRepoID) {
        this.infaRepoID = infaRepoID;
    }

    public String getIntegrationSvcName() {
        return integrationSvcName;
    }

    public void setIntegrationSvcName(final String integrationSvcName) {
        this.integrationSvcName = integrationSvcName;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(final String folderName) {
        this.folderName = folderName;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(final String workflowName) {
        this.workflowName = workflowName;
    }

    public String getRunInstanceName() {
        return runInstanceName;
    }

    public void setRunInstanceName(final String runInstanceName) {
        this.runInstanceName = runInstanceName;
    }

    public String getTaskInstancePath() {
        return taskInstancePath;
    }

    public void setTaskInstancePath(final String taskInstancePath) {
        this.taskInstancePath = taskInstancePath;
    }

    @Override
    public String getName() {
        return wfName;
    }

    @Override
    public void setName(final String name) {
        wfName = name;
    }

    public boolean isRunTask() {
        return runTask;
    }

    public void setRunTask(final boolean runTask) {
        this.runTask = runTask;
    }

    public String getOsUser() {
        return osUser;
    }

    public void setOsUser(final String osUser) {
        this.osUser = osUser;
    }

    public String getParameterFile() {
        return parameterFile;
    }

    public void setParameterFile(final String parameterFile) {
        this.parameterFile = parameterFile;
    }

    /**
     * Joins labels and values with no separator between fields, e.g. "Command ID:5Folder Name:…".
     * Null fields print as "null".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Command ID:");
        sb.append(commandID);
        sb.append("Folder Name:");
        sb.append(folderName);
        sb.append("Repository ID:");
        sb.append(infaRepoID);
        sb.append("DI Service Name:");
        sb.append(integrationSvcName);
        sb.append("Name:");
        sb.append(wfName);
        sb.append("OS User:");
        sb.append(osUser);
        sb.append("Parameter File:");
        sb.append(parameterFile);
        sb.append("Run Instance Name:");
        sb.append(runInstanceName);
        sb.append("Run Task:");
        sb.append(runTask);
        sb.append("Task Instance Path:");
        sb.append(taskInstancePath);
        return sb.toString();
    }

    /**
     * Returns the live list, so additions or removals made by the caller change this command
     * directly.
     */
    public List<Parameter> getParameterList() {
        return parameterList;
    }

    /**
     * A zero-length array makes toArray allocate a new array of the list's size, so changing the
     * result leaves parameterList untouched.
     */
    public Parameter[] getParameterArray() {
        final Parameter[] a = new Parameter[0];
        return parameterList.toArray(a);
    }

    /**
     * Clears and refills the existing list in array order rather than replacing it, so a list
     * earlier passed to setParameterList is emptied and refilled as well. A null array throws
     * NullPointerException only after the list has been cleared.
     */
    public void setParameterArray(final Parameter[] paramArray) {
        parameterList.clear();
        for (int i = 0; i < paramArray.length; i++) {
            parameterList.add(paramArray[i]);
        }
    }

    /**
     * Stores the given list itself, not a copy, so later changes by the caller show through the
     * getters and are cleared by setParameterArray.
     */
    public void setParameterList(final List<Parameter> parameterList) {
        this.parameterList = parameterList;
    }

    public List<Key> getKeyList() {
        return keyList;
    }

    /**
     * Like getParameterArray: returns a fresh array, so changing it leaves keyList alone.
     */
    public Key[] getKeyArray() {
        final Key[] a = new Key[0];
        return keyList.toArray(a);
    }

    /**
     * Like setParameterArray: clears keyList first, then adds the entries in array order.
     */
    public void setKeyArray(final Key[] keyArray) {
        keyList.clear();
        for (int i = 0; i < keyArray.length; i++) {
            keyList.add(keyArray[i]);
        }
    }

    public List<Attribute> getAttributeList() {
        return attributeList;
    }

    /**
     * Returns a fresh array, so changing it leaves attributeList alone.
     */
    public Attribute[] getAttributeArray() {
        final Attribute[] a = new Attribute[0];
        return attributeList.toArray(a);
    }

    /**
     * Clears attributeList, then adds the entries in array order.
     */
    public void setAttributeArray(final Attribute[] attributeArray) {
        attributeList.clear();
        for (int i = 0; i < attributeArray.length; i++) {
            attributeList.add(attributeArray[i]);
        }
    }

    public ETaskRunMode getRequestMode() {
        return requestMode;
    }

    public void setRequestMode(final ETaskRunMode requestMode) {
        this.requestMode = requestMode;
    }

    public boolean isAbort() {
        return abort;
    }

    public void setAbort(final boolean abort) {
        this.abort = abort;
    }

    public InformaticaRepository getInfaRepo() {
        return infaRepo;
    }

    public void setInfaRepo(final InformaticaRepository infaRepo) {
        this.infaRepo = infaRepo;
    }

    public boolean isRetrieveLog() {
        return retrieveLog;
    }

    public void setRetrieveLog(final boolean retrieveLog) {
        this.retrieveLog = retrieveLog;
    }

    /**
     * Builds "name value scope" joined by single spaces and reads only the argument, not this
     * command's fields. For example, name p1, value 10 and scope S give "p1 10 S"; any null part
     * prints as "null".
     */
    public String parameterToCMDString(final Parameter param) {
        final StringBuilder sb = new StringBuilder();
        sb.append(param.getName());
        sb.append(" ");
        sb.append(param.getValue());
        sb.append(" ");
        sb.append(param.getScope());
        return sb.toString();
    }

}
