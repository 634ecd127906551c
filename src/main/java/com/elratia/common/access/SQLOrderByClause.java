/*
 * Turns integer sort codes into SQL order-by text by looking them up in tables of column names
 * filled through addSort. generateClause(int, boolean) emits the code's column, then an optional
 * paired second column in the same direction, then the configured fallback sort unless it is the
 * same code. generateClause(SortField) instead walks a chain of sort fields, taking each column
 * either directly from an absolute field or from the code table, and joins them with commas. Both
 * forms prepend the order by keyword only when the constructor asked for it.
 */
package com.elratia.common.access;

import com.elratia.common.core.filter.AbsoluteSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;

import java.util.HashMap;

/**
 * This class builds order by clauses for SQL applications. It allows you to
 * create any number of sort codes that translate into field names in the
 * database that you wish to sort on. It also allows you to optionally use the
 * "order by" phrase. Additionally, a two field sort is supported (for numbers
 * like invoices and due dates, or quantities and item codes).
 *
 */

public class SQLOrderByClause {
	/**
	 * Value of secondSort meaning no fallback sort column is appended.
	 */
	public static final int NO_SECOND_SORT = -1;

	private HashMap<Integer, String> sorts;

	/**
	 * Optional second column per code, appended right after the first column and sharing its
	 * direction.
	 */
	private HashMap<Integer, String> sorts2;

	private int secondSort;

	private boolean secondSortDirection;

	private boolean addOrderByString;

	public SQLOrderByClause(boolean addOrderBy) {
		sorts = new HashMap<Integer, String>();
		sorts2 = new HashMap<Integer, String>();
		secondSort = NO_SECOND_SORT;
		secondSortDirection = true;
		addOrderByString = addOrderBy;
	}

	public SQLOrderByClause(boolean addOrderBy, int sort2, boolean direction2) {
		this(addOrderBy);
		secondSort = sort2;
		secondSortDirection = direction2;
	}

	public void addSort(int sort, String field1) {
		if (field1 == null)
			throw new NullPointerException("Field name cannot be null");
		if (field1.trim().length() == 0)
			throw new IllegalArgumentException("Field name cannot be blank.");
		sorts.put(new Integer(sort), field1);
	}

	public void addSort(int sort, String field1, String field2) {
		addSort(sort, field1);
		if (field2 == null)
			throw new NullPointerException("Field name cannot be null.");
		if (field2.trim().length() == 0)
			throw new IllegalArgumentException("Field name cannot be blank.");

		sorts2.put(new Integer(sort), field2);
	}

	public String generateClause(int sort, boolean sortDirection) {

		StringBuffer buf = new StringBuffer();

		if (addOrderByString) {
			buf.append(" order by ");
		}
		buf.append(getFieldName(sort, sortDirection));

		// Skipping the fallback when it equals the requested code keeps a column from being listed
		// twice; with code 1 mapped to a, code 2 mapped to b and fallback 2 descending, code 1
		// ascending gives " order by a asc , b desc " while code 2 gives only b.
		if (secondSort != NO_SECOND_SORT && sort != secondSort) {
			buf.append(", ");
			buf.append(getFieldName(secondSort, secondSortDirection));
		}

		return buf.toString();
	}

	public String generateClause(SortField sort) {
		ValidationHelper.checkForNull("Sort Field", sort);

		StringBuffer buf = new StringBuffer(" ");

		if (addOrderByString) {
			buf.append("order by ");
		}

		appendClause(sort, buf);

		return buf.toString();
	}

	private void appendClause(SortField sort, StringBuffer buf) {
		String field = null;
		if (sort instanceof AbsoluteSortField) {
			field = ((AbsoluteSortField) sort).getFieldName();
			if (field == null) {
				throw new IllegalArgumentException(
						"Sort information missing field name.");
			}
		} else {
			// Non-absolute fields are resolved only through the first-column table; sorts2 is not
			// consulted on this path.
			field = sorts.get(sort.getField());
			if (field == null) {
				throw new IllegalArgumentException(
						MessageUtil.formatMsg(
								"Sort code {0} not found in table.",
								new Object[] { Integer.valueOf(sort.getField()) }));
			}
		}

		buf.append(field + " ");
		if (sort.isAscending()) {
			buf.append("asc ");
		} else {
			buf.append("desc ");
		}

		if (sort.getSecondarySort() != null) {
			buf.append(", ");

			// Recursion appends each secondary sort in turn, each with its own direction, until
			// the chain ends.
			appendClause(sort.getSecondarySort(), buf);
		}
	}

	private String getFieldName(int sort, boolean direction) {
		Integer key = new Integer(sort);

		// An unregistered code, including a fallback code that was never added, fails here when
		// the clause is generated.
		if (!sorts.containsKey(key))
			throw new RuntimeException("Sort not in table.");

		StringBuffer buf = new StringBuffer(sorts.get(key));

		buf.append(getSortDirection(direction));

		buf.append(getField2Name(sort, direction));

		return (buf.toString());
	}

	private String getField2Name(int sort, boolean direction) {
		Integer key = new Integer(sort);

		if (!sorts2.containsKey(key))
			return "";

		StringBuffer buf = new StringBuffer(", ");
		buf.append(sorts2.get(key));
		buf.append(getSortDirection(direction));

		return (buf.toString());
	}

	/**
	 * Spaces on both sides let the direction follow a column name directly and let a comma or
	 * further text follow it.
	 */
	private String getSortDirection(boolean direction) {
		String str;

		if (direction)
			str = " asc ";
		else
			str = " desc ";

		return str;
	}
}
