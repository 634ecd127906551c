/*
 * Carries a runtime user name on the versioned enterprise base object; the setter stores any
 * value, including null, unchecked.
 */
package com.elratia.enterprise.peer;

import com.elratia.enterprise.core.busobj.EnterpriseVersionedObject;

public class NotificationCredentials extends EnterpriseVersionedObject {

	private static final long serialVersionUID = 4263113774186511413L;
	
	private String runtimeUser;

	public String getRuntimeUser() {
		return runtimeUser;
	}

	public void setRuntimeUser(String runtimeUser) {
		this.runtimeUser = runtimeUser;
	}
	
	
}
