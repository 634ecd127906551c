/*
 * Prepares scheduled job runs for one agent and hands them to that agent's execution manager.
 * loadJob checks the job history record, reloads the stored job definition, merges job and suite
 * parameters, resolves environment variables and command strings for the environment type, keeps
 * only the commands from the start sequence on and runs the license checks, returning an
 * ExecutableJob. runJob then checks the agent version, the run type and the time window before it
 * submits that job and marks it running. Managers come from ManagerRegistry by name; most are kept
 * in fields after the first lookup, but the execution manager is looked up again on every call.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.license.SequelCommands;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.RelMod;
import com.elratia.common.server.file.RemoteFile;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.AgentEnvironment;
import com.elratia.enterprise.core.busobj.AgentEnvironmentVariable;
import com.elratia.enterprise.core.busobj.AgentEventHistoryInfo;
import com.elratia.enterprise.core.busobj.AgentJobLog;
import com.elratia.enterprise.core.busobj.CommandSet;
import com.elratia.enterprise.core.busobj.CommandSetCommand;
import com.elratia.enterprise.core.busobj.EnterpriseLicenseInfo;
import com.elratia.enterprise.core.busobj.EnterpriseProductLicense;
import com.elratia.enterprise.core.busobj.IBMiAgentEnvironment;
import com.elratia.enterprise.core.busobj.InvalidStateException;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.busobj.JobType;
import com.elratia.enterprise.core.busobj.RunningJobLogException;
import com.elratia.enterprise.core.busobj.SkybotVariable;
import com.elratia.enterprise.core.busobj.SkybotVariableResolveException;
import com.elratia.enterprise.core.busobj.sap.SAPExecutable;
import com.elratia.enterprise.core.busobj.sap.SAPXMIAuditLevel;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.AgentEnvironmentDM;
import com.elratia.enterprise.core.dm.AgentEventHistoryInfoDM;
import com.elratia.enterprise.core.dm.CalendarObjectDM;
import com.elratia.enterprise.core.dm.EnterpriseLicenseInfoAM;
import com.elratia.enterprise.core.dm.IBMiAgentEnvironmentDM;
import com.elratia.enterprise.core.dm.JobCompletionDM;
import com.elratia.enterprise.core.dm.JobExecDM;
import com.elratia.enterprise.core.dm.JobHistoryDM;
import com.elratia.enterprise.core.dm.JobMarkRunningAM;
import com.elratia.enterprise.core.dm.MRHelper;
import com.elratia.enterprise.core.dm.OutputDistributionDM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.dm.SkybotVariableDM;
import com.elratia.enterprise.core.dm.SubmitFailedException;
import com.elratia.enterprise.core.dm.oracle.OracleServerHelperAM;
import com.elratia.enterprise.core.dm.sap.SAPServerHelperAM;
import com.elratia.enterprise.core.enums.CommandSetType;
import com.elratia.enterprise.core.exec.ExecutableJob;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.scheduler.AgentEnvironmentType;
import com.elratia.enterprise.core.scheduler.CalendarObject;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;
import com.elratia.enterprise.core.scheduler.ScheduleJob;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
import com.elratia.enterprise.core.util.JobParameterUtil;
import com.elratia.enterprise.module.exec.ProcessUtil;
import com.elratia.enterprise.module.exec.RemoteFileCopier;
import com.elratia.enterprise.peer.AgentPeer;
import com.elratia.enterprise.peer.DefaultConfigPath;

import java.io.File;
import java.io.NotSerializableException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Logger;

import sun.util.calendar.ZoneInfo;

/**
 * One instance works for the agent given to its constructor; license information fetched once is
 * reused by later checks until clearLicenseInfo drops it.
 */
class ExecutableJobHelper {

   private static Logger logger = Logger.getLogger(ExecutableJobHelper.class);

   /**
    * Peer used to see whether the agent is reachable and licensed, to read the routing table and
    * to supply the server peer ID and start time.
    */
   private AgentPeer agentServer;
   /**
    * Overwritten on every getJobExecDM call, so it only holds the result of the latest lookup,
    * which may be null.
    */
   private JobExecDM jobExecDM;
   private JobCompletionDM jobCompletionDM;
   /**
    * When null, loadJob fails with "not found" and getJobExecDM returns null, so runJob and the
    * log and audit calls report the agent as unavailable.
    */
   private Agent agent;
   private ScheduleJobDM scheduleJobDM;
   private JobMarkRunningAM jobMarkRunningAM;
   private SAPServerHelperAM sapServerHelperAM;
   /**
    * Stays null when fetching fails, so the next license check tries again; set back to null by
    * clearLicenseInfo.
    */
   private EnterpriseLicenseInfo licenseInfo = null;
   private OracleServerHelperAM oracleServerHelperAM;
   private CalendarObjectDM calendarObjectDM;
   private IBMiExecutableJobHelper ibmiExecutableJobHelper;
   private JobHistoryDM jobHistoryDM;

   /**
    * Sets only the peer; loadJob and runJob rely on agent and scheduleJobDM, which only the
    * three-argument constructor sets.
    */
   ExecutableJobHelper(AgentPeer agentServer) {
      this.agentServer = agentServer;
   }

   public ExecutableJobHelper(AgentPeer ap, Agent agent, ScheduleJobDM scheduleJobDM) {
      this(ap);
      this.agent = agent;
      this.scheduleJobDM = scheduleJobDM;
   }

   /**
    * Builds the ExecutableJob for one run described by jh, and fills in jh's merged parameters and
    * suite defaults along the way. DataException and ResourceUnavailableException from any step
    * are wrapped into ActionFailedException with the job, agent and event IDs;
    * SubmitFailedException and runtime exceptions pass through unchanged.
    */
   public ExecutableJob loadJob(JobHistory jh) throws ActionFailedException, SubmitFailedException {
      long jnum, aid, id;
      jnum = jh.getJobID();
      aid = jh.getAgentID();
      id = jh.getId();

      if (logger.isTraceEnabled()) {
         logger.trace("Loading job " + jnum + " for agent " + aid + " - Event ID: " + id);
      }

      // Agent, job and event IDs are checked in that order; zero or a negative value counts as
      // missing.
      if (aid <= 0) {
         throw new ActionFailedException("Agent ID missing from the request.");
      }
      if (jnum <= 0) {
         throw new ActionFailedException("Job Number missing from the request.");
      }
      if (id <= 0) {
         throw new ActionFailedException("Event ID missing from the request.");
      }

      ScheduleJob suite = null;

      try {
         ScheduleJob sj;
         // The lock is the class object, so definition reads from every instance of this helper
         // run one at a time.
         synchronized (ExecutableJobHelper.class) {
            sj = scheduleJobDM.get(jnum);
         }
         if (sj == null) {
            throw new ActionFailedException("Job " + jnum + " not found");
         }

         // The job is looked up before the agent is checked; a missing job is reported even when
         // the agent is offline. An unreachable agent and an unlicensed agent give different
         // failure reasons.
         if (agent != null) {
            if (agentServer.searchForAgent(agent) == null) {
               throw new SubmitFailedException("Agent " + agent.getName() + " is not on-line.",
                     SubmitFailedException.Reason.AGENT_OFFLINE);
            } else if (!agentServer.isLicensedAndOnline(agent)) {
               throw new SubmitFailedException("Agent " + agent.getName() + " is not licensed to run jobs.",
                     SubmitFailedException.Reason.INVALID_LICENSE);
            }
         } else {
            throw new ActionFailedException("Agent " + aid + " not found");
         }
         
         // if schedule is Cron Expression, make it UNSCHEDULED
         if(sj.getScheduleType().equals(ScheduleJobProxy.ScheduleType.CRON_EXPRESSION)) {
            sj.setScheduleType(ScheduleJobProxy.ScheduleType.UNSCHEDULED);
         }

         // Variables resolve against the run's scheduled time, except that a suite member whose
         // suite has variable base date 1 uses the scheduled time of the suite's own run. For
         // example, a member run scheduled at 10:05 inside a suite run scheduled at 10:00 resolves
         // its variables for 10:00.
         long globalVariableBaseTime = jh.getScheduledTime();

         if (sj.getJobType() == JobType.SUITE_MEMBER) {
            long suiteId = jh.getJobSuiteID();
            suite = scheduleJobDM.getSuite(suiteId);
            // Variable base date 1: use the scheduled time of the suite run
            if (suite.getVariableBaseDate() == 1) {
               long suiteHistId = jh.getJobSuiteHistoryID();
               JobHistory suiteHistory = getJobHistoryDM().get(suiteHistId);
               globalVariableBaseTime = suiteHistory.getScheduledTime();
            }
         }
         // The job type test for suite members has to come before this, because both fields are
         // cleared on the copy sent to the agent.
         sj.setJobType(null);
         sj.setTimezoneType(null);
         ExecutableJob j = new ExecutableJob();
         j.setScheduleJob(sj);
         j.setEventID(String.valueOf(id));
         j.setServerPeerID(agentServer.getRemotePeerID());
         j.setAgent(agent);
         j.setConditional(sj.isConditional());
         j.setCondRetry(sj.isCondRetry());
         j.setCondRetryDelay(sj.getCondRetryDelay());
         j.setCondRetryCount(sj.getCondRetryCount());
         j.setConditionFailStatus(sj.getConditionFailStatus());
         
         // The suite's parameters are stored on jh so the override below can layer them between
         // the definition's parameters and the run's own parameters.
         if(suite != null) {
            jh.setDefaultSuiteParameters(suite.getJobParameters());
         }
         
         String jp;
         try {
            // Any failure in the merge is logged and reported as JOB_PARAMETER_ERROR, which
            // rejects the run before the agent is contacted.
            jp = JobParameterUtil.overrideJobParameters(jh.getJobName(), sj.getJobParameters(),
                  jh.getDefaultSuiteParameters(), jh.getJobParameters());
            jh.setJobParameters(jp);
         } catch (Exception ex) {
            String msg = "Error processing job parameters for job: " + jh.getJobName();
            logger.error(msg, ex);
            throw new SubmitFailedException(msg, SubmitFailedException.Reason.JOB_PARAMETER_ERROR);
         }
         ArrayList<AgentEnvironmentVariable> jobParameters = null;
         
         if (sj.getJobType() == JobType.SUITE) {
            jh.setDefaultSuiteParameters(sj.getJobParameters());
         }
         
         // The merged parameters and suite defaults are saved to the history record here, before
         // environment resolution, so they are stored even if a later step rejects the run.
         j.setJobHistory(jh);
         JobHistoryDM jobHistoryManager = (JobHistoryDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobHistoryDM");
         jobHistoryManager.updateJobParameters(jh.getId(), jp, jh.getDefaultSuiteParameters());

         // A null or empty merged string means no parameters; otherwise it is split into variables
         // by getJobParametersAsAEVs.
         boolean hasJobParameters = (jp != null && jp.length() > 0);
         if (hasJobParameters) {
            jobParameters = getJobParametersAsAEVs(jp);
         }

         // The switch only handles IBM_I and STANDARD; for any other type no environment is
         // attached to j.
         AgentEnvironmentType agentEnvironmentType = AgentEnvironmentType.persistanceCodeToEnum(
               sj.getAgentEnvironmentType());
         switch (agentEnvironmentType) {
            case IBM_I:
               IBMiAgentEnvironmentDM ibmiAgentEnvironmentDM = (IBMiAgentEnvironmentDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.IBMiAgentEnvironmentDM");

               IBMiAgentEnvironment sharedEnv = ibmiAgentEnvironmentDM.get(sj.getAgentEnvironmentID());

               // In the IBM_I case variables are resolved only when parameters were added, whereas
               // the STANDARD case below always resolves them.
               if (hasJobParameters) {
                  addJobParametersToEnvironment(jobParameters, sharedEnv);
                  resolveEnvironmentVariables(sharedEnv, jh, globalVariableBaseTime);
               }
               j.setSharedAgentEnvironment(sharedEnv);

               // With no stored name, one is derived from the job's own name; if that derivation
               // throws InvalidStateException, the job name is used unchanged and only a warning
               // is logged.
               String ibmiJobName = sj.getIBMiJobName();
               if (ibmiJobName == null || ibmiJobName.length() == 0) {
                  String sName = j.getScheduleJob().getSkybotJobName();
                  logger.debug("No IBM i Job Name found.  Attempting to use Automate Schedule Job Name '" + sName + "'");

                  try {
                     ibmiJobName = getIBMiExecutableJobHelper().getValidIBMiJobName(sName);
                     logger.debug("IBM i Job Name set to '" + ibmiJobName + "'");
                  } catch (InvalidStateException e) {
                     logger.warn(e.getMessage());
                     ibmiJobName = sName;
                  }
                  
                  sj.setIBMiJobName(ibmiJobName);
               }
               try {
                  // A failed lookup is only logged at debug level, so the job still loads; the
                  // flag is set only when at least one distribution exists for the job number.
                  OutputDistributionDM distributions
                          = (OutputDistributionDM) ManagerRegistry.getManagerStartsWith(j.getServerPeerID(), "ENTERPRISE.OutputDistributiontDM");
                  if (distributions.getByJobId(sj.getSkybotJobNumber()).length > 0) {
                     j.setIncludingOutputDistributions(true);
                  }
               } catch (Exception e) {
                  logger.debug("Error while retrieving the output distribution for jobId = " + sj.getSkybotJobNumber(), e);
               }
               break;
            
            case STANDARD:
               AgentEnvironmentDM agentEnvironmentDMI = (AgentEnvironmentDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentEnvironmentDM");

               AgentEnvironment environment = agentEnvironmentDMI.get(sj.getAgentEnvironmentID());
               if (hasJobParameters) {
                  addJobParametersToEnvironment(jobParameters, environment);
               }

               resolveEnvironmentVariables(environment, jh, globalVariableBaseTime);

               // A private environment with overrides also loads the shared environment it refers
               // to and resolves that at the same base time, so j then carries both. Any other
               // environment type throws IllegalStateException, which the DataException handlers
               // below do not catch.
               if (environment.isShared()) {
                  j.setSharedAgentEnvironment(environment);
               } else if (environment.isPrivate()) {
                  j.setPrivateAgentEnvironment(environment);

                  // Get the shared agent environment assigned if it has overrides.
                  if (environment.isSharedWithOverrides()) {
                     AgentEnvironment sae = agentEnvironmentDMI.get(environment.getRefSharedOID());
                     resolveEnvironmentVariables(sae, jh, globalVariableBaseTime);
                     j.setSharedAgentEnvironment(sae);
                  }

               } else {
                  throw new IllegalStateException("Unsupported agent environment:" + 
                      environment.getType());                  
               }
               break;
         }

         // The related event history is attached to j now because the IBM_I command resolution
         // below reads it back through j.getEventHistory().
         AgentEventHistoryInfoDM eventHistDM = (AgentEventHistoryInfoDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentEventHistoryInfoDM");
         List<AgentEventHistoryInfo> events = eventHistDM.getRelatedAgentEventHistory(jh);

         j.setEventHistory(events.toArray(new AgentEventHistoryInfo[events.size()]));

         logger.trace("Checking if Agent " + agent.getName() + " is available...");

         // Within six minutes of the server start, wait for the agent to show up in the routing table.
         long timeout = (agentServer.getWhenStarted().getTime() + ((60 * 6) * 1000));
         while (System.currentTimeMillis() < timeout) {
            PeerID[] peers = agentServer.getPeersFromRoutingTable();
            for (PeerID pid : peers) {
               if (agent.getInstanceIdentifier().equals(pid.getInstanceIdentifier())
                     && agent.getHardwareHash().equals(pid.getHardwareHash())) {
                  timeout = 0;
                  logger.trace("Agent " + agent.getName() + " is available.");
                  break;
               }
            }
            if (timeout > 0) {
               try {Thread.sleep(5000);
               } catch (InterruptedException ex) {
                  //do nothing
               }
            }
         }

         // A null result means the registry has no execution manager for this agent or the lookup
         // threw; either way the run cannot be handed over.
         if (getJobExecDM() == null) {
            String msg = "Agent " + agent.getName() + " is not available.";
            logger.debug(msg);
            throw new ActionFailedException(msg);
         }

         // The new set copies name, description, OID and type but starts with no commands; they
         // are added further down after resolution and filtering.
         CommandSet cs = sj.getCommandSet();
         CommandSet csnew = new CommandSet();
         csnew.setName(cs.getName());
         csnew.setDescription(cs.getDescription());
         csnew.setOid(cs.getOid());
         csnew.setType(cs.getType());

         CommandSetCommand[] command = cs.getCommands();

         // Built at most once by getEnvironmentVariablesMAP on first need and then reused for
         // every later command in the loop.
         Map<String, String> environmentVariables = null;
         SkybotVariableDM sbvDM = MRHelper.getSkybotVariableDM();
         for (CommandSetCommand csc : command) {
            // Each command takes the first matching branch: the SAP flag, the Oracle flag, then
            // IBM_I resolution for everything else in an IBM_I environment. Other commands in a
            // STANDARD environment pass through unchanged.
            if (csc.isSAPCommand()) {
               environmentVariables = getEnvironmentVariablesMAP(environmentVariables, j);
               SAPExecutable exec = getSAPServerHelperAM().getSAPExecutableFromCommand(csc, environmentVariables, agent.getOperatingSystem().startsWith("Windows"));
               csc.setSAPExecutable(exec);
               logger.debug("Loaded SAPExecutable into CommandSetCommand for " + csc.getCommandString());

               String sapCommandName = exec.getSapCommand().getSAPCommandName();
               String commandString;
               // The command text becomes a comment line naming the command for the agent's
               // operating system. For example, command name X gives "REM X" on an agent whose OS
               // starts with "Windows" and "# X" on any other.
               if (agent.getOperatingSystem().startsWith("Windows")) {
                  commandString = "REM " + sapCommandName;
               } else {
                  commandString = "# " + sapCommandName;
               }
               csc.setCommandString(commandString);
            } else if (csc.isOracleCommand()) {
               logger.debug("Found Oracle command...");
               csc.setOracleExecutable(getOracleServerHelperAM().getOracleExecutableFromCommand(csc, agent.getOperatingSystem().startsWith("Windows")));
            } /* IBM i Variable Resolution */ else if (agentEnvironmentType.equals(AgentEnvironmentType.IBM_I)) {

               // IBM_I commands are resolved in a fixed order: event data variables (only when
               // there is history), then the environment variable map, then predefined variables
               // for the base date.
               AgentEventHistoryInfo[] history = j.getEventHistory();
               if (history != null && history.length > 0) {
                  getIBMiExecutableJobHelper().resolveCommandWithEventDataVariables(csc, j.getEventHistory());
               }

               environmentVariables = getEnvironmentVariablesMAP(environmentVariables, j);
               getIBMiExecutableJobHelper().resolveCommandWithVariables(csc, environmentVariables);

               // Resolve predefined variables (Skybot variables).
               try {

                  Calendar baseDateCal = Calendar.getInstance();
                  baseDateCal.setTimeInMillis(globalVariableBaseTime);
                  String tzId = null;
                  // Type "A" takes the agent's zone and "J" the job's; any other code, or a blank
                  // ID, leaves the calendar in the JVM default zone. The type is read from jh
                  // because it was cleared on sj. TimeZone.getTimeZone returns GMT for an ID it
                  // does not recognise.
                  if (jh.getTimezoneType().equalsIgnoreCase("A")) {
                     tzId = jh.getAgentTimezone();
                  } else if (jh.getTimezoneType().equalsIgnoreCase("J")) {
                     tzId = jh.getJobTimezone();
                  }
                  if (tzId != null && tzId.trim().length() > 0) {
                     try {
                        baseDateCal.setTimeZone(TimeZone.getTimeZone(tzId.trim()));
                     } catch (Exception e) {
                        logger.error("Error loading time zone (" + tzId + ") for automate schedule variable.", e);
                     }
                  }
                  getIBMiExecutableJobHelper().resolveCommandWithSkybotVariables(csc, sbvDM, baseDateCal);
               } catch (SkybotVariableResolveException sbvre) {
                  String[] repParms = new String[]{sbvre.getSkybotVariableName(), 
                      sbvre.getLocalizedMessage()};
                  ScheduleLogger.write(new ScheduleLogEntry(
                     RosettaMsg.SKYBOT_VARIABLE_UNRESOLVED, repParms, 
                     jh.getAgentID(), jh.getJobID(), jh.getId()));
                  logger.info(RosettaMsg.getMsgText(RosettaMsg.SKYBOT_VARIABLE_UNRESOLVED, repParms));
                  throw new SubmitFailedException(sbvre.getLocalizedMessage());
               }

            }
         }

         // The expanded array replaces the commands after the per-command loop, so expanded
         // commands do not go through the resolution above.
         if(sj.getScheduleType().equals(ScheduleJobProxy.ScheduleType.SAP_RUN_INTERCEPT)) {
            // Command is a SAP run command, so expand it with the SAP server helper
            command = getSAPServerHelperAM().getExpandedCSCArray(jh, command, jnum, 
               agent.getOperatingSystem().startsWith("Windows"));
         }
         for (CommandSetCommand csc : command) {
            if (csc.getLineNumber() >= jh.getStartAtCommandSequence()) {
                csnew.addCommand(csc);
            }
         }
        
         // Verify that the license allows the commands in the set.
         this.performLicenseChecks(csnew);

         // Runs after performLicenseChecks, which has already rejected a missing license info or
         // missing primary license.
         performIBMiLicenseChecks(csnew);

         // j holds sj, so replacing the set here is what makes the agent receive the filtered
         // command set.
         sj.setCommandSet(csnew);

         j.setCopyJobLogToServer(sj.isCopyJobLogToServer());

         if (logger.isTraceEnabled()) {
            logger.trace("Finished loading job " + jnum + " for agent " + aid + " - Event ID: " + id);
         }

         return j;

      } catch (DataException e) {
         // Both handlers give the same message; the second one also prints the stack trace.
         logger.error(e);
         throw new ActionFailedException("Unable to restore jobID " + jnum + " from the database for agent " + aid + " - Event ID: " + id, e);
      } catch (ResourceUnavailableException e) {
         logger.error(e);
         e.printStackTrace();
         throw new ActionFailedException("Unable to restore jobID " + jnum + " from the database for agent " + aid + " - Event ID: " + id, e);

      }
   }

   /**
    * Created on first use and reused for the rest of this instance's life.
    */
   private IBMiExecutableJobHelper getIBMiExecutableJobHelper() {
      if (ibmiExecutableJobHelper == null) {
         ibmiExecutableJobHelper = new IBMiExecutableJobHelper();
      }

      return ibmiExecutableJobHelper;
   }

   /**
    * For each existing variable tied to a predefined variable whose name equals a parameter name,
    * the predefined variable takes the parameter's value; then every parameter is appended as a
    * variable of its own. For example, an environment variable linked to predefined variable D
    * plus parameter D=5 sets D to 5 and also adds a new variable D=5. With duplicate parameter
    * names the last one decides the override, but all are appended.
    */
   private void addJobParametersToEnvironment(
         ArrayList<AgentEnvironmentVariable> jpList,
         AgentEnvironment env) {

      AgentEnvironmentVariable[] aevs = env.getVariables();
      ArrayList<AgentEnvironmentVariable> aevList = new ArrayList<AgentEnvironmentVariable>(Arrays.asList(aevs));

      Map<String, AgentEnvironmentVariable> jpMap = new HashMap<String, AgentEnvironmentVariable>();
      for (AgentEnvironmentVariable aev : jpList) {
         jpMap.put(aev.getName(), aev);
      }

      for (AgentEnvironmentVariable aev : aevList) {
         SkybotVariable sv = aev.getSkybotVariable();
         
         if (sv != null && jpMap.containsKey(sv.getName())) {
            sv.setValue(jpMap.get(sv.getName()).getVariable());
         }
      }
      
      aevList.addAll(jpList);
      env.setVariableList(aevList.toArray(new AgentEnvironmentVariable[aevList.size()]));
   }

   /**
    * The string is split on tabs, and each pair on "="; a pair that does not give exactly two
    * pieces is logged and dropped. For example, "A=1\tB=x=y\tC" keeps only A=1, and "E=" is
    * dropped too because split removes the trailing empty piece.
    */
   private ArrayList<AgentEnvironmentVariable> getJobParametersAsAEVs(String jobParameters) {
      String[] pairs = jobParameters.split("\t");
      ArrayList<AgentEnvironmentVariable> vars = new ArrayList<AgentEnvironmentVariable>(pairs.length);
      for (int i = 0; i < pairs.length; i++) {
         String[] var = pairs[i].split("=");
         if (var.length != 2) {
            logger.error("Error interpreting Job Parameter: " + pairs[i]);
         } else {
            AgentEnvironmentVariable aev = new AgentEnvironmentVariable();
            aev.setName(var[0]);
            aev.setVariable(var[1]);
            vars.add(aev);
         }
      }

      return vars;
   }

   /**
    * Fetched from the registry on first use and cached; used for predefined variables that depend
    * on a calendar.
    */
   private CalendarObjectDM getCalendarObjectDM() {
      if (calendarObjectDM == null) {
         calendarObjectDM = (CalendarObjectDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.CalendarObjectDM");
      }

      return calendarObjectDM;
   }

   /**
    * Rejects the set when license info is missing. A valid trial allows every command. Otherwise a
    * primary license is required and each command is checked against that license's flag for its
    * kind; the first command whose kind is not enabled throws with the matching reason.
    */
   private void performLicenseChecks(CommandSet cs) throws SubmitFailedException {
      EnterpriseLicenseInfo linfo = getLicenseInfo();

      if (linfo == null) {
         logger.error("Error obtaining license information.");
         throw new SubmitFailedException("Agent " + agent.getName() + " is not licensed to run commands.",
               SubmitFailedException.Reason.INVALID_LICENSE);
      }

      if (linfo.isValidTrialLicense()) {
         return;
      }

      EnterpriseProductLicense epl = linfo.getPrimaryLicense();
      if (epl == null) {
         logger.error("No primary license found.");
         throw new SubmitFailedException("Agent " + agent.getName() + " is not licensed to run commands.",
               SubmitFailedException.Reason.INVALID_LICENSE);
      }

      for(CommandSetCommand csc : cs.getCommands()) {
         if(csc.isSAPCommand() && !epl.isSAPEnabled()) {
            throw new SubmitFailedException("Agent " + agent.getName() + " is not licensed to run SAP commands.",
                  SubmitFailedException.Reason.INVALID_SAP_LICENSE);
         } else if (csc.isInformaticaCommand() && !epl.isInformaticaEnabled()) {
            throw new SubmitFailedException("Agent " + agent.getName() + " is not licensed to run Informatica commands.",
                  SubmitFailedException.Reason.INVALID_INFORMATICA_LICENSE);
         } else if (csc.isOracleCommand() && !epl.isOracleEnabled()) {
            throw new SubmitFailedException("Agent "+ agent.getName() +" is not licensed to run Oracle commands.",
                  SubmitFailedException.Reason.INVALID_ORACLE_LICENSE);
         } else if (csc.isUniversalConnectorCommand() && !epl.isUniversalConnectorEnabled()) {
            throw new SubmitFailedException("Agent "+ agent.getName() +" is not licensed to run Universal Connector commands.",
                  SubmitFailedException.Reason.INVALID_UNIVERSAL_CONNECTOR_LICENSE);
         }
      }
   }

   /**
    * Applies only to command sets of the private or shared IBMi types. The command check runs only
    * when the trial license (if valid) or else the primary license has the bundled flag; then
    * every command string must pass SequelCommands.isCommandAllowed, and the first one that fails
    * rejects the run.
    */
   private void performIBMiLicenseChecks(CommandSet cs) throws SubmitFailedException {
      if (cs.getType() != CommandSetType.PRIVATE_IBMI.persistanceCode()
         && cs.getType() != CommandSetType.SHARED_IBMI.persistanceCode()) {
         return; // Not an IBM i Command Set
      }
      
      if (logger.isTraceEnabled()) {
         logger.trace("Performing IBM i License Checks: " + cs.getOid());
      }

      EnterpriseLicenseInfo linfo = getLicenseInfo();

      if (linfo == null) {
         logger.error("Error obtaining license information.");
         throw new SubmitFailedException("Agent " + agent.getName() + " is not licensed to run commands.",
               SubmitFailedException.Reason.INVALID_LICENSE);
      }

      boolean performCheck = false;

      if (linfo.isValidTrialLicense()) {
         logger.trace("Valid IBM i Trial License...");
         if (linfo.getTrialLicense().isSequelBundledLicense()) {
            performCheck = true;
         }
      } else {
         logger.trace("Valid IBM i Primary License...");
         EnterpriseProductLicense epl = linfo.getPrimaryLicense();
         if (epl != null && epl.isSequelBundledLicense()) {
            performCheck = true;
         }
      }

      if (performCheck == false) {
         logger.trace("Skipping SEQUEL Bundled License Check...");
         return;
      }

      CommandSetCommand[] commands = cs.getCommands();
      for (CommandSetCommand csc : commands) {
         String command = csc.getCommandString();
         if (!SequelCommands.isCommandAllowed(command)) {
            throw new SubmitFailedException("The IBM i Command Set contains a prohibited command for a SEQUEL Bundled license: '" + command,
                  SubmitFailedException.Reason.SEQUEL_PROHIBITED_COMMAND);
         }
      }

   }

   /**
    * Returns the given map unchanged when it is non-null, so the map is built once per loadJob.
    * Entries are added in order (event variables, job config, private environment, shared
    * environment), and each putAll overwrites earlier keys; for example, X=1 in the private
    * environment and X=2 in the shared one gives X=2.
    */
   private Map<String, String> getEnvironmentVariablesMAP(Map<String, String> env, ExecutableJob j) {
      if (env != null) {
         return env;
      }

      env = new HashMap<String, String>();

      env.putAll(j.getEventEnvVars());
      ProcessUtil.loadJobConfigInfo(j, env);

      AgentEnvironment os = j.getPrivateAgentEnvironment();
      if (os != null) {
         env.putAll(os.getMap());
      }

      os = j.getSharedAgentEnvironment();
      if (os != null) {
         env.putAll(os.getMap());
      }
      return env;
   }

   private OracleServerHelperAM getOracleServerHelperAM() {
      if (oracleServerHelperAM == null) {
         oracleServerHelperAM = (OracleServerHelperAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.OracleServerHelperAM");
      }

      return oracleServerHelperAM;
   }

   /**
    * Any exception while fetching is only logged at debug and leaves the field null, so callers
    * see null and reject the run with INVALID_LICENSE; the fetch is tried again on the next call.
    */
   private EnterpriseLicenseInfo getLicenseInfo() {
      if (licenseInfo == null) {
         EnterpriseLicenseInfoAM li = (EnterpriseLicenseInfoAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseLicenseInfoAM");

         try {
            licenseInfo = li.getLicenseInfo();
            logger.debug("LicenseInfo acquired for Agent " + agent.getName());
         } catch (Exception e) {
            logger.debug("Error retrieving license information", e);
         }
      }

      return licenseInfo;
   }

   /**
    * Sets each variable's resolved value for forDate. A predefined variable with a calendar object
    * ID first loads that calendar; the time zone ID is chosen from jh's type code ("A" agent, "J"
    * job, otherwise null). The first variable that cannot be resolved is logged to the schedule
    * log and rejects the submission.
    */
   private void resolveEnvironmentVariables(AgentEnvironment esa, JobHistory jh, long forDate)
          throws NoDataException, BadDataException, ResourceUnavailableException, SubmitFailedException {

      // Check to see if the Agent Environment has Skybot variables.
      // If so, calculate the values of those variables.
      AgentEnvironmentVariable[] environmentVars = esa.getVariables();
      for (AgentEnvironmentVariable v : environmentVars) {
         CalendarObject calendar = null;

         SkybotVariable sv = v.getSkybotVariable();
         if (sv != null) {
            Long codID = sv.getCalendarObjectID();
            if (codID != null) { // If we have a Calendar ID, we have a dependent Skybot Variable
               calendar = getCalendarObjectDM().get(codID.longValue());
            } // If we don't have an ID, we have some other type of Skybot Variable.
         }
         String tzId;
         if (jh.getTimezoneType().equalsIgnoreCase("A")) {
            tzId = jh.getAgentTimezone();
         } else if (jh.getTimezoneType().equalsIgnoreCase("J")) {
            tzId = jh.getJobTimezone();
         } else {
            tzId = null;
         }
         try {
            v.setResolvedValue(calendar, forDate, tzId);
         } catch (SkybotVariableResolveException sbvre) {
            String[] repParms = new String[]{sbvre.getSkybotVariableName(), 
               sbvre.getLocalizedMessage()};
            ScheduleLogger.write(new ScheduleLogEntry(RosettaMsg.SKYBOT_VARIABLE_UNRESOLVED, repParms, 
               jh.getAgentID(), jh.getJobID(), jh.getId()));
            logger.info(RosettaMsg.getMsgText(RosettaMsg.SKYBOT_VARIABLE_UNRESOLVED, repParms));
            throw new SubmitFailedException(sbvre.getLocalizedMessage());
         }
      }
   }

   /**
    * tr1 and tr2 are HHMM integers, such as 2215 for 22:15, applied to today's date in timeZone.
    * The window runs from tr1 at second 0 to the end of the tr2 minute. Equal values mean no
    * restriction, and values that do not form valid hours and minutes are logged and ignored, so
    * the job still runs. Outside the window the run is rejected with OUTSIDE_TIMERANGE.
    */
   private void checkTimeRange(int tr1, int tr2, TimeZone timeZone) throws SubmitFailedException {
      logger.debug("Selected time range = " + tr1 + " to " + tr2 + " using " + timeZone.getID());

      // if the time range is the same, they have selected no time restriction
      if (tr1 == tr2) {
         return;
      }

      Calendar rightNow = Calendar.getInstance();
      rightNow.setTimeZone(timeZone);

      logger.debug("Exception Scheduling is using Time Zone: " + rightNow.getTimeZone().getDisplayName());

      rightNow.setTimeInMillis(System.currentTimeMillis());

      // Hours are the hundreds and minutes the remainder; for example, 0875 gives hour 8 and
      // minute 75, which isValidTimeRange rejects.
      int tr1h = (tr1 / 100);
      int tr1m = tr1 - (tr1h * 100);
      Calendar rangeStart = (Calendar) rightNow.clone();
      rangeStart.set(Calendar.HOUR_OF_DAY, tr1h);
      rangeStart.set(Calendar.MINUTE, tr1m);
      rangeStart.set(Calendar.SECOND, 0);
      rangeStart.set(Calendar.MILLISECOND, 0);

      int tr2h = (tr2 / 100);
      int tr2m = tr2 - (tr2h * 100);
      Calendar rangeFinish = (Calendar) rightNow.clone();
      rangeFinish.set(Calendar.HOUR_OF_DAY, tr2h);
      rangeFinish.set(Calendar.MINUTE, tr2m);
      rangeFinish.set(Calendar.SECOND, 59);
      rangeFinish.set(Calendar.MILLISECOND, 999);

      String ts
             = "Exception Schedule: " + ScheduleLogger.formatTimeStampTZ(rightNow)
             + " between " + ScheduleLogger.formatTimeStampTZ(rangeStart)
             + " and " + ScheduleLogger.formatTimeStampTZ(rangeFinish) + "?";

      logger.debug(ts);

      if (!isValidTimeRange(tr1h, tr1m, tr2h, tr2m)) {
         logger.error("Invalid time range of " + tr1 + " to " + tr2 + ".  Time range will be ignored.");
         return;
      }

      // With 2200 to 0600, the start is today 22:00:00 and the finish today 06:00:59.999; at 23:30
      // the time is after the start and at 03:00 it is before the finish, so both run, while 12:00
      // is rejected.
      if (tr2 < tr1) { // overnight range
         // if now is after range start time, but before MIDNIGHT -> go
         // if now is after MIDNIGHT, but before range end time -> go
         if (rightNow.getTimeInMillis() == rangeStart.getTimeInMillis()
                || rightNow.after(rangeStart)
                || rightNow.before(rangeFinish)) {
            return;
         }
         // can't run
      } else {
         // With 0800 to 1700, a run is allowed from 08:00:00 up to, but not including,
         // 17:00:59.999 today.
         if ((rightNow.getTimeInMillis() == rangeStart.getTimeInMillis()
                || rightNow.after(rangeStart))
                && rightNow.before(rangeFinish)) {
            return;
         }
         // can't run
      }
      throw new SubmitFailedException("Outside Exception Schedule Time Range: " + ts,
            SubmitFailedException.Reason.OUTSIDE_TIMERANGE);
   }

   /**
    * Hours must be 0 to 23 and minutes 0 to 59 for both ends.
    */
   private boolean isValidTimeRange(int tr1h, int tr1m, int tr2h, int tr2m) {
      if (tr1h < 0 || tr2h < 0 || tr1m < 0 || tr2m < 0) {
         return false;
      } else if (tr1h > 23 || tr2h > 23 || tr1m > 59 || tr2m > 59) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Static, so it needs no helper instance; the agent is read from the agent manager by its ID.
    */
   static Agent loadAgentOID(long aid) throws DataException, ResourceUnavailableException {
      AgentDM agentDM = (AgentDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");
      return agentDM.get(aid);
   }

   /**
    * Checks run in this order: job given, agent version for the run type, permission for the agent
    * user, agent availability, time window for scheduled runs. Then j is registered for completion
    * and handed to the agent, and on agents newer than 2.3 the run is marked as running. The
    * version and permission checks use this helper's agent field, not j.getAgent().
    */
   public void runJob(JobHistory jh, ExecutableJob j) throws SubmitFailedException, ActionFailedException {
      if (j == null) {
         throw new ActionFailedException("Job not specified.");
      }

      if (logger.isTraceEnabled()) {
         logger.trace("Preparing to run job " + j.getScheduleJob().getName() + " for agent " + j.getAgent().getName() + " - Event ID: " + j.getEventID());
      }

      // check for an old agent
      RelMod agentVersion = RelMod.parse(agent.getVersion());
      int rType = ProcessUtil.resolveRunType(j);
      // Agents with a release below 3 can only take run type 2; any other run type asks for an
      // upgrade.
      if (agentVersion.getRelease() < 3 && rType != 2) {
         throw new SubmitFailedException("The agent " + agent.getName() + " needs to be upgraded to version 3.0 (or later) to run"
               + " this job. The agent is currently running version " + agentVersion, SubmitFailedException.Reason.NEED_TO_UPDATE_AGENT);
      }
      // Run type 3: run as the default agent user without a password
      if (rType == 3 && !agent.getAllowAgentUserExec()) {
         throw new SubmitFailedException("Agent " + agent.getName() + " does not allow jobs submitted to run with the default"
               + " agent user and no password.  Edit the agent settings"
               + " to enable this feature or provide a user and password"
               + " in the environment defined for this job.", SubmitFailedException.Reason.EXEC_AS_AGENT_USER_DISABLED);
      }

      // Only logs which conditional retry is starting; it does not change the run.
      if (jh.getStatusCode().equals(JobStatusCode.CONDITION_RETRY_WAIT) && !j.isIgnoreConditions()) {
         logger.debug("Starting retry " + jh.getRetryNumber() + " of " + j.getCondRetryCount()
               + " for run number " + jh.getId() + " of conditional Job '" + jh.getJobName() + "'.");
      }

      if (getJobExecDM() == null) {
         throw new SubmitFailedException("Remote agent not available.", SubmitFailedException.Reason.AGENT_OFFLINE);
      }

      long jobID = -1;

      // Manually started runs skip the time window check; scheduled runs use the time zone chosen
      // by the history record's type code.
      if (!jh.isManuallyStarted()) {
         TimeZone timeZone = timezone(jh);
         checkTimeRange(j.getScheduleJob().getTimeRangeStart(), j.getScheduleJob().getTimeRangeEnd(), timeZone);
      }

      j.setServerRunningTime(System.currentTimeMillis());

      // The job is registered under its event ID before submission. If run throws anything,
      // isStarted stays false and the finally block removes that registration; a
      // NullPointerException is reported as AGENT_OFFLINE, and other exceptions propagate after
      // the cleanup.
      if (getJobCompletionDM() != null) {
         getJobCompletionDM().registerSocket(j.getEventID(), j);
      }

      boolean isStarted = false;
      
      try {
         // The value returned by run is the one later stored with setAgentStartedTime.
         jobID = getJobExecDM().run(j);
         isStarted = true;
      } catch (NullPointerException e) {
         throw new SubmitFailedException("Remote agent not available.", SubmitFailedException.Reason.AGENT_OFFLINE);
      } finally {
         if (!isStarted && getJobCompletionDM() != null) {
            getJobCompletionDM().removeSocket(j.getEventID());
         }
      }

      // only agents newer than 2.3 are marked as running here
      if (new RelMod(2, 3).compareTo(agentVersion) < 0) {
         try {
            j.setAgentStartedTime(jobID);
            getJobMarkRunningAM().markJobAsRunning(j);
         } catch (Exception e) {
            logger.error("Error while marking job history " + jh.getId() + " as Running.", e);
         }
      }

   }

   /**
    * Returns -1 when no execution manager can be found, which sets it apart from an agent with 0
    * active jobs.
    */
   public int activeJobCount() {
      JobExecDM jem = getJobExecDM();
      if (jem == null) {
         return -1;
      } else {
         return jem.activeJobCount();
      }
   }

   /**
    * The field is cleared and looked up again on every call, keyed by the agent, so each caller
    * sees the agent's current availability. A lookup exception is logged and null returned; with
    * no agent it returns null without a lookup.
    */
   private JobExecDM getJobExecDM() {
      if (agent == null) {
         return null;
      }

      jobExecDM = null;

      try {
         jobExecDM = (JobExecDM) ManagerRegistry.getManagerStartsWith(agent, "ENTERPRISE.JobExecDM");
      } catch (Exception e) {
         logger.error("*** Caught Exception in ExecutableJobHelper.getJobExecDM.", e);
      }

      return jobExecDM;
   }

   /**
    * Uses getManager rather than getManagerOrFail, so the result may be null; callers check for
    * null, and a null field means the lookup is tried again next time.
    */
   private JobCompletionDM getJobCompletionDM() {
      if (jobCompletionDM == null) {
         jobCompletionDM = (JobCompletionDM) ManagerRegistry.getManager("ENTERPRISE.JobCompletionDM");
      }

      return jobCompletionDM;
   }

   private JobMarkRunningAM getJobMarkRunningAM() {
      if (jobMarkRunningAM == null) {
         jobMarkRunningAM = (JobMarkRunningAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobMarkRunningAM");
      }

      return jobMarkRunningAM;
   }

   /**
    * Gives the job description used in the time zone fallback messages.
    */
   private String getJobName(long jobID) {
      return MessageUtil.formatMsg("job with ID {0}", jobID);
   }

   private SAPServerHelperAM getSAPServerHelperAM() {
      if (sapServerHelperAM == null) {
         sapServerHelperAM = (SAPServerHelperAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SAPServerHelperAM");
      }

      return sapServerHelperAM;
   }

   private TimeZone serverTimeZone() {
      return TimeZone.getDefault();
   }

   /**
    * SERVER uses the JVM default zone; AGENT and JOB convert the history record's zone ID, falling
    * back to the server zone. Any other type throws IllegalStateException.
    */
   private TimeZone timezone(JobHistory jh) {
      TimeZone tz;
      ScheduleInfo.TimeZoneType tzt = timezoneType(jh);
      switch (tzt) {
         case SERVER:
            tz = serverTimeZone();
            break;
         case AGENT:
            tz = timezone(jh.getAgentTimezone(), jh.getJobID());
            break;
         case JOB:
            tz = timezone(jh.getJobTimezone(), jh.getJobID());
            break;
         default:
            throw new IllegalStateException(
                    MessageUtil.formatMsg("Program error: Timezone Type {0} is not supported by this method.", tzt));
      }
      return tz;
   }

   /**
    * A null result from ZoneInfo.getTimeZone or an exception both fall back to
    * TimeZone.getDefault() with an error logged, so the method never returns null.
    */
   private TimeZone timezone(String tzid, long jobID) {
      TimeZone tz = null;

      try {
         // Get the time zone whose ID is specified by "tzid"
         tz = ZoneInfo.getTimeZone(tzid);
         if (tz == null) {
            tz = serverTimeZone();
            String serverTimeZoneID = tz.getID();
            logger.error(
                    MessageUtil.formatMsg("The time zone ID {0}, for job/suite {1} is unrecognized. The server time zone {2} will be used instead.",
                            tzid,
                            getJobName(jobID),
                            serverTimeZoneID));
         }
      } catch (Exception xcptn) {
         tz = serverTimeZone();
         String serverTimeZoneID = tz.getID();
         String errMsg2 = MessageUtil.formatMsg(
                 "An error occurred while trying to convert the time zone ID {0}, for job/suite {1}, to a TimeZone object. The server time zone ({2}) will be used instead.",
                 tzid,
                 getJobName(jobID),
                 serverTimeZoneID);
         logger.error(errMsg2, xcptn);
      }
      return tz;
   }

   /**
    * A missing or empty code, or one that persistanceCodeToEnum rejects, yields SERVER with a
    * warning; a recognised code returns straight from the try block without logging.
    */
   private ScheduleInfo.TimeZoneType timezoneType(JobHistory jh) {
      final String tzTypeCode = jh.getTimezoneType();
      String errMsg = "";
      // A missing time zone type code falls back to SERVER.
      if ((null == tzTypeCode) || tzTypeCode.isEmpty()) {
         errMsg = MessageUtil.formatMsg(
                 "The time zone type code for job {0} is missing. Code S (SERVER) will be used instead.",
                 jh.getJobName());
      } else {
         /**
          * Make sure it is a valid time zone type code.
          */
         try {
            return ScheduleInfo.TimeZoneType.persistanceCodeToEnum(tzTypeCode);
         } catch (Exception xcptn) {
            errMsg = MessageUtil.formatMsg(
                    "The time zone type code {0} for job {1} is unrecognized. Code S (SERVER) will be used instead.",
                    tzTypeCode,
                    jh.getJobName());
         }
      }
      logger.warn(errMsg);
      return ScheduleInfo.TimeZoneType.SERVER;
   }

   /**
    * When the agent is unavailable this only logs a warning and does not throw, so the caller is
    * not told the change was not delivered.
    */
   public void sapXMIAuditLevelChange(long systemDefinitionID, SAPXMIAuditLevel auditLevel) {
      jobExecDM = getJobExecDM();
      if (jobExecDM == null) {
         logger.warn("Unable to notify Agent of SAP XMI Audit Level change for SAP System Definition ID "
               + systemDefinitionID + " and new Audit level " + auditLevel);
      } else {
         jobExecDM.sapXMIAuditLevelChange(systemDefinitionID, auditLevel);
      }
   }

   public String loadJobLog(JobHistory jobHistory, String userName) throws RunningJobLogException {
      return copyRunningJobLogToServer(jobHistory, userName);
   }

   /**
    * Asks the agent for the log of the run whose event ID is jh.getId(), copies it into the server
    * temp log directory and returns the name built by AgentJobLog.getTempJobLogFileName from the
    * same ID, agent, job and user. That name is separate from the full server path given to the
    * copier.
    */
   private String copyRunningJobLogToServer(JobHistory jh, String userName) throws RunningJobLogException {
      
      String userDisplay = "Unable to load running job log.";
      
      logger.trace("Start of copyRunningJobLogToServer(JobHistory ID: " + jh.getId() + ", userName " + userName + ")");
      
      JobExecDM jobExecDM = getJobExecDM();
      // Each failure has its own RunningJobLogException reason: agent unavailable, file missing,
      // or server directory unusable.
      if (jobExecDM == null) {
         throw new RunningJobLogException("Agent is unavailable.", RunningJobLogException.Reason.AGENT_UNAVAILABLE);
      }

      RemoteFile agentFile = jobExecDM.getJobLog(String.valueOf(jh.getId()));
      
      
      if(agentFile == null) {
         logger.error("Unable to copy Agent job log file for Job History ID " + jh.getId() + ".  File not found or does not exist.");
         throw new RunningJobLogException("Agent file not found or does not exist.", RunningJobLogException.Reason.FILE_NOT_FOUND);
      }

      RemoteFileCopier copier = new RemoteFileCopier(jobExecDM.getPeerID(), agentFile.getAbsolutePath());
      // The agent's log file is kept after copying because the job may still be writing to it.
      copier.setDeleteWhenFinished(false);
      String serverTempLogDirectory = DefaultConfigPath.getTempLogDirectory(true);
      // The directory is checked only when a non-empty path is configured; with an empty path the
      // file name is still built and the copy attempted.
      if(serverTempLogDirectory != null && serverTempLogDirectory.length() > 0) {
         File dir = new File(serverTempLogDirectory);
         if(!dir.exists() || !dir.isDirectory()) {
            logger.error("Unable to copy Agent job log file for Job History ID " + jh.getId() + ".  The server directory "
                  + serverTempLogDirectory + " does not exist or is not a directory.");
            throw new RunningJobLogException("The server directory " + serverTempLogDirectory + " does not exist or is not a directory.",
                  RunningJobLogException.Reason.SERVER_DIRECTORY_NOT_AVAILABLE);
         }
      }
      
      String serverLogFileName = DefaultConfigPath.getTempLogFile(serverTempLogDirectory, jh.getId(), jh.getAgentName(), jh.getJobName(), userName);
      copier.setServerFilename(serverLogFileName);
      
      copier.run(true);

      String returnFileName = AgentJobLog.getTempJobLogFileName(jh.getId(), jh.getAgentName(), jh.getJobName(), userName);
            
      // Write errors are read from the copier after run returns and turned into an exception that
      // carries the cause.
      Throwable error = copier.getServerWriteError();
      if(error != null) {
         logger.error("Unable to copy Agent job log file for Job History ID " + jh.getId()
               + " to the server file " + serverLogFileName + ".", error);
         throw new RunningJobLogException("An Error occurred while copying the Agent job log to the Server.", error);
      }
      
      logger.trace("End of copyRunningJobLogToServer(JobHistory ID: " + jh.getId() + ", userName " + userName + ") serverLogFileName: " + serverLogFileName);
            
      return returnFileName;
   }
   
   /**
    * The next license check fetches fresh license information.
    */
   public void clearLicenseInfo() {
      licenseInfo = null;
   }

   /**
    * Lists the history records of jobs the agent reports as running, using the record attached to
    * each job or loading it by event ID. A job whose record cannot be loaded is logged and left
    * out. Any RuntimeException, including a null execution manager, ends the listing and returns
    * what was gathered so far; a NotSerializableException cause is logged as the agent needing an
    * update.
    */
   public ArrayList<JobHistory> getActiveJobsAL() {
      ArrayList<JobHistory> jobList = new ArrayList<JobHistory>();
      try {

         Map<?, ExecutableJob> jobMap = getJobExecDM().listJobs();
         for(ExecutableJob j : jobMap.values()) {
            JobHistory jh = j.getJobHistory();
            if(jh == null) {
               try {
                  jh = getJobHistoryDM().get(Integer.valueOf(j.getEventID()).intValue());
               } catch (Exception e) {
                  logger.error("Error getting Job History record for ID " + j.getEventID(), e);
                  continue;
               }
            }
            jobList.add(jh);
         }
      } catch (RuntimeException e) {
         if (e.getCause() instanceof NotSerializableException) {
            logger.warn("Agent " + agent.getName() + " must be updated in order to retrieve the list of active jobs.");
         } else {
            logger.error("Error retrieving the list of running jobs from Agent " + agent.getName(), e);
         }
      }

      return jobList;
   }

   /**
    * Fetched from the registry on first use and cached; used in loadJob for the suite run's
    * history and in getActiveJobsAL.
    */
   private JobHistoryDM getJobHistoryDM() {
      if(jobHistoryDM == null) {
         jobHistoryDM = (JobHistoryDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobHistoryDM");
      }
      
      return jobHistoryDM;
   }
   
}
