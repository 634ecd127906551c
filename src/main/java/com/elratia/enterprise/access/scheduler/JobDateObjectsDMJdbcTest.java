/*
 * JUnit TestCase with static JDBC helpers: addDateObj inserts a DateObject and its run dates into
 * the app schema tables, and the close overloads release connections, statements and result sets
 * while ignoring errors from close.
 */
package com.elratia.enterprise.access.scheduler;

import com.elratia.common.access.service.JdbcServiceDescriptor;
import com.elratia.enterprise.core.scheduler.DateObject;
import com.elratia.enterprise.scheduler.SchedulerDriver;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

import junit.framework.TestCase;

import org.apache.log4j.Logger;

public class JobDateObjectsDMJdbcTest extends TestCase {

    private static JdbcServiceDescriptor jdbcSrvDesc = null;
    private static Logger logger = Logger.getLogger(SchedulerDriver.class);

    

    protected void setUp() throws Exception {
        super.setUp();
        
    }

    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testGetDates() {
        fail("Not yet implemented");
    }
    
    /**
     * Looks up the name first and returns the existing id without inserting if a row matches;
     * otherwise inserts the list, takes the generated key as id, then inserts one run_dates row
     * per date. SQL errors are logged and the id reached so far is returned, 0 if no key was read.
     */
    private static long addDateObj(Connection con, DateObject dateObj) {
        long id = 0;
        ResultSet rs = null;
        ResultSet rx = null;
        PreparedStatement ps = null;
        PreparedStatement ds = null;
        PreparedStatement ql = null;
        String name        = dateObj.getName();
        String description = dateObj.getDescription();

        try {
            try {
                ql = con.prepareStatement("select * from app.date_objects where name=?");
                ql.setString(1, name);
                rx = ql.executeQuery();
                if (rx.next()) {
                    id = rx.getLong("id");
                    logger.info("Date List " + name + " already exists as " + id);
                    return id;
                } 
            } finally {
                // Closed in an inner finally so the lookup statement and result set are released
                // even on the early return.
                close(ql);
                close(rx);
            }
            
            ps = con.prepareStatement("insert into app.date_objects (name, description) values(?,?)",Statement.RETURN_GENERATED_KEYS);
            ps.setString(1, name);
            ps.setString(2, description);
            ps.executeUpdate();
            rs = ps.getGeneratedKeys();
            while (rs.next()) {
                id = rs.getLong("1");
                logger.info("Added Date List: " + name + " as ID " + id);
            }
            
            ds = con.prepareStatement("insert into app.run_dates (date_object_id, run_date) values(?,?)",Statement.RETURN_GENERATED_KEYS);
            Calendar cal = Calendar.getInstance(); 
            int[] dates = dateObj.getDates();
            for (int i = 0; i < dates.length; i++) {
                // Decodes yyyymmdd, e.g. 20240305: day 5, 20240305 % 10000 / 100 = 3, minus 1
                // gives Calendar's zero-based month 2, year 2024.
                int day   =  dates[i] % 100;
                int month = (dates[i] % 10000 / 100) - 1;
                int year  =  dates[i] / 10000;
                // Resetting to the epoch first leaves milliseconds at zero, since set() below
                // fixes only year through second.
                cal.setTimeInMillis(0);
                cal.set(year, month, day, 0, 0, 0);
                // The calendar uses the default time zone, so the stored value is midnight local
                // time of that day.
                Date sqlDate = new Date(cal.getTimeInMillis());
                ds.setLong(1, id);
                ds.setDate(2, sqlDate);
                ds.executeUpdate();
            }
         } catch (SQLException e) {
              logger.error("Error writing run dates.", e);
         } finally {
             close(ps);
             close(ds);
             close(rs);
        }
        return id;
    }
    
    /**
     * Each close overload ignores null and swallows SQLException, so cleanup in finally blocks
     * never throws.
     */
    private static void close(Connection con) {
        if (con != null) {
            try {
                con.close();
            } catch (SQLException e) {
            }
        }
    }
    
    private static void close(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (SQLException e) {

            }
        }
    }
    
    private static void close(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
            }
        }
    }
    

}
