/*
 * Runs host programs described by a PCML document and turns a failed call into a
 * ResourceUnavailableException. The constructors pick a class loader and build a tracing document
 * with no system attached, so the system the static call path reads through getSystem() has to be
 * set on the document before any call. Each call first sets the command-service job to answer
 * inquiry messages with their defaults and only then calls the program. An output value, if one is
 * asked for, is read back from the same document.
 */
package com.elratia.common.as400.access;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.Job;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;

import org.apache.log4j.Logger;

public abstract class AbstractProgramCallManager extends AbstractAS400Manager {
   private static final Logger logger = Logger.getLogger(AbstractProgramCallManager.class);

   /**
    * When true, a failed call names the server by the value
    * AS400CommonPCMLManager.retrieveSystemName returns for the job's system instead of
    * getSystemName(). Being static, it applies to every manager at once.
    */
   public static boolean fetchSystemNameOnFailure = true;

   /**
    * Document that the instance-level doCall and doCallAndReturn run against; set once in the
    * constructor.
    */
   protected ProgramCallDocument pcml;
   protected ClassLoader classloader;

   public AbstractProgramCallManager(String pcmlName, String systemName) throws PcmlException {
      this(pcmlName, systemName, (String) null, (ClassLoader) null);
   }

   public AbstractProgramCallManager(String pcmlName, String systemName, String userProfile) throws PcmlException {
      this(pcmlName, systemName, userProfile, (ClassLoader) null);
   }

   /**
    * A null loader falls back to the loader of the runtime subclass, because getClass() is not
    * this abstract class, so the PCML resource is looked up beside the concrete manager.
    */
   public AbstractProgramCallManager(String pcmlName, String systemName, String userProfile, ClassLoader loader) throws PcmlException {
      super(systemName, userProfile);
      if (loader == null)
         this.classloader = getClass().getClassLoader();
      else
         this.classloader = loader;

	  this.pcml = new TracingProgramCallDocument(pcmlName, this.classloader);
   }

   /**
    * Runs the program for its side effects only; passing a null value name makes the call return
    * null without reading any output.
    */
   protected void doCall(String programName) throws ResourceUnavailableException, PcmlException {
      doCallAndReturn(programName, null);
   }

   protected Object doCallAndReturn(String programName, String valueName) throws ResourceUnavailableException, PcmlException {
      return doCallAndReturn(this.pcml, programName, valueName);
   }

   /*
    * This method gives access to doCallAndReturn outside of this class.
    */
   public static Object doCallAndReturn(ProgramCallDocument document, String programName, String valueName) throws ResourceUnavailableException,
         PcmlException {
      ValidationHelper.checkForNull("PCML", document);
      ValidationHelper.checkForNull("Program Name", programName);

      // Declared outside the try so the failure message below can still use it; it stays null if
      // the job lookup threw.
      Job job = null;
      try {
         // The command service is looked up first; when it has no jobs yet, the service is connected
         // once and the lookup is repeated, so jobs[0] is only reached with at least one entry.
         Job[] jobs = document.getSystem().getJobs(AS400.COMMAND);
         if (jobs.length == 0) {
            document.getSystem().connectService(AS400.COMMAND);
            jobs = document.getSystem().getJobs(AS400.COMMAND);
         }

         job = jobs[0];

         //Always reply with default to *INQ messages
         job.setInquiryMessageReply("*DFT");
         // With cached changes the inquiry reply is only sent to the host on commitChanges.
         if (job.getCacheChanges())
            job.commitChanges();
      } catch (Exception e) {
         // Any failure while preparing the job is only logged at debug level, and the program call
         // still goes ahead.
         logger.debug("Unable to set job/message preferences.", e);
      }

      if (!document.callProgram(programName)) {
         String msg = "Program call to " + programName + " failed: "
               + AbstractAS400Manager.messagesToString(document.getMessageList(programName));

         //If the user is a one time user, don't show the job log info.
         ResourceUnavailableException exception = new ResourceUnavailableException(msg, (Throwable) null);
         boolean isOneTimeUser = false;
         if ((document.getSystem() instanceof WrappedAS400) && ((WrappedAS400) document.getSystem()).isOneTimeUse())
            isOneTimeUser = true;

         // The job log hint is added only when a job was found and the system is not a
         // one-time-use WrappedAS400.
         if ((null != job) && !isOneTimeUser) {
        	String systemName = job.getSystem().getSystemName();
        	if (fetchSystemNameOnFailure) {
        		systemName = AS400CommonPCMLManager.retrieveSystemName(job.getSystem());
        	}
        	 
            // The hint reads as "Check the job log for number/user/name on server X", the usual
            // qualified job name order.
            exception.setRecoveryOptions(new String[] { "Check the job log for " + job.getNumber() + "/" + job.getUser() + "/" + job.getName() + " on server " + systemName });
         }
         throw exception;
      }

      if (valueName == null) {
         return null;
      }

      // Output values are addressed as program.value, so program PGM with value name count reads
      // "PGM.count".
      return document.getValue(programName + "." + valueName);
   }

   /**
    * Inner class so that a trace line is written for each program call and each parameter set,
    * through the outer class's logger.
    */
   private class TracingProgramCallDocument extends ProgramCallDocument {
      TracingProgramCallDocument(String pcmlName, ClassLoader loader) throws PcmlException {
         super((AS400) null, pcmlName, loader);
      }

      public boolean callProgram(String programName) throws PcmlException {
         if (logger.isTraceEnabled())
            logger.trace("Calling PCML program: " + programName);

         return super.callProgram(programName);
      }

      public void setValue(String name, Object value) throws PcmlException {
         traceParams(name, value);

         super.setValue(name, value);
      }

      /**
       * The string is built only when trace is enabled, for example "Setting PCML variable
       * PGM.count to value 5 [java.lang.Integer]".
       */
      private void traceParams(String name, Object value) {
         if (!logger.isTraceEnabled())
            return;

         StringBuffer buffer = new StringBuffer();
         buffer.append("Setting PCML variable ");
         buffer.append(name);
         buffer.append(" to value ");
         if (value == null) {
            buffer.append("null");
         } else {
            buffer.append(value.toString());
            buffer.append(" [");
            buffer.append(value.getClass().getName());
            buffer.append("]");
         }

         logger.trace(buffer.toString());
      }
   }

}
