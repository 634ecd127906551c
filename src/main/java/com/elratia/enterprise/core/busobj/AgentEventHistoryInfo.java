/*
 * Holds one agent event history record: ids, time stamps, status, event data, error code, monitor
 * and agent names, and group. Event data is capped at MAX_EVENT_DATA_LENGTH characters when set
 * and reads as "" when unset. Process events store pid, user and command as tab-separated text;
 * encodeEventData writes it and decodeProcessEventData reads it back. getEnvironmentVariables
 * turns the data into named variables, adding process or file subfields when the monitor type
 * category calls for them. Error descriptions come from a static map, filled through the
 * translation manager on first use.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.server.busobj.BasicProcessInfo;
import com.elratia.enterprise.core.dm.TranslationDM;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Historical event information.
 *
 */
public class AgentEventHistoryInfo extends EnterpriseProxy {

	private static final long 	serialVersionUID 		= 8342736358019238213L;

	/**
	 * Longer data is cut by setEventData, so getEventData never returns more than this many
	 * characters.
	 */
	public static final int 	MAX_EVENT_DATA_LENGTH 	= 9000;
	/**
	 * Codes kept in errorStatus. getErrorDescription maps ERROR_NONE to an empty string and each
	 * other listed code to a translated text.
	 */
	public static final int 	ERROR_NONE				= 0;
	public static final int 	ERROR_BAD_EVENT_OID		= 1;
	public static final int 	ERROR_BAD_AGENT			= 2;
	public static final int 	ERROR_TIME_RANGE		= 3;
	public static final int 	ERROR_EVENT_HELD		= 4;
	/**
	 * Separates pid, user and command in process event data. split reads it as a regex, which
	 * matches a literal tab.
	 */
	private static final String processEventDataSubfieldDelimiter = "\t";

	/**
	 * Parts of the names built by getEnvironmentVariables: prefix, delimiter, trimmed monitor
	 * name, delimiter, then DATA, FILE, PATH or a process subfield name.
	 */
	private static final String VAR_NAME_PREFIX			= "SKYBOT";
	private static final String VAR_NAME_SUFFIX			= "DATA";
	private static final String VAR_NAME_FILE_SUFFIX	= "FILE";
	private static final String VAR_NAME_PATH_SUFFIX	= "PATH";

	private static final String VAR_NAME_DELIMITER		= "_";
	/**
	 * Shared by all instances and filled once; it stays null until the first getErrorDescription
	 * call runs loadErrorCodeDesc.
	 */
	private static HashMap<Integer, String> errorCodeDesc = null;

	private long		oid;
	private long		eventOID;
	private long 		agentOID;
	private int			eventType;
	private long 		agentTimeStamp;
	private long 		serverTimeStamp;
	private char 		status;
	private String 		eventData;
	private int			errorStatus;
	private String 		eventMonitorName;
	private String 		agentName;
	private String		agentTimezone;
	private String 		timezoneType;
	private SendStatusEvent sendStatusEvent = null;
	private long 		agentGroupOID = 0;
	private String 		agentGroupName = "";

	public AgentEventHistoryInfo() {}

	/**
	 * Copies the event, agent, time stamp, status, data and send status event
	 * from the given history record.
	 *
	 * @param aeh
	 */
	public AgentEventHistoryInfo(AgentEventHistory aeh) {
		// Error status starts at ERROR_NONE. OID, server time stamp, event type, names and group
		// are not copied and keep their field defaults.
		setErrorStatus(ERROR_NONE);
		setEventOID(aeh.getEventOID());
		setAgentOID(aeh.getAgentOID());
		setAgentTimeStamp(aeh.getAgentTimeStamp());
		setStatus(aeh.getStatus());
		// Goes through the setter, so data over MAX_EVENT_DATA_LENGTH is truncated here too.
		setEventData(aeh.getEventData());
		setSendStatusEvent(aeh.getSendStatusEvent());
	}

	/**
	 * Loads the translation map first if needed. Codes outside the constants fall back to plain
	 * text, e.g. -1 gives "Code: -1".
	 */
	public static String getErrorDescription(int errorCode) {
		loadErrorCodeDesc();
		switch (errorCode) {
			case ERROR_NONE: return "";
			case ERROR_BAD_EVENT_OID: return errorCodeDesc.get(ERROR_BAD_EVENT_OID);
			case ERROR_BAD_AGENT: return errorCodeDesc.get(ERROR_BAD_AGENT);
			case ERROR_TIME_RANGE: return errorCodeDesc.get(ERROR_TIME_RANGE);
			case ERROR_EVENT_HELD: return errorCodeDesc.get(ERROR_EVENT_HELD);
			default: return "Code: " + errorCode;
		}
	}

	public long getEventOID() {
		return this.eventOID;
	}

	public void setEventOID(long eventOID) {
		this.eventOID = eventOID;
	}

	public long getAgentOID() {
		return this.agentOID;
	}

	public void setAgentOID(long agentOID) {
		this.agentOID = agentOID;
	}

	public long getAgentTimeStamp() {
		return this.agentTimeStamp;
	}

	public void setAgentTimeStamp(long agentTimeStamp) {
		this.agentTimeStamp = agentTimeStamp;
	}

	public char getStatus() {
		return this.status;
	}

	public void setStatus(char status) {
		this.status = status;
	}

	public String getEventData() {
		// Null reads as "", so decodeProcessEventData and getEnvironmentVariables can call string
		// methods on the result without a null check.
		if (eventData == null)
			return "";
		return eventData;
	}

	public void setEventData(String eventData) {
		// Keeps only the first MAX_EVENT_DATA_LENGTH characters, e.g. a 9500-character string is
		// stored as its first 9000. Null is stored unchanged.
		if (eventData != null && eventData.length() > MAX_EVENT_DATA_LENGTH) {
			this.eventData = eventData.substring(0, MAX_EVENT_DATA_LENGTH);
		} else {
			this.eventData = eventData;
		}
	}

	public long getOID() {
		return this.oid;
	}

	public void setOID(long oid) {
		this.oid = oid;
	}

	public long getServerTimeStamp() {
		return this.serverTimeStamp;
	}

	public void setServerTimeStamp(long serverTimeStamp) {
		this.serverTimeStamp = serverTimeStamp;
	}

	public int getEventType() {
		return this.eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public int getErrorStatus() {
		return this.errorStatus;
	}

	public void setErrorStatus(int errorStatus) {
		this.errorStatus = errorStatus;
	}

	public String getEventMonitorName() {
		return eventMonitorName;
	}

	public void setEventMonitorName(String eventMonitorName) {
		this.eventMonitorName = eventMonitorName;
	}

	public String getAgentName() {
		return this.agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public long getAgentGroupOID() {
		return agentGroupOID;
	}

	public void setAgentGroupOID(final long agentGroupOID) {
		this.agentGroupOID = agentGroupOID;
	}

	public String getAgentGroupName() {
		return agentGroupName;
	}

	public void setAgentGroupName(final String agentGroupName) {
		this.agentGroupName = agentGroupName;
	}

	/**
	 * @return the agentTimezone
	 */
	public String getAgentTimezone() {
		return agentTimezone;
	}

	/**
	 * @param agentTimezone
	 *            the agentTimezone to set
	 */
	public void setAgentTimezone(String agentTimezone) {
		this.agentTimezone = agentTimezone;
	}

	/**
	 * @return the timezoneType
	 */
	public String getTimezoneType() {
		return timezoneType;
	}

	/**
	 * @param timezoneType the timezoneType to set
	 */
	public void setTimezoneType(String timezoneType) {
		this.timezoneType = timezoneType;
	}

	/**
	 * Inverse of decodeProcessEventData: pid, user and command joined by tabs in that order, e.g.
	 * "12345\tuser\tcommand".
	 */
	public static String encodeEventData(BasicProcessInfo bpi) {
		StringBuffer result = new StringBuffer();
		result.append(bpi.getPid());
		result.append(processEventDataSubfieldDelimiter);
		result.append(bpi.getUser());
		result.append(processEventDataSubfieldDelimiter);
		result.append(bpi.getCommand());

		return result.toString();
	}

	public BasicProcessInfo decodeProcessEventData() {
		BasicProcessInfo result = new BasicProcessInfo();

		// String.split drops trailing empty strings, so "12\tuser\t" gives two subfields and empty
		// data gives one empty subfield.
		String[] subfields = getEventData().split(processEventDataSubfieldDelimiter);

		// The cases fall through: three subfields set command, user and pid; two set user and pid;
		// one sets only pid. Any other count leaves all three unset.
		switch (subfields.length) {
			case 3:
				result.setCommand(subfields[2]);
			case 2:
				result.setUser(subfields[1]);
			case 1:
				result.setPid(subfields[0]);
		}

		return result;
	}

	/**
	 * @return the sendStatusEvent
	 */
	public SendStatusEvent getSendStatusEvent() {
		return sendStatusEvent;
	}

	/**
	 * @param sendStatusEvent the sendStatusEvent to set
	 */
	public void setSendStatusEvent(SendStatusEvent sendStatusEvent) {
		this.sendStatusEvent = sendStatusEvent;
	}

    /**
     * Returns variable name to value. Whenever the event data is non-blank, the monitor name must
     * be set, because it is trimmed into every name.
     */
    public HashMap<String, String> getEnvironmentVariables() {
        String name;
        String value;
        int index;
        HashMap<String, String> tempData = new HashMap<String, String>();
        HashMap<String, String> data = new HashMap<String, String>();

        String eventData = this.getEventData();
        // Blank data leaves tempData empty, so the result is an empty map.
        if (eventData != null && eventData.trim().length() > 0) {
            // Basic Event Subfield(s)
            tempData.put(VAR_NAME_SUFFIX, eventData);

            // Process Event Specific Subfields (category 3)
            int eventType = this.getEventType();
            // The category decides which extra subfields are added besides DATA.
            int typeCategory = AgentEventMonitorProxy.getTypeCategory(eventType);
            if (typeCategory == AgentEventMonitorProxy.TYPE_PROCESS) {
                BasicProcessInfo bpi = decodeProcessEventData();
                tempData.put("PID", bpi.getPid());
                tempData.put("USER", bpi.getUser());
                tempData.put("COMMAND", bpi.getCommand());
            }

            // File Event Specific Subfields (category 1)
            if (typeCategory == AgentEventMonitorProxy.TYPE_FILE) {
                // A forward slash is preferred. The backslash is searched only when no slash
                // exists, e.g. "a/b\\c" splits after "a/".
                index = eventData.lastIndexOf("/");
                if (index < 0) {
                    index = eventData.lastIndexOf("\\");
                }
                // With no separator (index -1) the whole data is the file name and PATH is empty,
                // e.g. "abc" gives FILE "abc" and no PATH.
                tempData.put(VAR_NAME_FILE_SUFFIX, eventData.substring(index + 1));
                // For "a/b/c", index is 3, so FILE is "c" and PATH is "a/b". For "/", index is 0,
                // so FILE and PATH are both empty.
                tempData.put(VAR_NAME_PATH_SUFFIX, eventData.substring(0, Math.max(index, 0)));
            }
        }

        // Build output map by prepending prefix and monitor name
        for (Iterator<String> it = tempData.keySet().iterator(); it.hasNext();) {
            name = it.next();
            value = tempData.get(name);
            // Blank values are dropped. File data "a" therefore gives only DATA and FILE, and "/"
            // gives only DATA.
            if (value != null && !value.trim().equals("")) {
                // With monitor name "temp", the key FILE becomes the prefix followed by
                // "_temp_FILE".
                String varName = VAR_NAME_PREFIX + VAR_NAME_DELIMITER;
                varName += this.getEventMonitorName().trim();
                varName += VAR_NAME_DELIMITER + name;
                data.put(varName, value);
            }
        }

        return data;
    }

	/**
	 * After the first call the map is non-null and this returns at once. The first call gets the
	 * translation manager by name from ManagerRegistry and stores one translated text per nonzero
	 * error code.
	 */
	private static void loadErrorCodeDesc() {
		if (errorCodeDesc != null)
			return;

		errorCodeDesc = new HashMap<Integer, String>();
		TranslationDM translationDM = (TranslationDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.TranslationDM");
		errorCodeDesc.put(new Integer(ERROR_BAD_EVENT_OID), translationDM.getTranslation("agent_event_history.index.missing_event_oid"));
		errorCodeDesc.put(new Integer(ERROR_BAD_AGENT), translationDM.getTranslation("agent_event_history.index.missing_agent"));
		errorCodeDesc.put(new Integer(ERROR_TIME_RANGE), translationDM.getTranslation("agent_event_history.index.time_range_scope"));
		errorCodeDesc.put(new Integer(ERROR_EVENT_HELD), translationDM.getTranslation("agent_event_history.index.event_held"));
	}

	// Unit Test
	public static void main(String[] args) {
		// Prints the variables built for null, empty, separator-only and nested path data, all
		// with event type 101 and monitor name "temp".
		testGetEnvironmentVariables(null, 101);
		testGetEnvironmentVariables("", 101);
		testGetEnvironmentVariables("\\", 101);
		testGetEnvironmentVariables("\\\\", 101);
		testGetEnvironmentVariables("/", 101);
		testGetEnvironmentVariables("//", 101);
		testGetEnvironmentVariables("a", 101);
		testGetEnvironmentVariables("a/b", 101);
		testGetEnvironmentVariables("a\\b", 101);
		testGetEnvironmentVariables("a/b/c", 101);
		testGetEnvironmentVariables("a\\b\\c", 101);
	}
	/**
	 * Exceptions are printed rather than rethrown, so one failing case does not stop the cases
	 * after it.
	 */
	private static void testGetEnvironmentVariables(String eventData, int eventType) {
		System.out.println("=======================================================");
		System.out.println("Testing data: " + eventData);
		try {
			AgentEventHistoryInfo aehi = new AgentEventHistoryInfo();
			aehi.setEventMonitorName("temp");
			aehi.setEventData(eventData);
			aehi.setEventType(eventType);
			Map<String, String> variables = aehi.getEnvironmentVariables();
			for (Map.Entry<String, String> entry : variables.entrySet()) {
				System.out.println("  Entry: " + entry.getKey() + "=" + entry.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
