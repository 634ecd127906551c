/*
 * Parses the INFA command's arguments into three objects: the repository connection, the workflow
 * command and the job identifiers. parseParameters builds fresh instances of all three on each
 * call and reads tokens of the form "-flag:value", passing each recognized flag's value to the
 * matching setter. It also collects "-wfParam name value scope" groups into a Parameter list for
 * the workflow command. getCommandInfo joins the three objects' toString output, so
 * parseParameters or the setters must fill them first.
 */
package com.elratia.enterprise.core.cmdlineobj;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.enterprise.core.busobj.informatica.ConsoleLogger;
import com.elratia.enterprise.core.busobj.informatica.InformaticaRepository;
import com.elratia.enterprise.core.busobj.informatica.InformaticaWorkflowCommand;
import com.elratia.enterprise.core.busobj.informatica.SkybotParam;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.ETaskRunMode;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.Parameter;
import com.elratia.enterprise.core.scheduler.AbstractBusinessObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class InformaticaDetails extends AbstractBusinessObject {

	private static final long serialVersionUID = -3657904517276259795L;

	public static String COMMAND_NAME = "INFA";

	private InformaticaRepository repo;

	private InformaticaWorkflowCommand wfCmd;

	private SkybotParam skybotParam;

	public InformaticaDetails() {
		super();
	}

	public void parseParameters(final String[] args) throws ActionFailedException {

		String paramTok = null;
		String nextToken = null;
		Parameter parm2Add = null;
		final List<Parameter> paramList = new ArrayList<Parameter>();

		// Recreated on every call, so values from an earlier parse never carry over.
		repo = new InformaticaRepository();
		wfCmd = new InformaticaWorkflowCommand();
		skybotParam = new SkybotParam();

		HashSet<String> validEnumValues = InfaCmdParamMarker.getEnumValueSet();

		int i = 0;
		for (final int j = args.length; i < j; i++) {
			ConsoleLogger.printlnDebug("Processing Parameter: " + args[i]);

			// "-wfParam" must be followed by at least three tokens, read as name, value and scope;
			// the loop index does not skip them, so later iterations see these tokens again and
			// ignore each one that is not itself a flag.
			if (args[i].equals(InfaCmdParamMarker.PARAM.persistanceCode())) {
				parm2Add = new Parameter();
				String newParmName = args[i + 1];
				String newParmValue = args[i + 2];
				String newParmScope = args[i + 3];

				// Each of the three tokens that exactly equals a flag text is stored as an empty
				// string instead, e.g. "-wfParam myName -domain myScope" gives the parameter an
				// empty value.
				if (!validEnumValues.contains(newParmName))  //If parameter is not a skybot enum, set.
					parm2Add.setName(newParmName);
				else
					parm2Add.setName("");
				if (!validEnumValues.contains(newParmValue))
					parm2Add.setValue(newParmValue);
				else
					parm2Add.setValue("");
				if (!validEnumValues.contains(newParmScope))
					parm2Add.setScope(newParmScope);
				else
					parm2Add.setScope("");

				paramList.add(parm2Add);
				nextToken = null;
			} else {

				// Only the first colon separates flag from value: "-domain:dev" gives "dev";
				// "-paramFile:host:/tmp/p.txt" splits into three pieces, so the value is
				// everything after the first colon, "host:/tmp/p.txt"; "-abort" and "-abort:" both
				// give a null value because split drops trailing empty strings.
				final String[] paramArgs = args[i].split(":");
				final int numTokens = paramArgs.length;

				if (numTokens > 0) {
					paramTok = paramArgs[0].trim();
				}
				if (numTokens == 2) {
					nextToken = paramArgs[1];
				} else if (numTokens > 2) {
					final int length = paramArgs[0].length();
					// Copy the whole rest of the token
					nextToken = args[i].substring(length + 1);
				} else {
					nextToken = null;
				}
				try {

					// Tokens whose text before the first colon is not a flag are skipped without
					// error, which is how the -wfParam name, value and scope tokens pass through.
					if (validEnumValues.contains(paramTok)) {
						InfaCmdParamMarker paramMarker = InfaCmdParamMarker.persistanceCodeToEnum(paramTok);

						switch (paramMarker) {
						//check repo object arguments
						case DOMAIN:
							repo.setDomain(nextToken);
							break;
						case PORT:
							// A non-numeric port, like a non-numeric job number below, throws
							// NumberFormatException, an IllegalArgumentException, so the catch at
							// the end rethrows it as ActionFailedException.
							repo.setPort(Integer.parseInt(nextToken));
							break;
						case SYSTEM_NAME:
							repo.setSystemName(nextToken);
							break;
						case USERNAME:
							repo.setInfaUserName(nextToken);
							break;
						case PASSWORD:
							repo.setEncryptedPassword(nextToken);
							break;
						case PASSWORD_SALT:
							repo.setPasswordSalt(nextToken);
							break;
						case SECURITY_DOMAIN:
							repo.setSecurityDomain(nextToken);
							break;
						case REPO_NAME:
							repo.setRepoName(nextToken);
							break;
						case USE_HTTPS:
							// Only "yes", in any case, turns this option on; any other value
							// leaves the object's own setting untouched.
							if (nextToken.equalsIgnoreCase("yes")) {
								repo.setUseHTTPS(true);
							}
							break;

							//check wf object arguments
						case INT_SVC_NAME:
							wfCmd.setIntegrationSvcName(nextToken);
							break;
						case FOLDER_NAME:
							wfCmd.setFolderName(nextToken);
							break;
						case WF_NAME:
							wfCmd.setWorkflowName(nextToken);
							break;
						case RUN_INSTANCE_NAME:
							wfCmd.setRunInstanceName(nextToken);
							break;
						case TASK_INSTANCE_PATH:
							wfCmd.setTaskInstancePath(nextToken);
							break;
						case RUN_ONLY:
							if (nextToken.equalsIgnoreCase("yes"))
								wfCmd.setRunTask(true);
							break;
						case OS_USER:
							wfCmd.setOsUser(nextToken);
							break;
						case PARAM_FILE:
							wfCmd.setParameterFile(nextToken);
							break;
						case ABORT:
							if (nextToken.equalsIgnoreCase("yes"))
								wfCmd.setAbort(true);
							break;
						case RETRIEVE_LOG:
							if (nextToken.equalsIgnoreCase("yes"))
								wfCmd.setRetrieveLog(true);
							break;
						// Only the exact text of RECOVERY or NORMAL is accepted, and NORMAL sets
						// nothing; anything else throws a plain RuntimeException, which the
						// IllegalArgumentException catch below does not wrap.
						case REQUEST_MODE:
							if (nextToken.equals(ETaskRunMode.RECOVERY.toString()))
								wfCmd.setRequestMode(ETaskRunMode.RECOVERY);
							else if (nextToken.equals(ETaskRunMode.NORMAL.toString()))
								break;
							else
								throw new RuntimeException("Error parsing request mode from parameter: " + nextToken);
							break;

							//check skybot param arguments
						case JOB_NUMBER:
							skybotParam.setSkybotJobNumber(Long.parseLong(nextToken));
							break;
						case JOB_NAME:
							skybotParam.setSkybotJobName(nextToken);
							break;

						// Every flag except PARAM has a case above, so this is reached only by a
						// colon form such as "-wfParam:x".
						default:
							throw new ActionFailedException((new StringBuilder()).append("Invalid option parameter: ").append(paramTok).append(" full parm: ").append(args[i]).toString());

						}
						// Runs after each recognized flag and gives the workflow command the list
						// built so far; if no flag is recognized, it is never called.
						wfCmd.setParameterList(paramList);
					}

				} catch (IllegalArgumentException e) {
					// Turns any IllegalArgumentException raised while handling the flag, such as a
					// bad number, into ActionFailedException and keeps it as the cause.
					throw new ActionFailedException(e.getMessage(), e);
				}
			}
		}
	}


	/**
	 * Needs repo, wfCmd and skybotParam all set, by parseParameters or the setters, before it is
	 * called.
	 */
	protected String getCommandInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append(repo.toString());
		sb.append(wfCmd.toString());
		sb.append(skybotParam.toString());

		return sb.toString();
	}

	/**
	 * Returns the repo
	 *
	 * @return the repo
	 */
	public InformaticaRepository getRepo() {
		return repo;
	}

	/**
	 * Sets the repo
	 *
	 * @param repo
	 *            the repo to set
	 */
	public void setRepo(final InformaticaRepository repo) {
		this.repo = repo;
	}

	/**
	 * Returns the wfCmd
	 *
	 * @return the wfCmd
	 */
	public InformaticaWorkflowCommand getWfCmd() {
		return wfCmd;
	}

	/**
	 * Sets the wfCmd
	 *
	 * @param wfCmd
	 *            the wfCmd to set
	 */
	public void setWfCmd(final InformaticaWorkflowCommand wfCmd) {
		this.wfCmd = wfCmd;
	}

	/**
	 * Returns the skybotParam
	 *
	 * @return the skybotParam
	 */
	public SkybotParam getSkybotParam() {
		return skybotParam;
	}

	/**
	 * Sets the skybotParam
	 *
	 * @param skybotParam
	 *            the skybotParam to set
	 */
	public void setSkybotParam(final SkybotParam skybotParam) {
		this.skybotParam = skybotParam;
	}


	public enum ParameterMarker {


	}
}
