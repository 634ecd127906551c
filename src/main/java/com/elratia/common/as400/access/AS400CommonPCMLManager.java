/*
 * Reads the host system name and logical partition number by calling host programs through a PCML
 * document. The instance methods borrow a pooled connection and bind it to the shared pcml
 * document while holding that document's monitor. They then run the call and release the
 * connection in finally. The static variants instead build a fresh ProgramCallDocument on an AS400
 * the caller supplies. Both paths end in the private helpers, which call doCallAndReturn and wrap
 * any failure that is not already a ResourceUnavailableException.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.dm.IAS400CommonPCMLManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;

public class AS400CommonPCMLManager extends AbstractProgramCallManager implements IAS400CommonPCMLManager {

    /**
     * Set by the first successful instance lookup and never cleared, so later calls return it
     * without contacting the host.
     */
    private String cachedName;
    private static final String PCML_RESOURCE = "com.elratia.common.as400.access.common";

    public AS400CommonPCMLManager(String poolName, String applicationName) throws PcmlException {
        super(PCML_RESOURCE, applicationName);
        this.setName(poolName);
    }

    @Override
    public int retrievePartitionNumber() throws ResourceUnavailableException {
        WrappedAS400 ws = null;
        int partitionNumber;
        try {
            // The document is shared by every caller of this manager, so setSystem and the call
            // must run under one lock or another thread could rebind the connection mid-call.
            synchronized (pcml) {
                ws = this.borrowConnection();
                pcml.setSystem(ws);
                partitionNumber = retrievePartitionNumber(pcml);
            }
        }
        catch (ResourceUnavailableException ruEx) {
            // Rethrown unchanged so the generic handler below does not wrap it a second time.
            throw ruEx;
        }
        catch (Exception ex) {
            throw new ResourceUnavailableException("Unable to retrieve the partition number.", ex);
        }
        finally {
            if (ws != null) {
                this.releaseConnection(ws);
            }
        }

        return partitionNumber;
    }

    @Override
    public String retrieveSystemName() throws ResourceUnavailableException {

        // Checked without locking, so concurrent first calls may each query the host.
        if (cachedName != null) {
            return cachedName;
        }

        WrappedAS400 ws = null;
        try {
            synchronized (pcml) {
                ws = this.borrowConnection();
                pcml.setSystem(ws);
                cachedName = retrieveSystemName(pcml);
                return cachedName;
            }
        }
        finally {
            if (ws != null) {
                this.releaseConnection(ws);
            }
        }
    }

    public static String retrieveSystemName(AS400 as400) throws ResourceUnavailableException {
        ValidationHelper.checkForNull("As400", as400);
        final Object locker = null;
        ProgramCallDocument pcml = null;
        try {
            // Loaded through this class's class loader so the PCML resource is resolved from the
            // same place as this class.
            pcml = new ProgramCallDocument(as400, PCML_RESOURCE, AS400CommonPCMLManager.class.getClassLoader());
        }
        catch (Exception ex) {
            throw new ResourceUnavailableException("Unable to load the PCML resource.", ex);
        }
        return retrieveSystemName(pcml);
    }

    private static String retrieveSystemName(ProgramCallDocument pcml) throws ResourceUnavailableException {

        try {
            // Calls the RSL0010 program and converts its sysname output with toString.
            return doCallAndReturn(pcml, "RSL0010", "sysname").toString();
        }
        catch (ResourceUnavailableException ruEx) {
            throw ruEx;
        }
        catch (Exception ex) {
            throw new ResourceUnavailableException("Unable to retrieve the system name.", ex);
        }
    }

    public static int retrievePartitionNumber(AS400 as400) throws ResourceUnavailableException {
        ValidationHelper.checkForNull("As400", as400);
        if (as400 == null) {
            throw new IllegalArgumentException("The AS400 passed in is null.");
        }
        ProgramCallDocument pcml = null;
        final Object locker = null;
        try {
            pcml = new ProgramCallDocument(as400, PCML_RESOURCE, AS400CommonPCMLManager.class.getClassLoader());
        }
        catch (Exception ex) {
            throw new ResourceUnavailableException("Unable to load the PCML resource.", ex);
        }
        return retrievePartitionNumber(pcml);
    }

    private static int retrievePartitionNumber(ProgramCallDocument pcml) throws ResourceUnavailableException {
        try {
            // The output element is read as a Number and narrowed to int.
            return ((Number) doCallAndReturn(pcml, "QWCRSSTS_SSTS0200", "Everything.PartitionIdentifier")).intValue();
        }
        catch (ResourceUnavailableException ruEx) {
            throw ruEx;
        }
        catch (Exception ex) {
            throw new ResourceUnavailableException("Unable to retrieve the partition number.", ex);
        }
    }
}
