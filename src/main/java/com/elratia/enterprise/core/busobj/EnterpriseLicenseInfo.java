/*
 * Holds a trial license and a primary license and answers whether a product feature is licensed. A
 * trial whose expiration date is still in the future unlocks every feature; otherwise the primary
 * license must pass isValidPermanent for the given key and then enable that specific feature.
 * Cloning copies only the two license references, through a protected overload that subclasses
 * call with their own fresh instance.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.busobj.CommonVersionedObject;

import java.util.Date;

public class EnterpriseLicenseInfo
	extends CommonVersionedObject
	implements Cloneable {

	private static final long serialVersionUID = -8009325433879506568L;
	
	private EnterpriseProductLicense trialLicense;
	private EnterpriseProductLicense primaryLicense;
	/**
	 * Not consulted by the feature check and not copied by clone.
	 */
	private EnterpriseProductLicense[] allPrimaryLicenses;

	public EnterpriseLicenseInfo() {
		super();
	}

	public EnterpriseLicenseInfo(EnterpriseProductLicense trialLicense, EnterpriseProductLicense primaryLicense) {
		super();
		this.trialLicense = trialLicense;
		this.primaryLicense = primaryLicense;
	}

	public final EnterpriseProductLicense getTrialLicense() {
		return trialLicense;
	}

	public final void setTrialLicense(EnterpriseProductLicense trialLicense) {
		this.trialLicense = trialLicense;
	}

	public final EnterpriseProductLicense getPrimaryLicense() {
		return primaryLicense;
	}

	public final void setPrimaryLicense(EnterpriseProductLicense primaryLicense) {
		this.primaryLicense = primaryLicense;
	}
	
	/**
     * @return the allPrimaryLicenses
     */
    public EnterpriseProductLicense[] getAllPrimaryLicenses() {
        return allPrimaryLicenses;
    }

    /**
     * @param allPrimaryLicenses the allPrimaryLicenses to set
     */
    public void setAllPrimaryLicenses(EnterpriseProductLicense[] allPrimaryLicenses) {
        this.allPrimaryLicenses = allPrimaryLicenses;
    }

    /**
	 * Determine whether the feature is licensed, given the appropriate key.  This does
	 * NOT check the user's interface licenses, only the product licenses.
	 * A valid trial license enables every feature.
	 */
	public boolean isLicensedForFeature(EnterpriseProductLicense.FEATURE feature, String keyString) {
		if(isValidTrialLicense()) {
			return true;
		}

		// With no valid trial and no primary license, nothing is licensed.
		if(primaryLicense == null) {
			return false;
		}

		if(!primaryLicense.isValidPermanent(keyString)) {
			return false;
		}

		// Each case reads one enable flag from the primary license; a feature without a case here
		// falls through to false.
		switch(feature) {
			case SAP:
				return primaryLicense.isSAPEnabled();
			case INFORMATICA:
				return primaryLicense.isInformaticaEnabled();
			case RSI:
				return primaryLicense.isRobotScheduleInterfaceEnabled();
			case ORACLE:
				return primaryLicense.isOracleEnabled();
			case SEQUEL_BUNDLED:
				return primaryLicense.isSequelBundledLicense();
			case UNIVERSAL_CONNECTOR:
				return primaryLicense.isUniversalConnectorEnabled();
		}

		return false;
	}
	
	/**
	 * Determine whether the current trialLicense is set and has not expired.
	 *
	 * @return  true if valid, false if not
	 */
	public boolean isValidTrialLicense() {
		// The expiration must be strictly after now: a trial expiring at this exact millisecond,
		// or with no expiration date at all, is not valid.
		Date today = new Date(System.currentTimeMillis());

		if(this.getTrialLicense() != null) {
			Date sub = this.getTrialLicense().getExpirationDate();
			if((sub != null) && sub.after(today)) {
				return true;
			}
		}

		return false;
	}

	public Object clone() {
		return clone(new EnterpriseLicenseInfo());
	}

	/**
	 * Copies references, not license objects, so the clone and the original share the same trial
	 * and primary licenses.
	 */
	protected Object clone(EnterpriseLicenseInfo cloned) {

		cloned.trialLicense = this.trialLicense;
		cloned.primaryLicense = this.primaryLicense;

		return cloned;
	}

}
