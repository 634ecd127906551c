/*
 * Builds the SQL condition text for a DataFilter tree and then binds that filter's values to a
 * PreparedStatement. getSQL walks the tree in a fixed order: subfilters first, then criteria, then
 * any raw SQL string. It joins the parts with the filter's conjunction and puts "?" wherever a
 * value is bound. prepareSQLWhereClause must be called afterwards with the same filter, walking
 * subfilters and criteria in that same order, so each setObject call lands on the placeholder
 * getSQL emitted for it.
 */
package com.elratia.common.access;

import com.elratia.common.access.filter.SQLInjectorFilterCriteria;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class SQLWhereClause
{
	private static final Logger logger = Logger.getLogger(SQLWhereClause.class);

	private static final String SQL_AND = " and ";
	private static final String SQL_OR = " or ";
	private static final String SQL_NOT = " not ";

	public SQLWhereClause()
	{
	}

	/**
	 * Example: conjunction 0 with criteria "a" operator 0 and "b" operator 7 holding a 3-element
	 * array yields "(a = ? and b in(?, ?, ?))" when doWrap is true. Nested subfilters are always
	 * wrapped, so their grouping survives the outer conjunction.
	 */
	public static String getSQL(DataFilter filter, boolean doWrap)
	{
		StringBuffer sql = new StringBuffer();

		if (filter.isEmpty())
		{
			// An empty filter still has to produce a valid condition inside the grouping
			sql.append("1=1");
		}
		else
		{
			DataFilter subFilter;
			for (int i = 0; i < filter.filterSize(); i++)
			{
				subFilter = filter.getFilter(i);

				if (sql.length() == 0)
					sql.append(getSQL(subFilter, true));
				else
				{
					sql.append(getConjunctionString(filter));
					sql.append(getSQL(subFilter, true));
				}
			}

			FilterCriteria criteria;
			for (int i = 0; i < filter.criteriaSize(); i++)
			{
				criteria = filter.getCriteria(i);

				if (sql.length() == 0)
				{
					// With conjunction 2 and no subfilter text before it, the first criterion is
					// also preceded by " not ", so every criterion in such a filter carries the
					// same prefix.
					if (filter.getConjunction() == 2)
						sql.append(getConjunctionString(filter));

					sql.append(getSubClause(criteria));
				}
				else
				{
					sql.append(getConjunctionString(filter));
					sql.append(getSubClause(criteria));
				}
			}

			// The raw SQL string is appended as is; prepareSQLWhereClause binds nothing for it.
			if (filter.hasSQLString())
			{
				if (sql.length() == 0)
					sql.append(filter.getSQLString());
				else
				{
					sql.append(getConjunctionString(filter));
					sql.append(filter.getSQLString());
				}
			}
		}

		if (doWrap)
		{
			sql.insert(0, "(");
			sql.append(")");
		}

		return sql.toString();
	}

	/**
	 * Codes 0, 1 and 2 map to and, or and not; any other code falls back to or.
	 */
	private static String getConjunctionString(DataFilter filter)
	{
		String retVal;

		switch (filter.getConjunction())
		{
		case 0:
			retVal = SQL_AND;
			break;
		case 1:
			retVal = SQL_OR;
			break;
		case 2:
			retVal = SQL_NOT;
			break;
		default:
			retVal = SQL_OR;
		}

		return retVal;
	}
	
	/**
	 * With ignoreCase set the column is wrapped in UPPER; getValue uppercases String values to
	 * match.
	 */
	public static String getFieldName(FilterCriteria criteria)
	{
		if (criteria.isIgnoreCase()){
			StringBuffer upperBuff = new StringBuffer(" UPPER(");
			upperBuff.append(criteria.getFieldName());
			upperBuff.append(")");
			return upperBuff.toString();
		}
		
		return criteria.getFieldName();		
	}

	public static Serializable getValue(FilterCriteria criteria)
	{
		Serializable value = criteria.getValue();
		if (criteria.isIgnoreCase() && value instanceof String)
			return ((String)value).toUpperCase();
		else
			return value;
	}
	

	/**
	 * Produces "field operator value-part". Operators 6, 9, 10 and 11 (like and not like) also
	 * wrap the field in upper(), and prepareSQLWhereClause uppercases their values to match.
	 */
	private static String getSubClause(FilterCriteria criteria)
	{
		StringBuffer sql = new StringBuffer();

		// Hack for the DB2 upper function when doing a like or not like.
		String func = null;
		if (criteria.getOperator() == 6 || criteria.getOperator() == 9 || criteria.getOperator() == 10 || criteria.getOperator() == 11)
			func = "upper";

		if (func != null)
		{
			sql.append(func);
			sql.append("(");
		}

		sql.append(getFieldName(criteria));

		if (func != null)
			sql.append(")");

		sql.append(" ");

		// Append the operator
		sql.append(getSqlOperator(criteria.getOperator()));

		// Injected criteria contribute their own SQL expression and consume no placeholder.
		if (criteria instanceof SQLInjectorFilterCriteria)
		{
			sql.append(((SQLInjectorFilterCriteria)criteria).getSQLExpression());
		}
		else
		{
			// Append the value
			Serializable value = getValue(criteria);

			if (criteria.getOperator() == 7 || criteria.getOperator() == 8)
			{
				int numParameters = 1;

				// Special handling for "IN" or "NI" filter criteria. We need to know in advance how many
				// elements the value array has so we know how many ?'s to include in the SQL.
				if (value instanceof Object[])
					numParameters = ((Object[])value).length;

				sql.append("(");
				for (int i = 0; i < numParameters; i++)
				{
					if (i > 0)
						sql.append(", ");

					sql.append("?");
				}

				sql.append(")");
			}
			else
			{
				// A value naming a field is written into the SQL inline, so no parameter index is
				// used for it.
				if (criteria.isValueAField())
					sql.append(value);
				else
					sql.append(" ?");
			}
		}

		return sql.toString();
	}

	/**
	 * Package-visible mapping from operator code to SQL keyword; unmapped codes throw
	 * IllegalArgumentException, so getSQL fails for an unknown operator.
	 */
	static String getSqlOperator(int operator)
	{
		String sqlOperator;

		switch (operator)
		{
		case 0:
			sqlOperator = "=";
			break;
		case 1:
			sqlOperator = "<>";
			break;
		case 2:
			sqlOperator = ">=";
			break;
		case 3:
			sqlOperator = "<=";
			break;
		case 4:
			sqlOperator = ">";
			break;
		case 5:
			sqlOperator = "<";
			break;
		case 6:
		case 9:
			sqlOperator = "like";
			break;
		case 7:
			sqlOperator = "in";
			break;
		case 8:
			sqlOperator = "not in";
			break;
		case 10:
		case 11:
			sqlOperator = "not like";
			break;
		default:
			throw new IllegalArgumentException("Unknown operator value: " + operator);
		}

		return sqlOperator;
	}

	// Used when we want to fill the values of the filter
	public static int prepareSQLWhereClause(PreparedStatement stmt, int offset, DataFilter filter) throws SQLException
	{
		// Running parameter index: starts at offset and is returned one past the last index bound,
		// so callers can chain further bindings.
		int numParameters = offset;

		for (int i = 0; i < filter.filterSize(); i++)
		{
			numParameters = prepareSQLWhereClause(stmt, numParameters, filter.getFilter(i));
		}

		for (int i = 0; i < filter.criteriaSize(); i++)
		{
			FilterCriteria criteria = filter.getCriteria(i);

			// injected SQL expressions carry no parameters
			if (criteria instanceof SQLInjectorFilterCriteria)
				continue;

			// Like operators get wildcards added and are uppercased: with value "ab", operators 6
			// and 10 bind "AB%", and 9 and 11 bind "%AB%". Values that are not strings are left
			// unchanged.
			Serializable value = getValue(criteria);

			// trailing wildcard for the "like" / "not like" starting-value operators
			if (criteria.getOperator() == 6 || criteria.getOperator() == 10)
			{
				if (value instanceof String)
					value = (((String)value) + "%").toUpperCase();
			}

			// this block of code allows for filtering by something 'like' a value in the db
			if (criteria.getOperator() == 9 || criteria.getOperator() == 11)
			{
				if (value instanceof String)
					value = (("%" + ((String)value) + "%").toUpperCase());
			}

			// A non-array value is bound as one element, matching the single "?" getSubClause
			// emits for it. Each array element gets its own consecutive index.
			if (criteria.getOperator() == 7 || criteria.getOperator() == 8)
			{
				StringBuffer sql = new StringBuffer();
				sql.append("(");

				Object values[] = null;

				if (value instanceof Object[])
				{
					values = (Object[])value;
				}
				else
				{
					values = new Object[1];
					values[0] = value;
				}

				for (int j = 0; j < values.length; j++)
				{
					checkUnicode(stmt, numParameters, criteria.getFieldName());

					// Tracing needs both trace level and the common.java.trace.sql system property
					// set.
					if (logger.isTraceEnabled() && System.getProperty("common.java.trace.sql") != null)
							logger.trace("Preparing parameter " + numParameters + " with value: " + values[j]);
					
					stmt.setObject(numParameters++, values[j]);
				}
			}
			else
			{
				checkUnicode(stmt, numParameters, criteria.getFieldName());

				// Make sure we are not doing a comparison to a field
				if (!criteria.isValueAField())
				{
					if (logger.isTraceEnabled() && System.getProperty("common.java.trace.sql") != null)
						logger.trace("Preparing parameter " + numParameters + " with value: " + value);
					
					stmt.setObject(numParameters++, value);

				}
			}

		}

		return numParameters;
	}

	/**
	 * Only a WrappedPreparedStatement is affected: if the column is registered as a Unicode field,
	 * the parameter index is declared Unicode before the value is set.
	 */
	private static void checkUnicode(PreparedStatement stmt, int parameter, String fieldName)
	{
		if (stmt instanceof AbstractDatabaseManager.WrappedPreparedStatement)
		{
			AbstractDatabaseManager.WrappedPreparedStatement wps = ((AbstractDatabaseManager.WrappedPreparedStatement)stmt);

			if (AbstractDatabaseManager.isUnicodeField(fieldName))
			{
				wps.defineUnicodeParm(parameter, fieldName);
			}
		}
	}

}
