package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.IAbstractManager;

public interface TranslationDM extends IAbstractManager {

	/**
	 * Registry key for looking up this manager.
	 */
	static final String NAME = "ENTERPRISE.TranslationDM";

	/**
	 * Returns the translated text for the base key.
	 */
	public String getTranslation(String base);

	/**
	 * Convenience method for getting translations specifically for SequeL Audit files.
	 * @param base base text that should match with the translation id of the property entry in the language properties file
	 * @return fully translated label
	 */
	public String getAuditFileTranslation(String base);
}
