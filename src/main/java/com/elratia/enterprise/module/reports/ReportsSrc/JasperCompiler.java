/*
 * Compiles Jasper .jrxml report designs into .jasper files from the command line. main turns each
 * argument into a report ID and passes it to compile, or passes DO_ALL when there are no
 * arguments. compile sets the SAX parser factory, then enters a switch whose cases fall through,
 * and calls compileFile once for each design file of the chosen report. compileFile builds the
 * source and target file names from the directory constants, creates the target directory and
 * calls JasperCompileManager. With DO_ALL, control starts at the first case and runs through every
 * later case, so all reports are compiled in switch order.
 */
package com.elratia.enterprise.module.reports.ReportsSrc;

import com.elratia.enterprise.core.reports.Reports;

import java.io.File;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;

/**
 *  Standalone compiler for Jasper (.jrxml) files into .jasper files.
 **/
public class JasperCompiler {

   /** 
    * All paths are relative to the working directory 
    */
   public static final String REPORT_PATH = "./src/com/elratia/enterprise/module/reports/ReportsSrc/";
   /**
    * Root for compiled output; each report writes into a subfolder with the same name as its
    * source subfolder under REPORT_PATH.
    */
   public static final String DESTINATION_PATH = "./src/com/elratia/enterprise/module/reports/";

   /**
    * Each report gets a folder name, a source path (REPORT_PATH plus folder) and a destination
    * path (DESTINATION_PATH plus folder). The trailing slash is required because compileFile
    * appends the bare file name straight onto these paths, so GMR_PATH plus "ParameterSubreport"
    * becomes ".../ReportsSrc/GoodMorningReport/ParameterSubreport".
    */
   public static final String GMR = "GoodMorningReport/";
   public static final String GMR_PATH = REPORT_PATH + GMR;
   public static final String GMR_DEST = DESTINATION_PATH + GMR;

   public static final String JSR = "JobSetupReport/";
   public static final String JSR_PATH = REPORT_PATH + JSR;
   public static final String JSR_DEST = DESTINATION_PATH + JSR;

   public static final String JHR = "JobHistoryReport/";
   public static final String JHR_PATH = REPORT_PATH + JHR;
   public static final String JHR_DEST = DESTINATION_PATH + JHR;

   public static final String AEHR = "AgentEventHistoryReport/";
   public static final String AEHR_PATH = REPORT_PATH + AEHR;
   public static final String AEHR_DEST = DESTINATION_PATH + AEHR;

   public static final String JMHR = "JobMonitorHistoryReport/";
   public static final String JMHR_PATH = REPORT_PATH + JMHR;
   public static final String JMHR_DEST = DESTINATION_PATH + JMHR;

   public static final String ODHR = "OutputDistributionHistoryReport/";
   public static final String ODHR_PATH = REPORT_PATH + ODHR;
   public static final String ODHR_DEST = DESTINATION_PATH + ODHR;

   public static final String SMHR = "SNMPTrapMonitorHistoryReport/";
   public static final String SMHR_PATH = REPORT_PATH + SMHR;
   public static final String SMHR_DEST = DESTINATION_PATH + SMHR;

   public static final String AHR = "AuditHistoryReport/";
   public static final String AHR_PATH = REPORT_PATH + AHR;
   public static final String AHR_DEST = DESTINATION_PATH + AHR;

   public static final String FJRR = "ForecastedJobRunsReport/";
   public static final String FJRR_PATH = REPORT_PATH + FJRR;
   public static final String FJRR_DEST = DESTINATION_PATH + FJRR;

   public static final String SHR = "ServerHistoryReport/";
   public static final String SHR_PATH = REPORT_PATH + SHR;
   public static final String SHR_DEST = DESTINATION_PATH + SHR;

   public static final String IVR = "ImportValidationReport/";
   public static final String IVR_PATH = REPORT_PATH + IVR;
   public static final String IVR_DEST = DESTINATION_PATH + IVR;

   public static final String SSD = "SAPSystemDefinitionReport/";
   public static final String SSD_PATH = REPORT_PATH + SSD;
   public static final String SSD_DEST = DESTINATION_PATH + SSD;

   public static final String SJD = "SAPJobDefinitionReport/";
   public static final String SJD_PATH = REPORT_PATH + SJD;
   public static final String SJD_DEST = DESTINATION_PATH + SJD;

   public static final String SRIJ = "SAPRunInterceptedJobsReport/";
   public static final String SRIJ_PATH = REPORT_PATH + SRIJ;
   public static final String SRIJ_DEST = DESTINATION_PATH + SRIJ;

   public static final String SASS = "SAPAbapStepSetReport/";
   public static final String SASS_PATH = REPORT_PATH + SASS;
   public static final String SASS_DEST = DESTINATION_PATH + SASS;

   public static final String SIJH = "SAPInterceptedJobHistoryReport/";
   public static final String SIJH_PATH = REPORT_PATH + SIJH;
   public static final String SIJH_DEST = DESTINATION_PATH + SIJH;

   /**
    * Used only by the Reports.SECURITY_REPORT_ID case in compile.
    */
   public static final String SRJH = "SecurityReport/";
   public static final String SRJH_PATH = REPORT_PATH + SRJH;
   public static final String SRJH_DEST = DESTINATION_PATH + SRJH;

   /**
    * Sentinel that makes compile run every case. It must differ from every Reports ID used as a
    * case label, because Java rejects duplicate case constants.
    */
   private static final int DO_ALL = -1;

   /**
    * Main for the command line interface.
    *
    * @param args A list of report ID's that you wish to compile.
    */
   public static void main(String[] args) throws JRException {
      System.out.println("JasperCompiler has started.");

      // Each argument is compiled on its own, so an error on one ID is reported and the loop moves
      // on to the next argument.
      if (args.length > 0) {
         /* Compile each requested one as there was a list of them in args */
         for (int n = 0; n < args.length; n++) {
            try {
               // A non-numeric argument such as "abc" raises NumberFormatException and is reported
               // here. A numeric ID that matches no case reaches compile's default branch instead.
               // The argument "-1" equals DO_ALL and compiles every report.
               compile(Integer.parseInt(args[n]));
            } catch (NumberFormatException e) {
               System.out.println("Report ID " + args[n] + " is not a valid Report ID.  "
                     + "See Reports.java for values, or call with no args for all Reports.");
            }  catch (Exception e) {
               e.printStackTrace(System.out);
               System.out.println("Failed to compile requested Jasper Report...");
            }
         }
      } else {
         /* Compile them all */
         try {
            // A single try wraps the whole run, so in this mode the first failing file stops every
            // report after it.
            compile(DO_ALL);
         } catch (Exception e) {
            System.out.println("Failed to compile requested Jasper Report...");
            // This stack trace goes to standard error, while the per-ID branch prints its trace to
            // standard output.
            e.printStackTrace();
         }
      }
      System.out.println("JasperCompiler has completed.");
   }

   /**
    * Appends the compiled extension, so ".../GoodMorningReport/GoodMorningReport" becomes
    * ".../GoodMorningReport/GoodMorningReport.jasper".
    */
   private static String reportName(String file) {
      StringBuffer name = new StringBuffer(file);
      name.append(".jasper");
      return (name.toString());
   }

   /**
    * Appends the design extension in the same way, giving the input file name read by compileFile.
    */
   private static String sourceName(String file) {
      StringBuffer name = new StringBuffer(file);
      name.append(".jrxml");
      return (name.toString());
   }

   /**
    * Reads source + file + ".jrxml" and writes destination + file + ".jasper". For example,
    * compileFile(GMR_PATH, "GoodMorningReport", GMR_DEST) compiles
    * ".../ReportsSrc/GoodMorningReport/GoodMorningReport.jrxml" into
    * ".../reports/GoodMorningReport/GoodMorningReport.jasper". Both directory arguments must end
    * with a separator, and both resolve against the working directory.
    */
   public static void compileFile(String source, String file, String destination) throws JRException {
      String compiledName = reportName(destination + file);
      String src = sourceName(source + file);
      System.out.println("Compiling to " + compiledName);
      File outputDir = new File(destination);
      // Creates the destination folder and any missing parents so the output file can be written.
      // An existing directory is left as is.
      if (!outputDir.isDirectory()) {
         outputDir.mkdirs();
      }
      // Any JRException thrown here, for example for an unreadable source, reaches the caller, and
      // the remaining files of the current report are not compiled.
      JasperCompileManager.compileReportToFile(src, compiledName);
   }

   public static void compile(int reportId) throws JRException {
      // Sets a JVM-wide property that selects the JDK's internal Xerces SAX parser factory. It is
      // set before any design is parsed, and it affects every later SAXParserFactory lookup in the
      // process. It is set again on each call.
      System.setProperty("javax.xml.parsers.SAXParserFactory", "com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl");
      // Cases end in a conditional break, so their order is the order of the DO_ALL run. A new
      // report case needs the same "if (reportId != DO_ALL) break;" line, or a single-ID request
      // would run on into the next report.
      switch (reportId) {
      // Has no break, so after the message control falls into the Good Morning case and continues
      // from there.
      case DO_ALL:
         System.out.println("Compiling ALL reports.");
      case Reports.GOOD_MORNING_REPORT_ID:
         // Good Morning Report
         System.out.println("Compiling Good Morning Report.");
         compileFile(GMR_PATH, "GoodMorningReport", GMR_DEST);
         compileFile(GMR_PATH, "OfflineAgentsSubreport", GMR_DEST);
         compileFile(GMR_PATH, "JobMonitorEventsSubreport", GMR_DEST);
         compileFile(GMR_PATH, "AbnormalJobsListSubreport", GMR_DEST);
         compileFile(GMR_PATH, "ManuallyManagedJobsSubreport", GMR_DEST);
         compileFile(GMR_PATH, "ParameterSubreport", GMR_DEST);
         compileFile(GMR_PATH, "SummaryDataSubreport", GMR_DEST);
         // Ends the switch when a single ID was requested. For DO_ALL, control continues to the
         // Job History case.
         if (reportId != DO_ALL) break;
      case Reports.JOB_HISTORY_REPORT_ID:
         // Job History Report
         System.out.println("Compiling Job History Report.");
         compileFile(JHR_PATH, "JobHistoryReport", JHR_DEST);
         compileFile(JHR_PATH, "JobHistoryListSubreport", JHR_DEST);
         compileFile(JHR_PATH, "ParameterSubreport", JHR_DEST);
         if (reportId != DO_ALL) break;
      case Reports.AGENT_EVENT_HISTORY_REPORT_ID:
         // Agent Event History Report
         System.out.println("Compiling Agent Event History Report.");
         compileFile(AEHR_PATH, "AgentEventHistoryReport", AEHR_DEST);
         compileFile(AEHR_PATH, "AgentEventHistoryListSubreport", AEHR_DEST);
         compileFile(AEHR_PATH, "ParameterSubreport", AEHR_DEST);
         if (reportId != DO_ALL) break;
      case Reports.JOB_MONITOR_HISTORY_REPORT_ID:
         // Job Monitor History Report
         System.out.println("Compiling Job Monitor History Report.");
         compileFile(JMHR_PATH, "JobMonitorHistoryReport", JMHR_DEST);
         compileFile(JMHR_PATH, "JobMonitorHistoryListSubreport", JMHR_DEST);
         compileFile(JMHR_PATH, "ParameterSubreport", JMHR_DEST);
         if (reportId != DO_ALL) break;
      case Reports.OUTPUT_DISTRIBUTION_HISTORY_REPORT_ID:
         // Output Distribution History Report
         System.out.println("Compiling Output Distribution History Report.");
         compileFile(ODHR_PATH, "OutputDistributionHistoryReport", ODHR_DEST);
         compileFile(ODHR_PATH, "OutputDistributionHistoryListSubreport", ODHR_DEST);
         compileFile(ODHR_PATH, "ParameterSubreport", ODHR_DEST);
         if (reportId != DO_ALL) break;
      case Reports.SNMP_TRAP_MONITOR_HISTORY_REPORT_ID:
         // SNMPTrap Monitor History Report
         System.out.println("Compiling SNMP Trap Monitor History Report.");
         compileFile(SMHR_PATH, "SNMPTrapMonitorHistoryReport", SMHR_DEST);
         compileFile(SMHR_PATH, "SNMPTrapMonitorHistoryListSubreport", SMHR_DEST);
         compileFile(SMHR_PATH, "ParameterSubreport", SMHR_DEST);
         if (reportId != DO_ALL) break;
      case Reports.JOB_SETUP_REPORT_ID:
         // Job Setup Report
         System.out.println("Compiling Job Setup Report.");
         compileFile(JSR_PATH, "JobSetupReport", JSR_DEST);
         // The main report is compiled before its subreports here. If the main design fails, none
         // of the subreports below it are compiled.
         compileFile(JSR_PATH, "TwoColumnSubreport", JSR_DEST);
         compileFile(JSR_PATH, "SixColumnSubreport", JSR_DEST);
         compileFile(JSR_PATH, "AgentEnvSubreport", JSR_DEST);
         compileFile(JSR_PATH, "MemberDepSubreport", JSR_DEST);
         compileFile(JSR_PATH, "PrereqSubreport", JSR_DEST);
         compileFile(JSR_PATH, "GeneralSubreport", JSR_DEST);
         compileFile(JSR_PATH, "CommandSubreport", JSR_DEST);
         compileFile(JSR_PATH, "TableOfContentSubreport", JSR_DEST);
         compileFile(JSR_PATH, "ParameterSubreport", JSR_DEST);
         if (reportId != DO_ALL) break;
      case Reports.AUDIT_HISTORY_REPORT_ID:
         // Audit History Report
         System.out.println("Compiling Audit History Report.");
         compileFile(AHR_PATH, "AuditHistoryReport", AHR_DEST);
         compileFile(AHR_PATH, "AuditHistoryListSubreport", AHR_DEST);
         compileFile(AHR_PATH, "ParameterSubreport", AHR_DEST);
         if (reportId != DO_ALL) break;
      case Reports.FORECAST_JOB_RUNS_REPORT_ID:
         // Forecast Job Runs Report
         System.out.println("Compiling Forecast Job Runs Report.");
         compileFile(FJRR_PATH, "ForecastedJobRunsReport", FJRR_DEST);
         if (reportId != DO_ALL) break;
      case Reports.SERVER_HISTORY_REPORT_ID:
         // Server History Report
         System.out.println("Compiling Server History Report.");
         compileFile(SHR_PATH, "ServerHistoryReport", SHR_DEST);
         compileFile(SHR_PATH, "ParameterSubreport", SHR_DEST);
         if (reportId != DO_ALL) break;
      case Reports.IMPORT_VALIDATION_REPORT_ID:
         // Import Validation Report
         System.out.println("Compiling Import Validation Report.");
         compileFile(IVR_PATH, "ImportValidationReport", IVR_DEST);
         if (reportId != DO_ALL) break;
      case Reports.SAP_SYSTEM_DEFINITION_REPORT_ID:
         // SAP System Definition Report
         System.out.println("Compiling SAP System Definition Report.");
         compileFile(SSD_PATH, "SAPSystemDefinitionReport", SSD_DEST);
         compileFile(SSD_PATH, "ParameterSubreport", SSD_DEST);
         compileFile(SSD_PATH, "GeneralSubreport", SSD_DEST);
         compileFile(SSD_PATH, "TableOfContentSubreport", SSD_DEST);
         compileFile(SSD_PATH, "TwoColumnSubreport", SSD_DEST);
         if (reportId != DO_ALL) break;
      case Reports.SAP_JOB_DEFINITION_REPORT_ID:
         // SAP Job Definition Report
         System.out.println("Compiling SAP Job Definition Report.");
         // In this report the subreports are compiled first, so a failing subreport stops the main
         // SAPJobDefinitionReport from being compiled.
         compileFile(SJD_PATH, "ParameterSubreport", SJD_DEST);
         compileFile(SJD_PATH, "TableOfContentSubreport", SJD_DEST);
         compileFile(SJD_PATH, "GeneralSubreport", SJD_DEST);
         compileFile(SJD_PATH, "StepSubreport", SJD_DEST);
         compileFile(SJD_PATH, "SAPJobDefinitionReport", SJD_DEST);
         if (reportId != DO_ALL) break;
      case Reports.SAP_ABAP_STEP_SET_REPORT_ID:
         // SAP Abap Step Set Report
         System.out.println("Compiling SAP Abap Step Set Report.");
         compileFile(SASS_PATH, "SAPAbapStepSetReport", SASS_DEST);
         compileFile(SASS_PATH, "GeneralSubreport", SASS_DEST);
         compileFile(SASS_PATH, "StepSubreport", SASS_DEST);
         compileFile(SASS_PATH, "TableOfContentSubreport", SASS_DEST);
         compileFile(SASS_PATH, "ParameterSubreport", SASS_DEST);
         if (reportId != DO_ALL) break;
      case Reports.SAP_INTERCEPTED_JOB_HISTORY_REPORT_ID:
         // SAP Intercepted Job History Report
         System.out.println("Compiling SAP Intercepted Job History Report.");
         compileFile(SIJH_PATH, "SAPInterceptedJobHistoryReport", SIJH_DEST);
         compileFile(SIJH_PATH, "SAPInterceptedJobHistoryListSubreport", SIJH_DEST);
         compileFile(SIJH_PATH, "ParameterSubreport", SIJH_DEST);
         if (reportId != DO_ALL) break;
      case Reports.SAP_RUN_INTERCEPTED_JOBS_REPORT_ID:
         // SAP Run Intercepted Jobs Report
         System.out.println("Compiling SAP Run Intercepted Jobs Report.");
         compileFile(SRIJ_PATH, "SAPRunInterceptedJobsReport", SRIJ_DEST);
         compileFile(SRIJ_PATH, "ParameterSubreport", SRIJ_DEST);
         if (reportId != DO_ALL) break;
      // Last named case. Under DO_ALL it falls through into default once it has finished.
      case Reports.SECURITY_REPORT_ID:
         // Security Report
         System.out.println("Compiling Security Report.");
         compileFile(SRJH_PATH, "SecurityReport", SRJH_DEST);
         compileFile(SRJH_PATH, "GeneralSubreport", SRJH_DEST);
         compileFile(SRJH_PATH, "StepSubreport", SRJH_DEST);
         compileFile(SRJH_PATH, "TableOfContentSubreport", SRJH_DEST);
         compileFile(SRJH_PATH, "ParameterSubreport", SRJH_DEST);
         if (reportId != DO_ALL) break;
      // Reached in two ways: by an ID that matches no case, and by DO_ALL once the Security Report
      // is done. The check means a full run ends without printing the invalid-ID message.
      default:
    	 if (reportId != DO_ALL) {
    		 System.out.println("Report ID " + reportId + " is not a valid Report ID.  "
                     + "See Reports.java for values, or call with no args for all Reports.");    		  
    	 }
      }
   }
}
