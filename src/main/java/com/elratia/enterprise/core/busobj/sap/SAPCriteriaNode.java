/*
 * Models one AND/OR node of a criteria tree. A node holds its type, child nodes and
 * SAPCriteriaItem entries, and each item holds fields that hold criterions. The tree is built only
 * through the add methods. The nested enum stores the type as "A" or "O", and
 * persistanceCodeToEnum converts back, throwing IllegalStateException for an unknown code. The
 * getters return the live lists, so callers can change the tree through them.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

import java.util.ArrayList;

public class SAPCriteriaNode {
	/**
	 * Stays null when the default constructor is used, until setNodeType is called.
	 */
	private SAPCriteriaNodeType nodeType;
	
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
			// For example, "O" gives OR, and any code missing from the map raises
			// IllegalStateException instead of returning null.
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
	
	/**
	 * Both constructors create these lists, so the add and get methods never meet null.
	 */
	private ArrayList<SAPCriteriaNode> insideNodes;
	private ArrayList<SAPCriteriaItem> items;
	
	/**
	 * Default constructor.
	 */
	public SAPCriteriaNode() {
		super();
		
		insideNodes = new ArrayList<SAPCriteriaNode>();
		items = new ArrayList<SAPCriteriaItem>();
	}
	
	/**
	 * Constructor that sets the node type.
	 * @param nodeType - SAPCriteriaNodeType
	 */
	public SAPCriteriaNode(SAPCriteriaNodeType nodeType) {
		super();
		
		insideNodes = new ArrayList<SAPCriteriaNode>();
		items = new ArrayList<SAPCriteriaItem>();
		
		setNodeType(nodeType);
	}
	
	public SAPCriteriaNodeType getNodeType() {
		return nodeType;
	}

	public void setNodeType(SAPCriteriaNodeType nodeType) {
		this.nodeType = nodeType;
	}

	public void addItem(SAPCriteriaItem item) {
		items.add(item);
	}
	public ArrayList<SAPCriteriaItem> getItems() {
		return items;
	}

	public ArrayList<SAPCriteriaNode> getInsideNodes() {
		return insideNodes;
	}

	/**
	 * Children keep the order they were added in; no duplicate check is made.
	 */
	public void addNode(SAPCriteriaNode node) {
		insideNodes.add(node);
	}
}
