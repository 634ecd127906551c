/*
 * Gives test classes one way to put basic credentials on a WebServiceServer: password plus salt
 * goes through UnacodeMash.mash, and any exception is only printed.
 */
package com.elratia.enterprise.core.webservices.test;

import com.elratia.enterprise.core.util.UnacodeMash;
import com.elratia.enterprise.core.webservices.WebServiceServer;

public abstract class WebServiceTestHelper {
	public void setBasicAuthority(final String user, final String salt, final String pwd, final WebServiceServer wss) {
		try {
			final String password = UnacodeMash.mash(pwd + salt);
			wss.setBasicAuthority(user, password, salt);
		} catch (final Exception e) {

			e.printStackTrace();
		}
	}

}
