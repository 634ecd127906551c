/*
 * Groups the SAPCriterion entries for one named field. Both constructors create an empty list, and
 * getSAPCriterions returns that live list, not a copy.
 */
package com.elratia.enterprise.core.busobj.sap;

import java.util.ArrayList;

public class SAPCriteriaField {
	private String fieldName;
	
	private ArrayList<SAPCriterion> sapCriterions;
	
	public SAPCriteriaField() {
		super();
		sapCriterions = new ArrayList<SAPCriterion>();
	}
	public SAPCriteriaField(String fieldName) {
		super();
		sapCriterions = new ArrayList<SAPCriterion>();
		setFieldName(fieldName);
	}
	
	public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	
	public void addCriterion(SAPCriterion criterion) {
		sapCriterions.add(criterion);
	}
	public ArrayList<SAPCriterion> getSAPCriterions() {
		return sapCriterions;
	}
	
	
}
