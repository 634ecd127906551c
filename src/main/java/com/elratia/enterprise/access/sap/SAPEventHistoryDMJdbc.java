/*
 * Reads and saves SAP event history records through the inherited generic get and save. After each
 * save it notifies the reactivity component about the saved event on the same connection. It also
 * gathers the SAP histories linked to a job history: it looks up the cross-reference rows of the
 * SAP monitor event type and loads each one by id. setReactivityAM has to be called before save,
 * because save uses that field without a check.
 */
package com.elratia.enterprise.access.sap;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.EventHistoryXRef;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.busobj.sap.SAPEventHistory;
import com.elratia.enterprise.core.dm.EventHistoryXRefDM;
import com.elratia.enterprise.core.dm.ReactivityAM;
import com.elratia.enterprise.core.dm.sap.SAPEventHistoryDM;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SAPEventHistoryDMJdbc extends AbstractHelpingDatabaseManager implements SAPEventHistoryDM {

	private static final Logger logger = Logger.getLogger(SAPEventHistoryDMJdbc.class);

	private ReactivityAM reactivityAM;
	private EventHistoryXRefDM eventHistoryXRefDM;

	private final static String objDesc = "SAP Event";

	private final static String SAP_EVENT_HISTORY_TABLE = "sap_event_histories";
	private String sapEventsTable;

	/**
	 * The cross-reference manager is supplied here, while the reactivity component is supplied
	 * later through its setter.
	 */
	public SAPEventHistoryDMJdbc(String name, String schema, SQLManagerHelper helper, EventHistoryXRefDM eventHistoryXRefDM) throws ResourceUnavailableException {
		super(name, schema, helper);
		setName("ENTERPRISE.SAPEventHistoryDM");
		this.eventHistoryXRefDM = eventHistoryXRefDM;
	    sapEventsTable = schema + "." + SAP_EVENT_HISTORY_TABLE;
	}

	public void setReactivityAM(ReactivityAM reactivityAM) {
		ValidationHelper.checkForNull("ReactivityAM", reactivityAM);
		this.reactivityAM = reactivityAM;
	}

	@Override
	public SAPEventHistory get(long oid) throws ResourceUnavailableException, DataException {
		return get(oid, null);
	}

	@Override
	public SAPEventHistory get(long oid, Connection connection) throws DataException, ResourceUnavailableException {
		// The inherited get receives a template that holds only the OID. A null answer from it
		// becomes NoDataException.
		SAPEventHistory template = new SAPEventHistory();
		template.setOID(oid);
    	SAPEventHistory result = (SAPEventHistory) super.get(connection, template);
		if (result == null) {
			throw new NoDataException("The " + objDesc + " History for id " + oid + " was not found.");
		}
		return result;
	}
	
	@Override
	public SAPEventHistory save(SAPEventHistory saphist, Connection connection) throws ResourceUnavailableException,
			DataException {
		SAPEventHistory savedSAPEventHistory = (SAPEventHistory) super.save(connection, saphist);
		
		// Notifies with the object returned by the save rather than the argument, and on the
		// caller's connection.
		reactivityAM.notifySAPEvent(connection, savedSAPEventHistory);
		return savedSAPEventHistory;
	}
	
	@Override
	public List<SAPEventHistory> getRelatedSAPEventHistory(JobHistory jobHistory) throws ResourceUnavailableException {
		List<SAPEventHistory> sapEventList = new ArrayList<SAPEventHistory>(5);
		try {
			EventHistoryXRef[] listFromDB = eventHistoryXRefDM.getListForJobHistory(jobHistory.getId(), PrereqEventType.SAP_MONITOR_EVENT);
			// A null cross-reference array and an empty one both give an empty list.
			if (listFromDB != null && listFromDB.length > 0) {
				for(int i = 0; i < listFromDB.length; ++i) {
					// Each history is loaded with get(oid), which passes no connection.
					sapEventList.add(get(listFromDB[i].getEventHistoryID()));
				}
			}
			return sapEventList;
		} catch(Exception e) {
			throw new ResourceUnavailableException(e.getMessage(), e);
		}
	}
	
}
