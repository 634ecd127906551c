/*
 * Stores trees of UserIdentity objects in a table whose library, name and column prefix are given
 * at construction. The table name and prefix are filled into an XML mapping template, and the
 * superclass uses the resulting helper for single-row save, delete and search. save stamps every
 * node in the in-memory tree with one time, saves the nodes parent first, and then purges rows
 * owned by any node of the tree whose stamp is older. getIdentity finds a root by name and
 * rebuilds its descendants with one search per node. delete removes the identity and then purges
 * the rows owned by the tree's nodes, whatever their stamp.
 */
package com.elratia.common.access.server;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.UserIdentityDM;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class UserIdentityDMJdbc extends AbstractHelpingDatabaseManager implements UserIdentityDM {

	private static final Logger logger = Logger.getLogger(UserIdentityDMJdbc.class);

	/**
	 * Replaced everywhere in BASE_XML; with the prefix "ID", for example, "__FIELD__OID" becomes
	 * the column IDOID.
	 */
	private static final String TABLE_PLACEHOLDER = "__TABLE__";
	private static final String PREFIX_PLACEHOLDER = "__FIELD__";

	/**
	 * Each mapping ties a column to a setter; OID is the auto-increment key and OWN holds the
	 * parent's OID, which is -1 for a root, as getIdentity's search shows.
	 */
	private static final String BASE_XML =
		"<database-mappings>" +
			"<association class=\"com.elratia.common.core.busobj.UserIdentity\" table=\"__TABLE__\">" +
				"<mapping field=\"__FIELD__OID\" method=\"setOID\" type=\"int\" pk=\"true\" autoincrement=\"true\"/>" +
				"<mapping field=\"__FIELD__OWN\" method=\"setParentOID\" type=\"int\"/>" +
				"<mapping field=\"__FIELD__SYS\" method=\"setSystem\" type=\"String\"/>" +
				"<mapping field=\"__FIELD__XNM\" method=\"setName\" type=\"String\"/>" +
				"<mapping field=\"__FIELD__XPW\" method=\"setEncryptedPassword\" type=\"String\"/>" +
				"<mapping field=\"__FIELD__FLAG\" method=\"setFlags\" type=\"int\"/>" +
				"<mapping field=\"__FIELD__WHEN\" method=\"setWhenSaved\" type=\"long\"/>" +
			"</association>" +
		"</database-mappings>" ;


	/**
	 * Kept because the purge statement is built by hand rather than through the helper.
	 */
	private String library;
	private String tableName;
	private String columnPrefix;

	/**
	 * The helper has to exist before super runs, so it is built by a static method from the
	 * constructor's arguments.
	 */
	public UserIdentityDMJdbc(String database, String library, String tableName, String columnPrefix) throws ResourceUnavailableException {
		super(database, library, UserIdentityDMJdbc.createHelper(tableName, columnPrefix));

		this.library = library;
		this.tableName = tableName;
		this.columnPrefix = columnPrefix;
	}

	private static SQLManagerHelper createHelper(String tableName, String columnPrefix) throws ResourceUnavailableException {
		// Every occurrence of each placeholder is replaced, so all seven columns get the same
		// prefix.
		String xml = BASE_XML.replaceAll(TABLE_PLACEHOLDER, tableName).replaceAll(PREFIX_PLACEHOLDER, columnPrefix);
		logger.trace("Generated XML is: " + xml);

		try {
			Document dbMappings = XMLUtil.stringToDocument(xml);

			return new SQLManagerHelper(dbMappings);
		} catch (Exception e) {
			throw new ResourceUnavailableException("Unable to prepare a SQL Helper.", e);
		}
	}

	/**
	 * Delete the indicated UserIdentity and all its descendants
	 *
	 * @param identity
	 * @throws ResourceUnavailableException
	 * @throws DataException
	 */
	@Override
	public void delete(UserIdentity identity) throws ResourceUnavailableException, DataException {
		super.delete(identity);

		// With Long.MAX_VALUE as the cut-off, the WHEN test passes for every stored stamp below
		// that value, so child rows of every node in the in-memory tree are removed.
		purge(identity, Long.MAX_VALUE);
	}

	/**
	 * Deletes the rows whose owner is any OID in the tree and whose WHEN is below timestamp.
	 */
	private void purge(UserIdentity identity, long timestamp) throws ResourceUnavailableException {
		List<String> oids = new ArrayList<String>();
		// The root is always added, so the list holds at least one OID.
		gatherOIDs(identity, oids);

		String[] sOIDs = new String[oids.size()];
		Iterator<String> iterator = oids.iterator();
		Object o;
		int i=0;
		while (iterator.hasNext()) {
			o = iterator.next();
			sOIDs[i] = o.toString();
			++i;
		}


		// For three OIDs the statement reads "delete from LIB.TABLE where IDWHEN < 1000 and IDOWN
		// in (?, ?, ?)", with one placeholder per OID.
		StringBuffer sql = new StringBuffer();
		sql.append("delete from ");
		sql.append(library);
		sql.append(".");
		sql.append(tableName);
		sql.append(" where ");
		sql.append(columnPrefix);
		sql.append("WHEN < ");
		sql.append(timestamp);
		sql.append(" and ");
		sql.append(columnPrefix);
		sql.append("OWN in (");

		for (int j=0; j<sOIDs.length; j++) {
			if (j > 0) sql.append(", ");
			sql.append("?");
		}

		sql.append(")");

		logger.trace("Purge SQL is: " + sql.toString());

		Connection c = null;
		PreparedStatement ps = null;
		try {
			c = getConnectionOrFail();
			ps = c.prepareStatement(sql.toString());

			for (int k=0; k<sOIDs.length; k++) {
				logger.trace("Setting parameter " + (k+1) + " = " + sOIDs[k]);

				// The OIDs are bound as strings, in the order gatherOIDs produced them.
				ps.setString(k+1, sOIDs[k]);
			}

			ps.executeUpdate();
		} catch (SQLException sqle) {
			throw new ResourceUnavailableException("Unable to purge records", sqle);
		} finally {
			// closeEm runs on success and on failure, so the connection goes back even when the
			// delete fails.
			closeEm(c, ps, null);
		}
	}

	/**
	 * Depth first: one search for each node on its OID as parent, and the loop ends at nodes with
	 * no child rows.
	 */
	private void fillIdentities(UserIdentity parent) throws ResourceUnavailableException, DataException {
		Map<String, Object> map = new HashMap<String, Object>();
		// The criteria map is keyed by getter name, with the value each match must return.
		map.put("getParentOID", parent.getOID());

		UserIdentity[] identities = (UserIdentity[]) super.search(new UserIdentity(), map);

		for (int i=0; i<identities.length; i++) {
			parent.addIdentity(identities[i]);
			fillIdentities(identities[i]);
		}
	}

	@Override
	public UserIdentity getIdentity(String logininfo) throws ResourceUnavailableException, DataException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("getName", logininfo);
		// A parent OID of -1 limits the search to root rows, so a child with the same name is not
		// returned.
		map.put("getParentOID", -1);

		UserIdentity[] identities = (UserIdentity[]) super.search(new UserIdentity(), map);

		// With no match the result is null; with several, only the first is used.
		if (identities.length == 0) return null;

		UserIdentity result = identities[0];

		fillIdentities(result);

		return result;
	}

	/**
	 * Delete any instances of this identity that are not in the tree and save ALL instances in the tree.
	 * The OID associated with the root node and <b>any</b> children nodes will be used as the foreign
	 * key for all instances in the tree.
	 *
	 * @param identity
	 * @throws ResourceUnavailableException
	 * @throws DataException
	 */
	@Override
	public void save(UserIdentity identity) throws ResourceUnavailableException, DataException {
		// The check comes first, so a null identity fails before any row is written.
		ValidationHelper.checkForNull("UserIdentity", identity);

		// One stamp is shared by the whole tree. If it is 1000, every saved row gets WHEN 1000.
		// The purge then deletes only older rows, WHEN below 1000, owned by these nodes, which are
		// the children dropped from the tree since the last save.
		long timestamp = System.currentTimeMillis();
		updateTimestamp(identity, timestamp);

		recursiveSave(identity);

		// The purge must follow the saves. If it ran first, it would remove rows still in the
		// tree.
		purge(identity, timestamp);
	}

	/**
	 * Preorder: a node is saved before its children.
	 */
	private void recursiveSave(UserIdentity identity) throws ResourceUnavailableException, DataException {
		super.save(identity);

		UserIdentity[] children = identity.getIdentities();
		for (int i=0; i<children.length; i++) {
			recursiveSave(children[i]);
		}
	}

	/**
	 * Preorder, root first, and duplicates are kept.
	 */
	private void gatherOIDs(UserIdentity identity, List<String> list) {
		list.add(String.valueOf(identity.getOID()));

		UserIdentity[] children = identity.getIdentities();
		for (int i=0; i<children.length; i++) {
			gatherOIDs(children[i], list);
		}
	}

	/**
	 * Changes only the objects in memory; nothing is stored until recursiveSave.
	 */
	private void updateTimestamp(UserIdentity identity, long timestamp) {
		identity.setWhenSaved(timestamp);

		UserIdentity[] children = identity.getIdentities();
		for (int i=0; i<children.length; i++) {
			updateTimestamp(children[i], timestamp);
		}
	}

}
