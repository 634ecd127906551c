/*
 * Holds a described criteria item and its ordered list of SAPCriteriaField entries. It also
 * defines an AND/OR type stored as the codes "A" and "O". Codes are mapped back to constants
 * through a PersistanceCodeToEnumMap built from values().
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

import java.util.ArrayList;

public class SAPCriteriaItem {
	private String description;
	
	/**
	 * This nested enum is a distinct type from SAPCriteriaNode.SAPCriteriaNodeType, even though
	 * its constants and codes match. Values of one cannot be passed where the other is expected.
	 */
	public enum SAPCriteriaNodeType implements PersistableEnum<String> {
		AND("A"),
		OR("O");
		
		private String criteriaNodeTypeString;
		private static PersistanceCodeToEnumMap<String, SAPCriteriaNodeType> map = new PersistanceCodeToEnumMap<String, SAPCriteriaNodeType>(values());
		
		private SAPCriteriaNodeType(String criteriaNodeTypeString) {
			this.criteriaNodeTypeString = criteriaNodeTypeString;
		}
		
		/**
		 * Returns the enum associated with the given persistance code.
		 * 
		 * @param s		Persistance code to lookup.
		 * @return			SAPCriteriaNodeType
		 */
		public static SAPCriteriaNodeType persistanceCodeToEnum(String s) {
			// For example, "A" gives AND, while a code not in the map throws IllegalStateException
			// naming the enum and the code.
			SAPCriteriaNodeType enumConst = map.get(s);
			if (enumConst == null) {
				String message = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] {map.getEnumName(), s});
				throw new IllegalStateException(message);
			}
			return enumConst;
		}
		
		/**
		 * Returns the persistance code for this enum.
		 * 
		 * @return	String
		 */
		public String persistanceCode() {
			return criteriaNodeTypeString;
		}
	}
	
	private ArrayList<SAPCriteriaField> fields;
	
	/**
	 * Both constructors create the list, so addField and getFields never meet null.
	 */
	public SAPCriteriaItem() {
		super();
		fields = new ArrayList<SAPCriteriaField>();
	}
	public SAPCriteriaItem(String description) {
		super();
		fields = new ArrayList<SAPCriteriaField>();
		setDescription(description);
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void addField(SAPCriteriaField field) {
		fields.add(field);
	}
	/**
	 * Returns the live list; changes made by the caller alter this item.
	 */
	public ArrayList<SAPCriteriaField> getFields() {
		return fields;
	}
}
