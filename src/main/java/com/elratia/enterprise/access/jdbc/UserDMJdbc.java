/*
 * Reads User records through the inherited generic get and search, and looks users up by name with
 * a case-insensitive query. The name lookup first finds the id with its own SQL, then loads the
 * full User by id on that same connection. getUserByNameOrAdmin adds a fallback: when no name is
 * given or none matches, it returns the first user whose username is "admin", or null if there is
 * none.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.enterprise.core.busobj.User;
import com.elratia.enterprise.core.dm.UserDM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class UserDMJdbc extends AbstractHelpingDatabaseManager implements UserDM {

    private static final Logger logger = Logger.getLogger(UserDMJdbc.class);
    
    private static final String TABLE_USERS = "users";

    public UserDMJdbc(String ds, String dbSchema, SQLManagerHelper h) throws com.elratia.common.core.access.ResourceUnavailableException {
        super(ds, dbSchema, h);
        this.setName("ENTERPRISE.UserDM");
    }

    /**
     * Delegates with a null connection, so the inherited lookup is made without a caller-supplied
     * connection.
     */
    public User get(long oid) throws com.elratia.common.core.access.DataException, com.elratia.common.core.access.ResourceUnavailableException {
        return get(oid, null);
    }
    
    /**
     * Uses a User that carries only the ID as the lookup key. A null result becomes
     * NoDataException, so this method never returns null.
     */
    public User get(long oid, Connection con) throws com.elratia.common.core.access.DataException, com.elratia.common.core.access.ResourceUnavailableException {
        User usr = new User();
        usr.setID(oid);
        
        User g = null;
        if (con != null) {
            g = (User) super.get(con, usr);
        } else {
            g = (User) super.get(usr);
        }
        
        if (g == null) {
            throw new com.elratia.common.core.access.NoDataException("The requested User was not found.");
        }
        return g;

    }

    /**
     * Criteria are keyed by getter name, here matching users whose getNotifyOfSystemEvents is
     * true; the inherited search result is cast to User[].
     */
    public User[] getNotifyUsers() throws com.elratia.common.core.access.DataException, com.elratia.common.core.access.ResourceUnavailableException {
        Map<String, Object> criteria = new HashMap<String, Object>();
        criteria.put("getNotifyOfSystemEvents", Boolean.TRUE);
        
        return (User[]) super.search(new User(), criteria);
    }
    
    /**
     * Trims the name and skips the name lookup when it is null or blank. For example, "  Bob "
     * searches for "Bob" (matched ignoring case), while "   " goes straight to the admin search.
     * Returns null only when neither lookup finds a user.
     */
    public User getUserByNameOrAdmin(String username) throws com.elratia.common.core.access.DataException, com.elratia.common.core.access.ResourceUnavailableException, SQLException {
        User usr = null;
        String uname = null;
        if (username != null) {
            uname = username.trim();
            if (uname.length() > 0) {
                usr = getUserByName(uname);
            }
        }
        if (usr == null) {
            // we need to return the 'admin' user!
            Map<String, Object> criteria = new HashMap<String, Object>();
            // Logs only when a real name was tried, not when the caller passed none.
            if (uname != null && uname.length() > 0) {
                logger.debug("Unable to find the requested user: " + username + ".  Looking for Admin.");
            }
            criteria.put("getUsername", "admin");
            
            User[] usrs = (User[]) super.search(new User(), criteria);
            if (usrs != null && usrs.length > 0) {
                // When several users match, the first element of the array is used.
                usr = usrs[0];
            }
        }
        return usr;
    }
    
    /**
     * Returns null for a null or blank name without touching the database. The name is lowercased
     * but not trimmed here and compared with lower(username), so "Bob" matches "bob". Only the
     * first id found is used, and the full User is loaded by get on the same connection before
     * that connection is closed.
     */
    public User getUserByName(String username) throws com.elratia.common.core.access.ResourceUnavailableException, SQLException, com.elratia.common.core.access.DataException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        User usr = null;
        
        if (username != null && username.trim().length() != 0) {
            try {
                // TABLE_USERS is used as is, with no schema prefix added.
                String sql = "SELECT id FROM " + TABLE_USERS + " WHERE lower(username) = ?";
                if (logger.isDebugEnabled()) {
                    logger.debug("Running Query: " + sql);
                }
                con = this.getConnectionOrFail();
                ps = con.prepareStatement(sql);
                ps.setString(1, username.toLowerCase());
                rs = ps.executeQuery();
                Long usrId = null;
                if (rs.next()) {
                    usrId = rs.getLong("id");
                }
                // usrId stays null when no row matched, so an unknown name returns null rather
                // than throwing.
                if (usrId != null) {
                    usr = this.get(usrId, con);
                }
            } catch (com.elratia.common.core.access.ResourceUnavailableException e) {
                throw e;
            } catch (SQLException e) {
                throw e;
            } catch (com.elratia.common.core.access.DataException e) {
                throw e;
            } finally {
                // con is still null if getConnectionOrFail threw, and then nothing is closed.
                if (con != null) {
                    this.closeEm(con, ps, rs);
                }
            }
            return usr;
        }
        return null;
    }
}
