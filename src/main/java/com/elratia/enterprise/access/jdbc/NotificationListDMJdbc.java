/*
 * Loads notification lists from notification_lists by id or by name, and fills each list's
 * recipients from notification_list_users. The inner generator fills four elements. Element 2
 * takes the connection from the result set's own statement and passes it to loadUsers. loadUsers
 * turns each recipient row into a User through UserDM, or into an email address through the
 * optional EmailContactDM. get(id) with a null connection opens and closes its own connection,
 * while a caller's connection is left open. A failed lookup for one recipient is logged and
 * skipped; other failures in loadUsers become a RuntimeException.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.EmailContact;
import com.elratia.enterprise.core.busobj.NotificationList;
import com.elratia.enterprise.core.busobj.User;
import com.elratia.enterprise.core.dm.EmailContactDM;
import com.elratia.enterprise.core.dm.NotificationListDM;
import com.elratia.enterprise.core.dm.UserDM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class NotificationListDMJdbc extends AbstractDatabaseManager implements NotificationListDM {
	final private static String objDesc = "Notification List";
	// grab a common reference to the logger
	static private Logger logger = Logger.getLogger(NotificationListDMJdbc.class);

	private static final String NOTIFICATION_LISTS_TABLE = "notification_lists";
	private String notificationListsTable;

	private static final String NOTIFICATION_LIST_USERS_TABLE = "notification_list_users";
	private String notificationListUsersTable;

	private UserDM userDM;
	/**
	 * May be null when the three-argument constructor is used; email-contact rows are then
	 * skipped.
	 */
	private EmailContactDM emailContactDM;

	public NotificationListDMJdbc(String jndiName, String schemaName, UserDM userDM, EmailContactDM emailContactDM) {
		super(jndiName);

		setName("ENTERPRISE.NotificationListDM");

		notificationListsTable = schemaName + "." + NOTIFICATION_LISTS_TABLE;
		notificationListUsersTable = schemaName + "." + NOTIFICATION_LIST_USERS_TABLE;

		this.userDM = userDM;
		this.emailContactDM = emailContactDM;
	}

	public NotificationListDMJdbc(String jndiName, String schemaName, UserDM userDM) {
		this(jndiName, schemaName, userDM, null); // EmailContactDM is optional
	}

	/**
	 * @see com.elratia.enterprise.core.dm.NotificationListDM#get(long)
	 */
	@Override
	public NotificationList get(long oid) throws NoDataException, BadDataException, ResourceUnavailableException {
		return get(oid, null);
	}

	@Override
	public NotificationList get(long oid, Connection conn)
			throws NoDataException, BadDataException, ResourceUnavailableException {
		// Set to true only when the caller passed a connection, and in that case the finally block
		// leaves that connection open.
		boolean connOpened = false;
		Connection relConn = null;
		NotificationListGenerator generator = new NotificationListGenerator();

		String sql = "SELECT id, name, public_list FROM " + notificationListsTable + " WHERE id=?";

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			if (conn == null) {
				relConn = getConnection();
			} else {
				connOpened = true;
				relConn = conn;
			}

			ps = getDefaultPreparedStmt(sql, relConn);
			ps.setLong(1, oid);
			rs = ps.executeQuery();

			if (!rs.next())
				throw new NoDataException("Notification List not found.");

			NotificationList retNotificationList = (NotificationList) generator.generateObject(rs);

			return retNotificationList;
		} catch (SQLException sqle) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.",
					new Object[] { objDesc, Long.toString(oid) });
			throw new ResourceUnavailableException(msg, sqle);
		} finally {
			closeEm(null, ps, rs);
			// Only the connection this method opened is closed; the statement and result set are
			// closed above.
			if (!connOpened)
				closeEm(relConn, null, null);
		}
	}

	private void loadUsers(NotificationList notificationList, Connection conn)
			throws SQLException, ResourceUnavailableException {
		String sql = "SELECT id, notify_contact_id, notify_contact_type  FROM " + notificationListUsersTable
				+ " WHERE notification_list_id=?";
		// The statement is prepared before the try, so a failure here propagates as SQLException
		// without the RuntimeException wrapping.
		PreparedStatement ps = getDefaultPreparedStmt(sql, conn);
		ResultSet rs = null;

		try {
			ps.setLong(1, notificationList.getOid());
			rs = ps.executeQuery();
			// The inner try keeps one bad recipient row from aborting the whole list.
			while (rs.next()) {
				try {
					long notifyContactId = rs.getLong("notify_contact_id");
					String notifyContactType = rs.getString("notify_contact_type");

					// The type is matched without regard to case, so "User" and "USER" both load a
					// user.
					if (notifyContactType != null && notifyContactType.equalsIgnoreCase("user")) {
						notificationList.addUser(getUser(notifyContactId, conn));
					} else if (notifyContactType != null && notifyContactType.equalsIgnoreCase("emailcontact")) {
						EmailContact emailContact = getEmailContact(notifyContactId, conn);
						// Only contacts that have an email address are added.
						if (emailContact != null && emailContact.getEmailAddress() != null) {
							notificationList.addEmailContact(emailContact.getEmailAddress());
						}
					} else {
						// Rows with a null or unknown type are logged and left out.
						logger.debug("Unsupported notify type was found: "+notifyContactType);
					}
				} catch (Exception e) {
					logger.debug("Error while retrieving the users.", e);
				}
			}

			// Sorting happens once, after every row has been added.
			notificationList.sortUserListByName();

		} catch (Exception e) {
			String str = "Error while retrieving the users.";
			logger.debug(str, e);
			// Any failure outside the per-row handling, including one while sorting, is rethrown
			// unchecked and so escapes the declared exceptions.
			throw new RuntimeException(str, e);
		} finally {
			closeEm(null, ps, rs);
		}
	}

	private User getUser(long userId, Connection transaction) throws SQLException, DataException, ResourceUnavailableException {
		return userDM.get(userId, transaction);
	}

	private EmailContact getEmailContact(long emailContactId, Connection transaction)
			throws SQLException, DataException, ResourceUnavailableException {
		// Returning null here leads loadUsers to skip the email-contact row.
		if (emailContactDM == null)
			return null;
		return emailContactDM.get(emailContactId, transaction);
	}

	private class NotificationListGenerator extends AbstractBusObjGenerator {
		public NotificationListGenerator() {
			// Four elements match the cases in getDataFromRS. Element 2 calls loadUsers, which
			// reads getOid, so it relies on element 1 having set the oid first.
			super(4, objDesc);
		}

		@Override
		protected Object constructObject() {
			return new NotificationList();
		}

		@Override
		protected void getDataFromRS(ResultSet rs, Object whichObj, int whichElement) throws SQLException, ResourceUnavailableException {
			NotificationList whichNotificationList = (NotificationList) whichObj;
			Connection tran = null;
			switch (whichElement) {
				case 1:
					whichNotificationList.setOid(rs.getLong("id"));
					break;
				case 2:
					// Reuses the connection that ran the list query, so the recipient lookups run
					// on the caller's connection when one was given.
					Statement whichStatement = rs.getStatement();
					tran = whichStatement.getConnection();
					loadUsers(whichNotificationList, tran);
					break;
				case 3:
					whichNotificationList.setPubliList(rs.getBoolean("public_list"));
					break;
				case 4:
					whichNotificationList.setName(rs.getString("name"));
					break;
				default:
					throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}
	}

	@Override
	public NotificationList getNotificationListByName(String name)
			throws NoDataException, BadDataException, ResourceUnavailableException {

		// Never set to true in this method, so the finally block always closes relConn.
		boolean connOpened = false;
		WrappedConnection relConn = null;
		String sql = "SELECT id, name, public_list FROM " + notificationListsTable + " WHERE name=?";

		try {
			relConn = getConnection();
			PreparedStatement ps = getDefaultPreparedStmt(sql, relConn);
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();

			NotificationListGenerator generator = new NotificationListGenerator();

			// Only the first list with that name is read.
			if (!rs.next())
				throw new NoDataException("Notification List not found.");

			NotificationList retNotificationList = (NotificationList) generator.generateObject(rs);

			return retNotificationList;
		} catch (SQLException sqle) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for name {1}.",
					new Object[] { objDesc, name });
			throw new ResourceUnavailableException(msg, sqle);
		} finally {
			if (!connOpened)
				closeEm(relConn, null, null);
		}

	}

}
