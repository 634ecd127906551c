/*
 * Builds a business object from the current row of a JDBC result set, and arrays of them from
 * every remaining row, leaving subclasses to supply the empty object, the column reads and
 * optional validation. generateObject calls getDataFromRS once per pass, from 1 through
 * nbrOfPasses, and catches runtime failures so that later passes still run. It then calls
 * validate, and only after that throws a BadDataException carrying the partly loaded object and
 * every collected error. generateObjectArray advances the result set itself and calls
 * generateObject for each row, keeping partly loaded objects from failed rows alongside their row
 * index.
 */
package com.elratia.common.access;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ErrorTable;
import com.elratia.common.core.access.ExceptionErrorList;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.lang.reflect.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public abstract class AbstractBusObjGenerator implements BusinessObjectGenerator {

	private static final Logger logger = Logger
			.getLogger(AbstractBusObjGenerator.class);

	private static ResourceBundleHandler rbh = ResourceBundleHandler
			.getHandler(AbstractBusObjGenerator.class.getName());

	/**
	 * Number of times getDataFromRS is called per row; with zero or less, no column is read and
	 * only validate runs.
	 */
	private int nbrOfPasses;

	private String busObjName;

	public AbstractBusObjGenerator(int nbrOfPasses, String busObjName) {
		this.nbrOfPasses = nbrOfPasses;
		this.busObjName = busObjName;
	}

	public Object generateObject(ResultSet rs) throws BadDataException,
			SQLException, ResourceUnavailableException {
		ExceptionErrorList errorList = new ExceptionErrorList();

		if (rs == null) {
			throw new NullPointerException("Result set may not be null.");
		}

		Object o = constructObject();

		if (o == null) {
			throw new NullPointerException("Business object may not be null.");
		}

		for (int pass = 1; pass <= nbrOfPasses; pass++) {
			try {
				getDataFromRS(rs, o, pass);
			} catch (RuntimeException e) {
				if (logger.isTraceEnabled()) {
					logger.trace("Error loading business object.", e);
				}
				errorList.addException(e);

				// A runtime wrapper around a BadDataException is recorded twice: once as itself
				// and once as the unwrapped cause.
				if (e.getCause() instanceof BadDataException) {
					errorList.addException((BadDataException) e.getCause());
				}
			}
		}

		// This method may be overridden, but the default behavior is a no-op.
		try {
			validate(o);
		} catch (RuntimeException e) {
			if (logger.isTraceEnabled()) {
				logger.trace("Error validating business object.", e);
			}
			errorList.addException(e);
		}

		if (errorList.getErrorCount() > 0) {
			throw new BadDataException(rbh.getMsg("error_restore", busObjName),
					o, errorList);
		}

		return o;
	}

	public Object[] generateObjectArray(ResultSet rs)
			throws BadDataArrayException, SQLException,
			ResourceUnavailableException {
		ErrorTable errorTable = new ErrorTable();
		ArrayList<Object> list = new ArrayList<Object>();

		int recordNumber = 0;

		while (rs.next()) {
			try {
				list.add(this.generateObject(rs));
				// The counter moves for every row, so the index recorded for a failed row matches
				// its position in the returned array.
				recordNumber++;
			} catch (BadDataException e) {
				// The failed row still takes a slot in the list, holding whatever the passes
				// managed to fill in.
				list.add(e.getLoadedObject());
				errorTable.addException(recordNumber, e);
				recordNumber++;
			}
		}

		if (errorTable.getBadObjectCount() > 0) {
			throw new BadDataArrayException(
					"Errors occurred while generating business object array: "
							+ busObjName, list.toArray(), errorTable);
		}

		// An extra object is built only to learn its class for the typed result array; on the
		// error path above the array is a plain Object array.
		return list.toArray((Object[]) Array.newInstance(this.constructObject()
				.getClass(), 0));
	}

	protected abstract void getDataFromRS(ResultSet rs, Object o, int pass)
			throws SQLException, ResourceUnavailableException;

	protected abstract Object constructObject();

	protected void validate(Object o) {
		// This is meant to be overridden because by default it is a no-op.
	}

}
