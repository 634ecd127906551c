/*
 * Serves request and response traffic for one remote scheduling server over IBM i data queues,
 * running as a thread until an exception stops it. Each pass of run() calls confirmConnection,
 * which reloads the server's settings and reconnects if they changed, then reopens the request and
 * keyed response queues if they were cleared. It then waits for one request entry. manageQueues
 * decodes the entry with ReqQEntryFormat, asks the helper manager for jobs or statuses, and writes
 * a start record, item records and an end record to the response queue under the request's key.
 * The connection, the queues and the cached server settings are instance state that
 * closeConnection resets together.
 */
package com.elratia.enterprise.remoteserver;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.JobType;
import com.elratia.enterprise.core.busobj.rbtschedule.SkybotJob;
import com.elratia.enterprise.core.dm.rbtschedule.SkybotServerHelperDM;
import com.elratia.enterprise.core.remoteserver.RemoteScheduleServer;
import com.elratia.enterprise.core.remoteserver.RemoteServerException;
import com.elratia.enterprise.core.remoteserver.RemoteServerRequestType;
import com.elratia.enterprise.core.remoteserver.RemoteServersDM;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.DataQueue;
import com.ibm.as400.access.DataQueueEntry;
import com.ibm.as400.access.KeyedDataQueue;
import com.ibm.as400.access.Record;

import java.io.CharConversionException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.List;

import org.apache.log4j.Logger;

public class RemoteServerRequestMonitor implements Runnable {

	private static final Logger LOGGER = Logger.getLogger(RemoteServerRequestMonitor.class);
    /**
     * Identifies the server whose settings confirmConnection reloads from the remote servers
     * manager on every pass of the loop.
     */
    private long remoteServerID;
    private static final String REQUEST_Q_NAME = "REQQ";
    private static final String RESPONSE_Q_NAME = "RESPQ";
    /**
     * Initial value only: run() replaces it from the server settings on every pass, before any
     * queue is opened.
     */
    private String library = "ROBOTLIB";
    /**
     * Wait in seconds for each request read; it is static and public, so a change applies to every
     * monitor instance.
     */
    public static int CONNECTION_TIMEOUT = 50; //seconds

    /**
     * Both queues are opened lazily and set back to null by closeConnection, so a null value means
     * the queue must be reopened on the current connection.
     */
    private KeyedDataQueue responseQ;
    private DataQueue requestQ;
    private final RemoteScheduleServerInstaller rmScheduleServerInstaller = new RemoteScheduleServerInstaller();
    /**
     * Settings last used to connect; confirmConnection compares fresh settings against these to
     * decide whether to reconnect.
     */
    private RemoteScheduleServer remoteServer = null;
    private AS400 as400 = null;

    public RemoteServerRequestMonitor(long remoteServerID) {
        this.remoteServerID = remoteServerID;
    }

    @Override
    public void run() {
        LOGGER.info("Starting Remote Server Request Monitor...");
        try {
            // The loop has no exit condition, so it ends only when an exception escapes; the
            // finally block then disconnects.
            while(true) {
                // Must run before the queue lookups because a reconnect clears both queues, and
                // the lazy checks below then reopen them on the new connection.
                confirmConnection(remoteServerID);

                library = remoteServer.getLibrary();

                //Assign the responseQ and requestQ lazily
                if(requestQ == null) {
                    requestQ = rmScheduleServerInstaller.getDataQueue(library, REQUEST_Q_NAME, as400);
                }
                if(responseQ == null) {
                    responseQ = rmScheduleServerInstaller.getKeyedDataQueue(library, RESPONSE_Q_NAME, as400);
                }
                boolean reconnect = false;
                // Blocks for up to CONNECTION_TIMEOUT seconds and yields null if nothing arrives,
                // so settings are re-checked at least that often even with no traffic.
                DataQueueEntry reqQEntry = requestQ.read(CONNECTION_TIMEOUT);
                byte[] data = new byte[0];
                if(reqQEntry != null) {
                    //reqest received, read it and act on it
                    data = reqQEntry.getData();
                    manageQueues(data);
                } else {
                    //read timed out
                    reconnect = true;
                }


                // This block only writes debug log output and does not change the loop's flow.
                if(data.length > 0 || reconnect) {
                    if (reconnect) {
                    	if(LOGGER.isDebugEnabled()){
	                        LOGGER.debug("Request Data Queue has timed out from " + as400.getSystemName());
                    	}
                    } else {
                        if(data.length > 0) {
                            LOGGER.debug("Request Data Queue data is empty from " + as400.getSystemName());
                        }
                    }

                }
            }
        } catch (Exception e) {
            LOGGER.error("Remote Server Request Monitor error.", e);
        } finally {
            closeConnection();
        }
        LOGGER.info("Ending Remote Server Request Monitor...");
    }

    /**
     * Throws when the ID no longer matches a stored server, which ends run(). On the first call it
     * caches the settings. Later it reconnects only when the system name, user or password
     * differs, so other setting changes are picked up without dropping the connection.
     */
    private void confirmConnection(long serverId) throws ResourceUnavailableException, RemoteServerException {
        final RemoteServersDM remoteServersDM =
                (RemoteServersDM)
                        ManagerRegistry.getManager("ENTERPRISE.RemoteServersDM");
        RemoteScheduleServer tmpServer = (RemoteScheduleServer) remoteServersDM.getServer(serverId);
        if (tmpServer == null) {
            throw new ResourceUnavailableException("Remote Server not found for ID: " + serverId);
        }

        if(remoteServer == null) {
            remoteServer = tmpServer;
            // No connection exists yet; this call only leaves both queue fields null so they are
            // opened fresh.
            closeConnection();
        } else {
            // Check to see if any of the connection values have changed
            final String system = tmpServer.getSystemName();
            final String sys = remoteServer.getSystemName();
            final String user = tmpServer.getUser();
            final String usr = remoteServer.getUser();
            final String password = tmpServer.getPwd();
            final String pwd = remoteServer.getPwd();
            // Uses equals on the freshly loaded values, so each of the three must be non-null for
            // the comparison to complete.
            if(!system.equals(sys) || !user.equals(usr) || !password.equals(pwd)) {
                LOGGER.debug("Change detected for remote server " + tmpServer.getName() + ".");
                closeConnection();
                remoteServer = tmpServer;
            }
        }
        // Null either on first use or after closeConnection, so this reconnects with whichever
        // settings are now cached.
        if(as400 == null) {
            as400 = rmScheduleServerInstaller.establishConnection(remoteServer);
        }
    }

    /**
     * Clears the queues along with the connection so that they are never reused on a connection
     * that has been dropped. Disconnect errors are swallowed because the connection is discarded
     * regardless.
     */
    private void closeConnection() {
        requestQ = null;
        responseQ = null;
        if(as400 != null) {
            try {
                as400.disconnectAllServices();
            } catch (Exception e) {
                // let it go
            }
            as400 = null;
        }
    }

    private void manageQueues(byte[] data) throws UnsupportedEncodingException, DataException, ResourceUnavailableException {
        // Parses the raw entry using the fixed 20-byte request layout; the casts below rely on
        // that format's 8-byte and 4-byte field types.
        Record rec = new ReqQEntryFormat().getNewRecord(data);

        long key = (Long) rec.getField(ReqQEntryFormat.REQUEST_KEY_FEILD_NAME);
        RemoteServerRequestType requestType = RemoteServerRequestType.persistanceCodeToEnum(
                (Integer) rec.getField(ReqQEntryFormat.REQUEST_TYPE_FIELD_NAME));
        int jobType = (Integer) rec.getField(ReqQEntryFormat.JOB_TYPE_FIELD_NAME);

        SkybotServerHelperDM ssPlusDM = (SkybotServerHelperDM) ManagerRegistry.getManager("ENTERPRISE.SkybotServerHelper");

        // Request types other than the two handled cases fall through the switch, so no response
        // records are written for them.
        switch(requestType) {
            case GET_EVENTS:
                List<SkybotJob> skybotJobs =
                        ssPlusDM.getEventList(JobType.persistanceCodeToEnum(jobType));
                addEventsToRespQ(skybotJobs, key);
                break;
            case GET_NOTIFIABLE_EVENT_STATUSES:
                List<String> strList = ssPlusDM.getNotifiableEventStatuses(JobType.persistanceCodeToEnum(jobType));
                // Joins the statuses with commas and no trailing separator: ["A","B","C"] becomes
                // "A,B,C", and an empty list gives "".
                int size = strList.size();
                StringBuilder str = new StringBuilder();
                for(int i = 0; i < size; ++i) {
                    str.append(strList.get(i));
                    if(i != size - 1) {
                        str.append(",");
                    }
                }
                addStatusesToRespQ(str.toString(), jobType, key);
                break;
        }
    }

    /**
     * Writes a three-part response under the request key: a START_OF_RESPONSE record, one
     * REMOTE_EVENT_ITEM record per job, then an END_OF_RESPONSE record. An item write that fails
     * is logged and skipped so the remaining jobs are still sent.
     */
    private void addEventsToRespQ(List<SkybotJob> entities, long key) {
        Record rec;

        addFirstRecordToRespQ(key);

        for(SkybotJob job : entities) {
            rec = new Record(new RespQEntryFormat());

            long jobId = job.getId();

            rec.setField(RespQEntryFormat.RESPONSE_TYPE_FIELD_NAME, RespQEntryFormat.REMOTE_EVENT_ITEM);
            rec.setField(RespQEntryFormat.JOB_ID_FIELD_NAME, jobId);
            rec.setField(RespQEntryFormat.JOB_NAME_FIELD_NAME, job.getName());
            rec.setField(RespQEntryFormat.JOB_TYPE_FIELD_NAME, job.getType().persistanceCode());
            rec.setField(RespQEntryFormat.REQUEST_TYPE_FIELD_NAME, RemoteServerRequestType.GET_EVENTS.persistanceCode());

            try {
                byte[] content = rec.getContents();
                if(responseQ != null) {
                    // The queue key is the request key as 8 big-endian bytes; key 5 becomes seven
                    // zero bytes followed by 0x05.
                    responseQ.write(ByteBuffer.allocate(8).putLong(key).array(), content);
                }
            } catch (UnsupportedEncodingException e) {
                LOGGER.error("UnsupportedEncodingException: Error processing event entry for job ID " + jobId, e);
            } catch (CharConversionException e) {
                LOGGER.error("CharConversionException: Error processing event entry for job ID " + jobId, e);
            } catch (Exception e) {
                LOGGER.error("Error processing event entry for job ID " + jobId, e);
            }
        }

        // The count is the size of the job list, so it does not drop when an item write above
        // fails.
        addLastRecordToRespQ(key, entities.size());

    }

    /**
     * Sends the whole comma-joined status string as a single item record between the start and end
     * records.
     */
    private void addStatusesToRespQ(String statusList, int jobType, long key) {
        Record rec = new Record(new RespQEntryFormat());

        addFirstRecordToRespQ(key);

        rec.setField(RespQEntryFormat.RESPONSE_TYPE_FIELD_NAME, RespQEntryFormat.REMOTE_EVENT_ITEM);
        rec.setField(RespQEntryFormat.JOB_TYPE_FIELD_NAME, jobType);
        rec.setField(RespQEntryFormat.STATUS_LIST_FIELD_NAME, statusList);
        rec.setField(RespQEntryFormat.REQUEST_TYPE_FIELD_NAME, RemoteServerRequestType.GET_NOTIFIABLE_EVENT_STATUSES.persistanceCode());

        try {
            byte[] content = rec.getContents();
            if(responseQ != null) {
                responseQ.write(ByteBuffer.allocate(8).putLong(key).array(), content);
            }
        } catch (UnsupportedEncodingException e) {
            LOGGER.error("UnsupportedEncodingException: Error processing status entry for request key " + key + " job type " + jobType, e);
        } catch (CharConversionException e) {
            LOGGER.error("CharConversionException: Error processing status entry for request key " + key + " job type " + jobType, e);
        } catch (Exception e) {
            LOGGER.error("Error processing status entry for request key " + key + " job type " + jobType, e);
        }
        // Passes the character length of the joined status string as the end record's count.
        addLastRecordToRespQ(key, statusList.length());

    }

    /**
     * Writes a record with only its response type set, marking the beginning of a response for
     * this key; write errors are logged, not thrown.
     */
    private void addFirstRecordToRespQ(long key) {
        Record rec = new Record(new RespQEntryFormat());
        rec.setField(RespQEntryFormat.RESPONSE_TYPE_FIELD_NAME, RespQEntryFormat.START_OF_RESPONSE);
        try {
            if(responseQ != null) {
                responseQ.write(ByteBuffer.allocate(8).putLong(key).array(), rec.getContents());
            }
        } catch (Exception e) {
            LOGGER.error("Error writing the first record to response queue for request key: " + key, e);
        }
    }

    /**
     * Marks the end of a response and carries the count that the caller supplies.
     */
    private void addLastRecordToRespQ(long key, int count) {
        Record rec = new Record(new RespQEntryFormat());
        rec.setField(RespQEntryFormat.RESPONSE_TYPE_FIELD_NAME, RespQEntryFormat.END_OF_RESPONSE);
        rec.setField(RespQEntryFormat.RESPONSE_COUNT_FIELD_NAME, count);
        try {
            if(responseQ != null) {
                responseQ.write(ByteBuffer.allocate(8).putLong(key).array(), rec.getContents());
            }
        } catch (Exception e) {
            LOGGER.error("Error writing the last record to response queue for request key " + key + " with response count " + count, e);
        }
    }

}
