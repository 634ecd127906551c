package com.elratia.common.access;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ErrorList;
import com.elratia.common.core.access.ErrorTable;
import com.elratia.common.core.access.ExceptionErrorList;
import com.elratia.common.core.access.dataset.DataSetWithAttributes;
import com.elratia.common.core.filter.AbsoluteSortField;
import com.elratia.common.core.filter.AbstractFilterField;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.filter.FilterField;
import com.elratia.common.core.filter.FilterFieldString;
import com.elratia.common.core.filter.FilterFieldTimestamp;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.xml.XMLUtil;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * SQLManagerHelper - This class is meant to load the XML file and create the 
 * get/set pairs in a recommended fashion, in addition to creating the SQL
 * statements necessary to query and insert into the database.
 * 
 */
public class SQLManagerHelper {
    
    /** Hashtable that maps names to associations. */
    protected Hashtable<String, MagicalAssociation>    associationTable    = new Hashtable<String, MagicalAssociation>();
    /** The name of the file to read. */
    private String                filename;
    
    private static final Logger logger = Logger.getLogger(SQLManagerHelper.class);
    
    /** Any Method objects mapped to NULL_METHOD are methods that are *not* in the class. */
    protected static final Method   NULL_METHOD = SQLManagerHelper.class.getMethods()[0];
    
    public static final String PROPERTY_TRACE_SQL = "common.java.trace.sql";
    
    
    private static final String TABLE_COLUMN_ALIAS_MARKER = "_Z_Z_";
    
    /**
     * SQLManagerHelperUtility - Create a utility and load the given filename.
     * 
     * @param filename - the name of the file to read.
     * @throws IOException
     */
    public SQLManagerHelper(String filename) throws IOException {
        this(filename, false, null);
    }
    
    /**
     * SQLManagerHelperUtility - Create a utility and load the given filename with given
     * ClassLoader
     * 
     * @param filename - the name of the file to read.
     * @param loadAsResource - if true, the filename is loaded as a ClassLoader resource.
     * @throws IOException
     */
    public SQLManagerHelper(String filename, boolean loadAsResource, ClassLoader loader) throws IOException {
        Document doc = this.loadXMLFile(filename, loadAsResource, loader);
        this.parseDocument(doc);
        this.filename = filename;
    }
    
    /**
     * SQLManagerHelperUtility - Create a utility and load the given XML document.
     * 
     * @param doc
     * @throws IOException
     */
    public SQLManagerHelper(Document doc) throws IOException {
        this.parseDocument(doc);
        this.filename = "[internal document]";
    }
    
    // =============================================================================
    
    /**
     * Create a SortField array from the given object, based on what is in the
     * XML file for the given object. It's based on the int value of the 'sort'
     * attribute within the MagicalMapping entries.
     * 
     * @param object
     *            - an instance of one of the busObjs from this project.
     * @throws NullPointerException
     *             - if any of the pertinent objects are null (including the
     *             XML-mapping, object, and mappings).
     * @return SortField[]
     */
    public SortField[] buildGenericSortFields(Object object) {
        if ( object == null ) {
            throw new NullPointerException("The object passed in was null.");
        }

        MagicalAssociation assoc = this.lookupAssociation(object.getClass());
        if ( assoc == null ) {
            throw new NullPointerException("The file " + this.filename
                    + " does not contain a mapping for "
                    + object.getClass().getName());
        }
        MagicalMapping[] mappingArray = assoc.listMappings();

        if ( mappingArray == null ) {
            throw new NullPointerException("The file " + this.filename
                    + " contains an empty mapping for "
                    + object.getClass().getName());
        }

        // Search through the mapping-array and find the appropriate
        // fields.

        ArrayList<SortField> v = new ArrayList<SortField>();

        for ( int i = 0; i < mappingArray.length; i++ ) {

            if ( mappingArray[i].isIgnored() == false
                    && mappingArray[i].isSortField() == true ) {
                // Every sort field starts out ascending.
                v.add(new GenericSortField(mappingArray[i].getSortKey(), 0));
            }
        }

        // Now create the SortField[] and return it.

        SortField[] sa = new SortField[v.size()];
        v.toArray(sa);
        return ( sa );
    }
    
    // =============================================================================
    
    
    /**
     * Create a FilterField array from the given object, based on what is in the
     * XML file for the given object.
     * 
     * @return FilterField[] - sorted by display name
     */
    public FilterField[] buildGenericFilterFields(Object object) {
        return buildGenericFilterFields(object, null);
    }
    
    /**
     * Create a FilterField array from the given object, based on what is in the
     * XML file for the given object.
     * 
     * @param object - the Busobj wherein to extract the fields
     * @param rbh - if non-null, then a display-name starting with RBH: will be looked up
     *     in the resource-bundle, and the value from res-bundle will be used instead.
     *     A null rbh returns non-translated values.
     *     
     * @return FilterField[] - sorted by display name
     */
    public FilterField[] buildGenericFilterFields(Object object, ResourceBundleHandler rbh) {
        if ( object == null ) {
            throw new NullPointerException("The object passed in was null.");
        }

        MagicalAssociation assoc = this.lookupAssociation(object.getClass());
        if ( assoc == null ) {
            throw new NullPointerException("The file " + this.filename
                    + " does not contain a mapping for "
                    + object.getClass().getName());
        }
        MagicalMapping[] mappingArray = assoc.listMappings();

        if ( mappingArray == null ) {
            throw new NullPointerException("The file " + this.filename
                    + " contains an empty mapping for "
                    + object.getClass().getName());
        }

        // Search through the mapping-array and find the appropriate
        // fields.

        ArrayList<FilterField> v = new ArrayList<FilterField>();

        for ( int i = 0; i < mappingArray.length; i++ ) {

            // Skip it if it's ignored or otherwise lacking a Filter method.
            if ( mappingArray[i].isIgnored() == true ) {
                continue;
            }

            if ( mappingArray[i].isFilterField() == false ) {
                continue;
            }

            // Get the appropriate Method, so that we can determine the object
            // type.
            Method m = this.resolveGetter(object.getClass(), mappingArray[i]);
            if ( m == null ) {
                // No getter, so skip this field.
                continue;
            }

            String methodName = m.getName();
            String dsp = mappingArray[i].getFilterField();
            
            // If valid translation handler was given and this is a RBH: type display name
            // let's look up the localized version of the display field.
            if ((rbh != null) && (dsp != null) && dsp.toUpperCase().startsWith("RBH:")) {
                dsp = dsp.substring(4);
                try {
                    dsp = rbh.getText(dsp);
                }
                catch (MissingResourceException e) {
                    // Ignore if RBH lookup fails.
                }
            }
            
            boolean pk = mappingArray[i].isPrimaryKey();

            String parType = mappingArray[i].getParameterType();
            Class<?> parClass = null;
            try {
                parClass = this.resolveClass(parType);
            }
            catch ( Exception e ) {
                logger.debug("Unable to resolve parameter class " + parType, e);
                
                // Try a default instead.
                parClass = String.class;
            }

            Object filterObject = null;
            // Date types get a timestamp filter field. All others become string fields of length
            // 1000, with the primary-key flag passed through.
            if ( Date.class.isAssignableFrom(parClass) ) {
                filterObject = new FilterFieldTimestamp(dsp, methodName, 4);
            }
            else {
                filterObject = new FilterFieldString(dsp, methodName, 1000,
                        pk, true, 0);
            }

            v.add((FilterField) filterObject);
        }

        // Now create the FilterField[] and return it.

        FilterField[] ffa = new FilterField[v.size()];
        v.toArray(ffa);
        
        // Sort the filter fields by display name.
        
        Arrays.sort(ffa, AbstractFilterField.DISPLAY_NAME_COMPARATOR);
        
        return ( ffa );
    }
    
    // =============================================================================
    
    /**
     * Count the number of records in the matching table.
     * 
     * @description The SQL is created based on the XML mapping of your object.
     * If a field is marked as a 'prime key' in the XML, then it will be used in
     * the WHERE clause.
     * 
     * @param connection -
     *            the open connection
     * @param object -
     *            an instantiation of a business object
     * @param schema -
     *            the schema/table_owner
     * @return int with the # of matching records
     * @throws NullPointerException -
     *             if the object's class is not defined within the XML file.
     * @throws NullPointerException -
     *             if no mappings are found
     * @throws SQLException -
     *             if no mappings are marked as primary key
     * @throws SQLException -
     *             if the object is attempting to count rows in 2 different tables.
     * @throws DataException
     *             - If there is a problem calling a method via reflection (from
     *             system exceptions). This wraps exceptions that indicate
     *             access to the class is not allowed and any exceptions thrown
     *             by the target method.
     */
    public int countObject(Connection connection, Object object, String schema)
            throws SQLException, DataException {
        if ( connection == null ) {
            throw new NullPointerException("The connection passed in was null");
        }

        if ( object == null ) {
            throw new NullPointerException("The object passed in was null");
        }

        MagicalAssociation assoc = this.lookupAssociation(object.getClass());
        if ( assoc == null ) {
            throw new NullPointerException("The file " + this.filename
                    + " does not contain a mapping for "
                    + object.getClass().getName());
        }
        MagicalMapping[] mappingArray = assoc.listMappings();

        if ( mappingArray == null ) {
            throw new NullPointerException("The file " + this.filename
                    + " contains an empty mapping for "
                    + object.getClass().getName());
        }

        ArrayList<String> columnArray = new ArrayList<String>();
        ArrayList<MagicalMapping> mappingArray2 = new ArrayList<MagicalMapping>();
        String tableStr = null;

        // Let's find the primary keys, otherwise this won't work.

        for ( int h = 0; h < mappingArray.length; h++ ) {

            String tmpTableName = mappingArray[h].getTableName();
            if ( tmpTableName == null ) {
                tmpTableName = assoc.getTableName();
            }
            // A null or empty schema leaves table names unqualified. Otherwise the table becomes
            // "schema.table".
            String schemaTableStr = schema + "." + tmpTableName;
            if ( schema == null || schema.length() == 0 ) {
                schemaTableStr = tmpTableName;
            }

            // Unlike the fetch, we must have all of this
            // be the same table.

            if ( tableStr == null ) {
                tableStr = schemaTableStr;
            }
            else {
                if ( tableStr.equals(schemaTableStr) == false ) {
                    throw new SQLException("The object "
                            + object.getClass().getName()
                            + " is trying to count data in two different "
                            + " tables: " + tmpTableName + " and " + tableStr);
                }
            }

            String colName = mappingArray[h].getColumnName();

            // Save the primary keys for later use.

            if ( mappingArray[h].isPrimaryKey() == true ) {
                columnArray.add(colName);
                mappingArray2.add(mappingArray[h]);
            }
        }

        // Without a primary key there would be no where clause, so the statement is refused
        // instead of counting or deleting every row.
        if ( columnArray.size() == 0 ) {
            throw new SQLException("Unable to compose the Count-WHERE clause "
                    + "for object " + object.getClass().getName());
        }

        StringBuffer sb1 = new StringBuffer();

        sb1.append("select count(*) from ");
        sb1.append(tableStr);
        sb1.append(" where ");

        for ( int h = 0; h < columnArray.size(); h++ ) {
            if ( h > 0 ) {
                sb1.append(" and ");
            }

            sb1.append(columnArray.get(h));
            sb1.append("= ?");
        }

        // Now that we have the SQL, and it should be valid, let's create
        // the statement, and prepare the arguments.

        String sqlStr = sb1.toString();

        if ( logger.isTraceEnabled() ) {
        	logger.trace("SQL is: " + sqlStr);
        }

        PreparedStatement ps = null;
        ResultSet rs = null;

        String methodStr = null;
        int count = -1;

        try {
            ps = connection.prepareStatement(sqlStr);

            for ( int h = 0; h < mappingArray2.size(); h++ ) {

                MagicalMapping mm = mappingArray2.get(h);

                // Track the method name for the error messages.

                methodStr = mm.getMethodName();

                // We have to use a 'get' always, because we need the data from
                // the busObj.
                Method mth1 = this.resolveGetter(object.getClass(), mm);

                if ( mth1 == null ) {
                    throw new NullPointerException("Cannot find a 'getter' for "
                            + methodStr);
                }

                methodStr = mth1.getName();

                Object arg = this.invokeMethod(object, mm);

                if ( logger.isTraceEnabled() ) {
                    String clname = "";
                    if ( arg != null ) {
                        clname = arg.getClass().getName() + ": ";
                    }

                    logger.trace("Setting parameter # " + (h + 1) + " = "
                            + clname + arg);
                }

                ps.setObject(h + 1, arg);
            }

            rs = ps.executeQuery();
            // An empty result leaves count at -1.
            if ( rs.next() ) {
                count = rs.getInt(1);
            }
        }
        catch ( InvocationTargetException e ) {
            SQLException sqle = new SQLException(
                    "Unable to invoke the method " + methodStr
                            + " on object " + object.getClass().getName());
            sqle.initCause(e);
            throw sqle;
        }
        catch ( IllegalAccessException e ) {
            SQLException sqle = new SQLException(
                    "Unable to invoke the method " + methodStr
                            + " on object " + object.getClass().getName());
            sqle.initCause(e);
            throw sqle;
        }
        finally {
            AbstractDatabaseManager.closeEm(null, ps, rs);
        }

        return ( count );
    }
    
    // =============================================================================

    /**
     * Delete the matching record from the database table, retrieving the
     * key values from the given object.
     * 
     * @description The SQL is created based on the XML mapping of your object.
     * If a field is marked as a 'prime key' in the XML, then it will be used in
     * the WHERE clause.
     * 
     * @param connection -
     *            the open connection
     * @param object -
     *            an instantiation of a business object
     * @param schema -
     *            the schema/table_owner
     * @return int with the # of deleted records (should be 0 or 1)
     * @throws NullPointerException -
     *             if the object's class is not defined within the XML
     *             file.
     * @throws NullPointerException -
     *             if no mappings are found
     * @throws SQLException -
     *             if no mappings are marked as primary key
     * @throws SQLException -
     *             if the object is attempting to delete rows in 2 different tables.
     * @throws DataException
     *             - If there is a problem calling a method via reflection (from
     *             system exceptions). This wraps exceptions that indicate
     *             access to the class is not allowed and any exceptions thrown
     *             by the target method.
     */
    public int deleteObject(Connection connection, Object object, String schema)
            throws SQLException, DataException {
        if ( connection == null ) {
            throw new NullPointerException("The connection passed in was null");
        }

        if ( object == null ) {
            throw new NullPointerException("The object passed in was null");
        }

        MagicalAssociation assoc = this.lookupAssociation(object.getClass());
        if ( assoc == null ) {
            throw new NullPointerException("The file " + this.filename
                    + " does not contain a mapping for "
                    + object.getClass().getName());
        }
        MagicalMapping[] mappingArray = assoc.listMappings();

        if ( mappingArray == null ) {
            throw new NullPointerException("The file " + this.filename
                    + " contains an empty mapping for "
                    + object.getClass().getName());
        }

        ArrayList<String> columnArray = new ArrayList<String>();
        ArrayList<MagicalMapping> mappingArray2 = new ArrayList<MagicalMapping>();
        String tableStr = null;

        // Let's find the primary keys, otherwise this won't work.

        for ( int h = 0; h < mappingArray.length; h++ ) {

            String tmpTableName = mappingArray[h].getTableName();
            if ( tmpTableName == null ) {
                tmpTableName = assoc.getTableName();
            }
            String schemaTableStr = schema + "." + tmpTableName;
            if ( schema == null || schema.length() == 0 ) {
                schemaTableStr = tmpTableName;
            }

            // Unlike the fetch, we must have all of this
            // be the same table.

            if ( tableStr == null ) {
                tableStr = schemaTableStr;
            }
            else {
                if ( tableStr.equals(schemaTableStr) == false ) {
                    throw new SQLException("The object "
                            + object.getClass().getName()
                            + " is trying to delete data in two different "
                            + " tables: " + tmpTableName + " and " + tableStr);
                }
            }

            String colName = mappingArray[h].getColumnName();

            // Save the primary keys for later use.

            if ( mappingArray[h].isPrimaryKey() == true ) {
                columnArray.add(colName);
                mappingArray2.add(mappingArray[h]);
            }
        }

        if ( columnArray.size() == 0 ) {
            throw new SQLException("Unable to compose the Delete-WHERE clause "
                    + "for object " + object.getClass().getName());
        }

        StringBuffer sb1 = new StringBuffer();

        sb1.append("delete from ");
        sb1.append(tableStr);
        sb1.append(" where ");

        for ( int h = 0; h < columnArray.size(); h++ ) {
            if ( h > 0 ) {
                sb1.append(" and ");
            }

            sb1.append(columnArray.get(h));
            sb1.append("= ?");
        }

        // Now that we have the SQL, and it should be valid, let's create
        // the statement, and prepare the arguments.

        String sqlStr = sb1.toString();

        if ( logger.isTraceEnabled() ) {
        	logger.trace("SQL is: " + sqlStr);
        }

        PreparedStatement ps = null;

        String methodStr = null;
        int count = -1;

        try {
            ps = connection.prepareStatement(sqlStr);

            for ( int h = 0; h < mappingArray2.size(); h++ ) {

                MagicalMapping mm = mappingArray2.get(h);

                // Track the method name for the error messages.

                methodStr = mm.getMethodName();

                // We have to use a 'get' always, because we need the data from
                // the busobj.
                Method mth1 = this.resolveGetter(object.getClass(), mm);

                if ( mth1 == null ) {
                    throw new NullPointerException("Cannot find a 'getter' for "
                            + methodStr);
                }

                methodStr = mth1.getName();

                Object arg = this.invokeMethod(object, mm);

                if ( logger.isTraceEnabled() ) {
                    String clname = "";
                    if ( arg != null ) {
                        clname = arg.getClass().getName() + ": ";
                    }

                	logger.trace("Setting parameter # " + (h + 1) + " = "
                            + clname + arg);
                }

                ps.setObject(h + 1, arg);
            }

            count = ps.executeUpdate();
        }
        catch ( InvocationTargetException e ) {
            // Unlike countObject, the reflective cause is not attached to this exception.
            throw new SQLException("Unable to invoke the method " + methodStr
                    + " on object " + object.getClass().getName());
        }
        catch ( IllegalAccessException e ) {
            throw new SQLException("Unable to invoke the method " + methodStr
                    + " on object " + object.getClass().getName());
        }
        finally {
            AbstractDatabaseManager.closeEm(null, ps, null);
        }

        return ( count );
    }
    
    // =============================================================================

    /**
     * Update the matching record of the database table with the object's values.
     * 
     * @description The SQL is created based on the XML mapping of your object,
     * as in deleteObject: the fields marked as 'prime key' form the WHERE
     * clause; every other field that is not 'ignore', 'ignore on save' or
     * 'autoincrement' is set.
     * 
     * @param connection -
     *            the open connection
     * @param object -
     *            an instantiation of a business object
     * @param schema -
     *            the schema/table_owner
     * @return int with the # of updated records (should be 0 or 1)
     * @throws SQLException -
     *             if no mappings are marked as primary key, or none is left to set
     * @throws SQLException -
     *             if the object is attempting to update rows in 2 different tables.
     */
    public int updateObject(Connection connection, Object object, String schema)
            throws SQLException, DataException {
        if ( connection == null ) {
            throw new NullPointerException("The connection passed in was null");
        }

        if ( object == null ) {
            throw new NullPointerException("The object passed in was null");
        }

        MagicalMapping[] mappingArray = this.retrieveMappingOrFail(object);
        MagicalAssociation assoc = this.lookupAssociation(object.getClass());

        ArrayList<MagicalMapping> setArray = new ArrayList<MagicalMapping>();
        ArrayList<MagicalMapping> keyArray = new ArrayList<MagicalMapping>();
        String tableStr = null;

        for ( int h = 0; h < mappingArray.length; h++ ) {
            String tmpTableName = mappingArray[h].getTableName();
            if ( tmpTableName == null ) {
                tmpTableName = assoc.getTableName();
            }
            String schemaTableStr = schema + "." + tmpTableName;
            if ( schema == null || schema.length() == 0 ) {
                schemaTableStr = tmpTableName;
            }

            if ( tableStr == null ) {
                tableStr = schemaTableStr;
            }
            else if ( tableStr.equals(schemaTableStr) == false ) {
                throw new SQLException("The object "
                        + object.getClass().getName()
                        + " is trying to update data in two different "
                        + " tables: " + tmpTableName + " and " + tableStr);
            }

            if ( mappingArray[h].isPrimaryKey() == true ) {
                keyArray.add(mappingArray[h]);
            }
            else if ( mappingArray[h].isIgnored() == false && mappingArray[h].isIgnoredOnSave() == false
                    && mappingArray[h].isAutoIncrement() == false ) {
                setArray.add(mappingArray[h]);
            }
        }

        if ( keyArray.size() == 0 || setArray.size() == 0 ) {
            throw new SQLException("Unable to compose the Update statement "
                    + "for object " + object.getClass().getName());
        }

        StringBuffer sb1 = new StringBuffer();

        sb1.append("update ");
        sb1.append(tableStr);
        sb1.append(" set ");
        for ( int h = 0; h < setArray.size(); h++ ) {
            if ( h > 0 ) {
                sb1.append(", ");
            }
            sb1.append(setArray.get(h).getColumnName());
            sb1.append("= ?");
        }
        sb1.append(" where ");
        for ( int h = 0; h < keyArray.size(); h++ ) {
            if ( h > 0 ) {
                sb1.append(" and ");
            }
            sb1.append(keyArray.get(h).getColumnName());
            sb1.append("= ?");
        }

        String sqlStr = sb1.toString();

        if ( logger.isTraceEnabled() ) {
        	logger.trace("SQL is: " + sqlStr);
        }

        // The set values come first, then the keys, in the order of the SQL.
        setArray.addAll(keyArray);

        PreparedStatement ps = null;
        String methodStr = null;

        try {
            ps = connection.prepareStatement(sqlStr);

            for ( int h = 0; h < setArray.size(); h++ ) {
                MagicalMapping mm = setArray.get(h);
                int index = h + 1;
                methodStr = mm.getMethodName();

                if ( AbstractDatabaseManager.isUnicodeField(mm.getColumnName())
                        && ps instanceof AbstractDatabaseManager.WrappedPreparedStatement ) {
                    ( (AbstractDatabaseManager.WrappedPreparedStatement) ps ).defineUnicodeParm(
                            index, mm.getColumnName());
                }

                Object arg = this.invokeMethod(object, mm);

                // A null is bound as in doInsert: SQL NULL of the parameter's type, or a guessed
                // empty value when the driver cannot tell the type.
                if ( arg == null ) {
                    try {
                        ps.setNull(index, ps.getParameterMetaData().getParameterType(index));
                    }
                    catch ( SQLException e ) {
                        arg = this.guessSqlNullValue(mm);
                    }
                }

                if ( arg != null && arg.getClass() == byte[].class ) {
                    ps.setBytes(index, (byte[]) arg);
                }
                else if ( arg != null ) {
                    ps.setObject(index, arg);
                }
            }

            return ( ps.executeUpdate() );
        }
        catch ( InvocationTargetException e ) {
            SQLException sqle = new SQLException(
                    "Unable to invoke the method " + methodStr
                            + " on object " + object.getClass().getName());
            sqle.initCause(e);
            throw sqle;
        }
        catch ( IllegalAccessException e ) {
            SQLException sqle = new SQLException(
                    "Unable to invoke the method " + methodStr
                            + " on object " + object.getClass().getName());
            sqle.initCause(e);
            throw sqle;
        }
        finally {
            AbstractDatabaseManager.closeEm(null, ps, null);
        }
    }
    
    // =============================================================================

    /**
     * Insert a single object into the table of the given mappings.
     * 
     * @param object
     *            - the busObj
     * @param schema
     *            - the schema name
     * @param mappings
     * @param connection
     *            - the database connection
     * @throws SQLException
     *             - if the insert fails
     */
    protected void doInsert(Object object, String schema,
            MagicalMapping[] mappings, Connection connection)
            throws SQLException {
        this.doInsert(new Object[] { object }, schema, mappings, connection);
    }

    /**
     * Create the SQL, then do the actual work of inserting the object's data
     * into the DB.
     * 
     * @param objects
     *            - array of busObjs
     * @param schema
     *            - the schema name
     * @param mappings
     * @param connection
     *            - the database connection
     * @throws SQLException
     *             - if the insert doesn't affect exactly one row
     * @throws IllegalStateException
     *             - if the mappings array refers to two or more tables.
     * @throws SQLException
     *             - if unable to get a value from invoking a 'method'
     */
    protected void doInsert(Object[] objects, String schema,
            MagicalMapping[] mappings, Connection connection)
            throws SQLException {
        if ( objects.length == 0 ) {
            // Nothing to do.
            return;
        }

        // All mappings must belong to the table of the first one.
        String lastTable = mappings[0].getTableName();

        // Step 1: create the SQL statement
        StringBuffer sb1 = new StringBuffer();
        StringBuffer sb2 = new StringBuffer();

        boolean hasAutoIncrement = false;
        // Determine if any of the columns are 'autoincrement' values.
        int cnt = 0;
        for ( int g = 0; g < mappings.length; g++ ) {
            // Check if it's marked as 'ignore'.
            if ( mappings[g].isIgnored() == true || mappings[g].isIgnoredOnSave() == true ) {
                if ( logger.isTraceEnabled() ) {
                	logger.trace("Skipping column "
                            + mappings[g].getColumnName()
                            + " because it's marked as 'ignore'.");
                }
                continue;
            }

            if ( mappings[g].isAutoIncrement() == true ) {
                if ( logger.isTraceEnabled() ) {
                	logger.trace("Skipping column "
                            + mappings[g].getColumnName()
                            + " because it's marked as 'autoincrement'.");
                }

                hasAutoIncrement = true;

            }
            else {
                if ( cnt > 0 ) {
                    sb1.append(", ");
                    sb2.append(", ");
                }

                sb1.append(mappings[g].getColumnName());
                sb2.append("?");

                // Ensure it's in the same table as last time.
                if ( lastTable.equals(mappings[g].getTableName()) == false ) {
                    throw new IllegalStateException("Element "
                            + g
                            + " in the mapping array refers to a "
                            + " different table than the previous mappings.");
                }

                cnt++;
            }
        }

        // We've built up the column list, and value list,
        // so let's create the query, and then execute it.

        StringBuffer sb3 = new StringBuffer();
        sb3.append("insert into ");
        if ( schema != null && schema.length() > 0 ) {
            sb3.append(schema);
            sb3.append(".");
        }
        sb3.append(lastTable);
        sb3.append(" (");
        sb3.append(sb1.toString());
        sb3.append(") values (");
        sb3.append(sb2.toString());
        sb3.append(")");

        String sqlStr = sb3.toString();
        if ( logger.isTraceEnabled() ) {
        	logger.trace("Generated SQL= " + sqlStr);
        }

        PreparedStatement ps = null;
        ResultSet rsKeys = null;

        try {
            // Step 2: create the PreparedStatement, and plug in the data.

            ps = connection.prepareStatement(sqlStr,
                    PreparedStatement.RETURN_GENERATED_KEYS);

            for ( int f = 0; f < objects.length; f++ ) {
                Object object = objects[f];
                Class<?> objectClass = object.getClass();

                // index counts only the bound columns. It must advance exactly as cnt did while
                // the SQL was built, otherwise values land on the wrong placeholders.
                int index = 0; // have to keep it in sync manually

                for ( int g = 0; g < mappings.length; g++ ) {

                    // Check if it's marked as 'ignore'.
                    if ( mappings[g].isIgnored() == true || mappings[g].isAutoIncrement() == true || mappings[g].isIgnoredOnSave() == true ) {
                        continue;
                    }

                    index++;

                    String colname = mappings[g].getColumnName();
                    // Unicode columns are declared on the wrapped statement before the value is
                    // set, so the driver binds them with the right type.
                    if ( AbstractDatabaseManager.isUnicodeField(colname)
                            && ps instanceof AbstractDatabaseManager.WrappedPreparedStatement ) {
                        // if this is a unicode column, make sure that we set
                        // it appropriately.
                        ( (AbstractDatabaseManager.WrappedPreparedStatement) ps ).defineUnicodeParm(
                                index, colname);
                    }

                    String methodStr = mappings[g].getMethodName();

                    try {
                        Object arg = this.invokeMethod(object, mappings[g]);

                        // A null value is bound as SQL NULL of the type reported by the parameter
                        // metadata. If the driver cannot report it, a placeholder value is bound
                        // instead: "" for String, byte[] and char mappings, and "0" for everything
                        // else.
                        if ( arg == null ) {
                            // If the field is null, set the parameter as a
                            // SQL null of the parameter's type. If the type
                            // can't be determined, fall back to a guessed
                            // empty value.

                            arg = null;
                            int sqlType = -1;

                            // Lookup the type.
                            try {
                                ParameterMetaData pmd = ps.getParameterMetaData();
                                sqlType = pmd.getParameterType(index);

                                if ( logger.isTraceEnabled() ) {
                                    logger.trace("Plugging in NULL sql type # "
                                            + sqlType);
                                }

                                ps.setNull(index, sqlType);
                            }
                            catch ( Exception e ) {
                                arg = this.guessSqlNullValue(mappings[g]);
                            }
                        }

                        if ( arg != null ) {
                            if ( logger.isTraceEnabled() ) {
                                logger.trace("Plugging in " + methodStr
                                        + " value (" + arg.getClass().getName()
                                        + ") = " + arg);
                            }
                            // If it's a byte array, then set the bytes directly
                            // instead of using setObject.
                            if ( arg.getClass() == byte[].class ) {
                                ps.setBytes(index, (byte[]) arg);
                            }
                            else {
                                ps.setObject(index, arg);
                            }
                        }
                    }
                    catch ( Exception e ) {
                        String msg = "Unable to get/use the value from the 'getter' "
                                + "method for "
                                + methodStr
                                + " from object "
                                + objectClass.getName();
                        logger.debug(msg, e);
                        SQLException sql = new SQLException(msg);
                        sql.initCause(e);
                        throw sql;
                    }
                }

                ps.execute();

                // Check how many rows were affected.

                int rowsAffected = ps.getUpdateCount();

                // Each object must insert exactly one row. Rows inserted earlier in the batch are
                // not undone here.
                if ( rowsAffected != 1 ) {
                    throw new SQLException("The insert affected " + rowsAffected
                            + " rows. It should have been 1.");
                }

                // ===========================================
                // If any of the columns are 'auto-increment',
                // then we have to figure out what the value
                // is, and dump that back into the busObj.
                // ===========================================

                if ( hasAutoIncrement == true ) {
                    // Set the object using the generated columns.

                    rsKeys = ps.getGeneratedKeys();
                    if ( rsKeys.next() ) {
                        this.saveAutoIncrementValues(object, rsKeys);
                    }
                    // The keys result set is closed for each object. The finally block closes
                    // whatever was opened last.
                    rsKeys.close();
                }
            }
        }
        finally {
            AbstractDatabaseManager.closeEm(null, ps, rsKeys);
        }
    }

	/**
	 * Only String types (any type name ending in "String"), byte[] and char get "". Every other
	 * type gets "0", which the driver must convert to the column's type.
	 */
	private String guessSqlNullValue(MagicalMapping mapping) {
		String parType = mapping.getParameterType();
		if (parType.endsWith("String") || parType.equals("byte[]") || parType.equals("char")) {
			return "";
		}
		
		return "0";
	}

    /**
     * Create the SQL, then do the actual work of pulling the object's data from
     * the DB.
     * 
     * @return Object
     * @param connection
     *            - an open database connection
     * @param object
     *            - a business object, with one or more 'prime key' fields
     *            populated.
     * @param schema
     *            - the schema (can be null), where the table is located.
     * @throws SQLException
     *             - if we're unable to fetch a primary key
     * @throws SQLException
     *             - if we find more than 1 entry
     * @throws BadDataException
     *             - if there's a problem loading the object: see inner
     *             exception
     * @throws DataException
     *             - If there is a problem calling a method via reflection (from
     *             system exceptions). This wraps exceptions that indicate
     *             access to the class is not allowed and any exceptions thrown
     *             by the target method.
     */
    public Object fetchAndFill(Connection connection, Object object,
            String schema) throws SQLException, DataException {
        if ( connection == null ) {
            throw new NullPointerException("The connection passed in was null");
        }

        if ( object == null ) {
            throw new NullPointerException("The object passed in was null");
        }

        MagicalAssociation assoc = this.lookupAssociation(object.getClass());
        if ( assoc == null ) {
            throw new NullPointerException("The file " + this.filename
                    + " does not contain a mapping for "
                    + object.getClass().getName());
        }
        MagicalMapping[] mappingArray = assoc.listMappings();

        if ( mappingArray == null ) {
            throw new NullPointerException("The file " + this.filename
                    + " contains an empty mapping for "
                    + object.getClass().getName());
        }

        HashMap<String, Serializable> hmSearch = new HashMap<String, Serializable>();

        for ( int i = 0; i < mappingArray.length; i++ ) {
            if ( mappingArray[i].isPrimaryKey() == false ) {
                continue;
            }

            // Grab the methods out of the mapping.

            String mthName = mappingArray[i].getMethodName();

            Method mth1 = this.resolveGetter(object.getClass(), mappingArray[i]);
            if ( mth1 == null ) {
                throw new NullPointerException("Cannot find a 'getter' for "
                        + mthName);
            }

            String realName = mth1.getName();

            String arg = null;
            Object objArg = null;

            // The key values go into the search map keyed by the getter name,
            // which the search turns into a DataFilter.

            try {
                objArg = this.invokeMethod(object, mappingArray[i]);
            }
            catch ( InvocationTargetException e ) {
                throw new SQLException("Unable to invoke the method " + realName
                        + " on object " + object.getClass().getName());
            }
            catch ( IllegalAccessException e ) {
                throw new SQLException("Unable to invoke the method " + realName
                        + " on object " + object.getClass().getName());
            }

            // A key value that is not Serializable is stored as its toString(). A null key value
            // reaches the else branch and throws NullPointerException.
            if ( objArg instanceof Serializable ) {
                hmSearch.put(realName, (Serializable) objArg);
            }
            else {
                // If it's not serializable, then just call toString.
                hmSearch.put(realName, objArg.toString());
            }
        }

        if ( hmSearch.size() == 0 ) {
            throw new SQLException("No primary keys found for object "
                    + object.getClass().getName());
        }

        // Okay, let's do the a search of our own, based solely off the 'prime'
        // key values. We'll pass this search to the ordinary search method.

        Object result = null;
        Object[] array = null;

        // Unwrap the BadDataArrayException into a single BadDataException
        // where possible.
        try {
            // The primary-key values are keyed by getter name. fixFilter later turns those getter
            // names into column names before the SQL is built.
            array = this.search(connection, object, hmSearch, schema);
        }
        catch ( BadDataArrayException bdae ) {
            // Assume that we're loading only one value.

            ErrorList el = bdae.getErrors().getErrorsForIndex(0);

            el.nextError();
            Exception ex = (Exception) el.getErrorObject();

            // Check if it's a BadDataException. If so, then we'll throw that
            // directly.

            if ( ex instanceof BadDataException ) {
                throw (BadDataException) ex;
            }

            // It's not, so throw the BadDataArrayException.
            throw bdae;
        }

        // Check if we got something back.

        if ( array.length == 0 ) {
            result = null;
        }
        else if ( array.length > 1 ) {
            throw new SQLException(
                    "More than one match was found for the given object.");
        }
        else {
            result = array[0];
        }

        return ( result );
    }

    // =============================================================================

    /**
     * This method pulls the column from the result-set, converted to the
     * given type.
     * 
     * @param rset
     *            - ResultSet
     * @param col
     *            - the column (1-based) we're fetching
     * @param clazz
     *            - the type of parameter for the setter method
     * @param mapping
     *            - the mapping of the attribute/column/method
     * @return Object - the value for the given parameter.
     * @throws SQLException
     *             - if there's a database problem
     * @throws BadDataException
     *             - if there's a problem with the data contained in the resut
     *             set.
     */
    protected Object grabValueFromResultSet(ResultSet rset, int col,
            Class<?> clazz, MagicalMapping mapping) throws SQLException,
            BadDataException {

        // Reading is chosen by the exact setter parameter class. String, the primitives and their
        // wrappers, byte[], Object, and the date/time types are handled. Anything else throws
        // BadDataException.
        if ( clazz == String.class ) {
            String s = rset.getString(col);

            if ( s == null ) {
                return ( null );
            }

            // We have a good string, so return it.
            // But trim excess spaces, if requested.

            if ( s.length() != 0 && mapping.trimRight() == true ) {
                int lastIndex = s.length() - 1;

                // Find out how many spaces there are.

                while ( lastIndex > -1 ) {
                    char c = s.charAt(lastIndex);

                    if ( c == ' ' ) {
                        lastIndex--;
                    }
                    else {
                        break;
                    }
                }

                s = s.substring(0, lastIndex + 1);
            }

            return ( s );
        }

        if ( clazz == Boolean.class || clazz == boolean.class ) {
            // Pull out the column as a string, and we'll decode it.

            String s = rset.getString(col);
            // SQL NULL reads as false for booleans.
            if ( s == null ) {
                return ( new Boolean(false) );
            }

            s = s.toUpperCase().trim();

            String strTrue = null;
            String strFalse = null;

            if ( mapping != null ) {
                strFalse = mapping.getBooleanFalse();
                strTrue = mapping.getBooleanTrue();
            }

            // The comparison uses the value after upper-casing and trimming, while the mapping's
            // own true/false text is compared as written. Lower-case custom text therefore never
            // matches and falls through to the fixed lists. False is tested before true, so text
            // in both lists reads as false.
            if ( s.equals(strFalse) || s.equals("") || s.equals("N")
                    || s.equals("NO") || s.equals("F") || s.equals("FALSE")
                    || s.equals("0") || s.equals("-") ) {
                // Stash the value as a Boolean(false).

                return ( new Boolean(false) );

            }
            else if ( s.equals(strTrue) || s.equals("Y") || s.equals("YES")
                    || s.equals("T") || s.equals("TRUE") || s.equals("1")
                    || s.equals("+") ) {

                // Stash the value as a Boolean(true).

                return ( new Boolean(true) );

            }

            // Unrecognized values fall through to the error below.
        }

        if ( clazz == Byte.class || clazz == byte.class ) {
            Byte b = new Byte(rset.getByte(col));
            return ( b );
        }
        
        if (clazz == byte[].class) {
            return rset.getBytes(col);
        }

        if ( clazz == Character.class || clazz == char.class ) {
            // Character data is handled just like regular string data,
            // but only return one character back.

            String str = rset.getString(col);

            // A null char column throws NullPointerException here. Empty text reads as a space.
            // Text longer than one character is not trimmed and falls through to BadDataException.
            if ( str.length() == 0 ) {
                return ( new Character(' ') );
            }

            if ( str.length() == 1 ) {
                return ( new Character(str.charAt(0)) );
            }
        }

        if ( clazz == Double.class || clazz == double.class ) {
            Double d = new Double(rset.getDouble(col));
            return ( d );
        }

        if ( clazz == Float.class || clazz == float.class ) {
            Float f = new Float(rset.getFloat(col));
            return ( f );
        }

        // Without numericNull, the driver's getInt is used, which gives 0 for SQL NULL. With
        // numericNull, NULL reads as that value.
        if ( clazz == Integer.class || clazz == int.class ) {
            if (mapping.getNumericNull() == null) {
                return new Integer(rset.getInt(col));
            }
            
            long l = checkNumericNull(mapping, rset, col);
            // Narrowing the long to int or short silently wraps values outside the target range.
            return new Integer((int)l);
        }

        if ( clazz == Long.class || clazz == long.class ) {
            if (mapping.getNumericNull() == null) {
                return new Long(rset.getLong(col));
            }
            
            long l = checkNumericNull(mapping, rset, col);
            return new Long(l);
        }

        if ( clazz == Short.class || clazz == short.class ) {
            if (mapping.getNumericNull() == null) {
                return new Short(rset.getShort(col));
            }
            
            long l = checkNumericNull(mapping, rset, col);
            return new Short((short)l);
        }
        
        // If it's an Object, then return the raw object.
        if ( clazz == Object.class ) {
            return rset.getObject(col);
        }

        // Both java.util.Date and java.sql.Date mappings receive a java.sql.Date, which has no
        // time-of-day part.
        if ( clazz == java.sql.Date.class || clazz == Date.class ) {
            return rset.getDate(col);
        }

        if ( clazz == java.sql.Time.class ) {
            return rset.getTime(col);
        }

        if ( clazz == java.sql.Timestamp.class ) {
            return rset.getTimestamp(col);
        }

        // If it's none of the above, then it's a very bad sign.

        String badData = rset.getString(col);
        throw new BadDataException("Column '" + col + "' contains value '"
                + badData + "' which cannot be mapped into a " + clazz.getName()
                + ".", null, null, null);
    }
    
    /**
     * NULL is translated to the configured numericNull value, or 0 when none is set. A non-numeric
     * column value throws SQLException.
     */
    private long checkNumericNull(MagicalMapping mapping, ResultSet rset,
			int col) throws SQLException {
    	
    	Object ob = rset.getObject(col);
    	if (ob == null) {
    		if (mapping.getNumericNull() == null) {
    			return 0L;
    		}
    		
    		if (logger.isTraceEnabled()) {
    			logger.trace("Translating numeric null value for column " + col + "(" + mapping.getColumnName() + ") to " + mapping.getNumericNull());
    		}
    		
    		return mapping.getNumericNull().longValue();
    	}
    	
    	// Any Number is converted through longValue(), so fractional values are truncated. For
    	// example 3.9 becomes 3.
    	if (ob instanceof Number) {
    		Number num = (Number)ob;
    		return num.longValue();
    	}
    	
    	throw new SQLException("The value for column " + col + " (" + mapping.getColumnName() + ") is not a number: " + ob.getClass().getSimpleName());
    	
	}

	// =============================================================================

    /**
     * Inserts the data from the busObj into the appropriate table.
     * 
     * @description The mappings are grouped by table, and one insert is
     *      performed per table. The objects supported within this method are
     *      the ones defined within the XML file passed in.
     * 
     * @throws NullPointerException
     *             - if the connection is null
     * @throws NullPointerException
     *             - if the busObj is null
     * @throws NullPointerException
     *             - if we're unable to find an XML mapping associated with this
     *             object
     * @throws SQLException
     *             - if the insert doesn't affect exactly one row
     * @throws SQLException
     *             - if unable to get a value from invoking a 'method'
     * @param busObj -
     *            the business-object
     * @param connection -
     *            the database connection
     * @param schema -
     *            the name of the schema (can be null).
     * @param closeConnection -
     *            if true, the connection is closed afterwards.
     */
    public void insertObject(Object busObj, String schema,
            Connection connection, boolean closeConnection) throws SQLException {
        
        try {
            if ( busObj == null ) {
                throw new NullPointerException("The busobj passed in is null.");
            }

            if ( connection == null ) {
                throw new NullPointerException(
                        "The connection passed in is null.");
            }
    
            // Now get the Association and mapping that we've
            // saved off.
    
            MagicalAssociation assoc = this.lookupAssociation(busObj.getClass());
            if ( assoc == null ) {
                throw new NullPointerException("The file " + this.filename
                        + " does not contain a mapping for "
                        + busObj.getClass().getName());
            }
    
            MagicalMapping[] mappingArray = assoc.listMappings();
    
            if ( mappingArray == null ) {
                throw new NullPointerException("The file " + this.filename
                        + " contains an empty mapping for "
                        + busObj.getClass().getName());
            }
    
            // Step 0: Sort by table-name.
            Arrays.sort(mappingArray, new Comparator<MagicalMapping>() {
                public int compare(MagicalMapping m1, MagicalMapping m2) {
                    String tb1 = m1.getTableName();
                    String tb2 = m2.getTableName();
    
                    // This sort groups mappings by table so each table gets a single insert. A
                    // mapping with a null table name makes compareTo throw. The sort reorders the
                    // array returned by listMappings(), which is freshly built on each call.
                    return ( tb1.compareTo(tb2) );
                }
            });
    
            // Step 2: Group mappings by table-name, and process each group.
    
            String lastTable = null;
            Vector<MagicalMapping> ourArray = new Vector<MagicalMapping>();
            for ( int g = 0; g < mappingArray.length; g++ ) {
                String thisTable = mappingArray[g].getTableName();
                if ( lastTable != null ) {
                    // Check if it's the same one. If it is, then just continue
                    // looping.
    
                    if ( thisTable.equals(lastTable) == false ) {
                        // We have to do the insert, and clear out the vector.
                        MagicalMapping[] ourMaps = new MagicalMapping[ourArray.size()];
                        ourArray.toArray(ourMaps);
    
                        // Do the insert.
                        this.doInsert(busObj, schema, ourMaps, connection);
    
                        // Clear out the vector.
                        ourArray.removeAllElements();
                    }
                }
    
                lastTable = thisTable;
    
                // Add this mapping to the current table's group.
                ourArray.addElement(mappingArray[g]);
            }
    
            // make one final insert, if the vector is not-empty.
            if ( ourArray.size() > 0 ) {
                MagicalMapping[] ourMaps = new MagicalMapping[ourArray.size()];
                ourArray.toArray(ourMaps);

                this.doInsert(busObj, schema, ourMaps, connection);
            }
        }
        finally {
            // The connection is closed only on request, and it is closed even when an insert
            // throws.
            if (closeConnection) {
                AbstractDatabaseManager.closeEm(connection, null, null);
            }
        }
    }
    
    // =============================================================================

    /**
     * Inserts multiple records into a database table.
     * 
     * @description The SQL is created within this method, and then a
     *      PreparedStatement is created and used to insert each row.
     * 
     * @param busObjs
     *            - array of business-objects
     * @param connection -
     *            the database connection
     * @param schema -
     *            the name of the schema (can be null).
     */
    public void insertObjects(Object[] busObjs, String schema,
            Connection connection) throws SQLException {
        if ( busObjs == null ) {
            throw new NullPointerException("The busobj passed in is null.");
        }

        if ( busObjs.length == 0 ) {
            // Nothing to do.
            return;
        }

        if ( connection == null ) {
            throw new NullPointerException("The connection passed in is null.");
        }

        // Now get the Association and mapping that we've
        // saved off.

        Object busObj = busObjs[0];

        MagicalAssociation assoc = this.lookupAssociation(busObj.getClass());
        if ( assoc == null ) {
            throw new NullPointerException("The file " + this.filename
                    + " does not contain a mapping for "
                    + busObj.getClass().getName());
        }

        MagicalMapping[] mappingArray = assoc.listMappings();

        if ( mappingArray == null ) {
            throw new NullPointerException("The file " + this.filename
                    + " contains an empty mapping for "
                    + busObj.getClass().getName());
        }

        // Step 3: Process inserts for all objects for this mapping.

        this.doInsert(busObjs, schema, mappingArray, connection);
    }
    
    // =============================================================================

    /**
     * Invoke the given method from the mapping, to retrieve the data.
     * 
     * @param obj
     *            - the business-object
     * @param mapping
     *            - the mapping for the value we're supposed to get
     * @return Object - the value from the busobj
     * @throws InvocationTargetException
     *             - if there's a problem with the Method.
     * @throws IllegalAccessException
     *             - if the method-call is un-allowed.
     */
    protected Object invokeMethod(Object obj, MagicalMapping mapping)
            throws InvocationTargetException, IllegalAccessException {
        Object arg = null;
        // Grab the method, to resolve to a 'getter'
        String methodStr = mapping.getMethodName();
        Method mth1 = this.resolveGetter(obj.getClass(), mapping);

        if ( mth1 == null ) {
            throw new NullPointerException("Could not find a 'getter' method "
                    + "for " + methodStr);
        }

        // The getter is called with no arguments. Boolean, Character and numeric-null conversions
        // are then applied in that order.
        arg = mth1.invoke(obj, (Object[]) null);
        if ( arg != null ) {
            // If it's a boolean object, then ensure it's stored as such.
            if ( arg instanceof Boolean ) {
                // With useBooleanObject set, a Boolean reaches the driver as is. Otherwise it is
                // written as the mapping's true/false text: "T" and "F" unless the XML overrides
                // them.
                if( mapping.useBooleanObject() ) {
                    // No need to convert, we'll store as a Boolean object.
                    return arg;
                } 
                
                // Convert Booleans to Strings, as that's lowest common 
                // denominator of any driver.
                
                boolean b = ( (Boolean) arg ).booleanValue();
            
                // We need the 'true' and 'false' strings.
                String strTrue = mapping.getBooleanTrue();
                if ( strTrue == null ) {
                    // Give a default value.
                    strTrue = "T";
                }
    
                String strFalse = mapping.getBooleanFalse();
                if ( strFalse == null ) {
                    // Give a default value.
                    strFalse = "F";
                }
    
                if ( b ) {
                    arg = strTrue;
                }
                else {
                    arg = strFalse;
                }
            }
        }

        // Handle Character objects.
        if ( arg != null ) {
            // A Character is turned into a String only when the mapping type is char. Other
            // Characters pass through unchanged.
            if ( arg instanceof Character
                    && "char".equalsIgnoreCase(mapping.getParameterType()) ) {
                if ( logger.isTraceEnabled() ) {
                    logger.trace("Convering Character '" + arg
                            + "' to a String");
                }
                
                arg = arg.toString();
            }
        }
        
        // Handle returning a null value for proper numerical values.
        if ( arg != null ) {
        	Long nullValue = mapping.getNumericNull();
        	if (nullValue != null) {
        		// A number equal to numericNull is written as SQL NULL. grabValueFromResultSet
        		// reverses this when reading, so with numericNull -1, a -1 field round-trips
        		// through NULL.
        		if (arg instanceof Number) {
        			Number num = (Number)arg;
        			if (nullValue.longValue() == num.longValue()) {
        				return null;
        			}
        		}
        	}
        }
        
        return arg;
    }

    
    public Object[] loadArray(Object busObjParam, String sql, Connection connectionParam, 
            boolean closeConnectionParam) throws BadDataArrayException, SQLException {
        // The statement prepared here is always closed after loading, because closeStatement is
        // passed as true.
        return this.loadArray(busObjParam, connectionParam.prepareStatement(sql), closeConnectionParam, true);
    }
    
    public Object[] loadArray(Object busObjParam, PreparedStatement statementParam, boolean closeConnectionParam) 
            throws BadDataArrayException, SQLException {
        return this.loadArray(busObjParam, statementParam, closeConnectionParam, false);
    }
    
    public Object[] loadArray(Object busObjParam, PreparedStatement statementParam, 
                    boolean closeConnectionParam, boolean closeStatementParam) throws BadDataArrayException, SQLException {
        if (busObjParam == null) {
            throw new NullPointerException("The busobj passed in is null.");
        }
        
        if (statementParam == null) {
            throw new NullPointerException("The Statmenet passed in is null.");
        }
        
        ResultSet rset = null;
        try {
            rset = statementParam.executeQuery();
            return loadArray(busObjParam, rset);
        }
        finally {
            if (closeConnectionParam) {
                AbstractDatabaseManager.closeEm(statementParam.getConnection(), null, null);
            }
            
            if (closeStatementParam) {
                AbstractDatabaseManager.closeEm(null, statementParam, null);
            }
            
            // The result set is always closed, after the connection and statement.
            AbstractDatabaseManager.closeEm(null, null, rset);
        }
    }
    
    
    /**
     * LoadArray - Given an object and a ResultSet, instantiate an array of all of these
     * objects from the ResultSet. We'll pass along any BadDataExceptions that
     * we receive, as a BadDataArrayException.
     * 
     * @param bObj - a business-object from our object-package.
     * @param rset - the ResultSet containing the data.
     * 
     * @return Object[] - the array of objects.
     * 
     * @throws BadDataArrayException - if there's bad data in any of the objects.
     * @throws SQLException - if there's a problem reading the ResultSet.
     */
    public Object[] loadArray(Object bObj, ResultSet rset) throws BadDataArrayException, SQLException {
        try {
            // This instance is created once up front, only so that a class without an accessible
            // no-arg constructor fails before any row is read.
            bObj.getClass().newInstance();
        }
        catch ( Exception e ) {
            SQLException sqle = new SQLException(
                    "Unable to create a new instance of "
                            + bObj.getClass().getName());
            sqle.initCause(e);
            throw sqle;
        }

        Vector<Object> v = new Vector<Object>();
        ErrorTable et = new ErrorTable();
        
        // Setup the HashMap here, and pass it down into the method.
        // We'll pass this memory-resident map to the loadObject method.

        HashMap<String, Object> hmHints = new HashMap<String, Object>();

        while ( rset.next() ) {
            Object obj2 = null;

            try {
                obj2 = bObj.getClass().newInstance();
            }
            catch ( Exception e ) {
                SQLException sqle = new SQLException(
                        "Unable to create a new instance of "
                                + bObj.getClass().getName());
                sqle.initCause(e);
                throw sqle;
            }

            try {
                obj2 = loadObject(obj2, rset, hmHints);
            }
            catch ( BadDataException bde ) {
                // The index passed to the error table is the row's position in the array, because
                // the row is added to v just below.
                et.addException(v.size(), bde);
            }

            // Always add the object to the vector.
            // If the error table has bad data, then
            // it will be in the thrown-exception.

            v.add(obj2);
        }

        // Populate the array, and return it.

        Object xArray = Array.newInstance(bObj.getClass(), v.size());

        Object[] myArray = (Object[]) xArray;
        v.toArray(myArray);

        // We wait until the end, so that we can get all of the objects
        // into the array, including the blank ones.

        if ( et.getBadObjectCount() > 0 ) {
            // The partial array goes inside the exception, so callers can still use the rows that
            // loaded.
            throw new BadDataArrayException(
                    "One or more of the objects contained bad data.", myArray,
                    et);
        }

        // Everything's good, so return the array.
        return ( myArray );
    }
    
    /**
     * LoadObject - Given an object and a ResultSet, restore the object based on the
     * entries in the XML file.
     * 
     * @param bObj - a business-object from our object-package.
     * @param rset - the ResultSet containing the data.
     * @param hints - a memory-resident assistance map. The first time an object is
     * 		translated, this map will be populated with a key representing the ResultSet
     *      (its identity hash code). If that key maps to an association, then we'll use
     *      that instead of looking it up again.
     *      <br>Pass the same HashMap into this method, when reading all of the rows
     *      from a particular ResultSet, to speed up the translation of the data.
     * 
     * @return Object - the business-object (same one that was passed in).
     * 
     * @throws BadDataException - if there's a problem with any of the fields.
     * @throws SQLException - if there's a problem reading the ResultSet.
     * @throws NullPointerException - if the busobj, ResultSet or hints-map is null.
     * @throws NullPointerException - when there is no mapping for the object's class.
     */
    public Object loadObject(Object bObj, ResultSet rset, HashMap<String, Object> hints) 
    	throws BadDataException, SQLException 
    {
        if ( bObj == null ) {
            throw new NullPointerException("The busobj passed in is null.");
        }

        if ( rset == null ) {
            throw new NullPointerException("The ResultSet passed in is null.");
        }

        if ( hints == null ) {
            throw new NullPointerException("The hints-map is null.");
        }

        // Grab the mapping and association.
        // We'll store these for later re-use.

        // First, generate the key for the HashMap.

        String rsKey = Integer.toString(System.identityHashCode(rset));

        // The association is cached under the identity hash of the ResultSet. Every row of the
        // same ResultSet then reuses it, along with the column-to-mapping array stored under
        // "mappingArray".
        MagicalAssociation assoc = (MagicalAssociation) hints.get(rsKey);
        if ( assoc == null ) {
            assoc = this.lookupAssociation(bObj.getClass());

            // A new ResultSet, so clear out the hash-map.

            hints.clear();

            // Save off the mapping for later re-use. If it's not found, then
            // don't worry -- we'll check for the problem in the next if-block.

            hints.put(rsKey, assoc);
        }
        
        if ( assoc == null ) {
            throw new NullPointerException("The file " + this.filename
                    + " does not contain a mapping for "
                    + bObj.getClass().getName());
        }

        // Here, we'll create the order-array, so that we can reference it
        // each time,
        // without having to lookup the mapping.

        MagicalMapping[] mappingArray = (MagicalMapping[]) hints.get("mappingArray");

        // Get the metadata first.
        ResultSetMetaData md = rset.getMetaData();

        int totalColumns = md.getColumnCount();

        // Check if the mapping-array is null, or has the wrong count.
        // If either is true, then recreate it.

        if ( mappingArray == null || mappingArray.length != totalColumns ) {

            mappingArray = new MagicalMapping[totalColumns];
            hints.put("mappingArray", mappingArray);

            for ( int h = 0; h < totalColumns; h++ ) {
                String nm = md.getColumnName(h + 1).toUpperCase();
                
                // The select list aliases each column as
                // table + TABLE_COLUMN_ALIAS_MARKER + column, because the driver may not
                // report the table name of an aliased column. Split such a
                // name back into table and column.
                
                String tb = md.getTableName(h+1);
                
                // Only a name holding the marker is split, and only when it yields exactly two
                // parts. For example "JOBS_Z_Z_NAME" becomes table "JOBS" and column "NAME". Any
                // other name keeps the metadata table and the upper-cased column name.
                if (nm.indexOf(TABLE_COLUMN_ALIAS_MARKER) > -1) {
                    String[] sa = nm.split(TABLE_COLUMN_ALIAS_MARKER);
                    if (sa.length == 2) {
                        tb = sa[0];
                        nm = sa[1];
                    }
                }

                // Grab the mapping for this column-name.
                mappingArray[h] = assoc.lookupMapping(tb, nm);
            }
        }

        ExceptionErrorList el = new ExceptionErrorList();

        for ( int h = 0; h < totalColumns; h++ ) {
            // Pull out the column name
            String colName = md.getColumnName(h + 1);

            // Grab the mapping, and find out what to do with the
            // value.

            MagicalMapping mm = mappingArray[h];

            // An unmapped column does not stop the load. It is recorded as an error and surfaces
            // as a BadDataException after all columns are processed.
            if ( mm == null ) {
                // Fake-up an exception, and set it.
                RuntimeException exc = new RuntimeException("The DB field "
                        + colName
                        + " is not mapped anything within the to "
                        + "object " + bObj.getClass().getName());

                el.addException(exc);

            }
            else {
                if ( mm.isIgnored() == false ) {
                    // Grab the method, and parameter-class, for invocation.

                    String methodStr = mm.getMethodName();
                    String parmType = mm.getParameterType();

                    Method meth = null;
                    Class<?> parmClass = null;

                    try {
                        parmClass = this.resolveClass(parmType);

                        // The ResultSet is (currently) 1-based. DO NOT
                        // CHANGE THIS
                        Object arg = this.grabValueFromResultSet(rset, h + 1,
                                parmClass, mm);

                        // We can also handle saving the data back into the
                        // object.

                        meth = this.resolveSetter(bObj.getClass(), mm);
                        if ( meth != null ) {
                            meth.invoke(bObj, arg);
                        }
                    }
                    catch ( Exception e ) {
                        Exception eInvoke = e;
                        if ( e instanceof InvocationTargetException ) {
                            Throwable t = e.getCause();
                            
                            // Errors thrown by the setter are passed on as-is.
                            if (t instanceof Error) {
                                throw (Error) t;
                            }
                            eInvoke = (Exception) t;
                        }

                        // A failed invocation is logged and collected, so that
                        // the remaining columns are still loaded.

                        if ( logger.isDebugEnabled() ) {
                            String msg = "Invoke method failed: "
                                    + bObj.getClass().getName() + "{cl="
                                    + bObj.getClass().getClassLoader()
                                    + "}." + methodStr + "("
                                    + parmClass.getName() + "{cl="
                                    + parmClass.getClassLoader() + ", value="
                                    + parmClass + "})";
                            logger.debug(msg, eInvoke);
                        }

                        el.addException(eInvoke);
                    }
                }
            }
        }

        // Warn the caller about problems reading in the
        // object.

        if ( el.getErrorCount() > 0 ) {
            throw new BadDataException("Unable to fully restore "
                    + "the object " + bObj.getClass().getName(), bObj,
                    el);
        }

        // Let's return the object-value, just in case.
        return bObj;
    }
    
    // =============================================================================

    /**
     * Find and return a MagicalAssociation for the given class.
     * 
     * @param clazz
     *            - the class we're looking for.
     * @return MagicalAssociation - the mapping.
     */
    public MagicalAssociation lookupAssociation(Class<? extends Object> clazz) {
        // Lookup is by exact class name. Proxy names were registered as extra keys for the same
        // association, so a proxy class finds its target's mappings.
        return this.associationTable.get(clazz.getName());
    }
    
    // =============================================================================

    /**
     * Load the document from the file.
     * 
     * @param docFilename
     *            - name of the file we're to load up
     * @param loadAsResource
     *            - if true, then we should treat the filename as a Classloader resource.
     * @throws IOException
     *             - if there's a problem loading in the document.
     * @return Document - the DOM
     */
    protected Document loadXMLFile(String docFilename, boolean loadAsResource, ClassLoader loader) throws IOException {
        if ( docFilename == null ) {
            throw new NullPointerException("The filename passed in is null.");
        }

        Document doc = null;

        try {
            if (loadAsResource) {
                doc = XMLUtil.loadXMLAsResource(docFilename, loader);
            } else {
                doc = XMLUtil.loadXML(docFilename);
            }
        }
        catch ( ParserConfigurationException e ) {
            IOException ioe = new IOException(
                    "Unable to find a parser for the XML.");
            ioe.initCause(e);
            throw ioe;
        }
        catch ( SAXException e ) {
            IOException ioe = new IOException("Error parsing the XML file.");
            ioe.initCause(e);
            throw ioe;
        }

        return ( doc );
    }
    
    // =============================================================================

    /**
     * This method assumes that the Document has been correctly created, and
     * that the file was parsed into memory. It will then simply process and
     * find our data.
     * 
     * @description We start at the top, look for association elements, and
     *      process them. We will not save the DOM, as this data should be 100%
     *      in memory.
     * @param doc -
     *            the document
     * @throws NullPointerException -
     *             if the Document is null.
     * @throws RuntimeException -
     *             if the top-most node is not 'database-mappings'
     */
    protected void parseDocument(Document doc) {
        if ( doc == null ) {
            throw new NullPointerException("The XML Document passed in is null.");
        }

        Element el1 = doc.getDocumentElement();

        if ( el1 == null ) {
            // Nothing to parse.
            return;
        }

        String nodeName = el1.getNodeName();
        if ( "database-mappings".equalsIgnoreCase(nodeName) == false ) {
            throw new RuntimeException("The first node in the Document was "
                    + nodeName + ". It should be 'database-mappings'");
        }

        // ============================
        // Now loop through the nodes
        // ============================

        Node node = el1.getFirstChild();
        while ( node != null ) {
            // Text and comment nodes between associations are skipped. Every element child is
            // parsed as an association and must be named "association".
            if ( node instanceof Element == true ) {

                // Process the child-node.
                MagicalAssociation assoc = this.parseAssociation((Element) node);

                // A later association for the same class or proxy name replaces the earlier one.
                this.associationTable.put(assoc.getClassname(), assoc);

                // Also, if any proxies were defined, let's add them all as the
                // same keys.

                String[] proxyArray = assoc.listProxies();

                if ( proxyArray != null && proxyArray.length > 0 ) {
                    for ( int h = 0; h < proxyArray.length; h++ ) {
                        this.associationTable.put(proxyArray[h], assoc);
                    }
                }
            }

            node = node.getNextSibling();
        }
    }
    
    // =============================================================================

    /**
     * Parse the given association-node into a MagicalAssociation, and also
     * handle parsing all of the sub-mappings.
     * 
     * @throws NullPointerException -
     *             if the passed-in node is null.
     * @throws RuntimeException -
     *             if the passed-in node is not an 'association'.
     * @throws NullPointerException -
     *             if there's an association mapping, but no class name is
     *             listed
     * @throws NullPointerException -
     *             if there's an association mapping, but no table name is
     *             listed
     * @param el -
     *            the element
     * @return MagicalAssociation - the object built up for this.
     */
    protected MagicalAssociation parseAssociation(Element el) {
        if ( el == null ) {
            throw new NullPointerException("The element passed in is null.");
        }

        String nodeName = el.getNodeName();
        if ( "association".equalsIgnoreCase(nodeName) == false ) {
            throw new RuntimeException("The element passed in is a " + nodeName
                    + ". It should be 'association'");
        }

        // grab the class and table valies
        String className = el.getAttribute("class");
        // DOM getAttribute returns "" rather than null for a missing attribute, so a missing class
        // or table becomes an empty name instead of throwing here.
        if ( className == null ) {
            throw new NullPointerException("An 'association' node is missing a "
                    + "'class' attribute.");
        }

        String tableName = el.getAttribute("table");
        if ( tableName == null ) {
            throw new NullPointerException("An 'association' node is missing a "
                    + "'table' attribute.");
        }

        String join = el.getAttribute("leftOuterJoin");
        if ( join != null && join.length() == 0 ) {
            join = null;
        }

        // Create the association.

        MagicalAssociation mAssoc = this.new MagicalAssociation(className,
                tableName, join);

        // Check if there's a pre-defined sort.

        String defaultSortField = el.getAttribute("defaultSortField");
        if ( defaultSortField != null && defaultSortField.length() == 0 ) {
            defaultSortField = null;
        }

        String defaultSortDirection = el.getAttribute("defaultSortDirection");
        if ( defaultSortDirection != null && defaultSortDirection.length() == 0 ) {
            defaultSortDirection = null;
        }

        if ( defaultSortField != null ) {
            int key = -1;

            try {
                // defaultSortField is a sort-key number and must match the "sort" value of one of
                // the mappings. Otherwise getDataSet logs it and adds no order by.
                key = Integer.parseInt(defaultSortField);
            }
            catch ( NumberFormatException nfe ) {
                throw new NumberFormatException("The mapping for class "
                        + className + " contains an invalid "
                        + "'defaultSortField' number: " + defaultSortField);
            }

            // By default, let's sort ascending
            if ( defaultSortDirection == null ) {
                defaultSortDirection = "a";
            }

            // 0 = ascending, 1 = descending
            int direction = 0;
            // Any direction starting with "d" or "D" is descending; everything else is ascending.
            if ( defaultSortDirection.toUpperCase().startsWith("D") ) {
                direction = 1;
            }

            SortField sf = new GenericSortField(key, direction);

            mAssoc.setDefaultSort(sf);
        }

        // Loop through the 'mapping' node.

        Node node = el.getFirstChild();
        while ( node != null ) {
            String thisNode = node.getNodeName();

            if ( node instanceof Element ) {
                // Handles mappings.

                if ( "mapping".equals(thisNode) ) {
                    MagicalMapping mm = this.parseMapping((Element) node);
                    if ( mm != null ) {
                        // If the mapping doesn't refer to a specific table, then
                        // use the default for the association.

                        if ( mm.getTableName() == null
                                || mm.getTableName().length() == 0 ) {
                            mm.setTableName(tableName);
                        }

                        mAssoc.addMapping(mm);
                    }
                }

                // Handle proxy tags.

                if ( "proxy".equals(thisNode) ) {
                    String proxyName = this.parseProxy((Element) node);
                    if ( proxyName != null && proxyName.length() > 0 ) {
                        mAssoc.addProxy(proxyName);
                    }
                }

            }

            node = node.getNextSibling();
        }

        return mAssoc;
    }
    
    // =============================================================================

    /**
     * Parse the given mapping-node into a MagicalMapping.
     * 
     * @throws NullPointerException -
     *             if the passed-in node is null.
     * @throws RuntimeException -
     *             if the passed-in node is not a 'mapping'.
     * @throws NullPointerException -
     *             if the node contains no 'field' tag
     * @throws NullPointerException -
     *             if the node contains no 'method' tag
     * @throws NullPointerException -
     *             if the node contains no 'type' tag
     * @param el -
     *            the element
     * @return MagicalMapping
     */
    protected MagicalMapping parseMapping(Element el) {
        if ( el == null ) {
            throw new NullPointerException("The element passed in is null.");
        }

        String nodeName = el.getNodeName();
        if ( "mapping".equalsIgnoreCase(nodeName) == false ) {
            throw new RuntimeException("The element passed in is a " + nodeName
                    + ". It should be 'mapping'");
        }

        // grab the class and table values

        String fieldName = el.getAttribute("field");
        if ( fieldName == null ) {
            throw new NullPointerException("A 'mapping' node is missing a "
                    + "'field' attribute.");
        }

        // Find out if there's an ignore listed. This saves us
        // from having to write the extra code within the XML
        // when we just want to ignore this field.

        boolean ignore = false;

        String ign = el.getAttribute("ignore");
        if ( ign != null ) {
            if ( ign.equalsIgnoreCase("true") ) {
                ignore = true;
            }
        }

        String methodStr = el.getAttribute("method");
        // getAttribute returns "" for a missing attribute, so these null checks never fire. A
        // missing method or type is only noticed when it is resolved.
        if ( ignore == false && methodStr == null ) {
            throw new NullPointerException("A 'mapping' node is missing a "
                    + "'method' attribute.");
        }

        String cl = el.getAttribute("type");
        if ( ignore == false && cl == null ) {
            throw new NullPointerException("A 'mapping' node is missing a "
                    + "'type' attribute.");
        }

        // Find out which table this attribute belongs to, if we're given one.
        // But we'll handle setting/defaulting in the 'parseAssoc' method.

        String tableName = el.getAttribute("table");

        // The "field" attribute becomes the column name, and the mapping key is TABLE.COLUMN.
        MagicalMapping mm = this.new MagicalMapping(fieldName, methodStr, cl,
                tableName, ignore);

        // See if we have a 'true' and 'false' property.
        // defaults will fill in the blanks.
        String strTrue = el.getAttribute("booleanTrue");
        // An absent booleanTrue or booleanFalse keeps the "T"/"F" default.
        if ( el.hasAttribute("booleanTrue") ) {
            mm.setBooleanTrue(strTrue);
        }

        String strFalse = el.getAttribute("booleanFalse");
        if ( el.hasAttribute("booleanFalse") ) {
            mm.setBooleanFalse(strFalse);
        }
        
        String strBoolObj = el.getAttribute("useBooleanObject");
        if ( strBoolObj != null) {
            mm.setUseBooleanObject("true".equalsIgnoreCase(strBoolObj));
        }

        // See if this is a 'prime key' or not.
        if ( "true".equalsIgnoreCase(el.getAttribute("pk")) ) {
            mm.setPrimaryKey(true);
        }

        // See if we should store it into the filter fields, or not.

        String attVal = el.getAttribute("filter");
        if ( attVal != null && attVal.length() > 0 ) {
            mm.setFilterField(attVal);
        }

        // See if this should be trimmed on the right or not (default is to
        // trim).

        if ( "false".equalsIgnoreCase(el.getAttribute("trimRight")) ) {
            mm.setTrimRight(false);
        }

        // See if we should store it into the sort fields, or not.

        attVal = el.getAttribute("sort");
        if ( attVal != null && attVal.length() > 0 ) {

            int key = -1;

            try {
                // A non-numeric sort attribute stops parsing the whole document.
                key = Integer.parseInt(attVal);
            }
            catch ( NumberFormatException nfe ) {
                throw new NumberFormatException("The mapping " + fieldName
                        + " contains an invalid 'sort' tag: " + attVal);
            }

            // Save the sort-key.

            mm.setSortKey(key);
        }

        // See if this is an 'autoincrement' key or not.

        if ( "true".equalsIgnoreCase(el.getAttribute("autoincrement")) ) {
            mm.setAutoIncrement(true);
        }
        
        String numericNull = el.getAttribute("numericNull");
        if (numericNull != null && numericNull.trim().length() > 0) {
        	// A numericNull that is not a whole number throws NumberFormatException while the
        	// document is parsed.
        	mm.setNumericNull(new Long(numericNull.trim()));
        }
        
        String sIgnoreOnSave = el.getAttribute("ignoreOnSave");
        if (sIgnoreOnSave != null && sIgnoreOnSave.equalsIgnoreCase("true")) {
        	mm.setIgnoredOnSave(true);
        }

        return mm;
    }
    
    // =============================================================================

    /**
     * Parse the given proxy-node.
     * 
     * @throws NullPointerException -
     *             if the passed-in node is null.
     * @throws RuntimeException -
     *             if the passed-in node is not a 'proxy'.
     * @throws NullPointerException -
     *             if the node contains no 'class' tag
     * @param el -
     *            the element
     * @return String - the class that this is a proxy for.
     */
    protected String parseProxy(Element el) {
        if ( el == null ) {
            throw new NullPointerException("The element passed in is null.");
        }

        String nodeName = el.getNodeName();
        if ( "proxy".equalsIgnoreCase(nodeName) == false ) {
            throw new RuntimeException("The element passed in is a " + nodeName
                    + ". It should be 'proxy'");
        }

        // grab the class value

        String proxyName = el.getAttribute("class");
        if ( proxyName == null ) {
            throw new NullPointerException("A 'proxy' node is missing a "
                    + "'class' attribute.");
        }

        if ( proxyName != null ) {
            proxyName = proxyName.trim();
        }

        return proxyName;
    }
    
    // =============================================================================

    /**
     * Resolve the class-type based on the 'type' in the XML.
     * 
     * @description This basically will handle primitives and/or Strings.
     * 
     * @param typeStr
     *            - String with the class
     * @throws ClassNotFoundException -
     *             if the class isn't a java.lang.String, doesn't match one of
     *             the 'primitives', and doesn't exist in the system.
     * @return Class
     */
    public static Class resolveClass(String typeStr)
            throws ClassNotFoundException {
        Class<?> clazz = null;

        // A null type resolves to void.class. This is how ignored mappings without a type get a
        // class.
        if ( typeStr == null ) {
            clazz = Void.TYPE;
            return ( clazz );
        }

        // Handle Strings first. Otherwise, we'll run into trouble when we have
        // to handle the rest.

        if ( typeStr.equals("String") || typeStr.equals("java.lang.String") ) {
            clazz = String.class;
            return ( clazz );
        }

        // This is the list of 'primitives'.
        if ( typeStr.equals("boolean") ) {
            clazz = Boolean.TYPE;
            return ( clazz );
        }
        if ( typeStr.equals("byte") ) {
            clazz = Byte.TYPE;
            return ( clazz );
        }
        if ( typeStr.equals("byte[]") ) {
            clazz = byte[].class;
            return ( clazz );
        }
        if ( typeStr.equals("char") ) {
            clazz = Character.TYPE;
            return ( clazz );
        }
        if ( typeStr.equals("double") ) {
            clazz = Double.TYPE;
            return ( clazz );
        }
        if ( typeStr.equals("float") ) {
            clazz = Float.TYPE;
            return ( clazz );
        }
        if ( typeStr.equals("int") ) {
            clazz = Integer.TYPE;
            return ( clazz );
        }
        if ( typeStr.equals("long") ) {
            clazz = Long.TYPE;
            return ( clazz );
        }
        if ( typeStr.equals("short") ) {
            clazz = Short.TYPE;
            return ( clazz );
        }

        // Okay, if it wasn't a string, and didn't match anything within
        // the primitive-table, then let's just access it directly.
        // This could generate a ClassNotFoundException, which is
        // fine.

        Class<?> clz = null;
        Throwable t = null;
        try {
            // Fully qualified names are tried first, then "java.lang." plus the name, so "Integer"
            // finds java.lang.Integer. If both fail, the first exception is rethrown.
            clz = Class.forName(typeStr);
            return ( clz );
        }
        catch ( ClassNotFoundException c ) {
            t = c;
        }

        if ( t != null ) {
            // Let's try prepending 'java.lang.' to the name.
            // This will allow the default handling of Boolean, Integer, etc.
            // classes.

            try {
                String newName = "java.lang." + typeStr;
                clz = Class.forName(newName);
                return ( clz );
            }
            catch ( ClassNotFoundException c ) {
                // Ignore this one.
            }
        }

        // Rethrow the original exception.

        throw ( (ClassNotFoundException) t );
    }
    
    // =============================================================================

    /**
     * Set the 'getter' Method for the MagicalMapping, based on the given Class
     * and MagicalMapping.
     * 
     * @description If we're not successful in finding any 'getter' methods,
     *      then we'll log the problem, and fill in the map with the
     *      'NULL_METHOD'.
     * @param clazz
     *            - the Class of the object we're using.
     * @param mapping
     *            - the Magical Mapping for this attribute
     * @return Method - or null
     */
    protected Method resolveGetter(Class<? extends Object> clazz,
            MagicalMapping mapping) {
        String className = clazz.getName();

        // Check the map.

        Method mth = mapping.getGetter(className);

        if ( mth == null ) {
            // Fill up the table, then look for it again.

            this.resolveMethods(clazz, mapping);

            // Lookup the two 'getter' methods.

            mth = mapping.getGetter(className);
        }

        // NULL_METHOD means "looked up and absent", and callers see it as null. It is any public
        // method of this class, never a real getter of a business object.
        if ( mth == NULL_METHOD || mth == null ) {
            // Return null, if there's a null member in the
            // Map.

            mth = null;
        }

        return ( mth );
    }
    
    // =============================================================================

    /**
     * Resolve all of the methods for a given MagicalMapping.
     * 
     * @description The objects supported within this method are the ones
     *      defined within the XML file. The methods have to match the signature
     *      exactly, since we'll only use the objects that we have within these
     *      methods.
     * @param clazz
     *            - the class for the object we're handling.
     * @param mapping
     *            - the method we're looking up.
     */
    protected void resolveMethods(Class<? extends Object> clazz, MagicalMapping mapping) {
        // Setter and getter lookups are cached per class name on the mapping. NULL_METHOD is
        // stored to mean "looked up and not found", so later calls don't search again.
        Class<?> propClass = null;
        String methodName = null;
        
        // Allow the same code in both 'setter' and 'getter' methods.
        Method getter = null;
        Method setter = null;
        
        boolean isProxy = false;
        
        // Find out if this is a 'proxy' or not. If so, we won't write out 
        // NULL_METHOD methods.
        
        MagicalAssociation assoc = this.lookupAssociation(clazz);
        // Unmapped classes make lookupAssociation return null, and this line then throws
        // NullPointerException. Every caller must pass a class present in the association table.
        if (assoc.isDefinedProxy(clazz) == true) {
            isProxy = true;
        }
        
        // Try to create the setter first.

        String paramType = mapping.getParameterType();
        try {
            methodName = mapping.getMethodName();
            propClass = SQLManagerHelper.resolveClass(paramType);
            // The setter must take exactly the resolved parameter class, so an int mapping needs
            // set...(int), not set...(Integer).
            setter = clazz.getMethod(methodName, propClass);

            // *Always* put something in the Map, in case we are unable to
            // resolve a particular property to a class member.

            if ( setter == null ) {
                setter = NULL_METHOD;
            }
            mapping.setSetter(clazz.getName(), setter);
        }
        catch ( Exception e ) {
            // Log this, but we'll still evaluate
            // the 'get' to see if it's a valid one.
            // (that way, we differentiate between 'set' and 'get' problems)

            if ( isProxy == false ) {
                if ( logger.isDebugEnabled() ) {
                    String str = "Unable to find method " + clazz.getName()
                            + "." + methodName + "(" + paramType + ")";

                    logger.debug(str, e);
                }

                // Put the NULL_METHOD
                mapping.setSetter(clazz.getName(), NULL_METHOD);
            }
        }

        // Check the 'get' and 'is' variants separately, so that either one
        // can be found.

        if ( methodName == null || methodName.length() == 0 ) {
            if ( isProxy == false ) {
                mapping.setGetter(clazz.getName(), NULL_METHOD);
            }
            return;
        }

        // Create a 'getter' method based on the 'setter' methodname.
        String getMethod = "g" + methodName.substring(1);
        try {
            getter = clazz.getMethod(getMethod, (Class[]) null);

            if ( getter != null ) {
                // This is a valid 'get' method, so save it.
                mapping.setGetter(clazz.getName(), getter);
                // Only the cache keeps the found getter; the local variable is not needed again
                // before returning.
                getter = null;
                return;
            }
        }
        catch ( Exception e ) {
            // ignore this.
        }

        // Okay, then let's try to get the 'is' method.

        getMethod = "is" + getMethod.substring(3);
        try {
            getter = clazz.getMethod(getMethod, (Class[]) null);

            if ( getter != null ) {
                // This is a valid 'is' method, so save it.
                mapping.setGetter(clazz.getName(), getter);
                return;
            }
        }
        catch ( Exception e ) {
            // ignore this.
        }

        // At this point, we can assume that no valid 'get' or 'is' method is
        // defined.

        if ( isProxy == false ) {
            mapping.setGetter(clazz.getName(), NULL_METHOD);
            if ( logger.isDebugEnabled() ) {
                logger.debug("Unable to find a 'get' or 'is' method for class "
                        + clazz.getName());
            }
        }
    }
    
    // =============================================================================

    protected Method resolveSetter(Class<? extends Object> clazz, MagicalMapping mapping) 
    	throws NoSuchMethodException 
    {
        // Handle the Setter, mostly.
        Method m = mapping.getSetter(clazz.getName());
        if (m == null)
        {
            this.resolveMethods(clazz, mapping);
            m = mapping.getSetter(clazz.getName());
        }
        
        if (m == NULL_METHOD || m == null) {
            // A missing setter is only acceptable for proxy classes.
            
            MagicalAssociation assoc = this.lookupAssociation(clazz);
            // A missing setter is allowed only for declared proxy classes, which get null. Any
            // other class gets NoSuchMethodException, which loadObject records as bad data.
            if (assoc.isDefinedProxy(clazz) == false) {
                throw new NoSuchMethodException("The class " + clazz.getName()
                                + " does not contain a setter for "
                                + mapping.getMethodName() + "("
                                + mapping.getParameterType() + ")");
            }
            else {
                m = null;
            }
        }
        
        return(m);
    }
    
    // =============================================================================

    /**
     * Retrieve the mapping for the given busObj, or throw a
     * NullPointerException.
     * 
     * @throws NullPointerException -
     *             if any of the pertinent objects are null (including the
     *             XML-mapping, object, and mappings).
     * @param busObj
     *            - one of the busObjs.
     * @return MagicalMapping[] - array of mappings for the given object.
     */
    protected MagicalMapping[] retrieveMappingOrFail(Object busObj) {
        if ( busObj == null ) {
            throw new NullPointerException("The object passed in is null.");
        }

        MagicalAssociation assoc = this.lookupAssociation(busObj.getClass());
        if ( assoc == null ) {
            throw new NullPointerException("The file " + this.filename
                    + " does not contain a mapping for "
                    + busObj.getClass().getName());
        }
        MagicalMapping[] mappingArray = assoc.listMappings();

        if ( mappingArray == null ) {
            throw new NullPointerException("The file " + this.filename
                    + " contains an empty mapping for "
                    + busObj.getClass().getName());
        }

        return ( mappingArray );
    }
    
    // =============================================================================

    /**
     * Handles the population of the values from the result-set into the
     * business-object.
     * 
     * @description We'll get the index by counting up their mappings to the
     *      number of autoincrement values in the mapping-array.
     * @param busObj -
     *            the busObj we're saving the data into.
     * @param rs -
     *            a ResultSet containing the values that we want to pull out,
     *            based on the order used when calling Statement.getGeneratedKeys(). 
     * @throws SQLException -
     *             if there are one or more columns marked as autoincrement=true
     *             that don't appear in the ResultSet.
     * @throws SQLException -
     *             if there's a problem reading the data out of the PreparedStatement.
     */
    protected void saveAutoIncrementValues(Object busObj, ResultSet rs) throws SQLException {
        // Pull out the mapping.
        MagicalMapping[] mappingArray = this.retrieveMappingOrFail(busObj);

        // First, count the number of autoincrement fields. That way, we know
        // which particular field we're processing.
        int aiCount = 0;

        // aiCount counts every autoincrement mapping of the association, across all tables. The
        // generated-keys result must have at least that many columns.
        for ( int h = 0; h < mappingArray.length; h++ ) {
            if ( mappingArray[h].isAutoIncrement() == true ) {
                aiCount++;
            }
        }
        
        // Let's find the column we're expecting.
        int totalKeys = rs.getMetaData().getColumnCount();
        
        // Check if there's enough to go around.
        if (totalKeys < aiCount) {
            throw new SQLException("Expected " + aiCount 
                    + " autoincrement values, instead we received " + totalKeys);
        }
        
        // Now loop through looking for the next autoincrement field.
        int column = 0;
        // Generated key columns are matched to autoincrement mappings by position. The n-th
        // autoincrement mapping in listMappings() order takes column n. That order comes from a
        // Hashtable and is not the XML order.
        for ( int h = 0; h < mappingArray.length; h++ ) {
            // Check if it's marked as 'autoincrement'.
            if ( mappingArray[h].isAutoIncrement() == false) {
                continue;
            }
            
            // The ResultSet is 1-based, instead of zero-based.
            column++;

            // Grab out the value from the result-set
            Object value = null;
            String methodStr = null;
            
            try {
                methodStr = mappingArray[h].getMethodName();
                Class<?> clazz = resolveClass(mappingArray[h].getParameterType());
                value = this.grabValueFromResultSet(rs, column, clazz, mappingArray[h]);
                if (logger.isTraceEnabled()) {
                    // This trace line throws NullPointerException for a null key value; the catch
                    // below reports it as a save failure.
                    logger.trace("value is " + value.getClass().getName() + " = " + value);
                }
                
                Method meth = this.resolveSetter(busObj.getClass(), mappingArray[h]);
                if ( meth != null ) {
                    meth.invoke(busObj, value);
                }
            }
            catch ( Exception e ) {
                Exception eInvoke = e;
                if ( e instanceof InvocationTargetException ) {
                    // Invocation failures are unwrapped, so the SQLException's cause is the
                    // setter's own exception.
                    eInvoke = (Exception) e.getCause();
                }
                
                SQLException sqle = new SQLException("Unable to save the value " + value + " into method " + methodStr);
                sqle.initCause(eInvoke);
                throw(sqle);
            }
        }
    }
    
    // =============================================================================

    /**
     * Perform the search and return the hits.
     * 
     * @param connection -
     *            the open connection
     * @param obj -
     *            an instantiation of a business object
     * @param searchMap -
     *            The Properties object contains key-value pairs where the keys
     *            are the names of fields in the object that is searched on and
     *            values are the values used to search.
     * @param schema -
     *            the schema/table_owner
     * @return Object[] hits -
     * @throws SQLException
     *             if there's a problem with the SQL-statement.
     * @throws DataException
     *             - If there is a problem calling a method via reflection (from
     *             system exceptions). This wraps exceptions that indicate
     *             access to the class is not allowed and any exceptions thrown
     *             by the target method.
     * @throws NullPointerException -
     *             if the searchMap is null.
     *  
     */
    public Object[] search(Connection connection, Object obj,
            Properties searchMap, String schema) throws SQLException,
            DataException {
        HashMap<String, Serializable> hmNew = new HashMap<String, Serializable>();

        for ( Iterator<Map.Entry<Object, Object>> itProps = searchMap.entrySet().iterator(); itProps.hasNext(); ) {
            Map.Entry<Object, Object> e = itProps.next();

            // Every key and value must be a String; any other entry throws ClassCastException.
            String keyName = (String) e.getKey();
            String value = (String) e.getValue();

            // Store it into the HashMap.
            hmNew.put(keyName, value);
        }

        return ( this.search(connection, obj, hmNew, schema) );
    }
    
    // =============================================================================

    /**
     * Perform the search and return the hits.
     * 
     * @description We're going to convert the search into a DataFilter, and
     *      then call our getDataSet method. That object will be traversed, and
     *      a fully-populated Object[] will be returned.
     * @param connection -
     *            the open connection
     * @param obj -
     *            an instantiation of a business object
     * @param searchMap -
     *            The HashMap object contains key-value pairs where the keys are
     *            the names of fields in the object that is searched on and
     *            values are the values used to search.
     * @param schema -
     *            the schema/table_owner
     * @return Object[] hits -
     * @throws SQLException
     *             if there's a problem with the SQL-statement.
     * @throws DataException
     *             - If there is a problem calling a method via reflection (from
     *             system exceptions). This wraps exceptions that indicate
     *             access to the class is not allowed and any exceptions thrown
     *             by the target method.
     * @throws NullPointerException -
     *             if the searchMap is null.
     */
    public Object[] search(Connection connection, Object obj,
            HashMap<String, Serializable> searchMap, String schema)
            throws SQLException, DataException {
        if ( searchMap == null ) {
            throw new NullPointerException(
                    "The search map passed in was null");
        }

        Object[] busObjs = null;
        DataSet ds = null;

        DataFilter df = new DataFilter();
        // 0 = AND conjunction
        df.setConjunction(0);

        // Generate the search.

        for ( Map.Entry<String, Serializable> e : searchMap.entrySet() ) {
            String keyName = e.getKey();
            Serializable value = e.getValue();

            // Create the filter-criteria (0 = equal to).
            FilterCriteria fc = new FilterCriteria(keyName, value, 0);
            df.addCriteria(fc);
        }

        try {
            
            try {
                ds = this.getDataSet(
                        connection, // the db connection
                        obj, // the busobj we're searching
                        df, // the filter
                        null, // sort-field
                        schema, // the schema/table-owner
                        false, // don't keep the ResultSet open
                        -1, // default results per page (irrelevant)
                        -1, // max rows
                        false, // we don't need the count of total hits
                        ResultSet.TYPE_SCROLL_INSENSITIVE // make this 'random' access
                        );
    
                // Okay, grab all of the data, and place it into our array.
    
                busObjs = ds.get(0, ds.size());
    
                // Create the array to return.
                Object x = Array.newInstance(obj.getClass(), ds.size());
                Object[] returnArray = (Object[]) x;
                System.arraycopy(busObjs, 0, returnArray, 0, busObjs.length);
                busObjs = returnArray;
    
                x = null;
                returnArray = null;
    
                // If we don't have any results, go ahead and return a zero-length
                // array.
    
                if ( busObjs == null ) {
                    busObjs = new Object[0];
                }
                
            }
            catch ( DataSetException dse ) {
                SQLException sqle = new SQLException(
                        "Unable to create an array from a DataSet");
                sqle.initCause(dse);
                throw sqle;
            }
            
        }
        finally {
            // Closing errors are swallowed so they don't hide the search result or an earlier
            // exception. This block also runs when ds is still null; the resulting
            // NullPointerException is swallowed here as well.
            try {
                // A ResultSetDataSet is only partly closed, so the objects it already built stay
                // usable after this method returns.
                if (ds instanceof ResultSetDataSet) {
                    ((ResultSetDataSet)ds).partiallyClose();
                }
                else {
                    ds.close();
                }
            } 
            catch (Exception e) {
                // Eat this, just to try to be proper.
            }
        }
        
        return ( busObjs );
    }
    
    // =============================================================================

    /**
     * Returns a DataSet containing the resulting objects of the query. All
     * filtering and sorting is performed on the database. The page size
     * used is 200.
     * 
     * @description This method is the same as the one below, except that it
     * defaults the maxRows to zero and calls the master method.
     * 
     * @param connection
     *            The database connection.
     * @param obj
     *            The business object to query.
     * @param filter
     *            The filter to be used, or null if no filtering is desired.
     *            This filter must contain filter fields for this method (those
     *            fields returned from getFilterFields), and not the display +
     *            filter field names.
     * @param sort
     *            The sort field to used (including secondary, less significant
     *            levels), or null if the default sort is desired.
     * @param schema
     *            The schema to use.
     * @param keepOpen
     *            Setting this boolean to true will cause the DataSet to keep
     *            its statements open, so that data is produced from the
     *            database as it is requested. Setting it to false closes the
     *            count statement and creates the DataSet from the result set
     *            directly.
     * @return The resulting DataSet.
     * @exception SQLException -
     *             if there is a problem with the database connection
     * @exception DataSetException -
     *             if there is a problem creating the DataSet
     */
    public DataSet getDataSet(Connection connection, Object obj,
            DataFilter filter, SortField sort, String schema, boolean keepOpen)
            throws SQLException, DataSetException {
        // This overload uses a page size of 200 and no row limit (maxRows 0), and always runs the
        // count query.
        return ( this.getDataSet(connection, obj, filter, sort, schema,
                keepOpen, 200, 0, true, ResultSet.TYPE_SCROLL_INSENSITIVE) );
    }
    
    // =============================================================================

    /**
     * Returns a DataSet containing the resulting objects of the query. All
     * filtering and sorting is performed on the database.
     * 
     * @description We'll setup the table-mappings, build up the filter, populate
     * the count, and return.
     * 
     * @param connection
     *            The database connection.
     * @param bObj
     *            The business object to query.
     * @param dfParam
     *            The filter to be used, or null if no filtering is desired.
     *            This filter must contain filter fields for this method (those
     *            fields returned from getFilterFields), and not the display +
     *            filter field names.
     * @param sfParam
     *            The sort field to used (including secondary, less significant
     *            levels), or null if the default sort is desired.
     * @param schema
     *            The schema name.
     * @param keepOpen
     *            Setting this boolean to true will cause the DataSet to keep
     *            its statements open, so that data is produced from the
     *            database as it is requested. Setting it to false closes the
     *            count statement and creates the DataSet from the result set
     *            directly.
     * @param pageSize
     *            The page size passed to the DataSet when keepOpen is false.
     * @param maxRows
     *            Specify the maximum number of rows to return in the query.
     * @param requiresSize
     *            Setting this boolean to true will cause a SQL count statement
     *            to be performed before the real query.
     * @param resultsetType
     *            The "type" of the resultset - forward only, scrollable
     *            insensitive, or scrollable sensitive.
     * @return The resulting DataSet.
     * @exception SQLException -
     *             if there is a problem with the database connection
     * @exception DataSetException -
     *             if there is a problem creating the DataSet
     */
    public DataSet getDataSet(final Connection connection, final Object bObj,
            final DataFilter dfParam, SortField sfParam, final String schema,
            boolean keepOpen, int pageSize, final int maxRows,
            final boolean requiresSize, final int resultsetType)
            throws SQLException, DataSetException {
        
        if ( connection == null ) {
            throw new NullPointerException("The connection passed in was null");
        }

        if ( bObj == null ) {
            throw new NullPointerException("The object passed in was null");
        }
        
        DataFilter filter = dfParam;
        final MagicalAssociation assoc = this.lookupAssociation(bObj.getClass());
        if ( assoc == null ) {
            throw new NullPointerException("The file " + this.filename
                    + " does not contain a mapping for "
                    + bObj.getClass().getName());
        }
        MagicalMapping[] mappingArray = assoc.listMappings();

        if ( mappingArray == null ) {
            throw new NullPointerException("The file " + this.filename
                    + " contains an empty mapping for "
                    + bObj.getClass().getName());
        }

        ArrayList<String> al1 = new ArrayList<String>();
        ArrayList<String> fromStrings = new ArrayList<String>();

        for ( int h = 0; h < mappingArray.length; h++ ) {
            if ( mappingArray[h].isIgnored() == false ) {
                String tmpTableName = mappingArray[h].getTableName();
                if ( tmpTableName == null ) {
                    tmpTableName = assoc.getTableName();
                }
                String schemaTableStr = schema + "." + tmpTableName;
                if ( schema == null || schema.length() == 0 ) {
                    schemaTableStr = tmpTableName;
                }

                // Each distinct table appears once in the from list. Several tables produce a
                // comma join, whose join conditions can only come from the filter or the left
                // outer joins.
                if ( fromStrings.contains(schemaTableStr) == false ) {
                    fromStrings.add(schemaTableStr);
                }

                try {
                    // Only columns whose class has a setter are selected. A proxy without a setter
                    // returns null and is skipped. A missing setter on a non-proxy throws
                    // NoSuchMethodException, which is also swallowed, so that column is simply
                    // left out.
                    Method meth = this.resolveSetter(bObj.getClass(),
                            mappingArray[h]);
                    if ( meth != null ) {
                        // Save it to the list.

                        String dbField = mappingArray[h].getColumnName();
                        String part2 = dbField;
                        
                        String mappingTableName = mappingArray[h].getTableName();
                        
                        // Alias each column as table + TABLE_COLUMN_ALIAS_MARKER + column
                        // (without any table prefix), so that loadObject can
                        // recover the table name even when the driver doesn't
                        // report it.
                        
                        if (part2.contains(".") == true) {
                            // A qualified column such as "T.COL" is aliased only by its part after
                            // the first dot. A dot in the last position leaves the name whole.
                            int loc = part2.indexOf('.');
                            if (loc + 1 < part2.length()) {
                                part2 = part2.substring(loc + 1);
                            }
                        }
                        
                        // Each select item reads "column as TABLE_Z_Z_COLUMN". loadObject splits
                        // this alias back into table and column to find the mapping, so the two
                        // places must use the same marker.
                        al1.add(dbField + " as " + mappingTableName + TABLE_COLUMN_ALIAS_MARKER + part2);
                    }
                }
                catch ( Exception e ) {
                    // Eat this one, since we're querying for fields instead.
                }
            }
        }

        String filterClause = null;
        
        if ( filter != null ) {
            // Use a clone of the DataFilter, because we're going to change out
            // the field names.
            filter = (DataFilter)filter.clone();
            
            // Fix up all of the filter's to use the XML-file device.
            // This should handle all of the DataFilter objects.

            this.fixFilter(filter, bObj);

            // The where clause has placeholders. Both statements are bound with the same filter
            // starting at parameter 1, so the count and data queries must use identical where
            // text.
            filterClause = SQLWhereClause.getSQL(filter, false);
        }

        // Generate the SQL.

        StringBuffer sb1 = new StringBuffer();
        StringBuffer sb2 = new StringBuffer();
        sb1.append("select ");
        sb2.append("select count(*) ");

        for ( int g = 0; g < al1.size(); g++ ) {
            if ( g > 0 ) {
                sb1.append(", ");
            }

            sb1.append( al1.get(g));
        }

        sb1.append(" from ");
        sb2.append(" from ");
        for ( int g = 0; g < fromStrings.size(); g++ ) {
            if ( g > 0 ) {
                sb1.append(", ");
                sb2.append(", ");
            }
            sb1.append( fromStrings.get(g));
            sb2.append( fromStrings.get(g));
        }

        String[] joinStrings = assoc.getLeftOuterJoin();
        if ( joinStrings != null ) {
            StringBuffer sbJoin = new StringBuffer();
            for ( int g = 0; g < joinStrings.length; g++ ) {
                sbJoin.append(" left outer join ");

                // Every join expression gets the schema prefix when a schema is given. Table names
                // inside a join should therefore be written unqualified.
                if ( schema != null && schema.length() > 0 ) {
                    sbJoin.append(schema);
                    sbJoin.append('.');
                }

                sbJoin.append(joinStrings[g]);
            }

            sb1.append(sbJoin.toString());
            sb2.append(sbJoin.toString());
        }

        if ( filter != null ) {
            sb1.append(" where ");
            sb1.append(filterClause);
            sb2.append(" where ");
            sb2.append(filterClause);
        }

        // Fall back to the association's default sort.
        
        SortField sf = null;
        
        if (sfParam == null) {
        	sf = assoc.getDefaultSort();
        }
        else {
        	sf = sfParam;
        }
        
        // Let's pull out each level of the sort-field.
        if (sf instanceof AbsoluteSortField) {
            // Use the magic from that class.
            SQLOrderByClause sqlCl = new SQLOrderByClause(true);
            String orderClause = sqlCl.generateClause(sf);
            
            sb1.append(orderClause);
        }
        else {
        
            // Loop through and generate the sort fields, based off of the MagicalAssociation.
            // It should provide us with the right DB fields and order.
            
            boolean useOrderBy = true;
            
            SortField sfDummy = sf;
            // The sort chain is followed through getSecondarySort(). Levels without a matching
            // sort key are skipped, and " order by " is written only before the first level that
            // does match.
            while (sfDummy != null) {
                MagicalMapping mm = assoc.findMappingSortKey(sfDummy.getField());
                if (mm != null) {
                    // Use this sort key.
                    
                    if (useOrderBy == true) {
                        sb1.append(" order by ");
                        
                        // Don't return again.
                        useOrderBy = false;
                    }
                    else {
                        sb1.append(", ");
                    }
                    
                    // Add on the column.
                    sb1.append(mm.getColumnName());
                    
                    // Check if descending.
                    if (sfDummy.isDescending() == true) {
                        sb1.append(" desc");
                    }
                    else {
                        sb1.append(" asc");
                    }
                }
                else {
                    // Warn the user.
                    logger.debug("No sorting defined for field " 
                            + sfDummy.getField() 
                            + " in object " + bObj.getClass().getName());
                }
                
                // Iterate to the next one.
                sfDummy = sfDummy.getSecondarySort();
            }
        }
        
        
        // The row limit applies only to the data query. The count query still counts every match,
        // which is why the count is capped below.
        if (maxRows > 0) {
        	sb1.append (" fetch first ");
        	sb1.append (maxRows);
        	sb1.append (" rows only");
        }

        // The two SQL strings should be complete.

        String selectSQL = sb1.toString();
        String countSQL = sb2.toString();

        // Tracing the SQL needs both trace logging and the common.java.trace.sql system property,
        // of any value.
        if ( logger.isTraceEnabled() == true && System.getProperty(PROPERTY_TRACE_SQL) != null ) {
        	logger.trace("Count SQL is: " + countSQL);
            logger.trace("Data SQL is: " + selectSQL);
        }

        int count = -1;
        int originalCount = -1;

        PreparedStatement psCount = null;
        final PreparedStatement psData;
        ResultSet rsData = null;
        DataSet dsResult = null;

        // Both statements are prepared before anything runs. When keepOpen is true, they are
        // handed to the data set, which takes over closing them.
        psCount = connection.prepareStatement(countSQL);
        psData = connection.prepareStatement(selectSQL, resultsetType,
                ResultSet.CONCUR_READ_ONLY);

        if ( filter != null ) {
            SQLWhereClause.prepareSQLWhereClause(psCount, 1, filter);
            SQLWhereClause.prepareSQLWhereClause(psData, 1, filter);
        }

        // get the size if called for
        if ( requiresSize ) {
        	
			ResultSet rsCount = psCount.executeQuery();
            if ( rsCount.next() ) {
                int totalCount = rsCount.getInt(1);
                // With maxRows 50 and 120 matches, count becomes 50 and originalCount 120.
                // Attribute SIZE_BEFORE_TRUNCATION is then set to 120.
                if ((maxRows > 0) && (totalCount > maxRows)) {
                	originalCount = totalCount;
                	count = maxRows;
                }
                else {
                    count = totalCount;
                }
            }
            rsCount.close();
        }

        rsData = psData.executeQuery();

        // Create the SQLHelperGenerator, so that we can be consistent.

        SQLHelperGenerator sqlHelper = new SQLHelperGenerator(
                bObj.getClass(), this);

        // check if the requestor wants to keep the dataset open
        if ( keepOpen ) {
        	dsResult = ResultSetDataSet.createDataSet(psData, psCount, rsData, sqlHelper, count);
            
            // User is responsible for closing the dataset themselves here.
        }
        else {
            // When the data set is built at once, the count statement is no longer needed and is
            // closed here. The data statement and result set go to the data set.
            psCount.close();
            
            dsResult = ResultSetDataSet.createDataSet(rsData, sqlHelper, count, pageSize);
            
            if ((originalCount > 0) && (dsResult instanceof DataSetWithAttributes)) {
            	((DataSetWithAttributes)dsResult).setAttribute("SIZE_BEFORE_TRUNCATION", new Integer(originalCount));
            }
        }
        
        return ( dsResult );
    }
    
    // =============================================================================

    /**
     * Attempt to 'fix' the given Filters, based on what we're searching
     * against. We basically only have to deal with FilterCriteria that has the
     * 'pure' object names in them. We need to convert them into the proper
     * names.
     * 
     * @description We'll drill down into the DataFilter objects looking for any
     *      FilterCriteria object. When we find one, then we'll look for a
     *      mapping where the 'getter' method is the same as the 'fieldName' of
     *      the criteria.
     *      <br>If we find such a mapping, then we'll replace the
     *      FilterCriteria 'fieldName' with the XML-field's DB name.
     *      <br>If not, then we'll just leave it there.
     * 
     * @param filter
     *            - the DataFilter we're working on.
     * @param busObj
     *            - the obj we're filtering against
     */
    private void fixFilter(DataFilter filter, Object busObj) {
        if ( filter == null ) {
            return;
        }

        if ( busObj == null ) {
            return;
        }

        MagicalAssociation assoc = this.lookupAssociation(busObj.getClass());
        if ( assoc == null ) {
            return; // It should already be complained about, so don't do
                    // anything
        }
        MagicalMapping[] mappingArray = assoc.listMappings();
        if ( mappingArray == null ) {
            return; // it's probably (already) blank.
        }

        // Each DataFilter can have other filters plus criteria, so let's handle
        // both halves.

        // Dive into the 'filters'

        DataFilter[] dfArray = filter.getFilters();
        // Nested filters are fixed before this filter's own criteria.
        for ( int h = 0; h < dfArray.length; h++ ) {
            this.fixFilter(dfArray[h], busObj);
        }

        // drill into the Criteria.

        FilterCriteria[] fcArray = filter.getCriteria();
        for ( int h = 0; h < fcArray.length; h++ ) {
            // Grab out the filter-name.

            String fName = fcArray[h].getFieldName();
            String colName = null;

            // Look for a method with this same 'getter' in any of the mappings.

            for ( int g = 0; g < mappingArray.length; g++ ) {
                // Make sure it's an valid mapping.

                Method m = this.resolveGetter(busObj.getClass(), mappingArray[g]);
                if ( m == null ) {
                    continue;
                }

                // Compare the method-name to the field-name.
                String mName = m.getName();

                // Criteria are matched by exact getter name, for example getName. Unmatched names
                // stay as they are and go into the SQL unchanged.
                if ( mName.equals(fName) ) {
                    // A-ha! Found it. Replace the name and continue.

                    colName = mappingArray[g].getColumnName();

                    fcArray[h].setFieldName(colName);
                    break;
                }
            }

            // Did we find it?

            if ( colName == null ) {
                // Leave it as-is, because either there's no such mapping, or
                // it's one that isn't mapped.

                if ( logger.isDebugEnabled() ) {
                    String msg = "Unable to filter on field " + fName
                            + ", no such method in "
                            + busObj.getClass().getName();

                    logger.debug(msg);
                }
            }
        }
    }
    
    // =============================================================================

    /**
     * Display the object
     * 
     * @description This is strictly for debugging. All associations are
     *      listed out by key.
     * 
     * @return String
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        // Print thru each one.

        Set<Map.Entry<String, MagicalAssociation>> set = this.associationTable.entrySet();

        for ( java.util.Iterator<Map.Entry<String, MagicalAssociation>> e = set.iterator(); e.hasNext(); ) {

            Map.Entry<String, MagicalAssociation> ent = e.next();
            sb.append("Key: ");
            sb.append(ent.getKey());
            sb.append(System.getProperty("line.separator"));

            sb.append(ent.getValue());
            sb.append(System.getProperty("line.separator"));
        }
        
        return ( sb.toString() );
    }

    /**
     * SQLManagerHelperUtility.MagicalAssociation - Mapping for the
     * 'table' and 'class' names for the class-tag within our XML file.
     * 
     */
    public class MagicalAssociation {
        /** String containing the table name. */
        String                  tableName;
        /** String with the name of the class. */
        String                  objectClassname;
        /** Hashtable with the Magical mappings. */
        Hashtable<String, MagicalMapping> mappingTable;
        /** Vector containing the names of proxy classes. */
        Vector<String>               proxyList;
        /** The join expressions. */
        String[]               joinArray;
        
        SortField defaultSort;
        
        /**
         * MagicalAssociation - Create an association from the given class-name
         * and tablename.
         * 
         * @param objectClassname -
         *            String containing the class-name. This must be the full
         *            class-name, and not just the short classname.
         * @param tableName -
         *            String containing the table-name.
         * @param joinClause -
         *            String with the left-outerjoin expression.
         */
        private MagicalAssociation(String objectClassname, String tableName, String joinClause) {
            this.tableName = tableName;
            this.objectClassname = objectClassname;
            this.mappingTable = new Hashtable<String, MagicalMapping>();
            this.proxyList = new Vector<String>();

            // Parse the join-clause.

            this.parseJoin(joinClause);
        }
        
        /**
         * addMapping - Add a mapping to this association.
         * 
         * @param mm
         *            - the mapping
         */
        private void addMapping(MagicalMapping mm) {
            // The key is TABLE.COLUMN, or just COLUMN if there's no table.

            String tmpTable = null;
            String tb = mm.getTableName();
            String colName = mm.getColumnName();

            if ( tb == null ) {
                tmpTable = colName;
            }
            else {
                tmpTable = tb + "." + colName;
            }

            // Keys are upper-cased, so lookups are case-insensitive. Two mappings with the same
            // table and column replace each other.
            this.mappingTable.put(tmpTable.toUpperCase(), mm);
        }
        
        /**
         * addProxy - Add the classname for the proxy.
         * 
         * @param proxyName
         *            - String with the classname. Duplicates are ignored.
         */
        public void addProxy(String proxyName) {
            if ( proxyList.contains(proxyName) == false ) {
                this.proxyList.add(proxyName);
            }
        }
        
        /**
         * findMappingSortKey - Find the mapping associated to the given sort-field.
         * 
         * @param sortKey - the int value for the mapping we're looking for (see
         * the SortField object).
         * @return MagicalMapping - the one that matches the sortkey, or null if there isn't one defined.
         */
        public MagicalMapping findMappingSortKey(int sortKey) {
        	MagicalMapping mm = null;
        	
        	MagicalMapping[] array = listMappings();
        	for (int h = 0; h < array.length; h++) {
        		// The first mapping with a matching key wins. Unsorted mappings hold
        		// Integer.MIN_VALUE, so that key is not usable as a real sort key.
        		if (sortKey == array[h].getSortKey()) {
        			mm = array[h];
        			break;
        		}
        		
        	}
        	
        	return (mm);
        }
        
        /**
         * listMappings - List all of the mappings for this particular assoc.
         * 
         * @return MagicalMapping[] - array of mappings.
         */
        public MagicalMapping[] listMappings() {
            // The order comes from a Hashtable, not the XML. Column and parameter order must not
            // rely on the order in the file.
            Collection<MagicalMapping> col = this.mappingTable.values();
            MagicalMapping[] array = new MagicalMapping[col.size()];
            col.toArray(array);
            return ( array );
        }
        
        /**
         * isDefinedProxy - return true if the given class is defined as a proxy.
         *  
         */
        public boolean isDefinedProxy(Class<? extends Object> clazz) {
        	return(this.proxyList.contains(clazz.getName()));
        }
        
        /**
         * listProxies - List all of the proxies for this particular assoc.
         * 
         * @return String[] - array of class names.
         */
        public String[] listProxies() {
            String[] array = new String[this.proxyList.size()];
            this.proxyList.toArray(array);
            return ( array );
        }
        
        /**
         * getTableName - Returns the String name that defines the table name
         * 
         * @return String
         */
        public String getTableName() {
            return ( this.tableName );
        }
        
        /**
         * getClassname - Returns the String name that defines the class
         * 
         * @return String
         */
        public String getClassname() {
            return ( this.objectClassname );
        }
        
        /**
         * getDefaultSort - Return a default-sort definition, if one was found.
         * Otherwise, just return a null.
         */
        public SortField getDefaultSort() {
            return (this.defaultSort);
        }
        
        /**
         * getLeftOuterJoin - Return the array containing all of the
         * left-outer-join clauses.
         * 
         * @return String[] - one or more left-outer-joins.
         */
        public String[] getLeftOuterJoin() {
            return ( this.joinArray );
        }
        
        /**
         * lookupMapping - Given a db-column, return the mapping associated with
         * it.
         * 
         * @param tb -
         *            the table name, to make the lookup easier.
         * @param col -
         *            db field name
         * @return MagicalMapping - the mapping with the given column name.
         */
        public MagicalMapping lookupMapping(String tb, String col) {
            MagicalMapping mm = null;

            String tmpTable = null;

            if ( tb == null || tb.length() == 0 ) {
                tmpTable = col;
            }
            else {
                tmpTable = tb + "." + col;
            }

            // Lookups try "TABLE.COL" first, then "TABLE.TABLE.COL", which matches column names
            // already qualified with their table.
            mm = this.mappingTable.get(tmpTable.toUpperCase());

            if ( mm != null ) {
                return ( mm );
            }

            // Also try the key with the table name repeated, for mappings
            // whose column name already starts with the table.

            String tbs = tb + "." + tb + "." + col;

            mm = this.mappingTable.get(tbs.toUpperCase());

            if ( mm != null ) {
                return ( mm );
            }

            // At this point, the table is probably blank. Loop through them,
            // and find
            // if another key ends with column-name, and begins with "." (i.e.
            // end of the tablename). If there are multiple hits, then dump an
            // exception.

            if ( tb == null || tb.length() == 0 ) {
                // Search through each one.

                String comp = "." + col.toUpperCase();
                Set<Map.Entry<String, MagicalMapping>> set = this.mappingTable.entrySet();
                for (Iterator<Map.Entry<String, MagicalMapping>> e = set.iterator(); e.hasNext();) {
                    // Check if it's what we want.

                    Map.Entry<String, MagicalMapping> ent = e.next();
                    
                    String mapKey = ent.getKey();
                    if ( mapKey.endsWith(comp) ) {
                        // Found a match. If one was found already, throw an
                        // exception.
                        // Otherwise, save the found object.

                        if ( mm == null ) {
                            mm = ent.getValue();
                        }
                        else {
                            throw new RuntimeException(
                                    "The DB field "
                                            + col
                                            + " appears to exist in two or more tables, "
                                            + "and the table name is blank or null.");
                        }
                    }

                }
            }

            return ( mm );
        }
        
        /**
         * parseJoin - Split the join-clause based on the brackets, since there
         * can be multiple occurrances of left-outer-join in an association.
         * 
         * @param joinClause -
         *            the join String
         */
        private void parseJoin(String joinClause) {
            if ( joinClause == null ) {
                return;
            }

            // Loop through. If we find a '[', then we have to look for the next
            // ']'
            // and include that as another left-outer-join element.

            joinClause = joinClause.trim();

            if ( joinClause.length() == 0 ) {
                return;
            }

            // A clause not starting with '[' is one join expression. Otherwise each bracketed
            // part, such as "[a on x] [b on y]", becomes its own join.
            if ( joinClause.startsWith("[") == false ) {
                this.joinArray = new String[] { joinClause };
                return;
            }

            // Create a vector, and use it.
            Vector<String> vec = new Vector<String>();

            while ( joinClause.length() > 0 ) {
                int leftBracket = joinClause.indexOf("[");
                int rightBracket = joinClause.indexOf("]");

                // Text between bracket groups is discarded. A missing or misordered bracket throws
                // IllegalArgumentException.
                if ( leftBracket < 0 || rightBracket < 0
                        || rightBracket < leftBracket ) {
                    throw new IllegalArgumentException(
                            "Unable to parse join statement: " + joinClause);
                }

                String str = joinClause.substring(leftBracket + 1,
                        rightBracket);

                vec.add(str);

                // The parse was okay. Now get the rest of the string, as long
                // as it's not at the end.

                if ( rightBracket + 1 < joinClause.length() ) {
                    joinClause = joinClause.substring(rightBracket + 1).trim();
                }
                else {
                    joinClause = "";
                }
            }

            this.joinArray = new String[vec.size()];
            vec.toArray(this.joinArray);
        }
        
        public void setDefaultSort(SortField sf) {
            this.defaultSort = sf;
        }
        
        /**
         * toString - Display the object, in a pretty manner.
         * 
         * @return String
         */
        public String toString() {
            StringBuffer sb = new StringBuffer();

            String nl = System.getProperty("line.separator");

            sb.append("Assoc  class=" + this.objectClassname + ", table="
                    + this.tableName + ", leftOuterJoin= ");

            if ( this.joinArray == null ) {
                sb.append("null");
            }
            else {
                for ( int g = 0; g < this.joinArray.length; g++ ) {
                    sb.append("[" + this.joinArray[g] + "]");
                }
            }

            sb.append(nl);

            // List the mappings, and the proxies.

            MagicalMapping[] assoc = this.listMappings();

            for ( int h = 0; h < assoc.length; h++ ) {
                sb.append("\t" + assoc[h]);

                sb.append(nl);
            }

            if ( this.proxyList.size() == 0 ) {
                sb.append("\tNo proxy classes present.");
                sb.append(nl);
            }
            else {
                for ( int h = 0; h < this.proxyList.size(); h++ ) {
                    sb.append("\tProxy ");
                    sb.append(h + 1);
                    sb.append(": ");
                    sb.append(this.proxyList.elementAt(h));
                    sb.append(nl);
                }
            }

            return ( sb.toString() );
        }
    }

    /**
     * SQLManagerHelperUtility.MagicalMapping - Mapping for
     * each spot-attribute on the busObjs.
     * 
     */
    public class MagicalMapping {
        /** String containing the column name. */
        private String               column;
        /** String containing the method-signature. */
        private String               method;
        /** String containing the class-name or primitive for parameter type. */
        private String               param;
        /** String containing the table name. */
        private String               tableName;
        /** String used for 'true' (default 'T'). */
        private String               strTrue;
        /** String used for 'false' (default 'F'). */
        private String               strFalse;
        /** boolean flag denoting if this field should be ignored or not. */
        private boolean              ignore;
        /** boolean flag denoting if this field should be ignored when saving or not. */
        private boolean              ignoreOnSave;
        /** boolean flag denoting if this is a key-field or not. */
        private boolean              primarykey;
        /** boolean flag denoting if this is a auto-increment key or not. */
        private boolean              autoincrement;
        /** flag for determining to use Strings or Booleans */
        private boolean              booleanObject;
        /** Setter Methods, keyed by class name. */
        private HashMap<String, Method>   setterMethod;
        /** Getter Methods, keyed by class name. */
        private HashMap<String, Method>   getterMethod;
        /** String containing the filter-field -- this is used when searching. */
        private String               filterField;
        /** The sort-field for this mapping. */
        private int                  sortKey;
        /** Whether the value should be trimmed on the right or not. */
        private boolean              trimRight;
        
        private Long numericNull = null;
        
        /**
         * MagicalMapping - constructor, since all of the 'set-ters' are optional.
         * 
         * @param colName -
         *            column name in the db
         * @param methodName -
         *            method signature within the object
         * @param paramType -
         *            the class-name or primitive of the parameter type.
         * @param tableName -
         *            String link to the table name that the association links
         *            to.
         * @param ignoreIt -
         *            true if this field should be ignored
         */
        private MagicalMapping(String colName, String methodName, 
                String paramType, String tableName, boolean ignoreIt) {
            this.column = colName;
            this.method = methodName;
            this.param = paramType;
            this.tableName = tableName;
            this.strFalse = "F";
            this.strTrue = "T";
            this.ignore = ignoreIt;
            // Integer.MIN_VALUE marks "not a sort field".
            this.sortKey = Integer.MIN_VALUE;
            this.setterMethod = new HashMap<String, Method>();
            this.getterMethod = new HashMap<String, Method>();
            // By default, the data is trimmed on the right.
            this.trimRight = true;
        }
        
        /**
         * @return String -- value of the booleanFalse field
         */
        public String getBooleanFalse() {
            return this.strFalse;
        }

        /**
         * @return String -- value of the booleanTrue field
         */
        public String getBooleanTrue() {
            return this.strTrue;
        }
        
        public boolean useBooleanObject() {
            return this.booleanObject;
        }
        
        public void setUseBooleanObject(boolean b) {
            this.booleanObject = b;
        }
        
        /**
         * @return String - the column name
         */
        public String getColumnName() {
            return this.column;
        }
        
        /**
         * @return String - the method-signature name
         */
        public String getMethodName() {
            return this.method;
        }
        
        /**
         * getGetter - return the method for the given classname.
         * 
         * @return Method
         */
        private Method getGetter(String className) {
            Method m = this.getterMethod.get(className);
            return(m);
        }
        
        /**
         * getSetter - return the method for the given classname.
         * 
         * @return Method
         */
        private Method getSetter(String className) {
            Method m = this.setterMethod.get(className);
            return(m);
        }
        
        /**
         * @return String - the filter-field name
         */
        public String getFilterField() {
            return (this.filterField);
        }
        
        /**
         * @return int - the sort-key value for this mapping
         */
        public int getSortKey() {
            return (this.sortKey);
        }
        
        /**
         * @return boolean - true if this is an 'autoincrement'-column.
         */
        public boolean isAutoIncrement() {
            return ( this.autoincrement );
        }
        
        /**
         * @return boolean - true if this is a 'primarykey'-column.
         */
        public boolean isPrimaryKey() {
            return ( this.primarykey );
        }
        
        /**
         * isFilterField - simple query to determine if this is a filter-field
         * or not.
         * 
         * @return boolean - true if this field is allowed to filter against.
         */
        public boolean isFilterField() {
            // Simple -- if there's a conversion field, then it's a filter field.
            // It's okay if it's ignored, that just means that no one can use
            // it (but it can be here, please, pretty please).
            boolean b = (this.filterField != null);

            return ( b );
        }
        
        /**
         * isSortField - simple query to determine if this is a sort-field or
         * not.
         * 
         * @return boolean - true if this field is allowed to sort against.
         */
        public boolean isSortField() {
            // Simple -- if the sort-key isn't at the default, then it's a sort
            // field.
            // It's okay if it's ignored, that just means that no one can use
            // it
            // (but it can be here, please, pretty please).
            boolean b = (this.sortKey != Integer.MIN_VALUE);

            return ( b );
        }
        
        /**
         * @return String - the parameter type for this method.
         */
        public String getParameterType() {
            return ( this.param );
        }
        
        /**
         * @return String - the table-name for this method.
         */
        public String getTableName() {
            return ( this.tableName );
        }
        
        /**
         * @return boolean - returns the state of the 'ignore' flag
         */
        public boolean isIgnored() {
            return ( this.ignore );
        }
        
        /**
         * if set to true, it won't be processed, but it also won't be used by
         * the invocation methods either.
         * 
         * @param b
         *            - the state of the 'ignore' flag
         */
        public void setIgnored(boolean b) {
            this.ignore = b;
        }
        
        public boolean isIgnoredOnSave() {
            return this.ignoreOnSave;
        }
        
        public void setIgnoredOnSave(boolean b) {
            this.ignoreOnSave = b;
        }
        
        /**
         * setTableName - Set the table name for this mapping.
         * 
         * @param tb -
         *            the table name
         */
        public void setTableName(String tb) {
            this.tableName = tb;
        }
        
        /**
         * setAutoIncrement - Indicate if this is an auto-incrementing field.
         * 
         * @param b -
         *            the flag
         */
        public void setAutoIncrement(boolean b) {
            this.autoincrement = b;
        }
        
        /**
         * setBooleanFalse - Set the replacement for 'false'
         * 
         * @param strFal -
         *            the default is F
         */
        public void setBooleanFalse(String strFal) {
            this.strFalse = strFal;
        }
        
        /**
         * setBooleanTrue - Set the replacement for 'true'
         * 
         * @param strTr -
         *            the default is T
         */
        public void setBooleanTrue(String strTr) {
            this.strTrue = strTr;
        }
        
        /**
         * @param b -
         *            the state of the prime-key state
         */
        public void setPrimaryKey(boolean b) {
            this.primarykey = b;
        }
        
        /**
         * setFilterField - Set the filter field.
         * 
         * @param fieldName -
         *            the filter display name to use
         */
        public void setFilterField(String fieldName) {
            this.filterField = fieldName;
        }
        
        /**
         * Set the sort key.
         * 
         * @param key -
         *            the key
         */
        public void setSortKey(int key) {
            this.sortKey = key;
        }
        
        /**
         * Set the trim-right flag.
         * 
         * @param b -
         *            the new value.
         */
        public void setTrimRight(boolean b) {
            this.trimRight = b;
        }
        
        /**
         * trimRight - returns the indicator if the value should be trimmed on the 
         * right or not.
         * 
         * @return boolean - 'true' unless turned off in the mapping.
         */
        public boolean trimRight() {
            return(this.trimRight);
        }
        
        /**
         * setGetter - set the value of the 'get' method
         * 
         * @param className
         *            - associated class name
         * @param m
         *            - Method to save
         */
        void setGetter(String className, Method m) {
            this.getterMethod.put(className, m);
        }
        
        /**
         * setSetter - set the value of the 'set' method
         * 
         * @param className
         *            - associated class name
         * @param m
         *            - Method to save
         */
        void setSetter(String className, Method m) {
            this.setterMethod.put(className, m);
        }
        
        public Long getNumericNull() {
        	return this.numericNull;
        }
        
        public void setNumericNull(Long numericNull) {
        	this.numericNull = numericNull;
        }
        
        /**
         * toString - Display the object, in a pretty manner.
         * 
         * @return String
         */
        public String toString() {
        	
        	String sNull = null;
        	
        	if (this.numericNull != null) {
        		// intValue() truncates numericNull values outside the int range in this display.
        		sNull = ", nullNumeric=" + this.numericNull.intValue();
        	}
        	else {
        		sNull = ", nullNumeric=N/A";
        	}
        	
            String str = "column=" + this.column + ", method=" + this.method + ", param=" + this.param
                    + ", table=" + this.tableName + ", ignore=" + this.ignore
                    + ", autoincrement=" + this.autoincrement + ", trimRight= " + this.trimRight
                    + sNull;

            return ( str );
        }
    }
}
