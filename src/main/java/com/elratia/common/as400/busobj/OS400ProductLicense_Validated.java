package com.elratia.common.as400.busobj;

public class OS400ProductLicense_Validated extends OS400ProductLicense {

	private static final long serialVersionUID = -8615523932084496169L;

	/**
	 * Zero means no seed has been set yet, since setSeed accepts only values above zero.
	 */
	private long seed = 0;
	/**
	 * Stays null until setReturnKey is called, even though the setter itself never accepts null.
	 */
	private String returnKey = null;

	public OS400ProductLicense_Validated() { }

	public OS400ProductLicense_Validated(String productCode) {
		super(productCode);
	}

	public long getSeed() {
		return seed;
	}

	public void setSeed(long seed) {
		if (seed <= 0)
			throw new IllegalArgumentException("The validated license seed must be greater than zero."); //$NON-NLS-1$
		this.seed = seed;
	}

	public String getReturnKey() {
		return returnKey;
	}

	/**
	 * Sets the return key that goes with the validated license.
	 *
	 * @param returnKey the return key; must not be null.
	 */
	public void setReturnKey(String returnKey) {
		if (returnKey == null) {
			throw new NullPointerException("The return key cannot be null."); //$NON-NLS-1$
		}
		this.returnKey = returnKey;
	}
}
