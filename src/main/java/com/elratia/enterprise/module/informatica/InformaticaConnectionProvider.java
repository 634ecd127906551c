/*
 * Logs in to the data integration service and returns the session ID the service hands back. It
 * builds a login request from the repository's domain, repository name, user name, security domain
 * and password.
 */
package com.elratia.enterprise.module.informatica;

import com.elratia.enterprise.core.busobj.informatica.ConsoleLogger;
import com.elratia.enterprise.core.busobj.informatica.InformaticaRepository;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.DataIntegrationInterface;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.LoginRequest;
import com.elratia.enterprise.core.logger.ScheduleLogger;

public class InformaticaConnectionProvider extends GenericSupport {

    public String login(InformaticaRepository repo, DataIntegrationInterface diInterface) throws Exception {
	
	ConsoleLogger.println("Logging in at "+ScheduleLogger.formatTimeStampSecs(System.currentTimeMillis())+"...");
	
	LoginRequest loginRequest = new LoginRequest();
	loginRequest.setRepositoryDomainName(repo.getDomain());
	loginRequest.setRepositoryName(repo.getRepoName());
	loginRequest.setUserName(repo.getInfaUserName());
	// An empty stored password is sent as null rather than as an empty string.
	String pw = repo.getEncryptedPassword();
	if ("".equals(pw))
		pw = null;
	// The decrypted password is used only when both the salt and the stored password are
	// non-empty. Otherwise the stored value is sent as it is, or null when empty.
	String salt = repo.getPasswordSalt();
		if (salt != null && !"".equals(salt) && pw != null
				&& !"".equals(pw)){
			pw = repo.getDecryptedPassword();
		}
	loginRequest.setPassword(pw);
	loginRequest.setUserNameSpace(repo.getSecurityDomain());
	
	// Any exception thrown by the service login propagates to the caller unchanged.
	String sessionID = diInterface.login(loginRequest);
	
	return sessionID;
	
    }
}
