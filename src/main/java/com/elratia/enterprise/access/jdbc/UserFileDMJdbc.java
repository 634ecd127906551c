/*
 * Stores and reads user file records through the inherited generic save, delete and get, plus two
 * hand-written queries for file rows that appear stuck. getHangedFileList finds rows copied at or
 * before a given time whose status is 1 or 4, building each one with UserFileGenerator.
 * makeFileFailed rewrites a row with status 3 and the LOG file type. save swallows SQLException,
 * and the list and update methods swallow any exception, logging it only at debug level, so
 * callers get null, a partial list or no sign of failure.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.UserFile;
import com.elratia.enterprise.core.dm.UserFileDM;
import com.elratia.enterprise.core.enums.FileTypeEnum;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class UserFileDMJdbc extends AbstractHelpingDatabaseManager implements UserFileDM {

    private static final Logger logger = Logger.getLogger(UserFileDMJdbc.class);

    /** The table holding the user files. */
    private static final String TABLE_NAME = "user_files";

    /** Used in displaying error messages. */
    private static final String objDesc = "UserFile";


    public UserFileDMJdbc(String dataSource, String dbSchema, SQLManagerHelper helper) {
        super(dataSource, dbSchema, helper);
        setName("ENTERPRISE.UserFileDM");
    }

    /**
     * Stamps the copy time with the current epoch milliseconds before saving, so the value is set
     * on the passed object even when the save fails. Returns the saved object, or null when the
     * input is null or an SQLException occurred; the declared exceptions still propagate.
     */
    public UserFile save(final UserFile userFile) throws ResourceUnavailableException, DataException {
        UserFile userFile1 = null;
        if (userFile != null) {
            userFile.setCopiedToServerTimeUTC(System.currentTimeMillis());
            AbstractDatabaseManager.WrappedConnection connection = null;
            try {
                connection = this.getConnection();
                userFile1 = (UserFile) super.save(connection, userFile);
            } catch (SQLException sqle) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Error saving userFile", sqle);
                }
            } finally {
                // The connection is closed on every path, including after a failure.
                this.closeEm(connection, null, null);
            }

        } else {
            logger.error("UserFile object is not saved in db as it is null");
        }
        
        return userFile1;
    }

    public int delete(UserFile userFile) throws ResourceUnavailableException, DataException {
            return super.delete(userFile);
    }

    /**
     * Delegates with a null connection, so the lookup is made without a caller-supplied
     * connection.
     */
    public UserFile get(long oid) throws ResourceUnavailableException, DataException {
            return this.get(oid, null);
    }
    
    /**
     * Uses a UserFile that carries only the oid as the lookup key. A null result throws
     * NoDataException naming the oid, so this method never returns null.
     */
    public UserFile get(long oid, Connection con) throws DataException, ResourceUnavailableException {
        UserFile scheduleType = new UserFile();
        scheduleType.setOid(oid);
        UserFile g = null;
        if (con != null) {
            g = (UserFile) super.get(con, scheduleType);
        } else {
            g = (UserFile) super.get(scheduleType);
        }
        if (g == null) {
            throw new NoDataException("The User File for oid " + oid + " was not found.");
        }
        return g;
    }

    /**
     * Returns rows whose copied_server_time_utc is at or before systemTimeStamp and whose status
     * is 1 or 4. With a timestamp of 1000, a row copied at 1000 with status 4 is included, but one
     * copied at 1001 is not. Any exception is only logged at debug, so the caller gets whatever
     * rows were read before the failure, possibly none.
     */
    public List<UserFile> getHangedFileList(long systemTimeStamp) {
        List<UserFile> userFiles = new ArrayList<UserFile>();
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        String sql = "SELECT * " + " FROM " + TABLE_NAME + " WHERE copied_server_time_utc <=? AND status IN(?,?)";
        
        BusinessObjectGenerator gen = new UserFileGenerator();
        
        try {
            con = this.getConnection();
            ps = con.prepareStatement(sql);
            ps.setLong(1, systemTimeStamp);
            ps.setInt(2, 1);
            ps.setInt(3, 4);
            rs = ps.executeQuery();
            while (rs.next()) {
                // Each row is built by the generator's eight passes into a new UserFile.
                UserFile userFile = (UserFile) gen.generateObject(rs);
                userFiles.add(userFile);
            }         
        } catch (Exception e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Error getting hanged files from db.", e);
            }
        } finally {
            this.closeEm(con, ps, null);
        }
        return userFiles;
    }

    /**
     * Overwrites the row with usrFile's oid: status becomes 3, the file type becomes LOG,
     * file_size becomes count and file_name becomes prefix. stored_location is rewritten with the
     * object's current value. Errors are only logged at debug, so a failed update is invisible to
     * the caller.
     */
    public void makeFileFailed(UserFile usrFile, int count, String prefix) {
        Connection con = null;
        PreparedStatement ps = null;
        String sql = "UPDATE " + TABLE_NAME
			+ " SET status=?,file_type=?,file_size=?,file_name=?,stored_location=? WHERE id=?";
        
        try {
            con = this.getConnection();
            ps = con.prepareStatement(sql);
            ps.setInt(1, 3);
            ps.setString(2, FileTypeEnum.LOG.getValue());
            ps.setInt(3, count);
            ps.setString(4, prefix);
            ps.setString(5, usrFile.getStoredLocation());
            ps.setLong(6, usrFile.getOid());
            ps.executeUpdate();  
        } catch (Exception e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Error updating the user file's status.", e);
            }
        } finally {
            this.closeEm(con, ps, null);
        }
    }

/**
 * Copies eight columns into a UserFile, one per pass, for rows read by SELECT *; the pass count of
 * 8 given to the base class matches the cases.
 */
private class UserFileGenerator extends AbstractBusObjGenerator {

        public UserFileGenerator() {
            super(8, objDesc);
        }

        @Override
        protected Object constructObject() {
            return new UserFile();
        }

        //this method will find what values to set for the object
        @Override
        protected void getDataFromRS(ResultSet rs, Object object, int passNumber) throws SQLException, ResourceUnavailableException {            
            UserFile userFileObj = (UserFile) object;

            switch (passNumber) {
                case 1:
                    userFileObj.setOid(rs.getLong("id"));
                    break;
                case 2:
                    userFileObj.setFileName(rs.getString("file_name"));
                    break;
                case 3:
                    // getInt and getLong return 0 for SQL NULL, so missing numeric columns arrive
                    // as 0.
                    userFileObj.setStatus(rs.getInt("status"));
                    break;
                case 4:
                    userFileObj.setStoredLocation(rs.getString("stored_location"));
                    break;
                case 5:
                    userFileObj.setCopiedToServerTimeUTC(rs.getLong("copied_server_time_utc"));
                    break;
                case 6:
                    userFileObj.setFileSize(rs.getLong("file_size"));
                    break;
                case 7:
                    userFileObj.setFileType(rs.getString("file_type"));
                    break;   
                case 8:
                    userFileObj.setUserId(rs.getLong("user_id"));
                    break; 
                // Any pass number outside 1 to 8 throws IllegalArgumentException.
                default:
			throw new IllegalArgumentException("Pass number argument exceeds maximum.");
                }
            }
        }
}
