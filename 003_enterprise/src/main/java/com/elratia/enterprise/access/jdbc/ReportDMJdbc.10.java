package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.JobConditionType;
import com.elratia.enterprise.core.dm.HistoryReportRowHandler;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.dm.TranslationDM;
import com.elratia.enterprise.core.enums.AndOrSelection;
import com.elratia.enterprise.core.reports.ReportException;
import com.elratia.enterprise.core.reports.filter.AgentEventHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.JobHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.JobMonitorHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.SNMPTrapMonitorHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.ServerHistoryReportFilter;
import com.elratia.enterprise.core.util.SQLUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class ReportDMJdbc extends AbstractHelpingDatabaseManager implements ReportDM {
   private static Logger logger = Logger.getLogger(ReportDMJdbc.class);

   private void setConditionVar2(ArrayList<ArrayList<String>> changes, ArrayList<String> reportOutputFromOverrides, ArrayList<String> filterValues) {
      final String conditionVar2FieldName;
      JobConditionType jobConditionType = null;

      try {
         jobConditionType = getConditionType(changes, 2);

         conditionVar2FieldName = getConditionVar2FieldName(jobConditionType);
      } catch (ReportException re) {
         logger.warn(re.getMessage());
         return;
      }

      if (conditionVar2FieldName != null) {
         reportOutputFromOverrides.add(conditionVar2FieldName);
         reportOutputFromOverrides.add(filterValues.get(1));
         if (filterValues.size() > 2) reportOutputFromOverrides.add(filterValues.get(2));
      }
   }


   private void setConditionVar1(ArrayList<ArrayList<String>> changes, ArrayList<String> reportOutputFromOverrides, ArrayList<String> filterValues) {
      JobConditionType jobConditionType = null;
      JobConditionType jobConditionType2 = null;
      String conditionVar1FieldName = "";
      int var1a;
      int var1b;

      var1a = Integer.valueOf(filterValues.get(1));
      try {
         jobConditionType = getConditionType(changes, 1);
      } catch (ReportException re) {
         logger.warn(re.getMessage());
      }

      try {
         jobConditionType2 = getConditionType(changes, 2);
         conditionVar1FieldName = getConditionVar1FieldName(jobConditionType2);

      } catch (ReportException re) {
         logger.warn(re.getMessage());
         return;
      }
      if (conditionVar1FieldName != null) {
         reportOutputFromOverrides.add(conditionVar1FieldName);

         String var1aTrnValue = "";

         if (jobConditionType != null) {

            var1aTrnValue = getConditionVar1Value(jobConditionType, var1a);
         }
         reportOutputFromOverrides.add(var1aTrnValue);

         if (filterValues.size() > 2) {
            String var1bTrnValue = "";
            var1b = Integer.valueOf(filterValues.get(2));

            if (jobConditionType2 != null) {
               var1bTrnValue = getConditionVar1Value(jobConditionType2, var1b);
            }
            reportOutputFromOverrides.add(var1bTrnValue);
         }
      }
   }

   private JobConditionType getConditionType(ArrayList<ArrayList<String>> changes, int conditionNumber) throws ReportException {
      JobConditionType jobConditionType = null;
      for (ArrayList<String> row : changes) {
         if ("condition_type".equals(row.get(0))) {
            int varNumber = conditionNumber;
            if (varNumber > row.size() - 1) {
               varNumber = row.size() - 1;
            }
            jobConditionType = JobConditionType.persistanceCodeToEnum(Integer.valueOf(row.get(varNumber)));
         }
      }
      if (jobConditionType == null) {
         String msg = "The field 'changes' from table 'audits' doesn't contain 'condition_type' \n The changes is: \n" + changes;
         throw new ReportException(msg);
      }

      return jobConditionType;
   }


   private String getConditionVar1FieldName(JobConditionType jobConditionType) {
      String trnValue = null;
      TranslationDM tdm = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");

      switch (jobConditionType) {
         case FILE_TRANSFER_SYSTEM :
            break;

         case PROCESS :
            trnValue = tdm.getTranslation("condition.process_feedback.that");
            break;

         case SERVER_SERVICE_TCP :
            trnValue = tdm.getTranslation("condition.server_feedback.port");
            break;
         case DRIVE_SPACE :
            trnValue = tdm.getTranslation("condition.min_drive_space_feedback.size_unit");
            break;
      }
      return trnValue;
   }


   private String getConditionVar1Value(JobConditionType jobConditionType, int value) {
      String trnValue = "";
      String trnValueKey = null;
      TranslationDM tdm = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
      switch (jobConditionType) {
         case PROCESS :
            trnValueKey = (value == 1) ? "condition.process_feedback.begins_with" : (value == 2) ? "condition.process_feedback.contains" : 
               "condition.process_feedback.ends_with";
            trnValue = (trnValueKey == "") ? (value + "") : tdm.getTranslation(trnValueKey);
            break;

         case SERVER_SERVICE_TCP :
            switch (value) {
               case 162:
                  trnValueKey = "condition.common_ports.snmptrap";
                  break;
               case 161:
                  trnValueKey = "condition.common_ports.snmp";
                  break;
               case 443:
                  trnValueKey = "condition.common_ports.https";
                  break;
               case 80:
                  trnValueKey = "condition.common_ports.http";
                  break;
               case 69:
                  trnValueKey = "condition.common_ports.tftp";
                  break;
               case 22:
                  trnValueKey = "condition.common_ports.ssh_sftp";
                  break;
               case 21:
                  trnValueKey = "condition.common_ports.ftp_ftps";
                  break;

               case 25:
                  trnValueKey = "condition.common_ports.smtp";
                  break;
               case 88:
                  trnValueKey = "condition.common_ports.kerberos";
                  break;
               case 53:
                  trnValueKey = "condition.common_ports.dns";
                  break;
               case 1521:
                  trnValueKey = "condition.common_ports.Oracle_1";
                  break;
               case 23:
                  trnValueKey = "condition.common_ports.telnet";
                  break;
               case 143:
                  trnValueKey = "condition.common_ports.imap";
                  break;
               case 110:
                  trnValueKey = "condition.common_ports.pop3";
                  break;
               case 990:
                  trnValueKey = "condition.common_ports.ftps_implicit";
                  break;
               case 5432:
                  trnValueKey = "condition.common_ports.postgre";
                  break;
               case 50000:
                  trnValueKey = "condition.common_ports.db2_1";
                  break;
               case 60000:
                  trnValueKey = "condition.common_ports.db2_2";
                  break;
               case 1080:
                  trnValueKey = "condition.common_ports.socks";
                  break;
               case 3306:
                  trnValueKey = "condition.common_ports.mysql";
                  break;
               case 1433:
                  trnValueKey = "condition.common_ports.sql_server";
                  break;
               case 547:
                  trnValueKey = "condition.common_ports.dhcp";
                  break;
               case 2483:
                  trnValueKey = "condition.common_ports.Oracle_2";
                  break;
               case 2484:
                  trnValueKey = "condition.common_ports.Oracle_3";
                  break;
               default:
                  trnValueKey = "";
            }
            trnValue = (trnValueKey == "") ? (value + "") : tdm.getTranslation(trnValueKey);
            break;

         case DRIVE_SPACE :
            switch (value) {
               case 1:
                  trnValueKey = "condition.min_drive_space_feedback.kb";
                  break;
               case 2:
                  trnValueKey = "condition.min_drive_space_feedback.mb";
                  break;
               case 3:
                  trnValueKey = "condition.min_drive_space_feedback.gb";
                  break;
               case 4:
                  trnValueKey = "condition.min_drive_space_feedback.tb";
                  break;
               default:
                  trnValueKey = "";
            }
            trnValue = (trnValueKey == "") ? (value + "") : tdm.getTranslation(trnValueKey);
            break;

         case FILE_TRANSFER_SYSTEM :
            trnValue = null;
            break;
      }


      return trnValue;
   }

   private String getConditionVar2FieldName(JobConditionType jobConditionType) {
      String trnValue = null;
      TranslationDM tdm = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
      switch (jobConditionType) {
         case FILE_TRANSFER_SYSTEM :
            trnValue =  tdm.getTranslation("condition.timeout_label");
            break;
         case SERVER_SERVICE_TCP :
            trnValue =  tdm.getTranslation("condition.timeout_label");
            break;
         case DRIVE_SPACE:
            trnValue =  tdm.getTranslation("condition.size_label");
            break;
      }

      return trnValue;
   }

   private String getConditionDataTranslationFieldName(JobConditionType jobConditionType) {
      String trnValue = null;
      TranslationDM tdm = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
      switch (jobConditionType) {
         case PROCESS :
            trnValue = tdm.getTranslation("condition.string");
            break;
         case FILE_TRANSFER_SYSTEM :
            trnValue = tdm.getTranslation("condition.object_name_label");
            break;
         case SERVER_SERVICE_TCP :
            trnValue = tdm.getTranslation("condition.object_name_label");
            break;
         case SERVER_SERVICE_UDP :
            trnValue = tdm.getTranslation("condition.object_name_label");
            break;
         case FILE :
            trnValue = tdm.getTranslation("condition.object_name_label");
            break;
         case FOLDER :
            trnValue = tdm.getTranslation("condition.object_name_label");
            break;
         case DRIVE_SPACE :
            trnValue = tdm.getTranslation("condition.dirve_name");
            break;
      }

      return trnValue;
   }

   private String getConditionChoiceTranslationValue(JobConditionType jobConditionType, String conditionChoice) {
      String trnValue = "";
      TranslationDM tdm = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
      switch (jobConditionType) {
         case PROCESS :
            trnValue = "condition.process_feedback.choice_" + conditionChoice;
            break;
         case FILE_TRANSFER_SYSTEM :
            trnValue = "condition.process_feedback.choice_" + conditionChoice;
            break;
         case SERVER_SERVICE_TCP :
            trnValue = "condition.server_feedback.choice_" + conditionChoice;
            break;
         case SERVER_SERVICE_UDP :
            trnValue = "condition.server_feedback.choice_" + conditionChoice;
            break;
         case FILE :
            trnValue = "condition.file_feedback.choice_" + conditionChoice;
            break;
         case FOLDER :
            trnValue = "condition.folder_feedback.choice_" + conditionChoice;
            break;
         case DRIVE_SPACE :
            trnValue = "condition.min_drive_space_feedback.choice_" + conditionChoice;
            break;
      }
      trnValue = tdm.getTranslation(trnValue);

      return trnValue;
   }

   @Override
   public ArrayList<HashMap<String, Object>> getJobHistory(JobHistoryReportFilter filter) {
      Long fromDate = filter.getFromDate();
      Long toDate = filter.getToDate();
      long[] jobIds = filter.getJobIds();
      String[] jobNames = filter.getJobNames();
      String[] tags = filter.getTags();
      String[] agentNames = filter.getAgentNames();
      String[] agentGroupNames = filter.getAgentGroupNames();
      AndOrSelection andOrSelection = filter.getObjectsAndOrSelection();

      return getJobHistory(fromDate, toDate, jobIds, jobNames, filter.getJobStatusList(), agentNames, agentGroupNames, tags, andOrSelection);
   }

   @Override
   public void getAgentEventData(AgentEventHistoryReportFilter filter, HistoryReportRowHandler handler) {
      getAgentEventData(filter.getFromDate(), filter.getToDate(), filter.getAgentEventMonitorIds(), filter.getAgentEventMonitorNames(),
                        filter.getEventTypes(), filter.getAgentNames(), filter.getTags(), filter.getAgentGroupNames(),
                        filter.getObjectsAndOrSelection(), handler);
   }

   @Override
   public ArrayList<HashMap<String, Object>> getJobMonitorEventsData(JobMonitorHistoryReportFilter filter) {
      return getJobMonitorEventsData(filter.getFromDate(), filter.getToDate(), filter.getJobIds(), filter.getJobNames(), filter.getTags(),
                                     filter.getAgentNames(), filter.getAgentGroupNames(), filter.getMonitors(), filter.getObjectsAndOrSelection());
   }

   @Override
   public void getSNMPTrapMonitorHistory(SNMPTrapMonitorHistoryReportFilter filter, HistoryReportRowHandler handler) {
      getSNMPTrapMonitorHistory(filter.getFromDate(), filter.getToDate(), filter.getTags(), filter.getSnmpTrapMonitors(),
                                filter.getSnmpTrapMonitorNames(), filter.getObjectsAndOrSelection(), handler);
   }

   @Override
   public ArrayList<HashMap<String, Object>> getServerHistory(ServerHistoryReportFilter filter) {
      return getServerHistory(filter.getFromDate(), filter.getToDate(), filter.getJobIds(), filter.getJobNames(), 
                              filter.getAgentNames(), filter.getAgentGroupNames(), filter.getObjectsAndOrSelection());
   }

   @Override
   public ArrayList<HashMap<String, Object>> getSAPSystemDefinitions(String[] names) {
      Connection conn = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      ArrayList<HashMap<String, Object>> ret = new ArrayList<HashMap<String, Object>>();
      String SQL = null;
      int nameLength = names.length;

      String listCause = SQLUtil.createWhereClauseWithINStatment(names, "name");

      try {
         StringBuilder sql = new StringBuilder("SELECT id,name,description,sap_system_id,sap_system_number,"); 
         sql.append("sap_application_server,registered_with_sld_utc,sap_router_string,poll_interval_seconds,poll_intercepted_jobs,xmi_audit_level ");
         sql.append("FROM sap_system_definitions");
         if (nameLength > 0) {
            sql.append(" WHERE ");
            sql.append(listCause);
         }
         SQL = sql.toString();
         conn = getConnectionOrFail();

         stmt = conn.prepareStatement(SQL);

         for (int i = 0; i < nameLength; i++) stmt.setString(i + 1, names[i]);

         rs = stmt.executeQuery();
         HashMap<String, Object> sapSystemData = null;
         while (rs.next()) {
            sapSystemData = new HashMap<String, Object>();
            sapSystemData.put("id", rs.getLong("id"));
            sapSystemData.put("NAME", rs.getString("name"));
            sapSystemData.put("DESC", rs.getString("description"));
            sapSystemData.put("SYSTEM_NUMBER", rs.getInt("sap_system_number"));
            sapSystemData.put("SYSTEM_ID", rs.getString("sap_system_id"));
            sapSystemData.put("ROUTERS", rs.getString("sap_router_string"));
            sapSystemData.put("SLD_REGISTERED", rs.getLong("registered_with_sld_utc"));
            sapSystemData.put("POLLING", (rs.getBoolean("poll_intercepted_jobs") ? "Yes" : "No"));
            sapSystemData.put("POLLING_INTERVAL", rs.getInt("poll_interval_seconds"));
            sapSystemData.put("APP_SERVER", rs.getString("sap_application_server"));
            sapSystemData.put("AUDIT_LEVEL", rs.getInt("xmi_audit_level"));
            ret.add(sapSystemData);

         }
      } catch (ResourceUnavailableException e) {
         logger.error("Error Getting Connection ", e);
         ret = null;
      } catch (SQLException e) {
         logger.error("Error selecting SAP System Definition data for report.", e);
         ret = null;
      } finally {
         if (conn != null) closeEm(conn, stmt, rs);
      }
      return ret;
   }

   @Override
   public Long[] getSAPSystemDefinitionIdList(String[] names, String[] tags, boolean isIncludeNoTag, AndOrSelection andOrSelection) {
      ArrayList<Long> idList = new ArrayList<Long>();
      Connection conn = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      int nameCount = (names == null) ? 0 : names.length;
      int tagCount = (tags == null) ? 0 : tags.length;
      Long[] ids = null;
      int idCount = 0;
      // values bound to the '?' placeholders, in the order they appear in the where clause
      ArrayList<String> params = new ArrayList<String>();
      try {
         if (isIncludeNoTag) {
            ids = getAllUntaggedSAPSystemDefinitionIds();
            idCount = (ids == null) ? 0 : ids.length;
            if (idCount == 0 && nameCount == 0 && tagCount == 0) {
               return new Long[0];
            }
         }
         StringBuilder selectClause = new StringBuilder(" SELECT distinct ssd.id, ssd.name ");
         StringBuilder fromClause = new StringBuilder(" FROM sap_system_definitions as ssd  ");
         StringBuilder whereClause = new StringBuilder();

         if (nameCount > 0 || tagCount > 0 || idCount > 0) {
            whereClause.append(" where ");

            if (tagCount > 0) {
               fromClause.append(" left join ").append("taggings").append(" ting on ting.taggable_id=ssd.id and ting.taggable_type='").append("SapSystemDefinition")
                  .append("' left outer join ").append("tags").append(" t on t.id=ting.tag_id ");
               whereClause.append(" ( ");
               for (int i = 0; i < tagCount; i++) {
                  String tag = tags[i];
                  whereClause.append(" t.name=?");
                  params.add(tag);
                  if (i < tagCount - 1) {
                     whereClause.append(" or ");
                  }
               }
               whereClause.append(" ) ");
            }
            if (nameCount > 0) {
               if (tagCount > 0) {
                  whereClause.append(" " + andOrSelection + " ");
               }

               whereClause.append(" ( ");
               for (int i = 0; i < nameCount; i++) {
                  String name = names[i];
                  whereClause.append(" ssd.name=?");
                  params.add(name);
                  if (i < nameCount - 1) {
                     whereClause.append(" or ");
                  }
               }
               whereClause.append(" ) ");
            }

            if (idCount > 0) {
               if (tagCount > 0 || nameCount > 0) {
                  whereClause.append(" " + andOrSelection + " ");
               }

               whereClause.append(" ( ");
               for (int i = 0; i < idCount; i++) {
                  Long id = ids[i];
                  whereClause.append(" ssd.id=").append(id);
                  if (i < idCount - 1) {
                     whereClause.append(" or ");
                  }
               }
               whereClause.append(" ) ");
            }
         }

         StringBuilder orderBy = new StringBuilder(" order by ssd.name ASC");


         String SQL = selectClause.toString() + fromClause.toString() + whereClause.toString() + orderBy.toString();

         conn = getConnectionOrFail();

         stmt = conn.prepareStatement(SQL);
         for (int i = 0; i < params.size(); i++) stmt.setString(i + 1, params.get(i));
         rs = stmt.executeQuery();

         while (rs.next()) {
            idList.add(rs.getLong("id"));
         }
      } catch (ResourceUnavailableException e) {
         logger.error("Error getting connection.", e);

      } catch (SQLException e) {
         logger.error("Error selecting SAP System Definition data for report.", e);

      } finally {
         if (conn != null) closeEm(conn, stmt, rs);
      }
      return idList.toArray(new Long[idList.size()]);
   }

   @Override
   public ArrayList<HashMap<String, Object>> getSapSystemEnvironmentByDefId(long sapSystemDefId, String[] names) {
      ArrayList<HashMap<String, Object>> ret = new ArrayList<HashMap<String, Object>>();

      Connection conn = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      String SQL = null;
      int namesLength = names.length;

      String listCause = SQLUtil.createWhereClauseWithINStatment(names, "name");

      try {
         //@formatter:off
         StringBuilder sql = 
            new StringBuilder("SELECT name,description,language_code_id,sap_client_code,sap_username,license_points,allocate_license ") 
                  .append("FROM sap_system_environments WHERE sap_system_definition_id = ?");
         //@formatter:on
         if (namesLength > 0) {
            sql.append(" OR ");
            sql.append(listCause);
         }


         SQL = sql.toString();
         if (logger.isDebugEnabled()) logger.debug("SapSystemEnvironmentByDefId SQL is: " + SQL);
         conn = getConnectionOrFail();

         stmt = conn.prepareStatement(SQL);

         stmt.setLong(1, sapSystemDefId);

         for (int i = 0; i < namesLength; i++) stmt.setString(i + 2, names[i]);

         rs = stmt.executeQuery();

         HashMap<String, Object> sapEnvironmentData = null;
         while (rs.next()) {
            sapEnvironmentData = new HashMap<String, Object>();
            sapEnvironmentData.put("ENVIRONMENT_NAME", rs.getString("name"));
            sapEnvironmentData.put("ENVIRONMENT_DESC", rs.getString("description"));
            sapEnvironmentData.put("LANG_CODE_ID", rs.getLong("language_code_id"));
            sapEnvironmentData.put("SAP_CLIENT_CODE", rs.getInt("sap_client_code"));
            sapEnvironmentData.put("SAP_USERNAME", rs.getString("sap_username"));
            sapEnvironmentData.put("LICENSE_POINTS", rs.getLong("license_points"));
            sapEnvironmentData.put("ALLOCATE_LICENSE", (rs.getBoolean("allocate_license") ? "Yes" : "No"));

            ret.add(sapEnvironmentData);
         }

      } catch (ResourceUnavailableException e) {
         logger.error("Error Getting Connection ", e);
      } catch (Exception e) {
         logger.error("Error selecting SAP System Enviornments for report.", e);
      } finally {
         if (conn != null) closeEm(conn, stmt, rs);
      }
      return ret;
   }
}
