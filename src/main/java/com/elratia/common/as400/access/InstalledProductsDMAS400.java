/*
 * Lists the installed products by calling the RSL509 program through a PCML document on a pooled
 * connection. The shared pcml document stays locked for the whole call, so another thread cannot
 * change its system or parameters between setting the inputs and reading the outputs. The
 * connection goes back to the pool in finally.
 */
package com.elratia.common.as400.access;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.InstalledProduct;
import com.elratia.common.core.dm.InstalledProductsDM;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.data.PcmlException;

public class InstalledProductsDMAS400 extends AbstractProgramCallManager implements InstalledProductsDM {
    private static final String PCML_FILE = "com.elratia.common.as400.access.rsl509";

    public InstalledProductsDMAS400(String profile, String name) throws PcmlException {
        super(PCML_FILE, profile);
        ValidationHelper.checkForNull("Manager Name", name);
        setName(name);
    }

    @Override
    public InstalledProduct[] getInstalledProducts() throws ResourceUnavailableException {
        WrappedAS400 system = this.borrowConnection();
        InstalledProduct[] prd = null;
        try {
            synchronized (this.pcml) {
                pcml.setSystem(system);
                // The count is reset to 0 before the call, then read back as the number of product
                // entries returned.
                pcml.setIntValue("RSL509.P1COUNT", 0);
                this.doCall("RSL509");
                int count = pcml.getIntValue("RSL509.P1COUNT");
                prd = new InstalledProduct[count];
                for (int i = 0; i < count; ++i) {
                    // Each field is read with the entry index, e.g. entry 2 reads CODE, LIBRARY
                    // and RELMOD.LVL at index {2}.
                    int[] indices = { i };
                    String code = (String)pcml.getValue("RSL509.P1PRODUCTS.CODE", indices);
                    String lib = (String)pcml.getValue("RSL509.P1PRODUCTS.LIBRARY", indices);
                    String level = (String)pcml.getValue("RSL509.P1PRODUCTS.RELMOD.LVL", indices);
                    InstalledProduct p = new InstalledProduct(code, level, lib);
                    prd[i] = p;
                }
            }
        } catch (Exception e) {
            // ResourceUnavailableException passes through as it is; anything else is wrapped.
            if (e instanceof ResourceUnavailableException) {
                throw (ResourceUnavailableException)e;
            }
            throw new ResourceUnavailableException("Unable to retrieve installed products.", e);
        } finally {
            this.releaseConnection(system);
        }
        return prd;
    }
}
