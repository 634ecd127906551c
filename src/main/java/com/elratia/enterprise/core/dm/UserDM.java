/*
 * Declares reads of User records by numeric id or by name, plus a list of users to notify, which
 * comes back as an array. The get overload that takes a Connection runs the lookup on a connection
 * the caller already holds, instead of one the manager obtains itself.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.User;

import java.sql.Connection;
import java.sql.SQLException;

public interface UserDM extends IAbstractManager {

	static final String NAME = "ENTERPRISE.UserDM";

	public User get(long userID) throws DataException, ResourceUnavailableException;

	public User get(long userID, Connection connection) throws DataException, ResourceUnavailableException;

	public User[] getNotifyUsers() throws DataException, ResourceUnavailableException;

	/**
	 * Unlike the id lookups, both name lookups also declare SQLException, so callers must handle
	 * raw JDBC errors as well as the access exceptions.
	 */
	public User getUserByNameOrAdmin(String userName) throws DataException, ResourceUnavailableException, SQLException;

	public User getUserByName(String userName) throws DataException, ResourceUnavailableException, SQLException;

}
