/*
 * Fills a Proxy from named result set columns over four passes: name, description, product IID and
 * key, one column per pass, with the last three skipped when their column name is null.
 */
package com.elratia.common.access;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.ValidationHelper;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DefaultProxyGenerator extends AbstractBusObjGenerator {

	private String nameField;
	private String descField;
	private String prdIIDField;
	private String keyField;

	public DefaultProxyGenerator(String busObjName, String nameField,
			String descField, String prdIIDField) {
		super(4, busObjName);
		// The name column is required; the others may be null, which turns their pass into a
		// no-op, but may not be blank.
		ValidationHelper.checkForNullAndBlank("NameField", nameField);
		ValidationHelper.checkForBlankIgnoreNull("Description Field",
				descField);
		ValidationHelper.checkForBlankIgnoreNull("PRDIID Field", prdIIDField);
	
		this.nameField = nameField;
		this.descField = descField;
		this.prdIIDField = prdIIDField;
	}
	
	public DefaultProxyGenerator(String busObjName, String nameField,
			String descField, String prdIIDField, String keyField) {
		// Without this constructor keyField stays null and pass 4 sets no key.
		this(busObjName, nameField, descField, prdIIDField);
		ValidationHelper.checkForBlankIgnoreNull("Key Field", keyField);
		this.keyField = keyField;
	}

	@Override
	protected void getDataFromRS(ResultSet rs, Object o, int pass)
			throws SQLException {
		Proxy obj = (Proxy) o;

		switch (pass) {
		case 1:
			obj.setName(Convert.trimR(rs.getString(nameField)));
			break;
		case 2:
			if (descField != null) {
				obj.setDescription(Convert.trimR(rs.getString(descField)));
			}
			break;
		case 3:
			if (prdIIDField != null) {
				obj.setProductIIDInt(rs.getInt(prdIIDField));
			}
			break;
		case 4:
			if (keyField != null) {
				obj.setKey(rs.getObject(keyField));
			}
			break;
		// Not reached with the four passes set above; only a larger pass count would get here, and
		// generateObject would collect this as a row error.
		default:
			throw new RuntimeException("Too many fields requested.");
		}

	}

	@Override
	protected Object constructObject() {
		return new Proxy();
	}

}
