package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.CommandSet;
import com.elratia.enterprise.core.busobj.JobType;
import com.elratia.enterprise.core.busobj.NotificationList;
import com.elratia.enterprise.core.busobj.SpecialInstance;
import com.elratia.enterprise.core.dm.CommandSetDM;
import com.elratia.enterprise.core.dm.NotificationListDM;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.dm.SpecialInstanceDM;
import com.elratia.enterprise.core.dm.TranslationDM;
import com.elratia.enterprise.core.enums.CommandSetType;
import com.elratia.enterprise.core.reports.ReportHelper;
import com.elratia.enterprise.core.reports.ReportRecordLimit;
import com.elratia.enterprise.core.reports.ReportRowsLimitException;
import com.elratia.enterprise.core.reports.Reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class ReportDMJdbc extends AbstractHelpingDatabaseManager implements ReportDM {

    private static Logger logger = Logger.getLogger(ReportDMJdbc.class);

    /**
     * SimpleDateFormat is not thread safe, and this shared static instance is used in
     * showHoldJobStatusForForecast.
     */
    private static final DateFormat dateFilterFromatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    
    // Template only; cloned before each use.
    private Calendar cloneOnly_GMTCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));

    // Managers are looked up once and kept
    NotificationListDM nldm = null;
    /**
     * These are filled in lazily by the setters and then reused, so this instance keeps state
     * between calls.
     */
    CommandSetDM csdm = null;
    SpecialInstanceDM sidm = null;

    private String getCommandSet(long oid) {
      
        // -1 marks an unset key. The result is a single space, not an empty string, so the column
        // still holds a value.
        if (oid == -1) {
            // No command set, no work to do.
            return " ";
        }
        if (csdm == null) {
            // The manager is looked up on first use and kept for later calls.
            csdm = (CommandSetDM) ManagerRegistry.getManager("ENTERPRISE.CommandSetDM");
        }
        try {
            CommandSet cs = csdm.get(oid, getCon());
            // Only shared command sets reveal their names. A DataException gives the deleted tag,
            // and an unavailable resource gives the oid as text.
            if (CommandSetType.persistanceCodeToEnum(cs.getType()).isShared()) {
                // Shared command set, we can reveal the name
                return cs.getName();
            } else {
                // Private command set, its name is not shown.
                return getPrivateTrans();
            }
        } catch (DataException e) {
            return getDeletedTrans(oid, CommandSet.class);
        } catch (ResourceUnavailableException e) {
            logger.error("Unable to find the Command Set for the OID " + oid, e);
            return String.valueOf(oid);
        }
    }

    private void setCommandSet(ArrayList<String> vals, String tableName, long[] pkValues) {
        // pkValues holds one id, or two for old and new values; a second name is added only when
        // the second id is present.
        vals.add(getCommandSet(pkValues[0]));
        if (pkValues.length > 1) {
            vals.add(getCommandSet(pkValues[1]));
        }
    }
    
    /**
     * Get a name for a member job by it's ID.
     * @param vals the list of name values for the audit report.
     * @param pkValues the primary key values of the member jobs being audited.
     * @param tableName the audit column the id came from (job_suite_id or member_job_id).
     * 
     */
    private void setJobSuiteMemberJob(ArrayList<String> vals, long[] pkValues, String tableName) {
        long oid = pkValues[0];
        String field = "name";
        vals.add(getJobSuiteMemberJob(field, oid, tableName));
        if (pkValues.length > 1) {
            vals.add(getJobSuiteMemberJob(field, pkValues[1], tableName));
        }
    }
    
    /**
     * Set SAP system definition trigger job 
     * @param vals the list of name values for the audit report.
     * @param pkValues the primary key values. 
     */
    private void setSapSystemDefinition(ArrayList<String> vals, long[] pkValues) {
    	 long oid = pkValues[0];
         String field = "name";
         vals.add(getNameFromTable("sap_system_environments", field, oid));
         if (pkValues.length > 1) {
             vals.add(getNameFromTable("sap_system_environments", field, pkValues[1]));
         }
    }
    
    /**
     * Read a name column of a record by its id.
     * @param tableName the name of the table in the database that collected the audit data.
     * @param fieldName the name of the column in tableName for the name column desired
     * @param oid the Id of the record.
     * 
     */
    private String getNameFromTable(String tableName, String fieldName, long oid) {
        if (oid == -1L) {
            return " ";
        }    	
        Connection con = null;
        PreparedStatement pst = null;
        ResultSet rs = null;

        try {
            StringBuffer sql = new StringBuffer();
            // Table and field names are joined into the SQL text, so they must come from code,
            // never from input; only the id is bound.
            sql.append("Select " + fieldName + " from ");
            sql.append(tableName);
            sql.append(" where ");
            sql.append(tableName);
            sql.append(".id =?");
            
            if (logger.isTraceEnabled()) {
                logger.trace("SQL: " + sql.toString());
            }
            
            con = getConnectionOrFail();

            pst = con.prepareStatement(sql.toString());
            pst.setLong(1, oid);
            rs = pst.executeQuery();
            if (!rs.next()) {
                // Can't translate it
                return "";
            }
            return rs.getString(fieldName);

        } catch (ResourceUnavailableException e) {
            logger.debug("Error Getting Connection ",e);
            return "";
        } catch (SQLException e) {
            logger.debug("Error Selecting translation for audit value data",e);
            return "";
        } finally {
            // Resources are closed only when a connection was obtained.
            if (con != null) {
                closeEm(con, pst, rs);
            }
        }
    }
    
    /**
     * Get a name for a member job by it's ID.
     * 
     * @param field the name of the field in the translation records to use to get the name.
     * @param oid the Id of the record.
     * @param tableName the audit column the id came from (job_suite_id or member_job_id).
     * @return the name of the job, or the name from the audit lookups if the job is no longer there.
     */
    private String getJobSuiteMemberJob(String field, long oid, String tableName) {
        if (oid == -1) {
            // Not set, no work to do.
            return " ";
        }

        // Try the jobs table first
        Connection con = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("Select " + field + " from ");
            sql.append("jobs");
            sql.append(" where ");
            sql.append("jobs");
            sql.append(".id =?");
            
            if (logger.isTraceEnabled()) {
                logger.trace("SQL: " + sql.toString());
            }
            
            con = getConnectionOrFail();

            pst = con.prepareStatement(sql.toString());
            pst.setLong(1, oid);
            rs = pst.executeQuery();
            // A live job wins. Otherwise the name comes from the audit lookups under a parent type
            // chosen from the column name.
            if (rs.next()) {
                return rs.getString(field); 
            }
            
            // Else we couldn't find it or it's been deleted so try and look it up in the audit database.
            String parentType = "";
            // Any other column name leaves the parent type empty for the audit lookup.
            if (tableName.equals("job_suite_id")) {
                parentType = "JobSuite";
            } else if (tableName.equals("member_job_id")) {
                parentType = "MemberJob";
            }
            
            return getNameFromAuditLookups(oid, parentType);

        } catch (ResourceUnavailableException e) {
            logger.debug("Error Getting Connection ",e);
            return "";
        } catch (SQLException e) {
            logger.debug("Error Selecting translation for audit value data",e);
            return "";
        } finally {

            if (con != null) {
                closeEm(con, pst, rs);
            }
        }
    }
    
    /**
     * Add the names of the job suite dependencies to the values.
     * @param vals the list of name values for the audit report.
     * @param pkValues the primary key values of the member jobs being audited.
     */
    private void setJobSuiteDependency(ArrayList<String> vals, long[] pkValues) {
        long oid = pkValues[0];
        String field = "name";
        vals.add(getJobSuiteDependency(field, oid));
        if (pkValues.length > 1) {
            vals.add(getJobSuiteDependency(field, pkValues[1]));
        }
    }
    
    /**
     * Get a name for a member job by it's ID.
     * If the member job is no longer there, the name is taken from the audit lookups.
     * @param field the name of the field in the translation records to use to get the name.
     * @param oid the job suite dependency's id.
     * 
     */
    private String getJobSuiteDependency(String field, long oid) {
        if (oid == -1) {
            // Not set, no work to do.
            return " ";
        }

        // Try the job_suite_member_jobs table first
        Connection con = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            StringBuffer sql = new StringBuffer();
            // The member record is joined to jobs, so the name comes from the member's job; if
            // either record is gone, the audit lookups are used.
            sql.append("Select " + field + " from ");
            sql.append("job_suite_member_jobs");
            sql.append(" JOIN ");
            sql.append("jobs");
            sql.append(" on ");
            sql.append("jobs");
            sql.append(".id = ");
            sql.append("job_suite_member_jobs");
            sql.append(".member_job_id");
            sql.append(" where ");
            sql.append("job_suite_member_jobs");
            sql.append(".id =?");
            
            if (logger.isTraceEnabled()) {
                logger.trace("SQL: " + sql.toString());
            }
            
            con = getConnectionOrFail();

            pst = con.prepareStatement(sql.toString());
            pst.setLong(1, oid);
            rs = pst.executeQuery();
            if (rs.next()) {
                return rs.getString(field);
            }
                        
            return getNameFromAuditLookups(oid, "JobSuiteMemberJob");

        } catch (ResourceUnavailableException e) {
            logger.debug("Error Getting Connection ",e);
            return "";
        } catch (SQLException e) {
            logger.debug("Error Selecting translation for audit value data",e);
            return "";
        } finally {

            if (con != null) {
                closeEm(con, pst, rs);
            }
        }
    }

    /**
     * Get a name for a notification list by it's oid.  If it is public, or the parent type is NotificationListUser,
     * the name is returned; otherwise a private tag is returned. If it has been deleted, a deleted tag is returned.
     * @param oid the primary key of the notification list
     * 
     */

    private String getNotificationList(long oid, String parentType) {
        if (oid == -1L) {
            return " "; // Don't translate, there wasn't one.
        }
        String rval = "";
        try {
            // nldm is only set by setNotificationList; other callers must make sure it is set
            // first.
            NotificationList nl = nldm.get(oid);
            // Public lists, and lists audited under NotificationListUser, show their real names;
            // other lists show the private tag.
            if (nl.isPublicList() || "NotificationListUser".equals(parentType)) {
                rval = nl.getName();
            } else {
                rval = getPrivateTrans();
            }
        } catch (DataException e) {
            // A DataException is taken to mean the list was deleted. Any other failure falls back
            // to the raw oid.
            rval = getDeletedTrans(oid, NotificationList.class);
        } catch (Exception e) {
            logger.error("Unable to find the Notification List for the OID " + oid, e);
            rval = Long.toString(oid);
        }
        return rval;
    }
    
    private void setNotificationList(ArrayList<String> vals, String tableName, long[] pkValues, String parentType) {


        if (nldm == null) {
            nldm = (NotificationListDM) ManagerRegistry.getManager("ENTERPRISE.NotificationListDM");
        }

        vals.add(getNotificationList(pkValues[0], parentType));
        if (pkValues.length > 1) {
            vals.add(getNotificationList(pkValues[1], parentType));
        }
    }
    
    private String getParentSpecInstance(long oid) {
 
        String rval = "";
        try {
            // sidm is only set by setSpecInstance or setParentSpecInstance; those must run before
            // this lookup.
            SpecialInstance si = sidm.get(oid);
            long parentId = si.getParentId();
            // The parent table name is built from the parent type code, underlined and pluralised
            // with "s".
            String parentCode = si.getParentType().persistanceCode();
            StringBuffer sb = new StringBuffer();
            sb.append(ReportHelper.getUnderlinedValue(parentCode));
            sb.append("s");
            rval = getAuditRefValue(sb.toString(), "name" , "id", parentId);
            
            
        } catch (DataException e) {
            rval = getDeletedTag(oid);
        } catch (Exception e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Unable to find the Notification List for the OID " + oid, e);
            }
            rval = Long.toString(oid);
        }
        return rval;
    }

    private String getSpecInstance(long oid) {
        if (oid == -1L) {
            return " "; // Don't translate, there wasn't one.
        }
        String rval = "";
        try {
            rval = sidm.get(oid).getName();
        } catch (DataException e) {
            rval = getDeletedTrans(oid, SpecialInstance.class);
        } catch (Exception e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Unable to find the Notification List for the OID " + oid, e);
            }
            rval = Long.toString(oid);
        }
        return rval;
    }
    
    private String getParentFieldNameSpecInstance(long oid) {
        TranslationDM tdm = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");

        // -1 means there is no parent, so the generic special instance label is used.
        if (oid == -1L) {
            // if we can't find the parent tyep, it's a job or global spec instance
            return tdm.getTranslation("field_names.specialinstance");
        }
        String rval = "";
        try {
            SpecialInstance si = sidm.get(oid);
             String parentCode = si.getParentType().persistanceCode();
             // The label key is the parent type code in lower case, under field_names.
             rval = tdm.getTranslation("field_names."+parentCode.toLowerCase());
        } catch (DataException e) {
            // if we can't find the parent type, it's a job or global spec instance
           return tdm.getTranslation("field_names.specialinstance");
        } catch (Exception e) {
            logger.debug("Unable to find the Notification List for the OID " + oid, e);
            return tdm.getTranslation("field_names.specialinstance");
        }
        return rval;
    }
    
    private String getFieldNameSpecInstance() {
        TranslationDM tdm = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
        
            
            return tdm.getTranslation("field_names.specialinstance");
    
    }

    private void setSpecInstance(ArrayList<String> vals, long[] pkValues) {

        if (sidm == null) {
            sidm = (SpecialInstanceDM) ManagerRegistry.getManager("ENTERPRISE.SpecialInstanceDM");
        }
        
            // The special instance field label always goes first, even when pkValues[0] is -1.
            vals.add(getFieldNameSpecInstance());
            vals.add(getSpecInstance(pkValues[0]));
        if (pkValues.length > 1) {
            vals.add(getSpecInstance(pkValues[1]));
        }

    }
    
    private void setParentSpecInstance(ArrayList<String> vals, long[] pkValues) {
        
        if (sidm == null) {
            sidm = (SpecialInstanceDM) ManagerRegistry.getManager("ENTERPRISE.SpecialInstanceDM");
        }
        try {
            // Only add values when the special instance can be found.
            if (sidm.get(pkValues[0]) != null) {
        // The parent field label comes before the parent names, so it is only added for the first
        // key.
        vals.add(getParentFieldNameSpecInstance(pkValues[0]));
        vals.add(getParentSpecInstance(pkValues[0]));
        if (pkValues.length > 1) {
                    if (sidm.get(pkValues[1]) != null) {
            vals.add(getParentSpecInstance(pkValues[1]));
        }
                }
            }
        } catch (DataException e1) {
            logger.info("Special instance " + pkValues[0] + " is deleted");
        } catch (ResourceUnavailableException e1) {
            logger.info("Special instance " + pkValues[0] + " is deleted");
        }
    }
    
    /**
     * Produce the audit value of the forecast schedule
     * 
     * @param vals the list of values
     * @param tableName the affected table
     * @param pkValues the oid for the schedule
     */
    private void setForecastSchedule(ArrayList<String> vals,String tableName, long[] pkValues) {
        
        
        // The returned array must hold at least two entries, the level descriptor first and the
        // value second.
        String[] rvals = getForecastScxheduleAuditData(pkValues[0]);
        vals.add(rvals[0]);
        vals.add(rvals[1]);

        if (pkValues.length > 1) {
            rvals = getForecastScxheduleAuditData(pkValues[1]);
            // Only the second value is added for the second key, because the level descriptor in
            // rvals[0] is already in the row.
            vals.add(rvals[1]);  
            // the level descriptor is only added for the first record.
        }
    }
    
    /**
     * Put any translated values (or classname) in a List and add each line (a List) to the returnList.
     * 
     * @param returnList the list to return
     * @param valRow the row to translate
     * @param className the class name to lookup for any translations
     * @param vals the audit rows, used by the job condition fields.
     * 
     */
    private void translateSimpleLine(ArrayList<ArrayList<String>> returnList, ArrayList<String> valRow, String className, ArrayList<ArrayList<String>> vals) {
        ArrayList<String> newList = new ArrayList<String>();
        String tempVal = null;
        String fldName = null;
        int rowSize = valRow.size();

        // This check comes after valRow.size() has already been called above, so the row must not
        // be null on entry.
        if (valRow == null) {
            return;
        }
        

        fldName = valRow.get(0);

        // A type field with no values is not shown.
        if (fldName.endsWith("_type") && rowSize == 1) {
            return;
        } 
        
        if (fldName.equals("condition_choice") && "JobCondition".equals(className)) {
           setConditionChoiceField(vals, newList, valRow);
        } else if (fldName.equals("condition_var1") &&  "JobCondition".equals(className)) {
            setConditionVar1(vals, newList, valRow);
        } else if (fldName.equals("condition_var2") && "JobCondition".equals(className)) {
            setConditionVar2(vals, newList, valRow);
        } else if (fldName.equals("condition_data") && "JobCondition".equals(className)) {
            setConditionDataField(vals, newList, valRow);
        } else {
            
            for (int i = 0; i < rowSize; i++) {
                tempVal = valRow.get(i);
                
                // Blank values are shown as a single space.
                if (tempVal != null) {
                    if (tempVal.trim().length() == 0) {
                        tempVal = " ";
                    }
                }
                
                // An unchanged job condition type is left out.
                if (rowSize > 2 && fldName.equals("condition_type") && "JobCondition".equals(className)) {
                    // When the old and new condition types are equal, the loop stops before
                    // anything is added, so the row is dropped.
                    if (valRow.get(1) != null && valRow.get(1).equals(valRow.get(2))) {
                        break;  
                    }
                }

                if (i == 0) {
                    tempVal = getAuditFieldTranslation(fldName, className);
                } else {
                    tempVal = translateField(fldName, tempVal, className);
                    // A null translation means the line is not shown.
                    if (tempVal == null) {
                        return;
                    }
                }
                newList.add(tempVal);
                // A row with only the field name gets the value translation of the field.
                if (rowSize == 1) {
                    String transVal = getAuditValueTranslation(fldName, className, "");
                    if (transVal != null ) {
                        newList.add(transVal);
                    }
                }
            }
        }
        if (newList.size() > 0) {
            returnList.add(newList);
        }
    }

    /**
     * Translate a field value.
     * 
     * 
     * @param fieldName the field to translate
     * @param value the value to translate
     * @param objectType the object type of the audited record
     */
    private String translateField(String fieldName, String value, String objectType) {
        String tempVal;
        TranslationDM tdm = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
        // Password, salt, API key and the system setting mail password never reach the value
        // translation; only the password tag is returned.
        if (!(fieldName.contains("crypted_password") || fieldName.contains("password_salt") || fieldName.contains("api_key") || 
                (objectType.equals("SystemSetting") && fieldName.equals("email_server_login_password")))) {
            
            if (fieldName.equals("day_number") && objectType.equals("ReactivityDayOfPeriod")) {
                // day_number must be an integer string here or parseInt throws. Zero counts as
                // "days before".
                int reactDays = Integer.parseInt(value);
                String transKey;
                if (reactDays > 0 ) {
                    transKey = "audit.days_after";
                } else {
                    transKey = "audit.days_before";    
                }

                // The sign picks the wording and the absolute value fills %{days}, e.g. -3 becomes
                // the "days before" text with 3.
                return ReportHelper.replace(tdm.getTranslation(transKey), "%{days}", String.valueOf(Math.abs(reactDays)));
            } 
            
        } else {
            // Secret values are never shown.
            return  getPasswordTrans();
        }
        
        tempVal = getAuditValueTranslation(fieldName, objectType, value);
        if (tempVal == null) {
            // An untranslatable _type value returns null, which makes translateSimpleLine drop the
            // line; other fields fall back to the raw value.
            if (fieldName.endsWith("_type")) {
                return null;
            }
            tempVal = value;
        }
   
       
        return tempVal;
    }

    /**
     * If there are 1 or 2 refNames passed in, this means there is are tables associated with the record let's make sure to
     * pick out the name properly and return it.
     * 
     * Return false if the field type names (refNames) are null.
     * @param fields the fields to add the values too if they're found.
     * @param refNames the type of field to translate
     * @param id the ids of the referenced records
     * @return whether or not the field was added to fields
     * 
     */
    private boolean translateIdTypeFld(ArrayList<ArrayList<String>> fields, String[] refNames, long[] id) {

        TranslationDM tdm = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
        
        // Without the reference names there is nothing to translate.
        if (refNames == null) {
            return false;
        }
        
        ArrayList<String> row = new ArrayList<String>();
        // Deal with the field Name   
        String fieldName = tdm.getTranslation("field_names." + refNames[0].toLowerCase());
        row.add(fieldName);

        // The table name is the underlined reference name plus "s". The second value is added only
        // when both a second id and a second reference name exist.
        String tmpVal =  getAuditRefValue(ReportHelper.getUnderlinedValue(refNames[0]) + "s", "name", "id", id[0]);
        row.add(tmpVal);
        if (id.length > 1 && refNames.length > 1) {
            tmpVal =  getAuditRefValue(ReportHelper.getUnderlinedValue(refNames[1]) + "s", "name", "id", id[1]);
            row.add(tmpVal);
        }
        // The row already holds the field name, so it is never empty here and the method returns
        // true once refNames is not null.
        if (!row.isEmpty()) {
            fields.add(row);
            return true;
        }

        return false;
        
    }

    @Override
    public List<Map<String,Object>> getForecastJobRunsData(long forecastId) {
        Connection con = null;
        PreparedStatement pst = null;
        ResultSet rs = null;

        List<Map<String,Object>> forecastRuns = new ArrayList<Map<String,Object>>();

        Map<String,Object> row;

        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT job.hold as hold, job.job_type job_type, job.held_count as held_count, job.hold_times as hold_times, job.hold_until as hold_until, ");
            sb.append("fj.job_name as job_name, fj.agent_name as agent_name, ");
            sb.append("member_jobs.skip as skip, member_jobs.skip_times as skip_times, member_jobs.skipped_count as skipped_count,member_jobs.skip_until as skip_until,  ");            
            sb.append("fjr.scheduled_timestamp_utc as start_time, fjr.completed_timestamp_utc as end_time, fjr.scheduled_code as init_code, ");
            sb.append("fjr.queued_duration as queued_duration, fjr.running_duration as running_duration, fjr.member_skipped_per_special_instance as member_skipped ");
            sb.append("FROM forecast_job_runs as fjr ");
            sb.append("JOIN forecast_jobs as fj ON fj.id = fjr.forecast_job_id AND fj.forecast_id = fjr.forecast_id ");
            sb.append("JOIN jobs as job ON job.id =  fj.job_id  ");
            sb.append("LEFT OUTER JOIN job_suite_member_jobs as member_jobs ON member_jobs.id = fj.suite_member_id ");
            sb.append("WHERE fj.forecast_id =? ");
            sb.append(" ORDER BY fjr.scheduled_timestamp_utc, fj.job_name, fj.agent_name");

            String sql = sb.toString();

            if (logger.isTraceEnabled()) {
                logger.trace("Running Query: " + sql);
            }

            con = getConnectionOrFail();
            pst = con.prepareStatement(sql);
            pst.setLong(1, forecastId);

            rs = pst.executeQuery();

            int limit = ReportRecordLimit.getReportRowLimit(Reports.ReportType.FORECAST_JOB_RUNS_REPORT);

            while (rs.next()) {
                // getRow is 1-based, so the exception is thrown on the first row past the limit;
                // the reported count is limit + 1, e.g. a limit of 500 reports 501.
                if (rs.getRow() > limit) {
                    String[] errorParameters = { "forecast report", String.valueOf(limit + 1) };
                    String errorMessage = RosettaMsg.getMsgText(RosettaMsg.REPORT_ROWS_LIMIT, errorParameters);
                    throw new ReportRowsLimitException(errorMessage);
                }

                row = new HashMap<String,Object>();
                row.put("JOB_NAME", rs.getString("job_name"));
                row.put("AGENT", rs.getString("agent_name"));
                row.put("START_TIME", rs.getLong("start_time"));
                row.put("END_TIME", rs.getLong("end_time"));
                // Total duration is queued plus running, e.g. 30 queued and 90 running give 120.
                row.put("TOTAL_DURATION", rs.getLong("queued_duration") + rs.getLong("running_duration"));
                row.put("INIT_CODE", rs.getInt("init_code"));
                row.put("MEMBER_SKIPPED_PER_SPECIAL_INSTANCE", rs.getBoolean("member_skipped"));

                // A fresh clone per row keeps getTimestamp from sharing one mutable Calendar; the
                // GMT zone makes hold_until and skip_until read as GMT.
                Calendar calendar = (Calendar) cloneOnly_GMTCalendar.clone();
                                        
                // Show Job/Suite status
                
                if (rs.getInt("job_type") != JobType.SUITE_MEMBER.persistanceCode()) {
                    Timestamp holdUntil = rs.getTimestamp("hold_until", calendar);                
                    row.put("HOLD_STATUS", showHoldJobStatusForForecast(rs.getInt("hold"), rs.getInt("held_count"), rs.getInt("hold_times"), holdUntil));
                } else {
                    Timestamp skipUntil = rs.getTimestamp("skip_until", calendar);                
                    row.put("HOLD_STATUS", showHoldJobStatusForForecast(rs.getInt("skip"), rs.getInt("skipped_count"), rs.getInt("skip_times"), skipUntil));                    
                }
                
                forecastRuns.add(row);
            }

        } catch (ResourceUnavailableException e) {
            logger.error("Error Getting Connection ", e);
        } catch (SQLException e) {
            logger.error("Error Selecting Forecast Job Runs Data ", e);
        } catch (ReportRowsLimitException rrle) {
            throw rrle;
        } finally {
            if (con != null) {
                closeEm(con, pst, rs);
            }
        }

        return forecastRuns;
    }

    /**
     * Flag 1 shows a count, e.g. 2 held of 5 gives "2 of 5". Flag 2 gives "Yes", and flag 3 gives
     * the formatted until time.
     */
    private String showHoldJobStatusForForecast(int holdFlag, int holdCount, int holdTimes, Timestamp holdUntil) {
        switch (holdFlag) {
        case 1: {
            return holdCount + " of " + holdTimes;
        }
        case 2: {
            return "Yes";
        }
        case 3: {
            if (holdUntil != null) {
                return dateFilterFromatter.format(new Date(holdUntil.getTime()));
            }
        }
        default:
            return "";
        }
    }

}
