/*
 * Groups SAPABAPStep objects into an ordered list and tags the group as private or shared. The tag
 * is an enum that persists as an integer code and is restored from that code through a static
 * lookup map, which rejects codes it does not know.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.EnterpriseProxy;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

import java.util.ArrayList;

public class SAPABAPStepSet extends EnterpriseProxy implements SAPObject {

    private static final long serialVersionUID = -1;
    
    private long OID;
    private SAPABAPStepSetType stepSetType;
    
    public static enum SAPABAPStepSetType implements PersistableEnum<Integer> {
        PRIVATE(1), SHARED(2);

        private int persistanceCode;

        /**
         * Built from values() when the enum class initializes, so the lookup in
         * persistanceCodeToEnum works from the first call onward.
         */
        private static PersistanceCodeToEnumMap<Integer, SAPABAPStepSetType> map = new PersistanceCodeToEnumMap<Integer, SAPABAPStepSetType>(values());

        SAPABAPStepSetType(int persistanceCode) {
            this.persistanceCode = persistanceCode;
        }

        public Integer persistanceCode() {
            return this.persistanceCode;
        }

        public static SAPABAPStepSetType persistanceCodeToEnum(int persCode) {
            SAPABAPStepSetType the = map.get(persCode);

            // A code with no constant, such as 3, raises IllegalStateException naming the enum and
            // the code, rather than returning null.
            if (the == null) {
                throw new IllegalStateException(MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] {map.getEnumName(), persCode}));
            }

            return the;
        }
    }
    
    private ArrayList<SAPABAPStep> abapStepList = new ArrayList<SAPABAPStep>();

    public SAPABAPStepSet() {
		super();
	}

	public long getOID() {
		return OID;
	}

	public void setOID(long oID) {
		OID = oID;
	}
	
	  public void setStepSetType(SAPABAPStepSetType stepSetType) {
	        this.stepSetType = stepSetType;
	    }

	    public SAPABAPStepSetType getStepSetType() {
	        return stepSetType;
	    }
	
    public void addStep(SAPABAPStep step) {
        // The append locks on the list object itself, so callers who synchronize on the list
        // returned by getStepList are ordered against it.
        synchronized (abapStepList) {
            abapStepList.add(step);
        }
    }

    /**
     * Returns the internal list itself rather than a copy, so adding to or removing from it
     * changes this step set directly.
     */
    public ArrayList<SAPABAPStep> getStepList() {
        return(abapStepList);
    }

    
}
