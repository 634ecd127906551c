/*
 * Looks up the library that holds a product by calling the RSL038 program with command G. It works
 * either for one product code or for every code from InstalledProduct.getProductCodes. The
 * instance methods borrow a pooled connection and lock the shared pcml document while they use it.
 * The static getLibraryName performs the call itself and accepts a connection and document from
 * the caller, loading its own document when none is given.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.dm.ILibraryManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.InstalledProduct;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;

import java.util.Properties;

public class LibraryManager extends AbstractProgramCallManager implements ILibraryManager {
    private static final String PCML_RESOURCE = "com.elratia.common.as400.access.common";

    public LibraryManager(String systemName) throws PcmlException {
        super(PCML_RESOURCE, systemName);
        this.setName("COMMON.AS400LibraryManager." + systemName);
    }

    @Override
    public String getLibraryName(String product) throws ResourceUnavailableException {
        WrappedAS400 system = null;
        String lib = null;
        try {
            system = this.borrowConnection();
            synchronized (this.pcml) {
                // The lock is held around the static call because that call sets the system and
                // inputs on the shared document.
                lib = LibraryManager.getLibraryName(system, this.pcml, product);
            }
        } finally {
            if (system != null) {
                this.releaseConnection(system);
            }
        }
        return lib;
    }

    /**
     * Requires a non-null connection and upper-cases the product. A blank or missing Library
     * output becomes null, e.g. "  " gives null and " LIBA " gives "LIBA". A caller passing a
     * shared document must hold its lock.
     */
    public static String getLibraryName(AS400 system, ProgramCallDocument pcml, String product) throws ResourceUnavailableException {
        ValidationHelper.checkForNull("AS400 connection", system);
        String pgmName = "rsl038";
        String retVal = null;
        ProgramCallDocument doc = pcml;
        if (doc == null) {
            try {
                doc = new ProgramCallDocument(system, "com.elratia.common.as400.access.common");
            } catch (PcmlException e) {
                throw new ResourceUnavailableException("Unable to load the PCML resource.");
            }
        }
        try {
            doc.setSystem(system);
            doc.setValue(pgmName + ".App", product.toUpperCase());
            doc.setValue(pgmName + ".Command", "G");
            Object rvObj = doCallAndReturn(doc, pgmName, "Library");
            if (rvObj != null) {
                retVal = rvObj.toString();
            }
        } catch (PcmlException e2) {
            throw new ResourceUnavailableException("Program call to RSL038 failed", e2);
        }
        if (retVal != null) {
            retVal = retVal.trim();
            if (retVal.length() == 0) {
                retVal = null;
            }
        }
        return retVal;
    }

    @Override
    public Properties listProductLibraries() throws ResourceUnavailableException {
        // Command G is set once before the loop, and only App changes per product. Products whose
        // library comes back null or blank are left out, so the result maps each upper-case code
        // to its trimmed library name only where one was found.
        String[] prodCodes = InstalledProduct.getProductCodes();
        WrappedAS400 system = null;
        String pgmName = "rsl038";
        Properties rvLibs = new Properties();
        try {
            system = this.borrowConnection();
            synchronized (this.pcml) {
                pcml.setSystem(system);
                pcml.setValue(pgmName + ".Command", "G");
                for (int i = 0; i < prodCodes.length; ++i) {
                    String product = prodCodes[i].toUpperCase();
                    pcml.setValue(pgmName + ".App", product);
                    Object rvObj = this.doCallAndReturn(pgmName, "Library");
                    if (rvObj != null) {
                        String libName = rvObj.toString().trim();
                        if (libName.length() <= 0) {
                            continue;
                        }
                        rvLibs.setProperty(product, libName);
                    }
                }
            }
        } catch (PcmlException e) {
            throw new ResourceUnavailableException("Program call to RSL038 failed", e);
        } finally {
            if (system != null) {
                this.releaseConnection(system);
            }
        }
        return rvLibs;
    }
}
