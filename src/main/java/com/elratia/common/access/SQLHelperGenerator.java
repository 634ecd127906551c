package com.elratia.common.access;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.BadDataException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * A <code>BusinessObjectGenerator</code> that uses a <code>SQLHelper</code>
 * that knows how to load values from a <code>ResultSet</code> directly into a
 * business object. This generator should only be used when the data being loaded
 * is segregated across different tables in the database. This is a common occurrence
 * for nested objects.<br><br>
 * 
 * It is very important to note that if this generator is used on a <code>ResultSet</code>
 * that contains data from multiple objects - not only a parent object and its children -
 * <code>SQLException</code>s will occur.<br><br>
 *
 * For a simpler type of <code>BusenessObjectGenerator</code> that relies on a single
 * <code>sync()</code> call to load <i>all</i> of the objects data, use an
 * <code>SQLManagerHelperGenerator</code>.
 *
 */

public class SQLHelperGenerator implements BusinessObjectGenerator {

	/** A class to create instances of */
	private Class objectClass;
	
	/** The helper to use */
	private SQLManagerHelper helper;
	
	/** The hints to pass to the helper */
	private HashMap<String, Object> hints;

	/**
	 * Constuctor.
	 * 
	 * @param objectClass The object to create instances of.
	 * @param helper The helper to use to load the object.
	 */
	public SQLHelperGenerator(Class objectClass, SQLManagerHelper helper) {
		// The generator needs a no-argument constructor on objectClass, since each row creates a
		// fresh instance.
		if (objectClass == null)
			throw new NullPointerException("The object class passed in is null.");
		this.objectClass = objectClass;
		if (helper == null)
			throw new NullPointerException("The SQL Helper passed in is null.");
		this.helper = helper;
		
		// The hints map starts empty and no method here fills it, so every load passes the helper
		// the same empty map.
		hints = new HashMap<String, Object>();
	}

	/**
	 * Generates a business object if all goes well. The major (and probably only)
	 * benefit for using this generator is that the object is loaded with its data
	 * at load time. That is, no other work is performed on the object once this
	 * method returns.
	 *
	 * @param rs The <code>ResultSet</code> to use to load the data.
	 * @return Object The resulting business object.
	 * @exception BadDataException If one or more fields in the object contain bad data.
	 * @exception SQLException If the Result Set is not set up correctly.
	 */
	@Override
	public Object generateObject(ResultSet rs)
			throws BadDataException, SQLException {
		// Each call creates a new object, so objects loaded from earlier rows are never reused.
		Object obj = createAnInstance();
        
        helper.loadObject(obj, rs, hints);

		return obj;
	}

	/**
	 * Generates business objects from an array of field values.
	 * <ol>
	 * 		<li>Each internal array generated must have a length equal
     * 		    to the array length returned by <code>getSelectedFields()</code>.</li>
	 * 		<li>The field values in each internal array must appear in the same
	 *	        order as the data field names returned by <code>getSelectedFields()</code>.</li>
	 * </ol>
	 *
	 * @param rs The <code>ResultSet</code> to use to load the data.
	 * @return BusinessObject[] The resulting business objects.
	 * @exception BadDataArrayException If one or more of the fields in any of the
	 * 		objects contain bad data.  Some of the objects may have been generated.
	 * @exception SQLException If the ResultSet doesn't match the definition for the class
	 *	    this generator is responsible for.
	 */
	@Override
	public Object[] generateObjectArray(ResultSet rs)
			throws BadDataArrayException, SQLException {
		// One template instance is passed in; the helper builds the resulting array from it.
		Object obj = createAnInstance();

        // If there's a problem, an exception will be thrown.  This method returns an array
        // to remain compatible with other BusinessObjectGenerators.
        return helper.loadArray(obj, rs);
	}
	
	/**
	 * Wraps any failure to create an instance as an SQLException, keeping the original as its
	 * cause, so callers only deal with SQL errors.
	 */
	private Object createAnInstance() throws SQLException {
		try {
			return objectClass.newInstance();
		} catch (Exception e) {
			SQLException sqle = new SQLException("The generator was unable to create an instance of "
					+ objectClass.getName());
			sqle.initCause(e);
			throw sqle;
		}
	}
}
