/*
 * Decides whether an SNMP v1 trap or other PDU packet carries a variable binding that satisfies
 * this criterion. matches picks the binding array by PDU type, then evaluate finds the binding
 * whose name string equals the criterion's field name and hands the criterion value, the binding
 * value (both as strings) and the operator to DataFilterMatcher.
 */
package com.elratia.enterprise.core.util;

import com.elratia.common.core.filter.CustomFilterCriteria;
import com.elratia.common.core.filter.DataFilterMatcher;

import java.io.Serializable;

import org.opennms.protocols.snmp.SnmpPduPacket;
import org.opennms.protocols.snmp.SnmpPduTrap;
import org.opennms.protocols.snmp.SnmpVarBind;

public class SNMPMibCriteria extends CustomFilterCriteria {
	private static final long serialVersionUID = -3770850864144739984L;

	public SNMPMibCriteria() {
	}

	public SNMPMibCriteria(String fieldId, Serializable value, int operator) {
		super(fieldId, value, operator);
	}

	public boolean matches(Object snmpObject) {
		SnmpVarBind[] vbAry = null;

		if (snmpObject instanceof SnmpPduTrap) {
			SnmpPduTrap trap = (SnmpPduTrap) snmpObject;
			vbAry = trap.toVarBindArray();
			return evaluate(vbAry);
		} else if (snmpObject instanceof SnmpPduPacket) {
			SnmpPduPacket v2trap = (SnmpPduPacket) snmpObject;
			vbAry = v2trap.toVarBindArray();
			return evaluate(vbAry);
		}
		return false;
	}

	private boolean evaluate(SnmpVarBind[] vbAry) {
		for (SnmpVarBind curVB : vbAry) {
			// Only the first binding with a matching name decides; if none matches, the result is
			// false.
			if (curVB.getName().toString().equals(getFieldName())) {
				return DataFilterMatcher.evaluate(getValue().toString(), curVB.getValue().toString(), getOperator());
			}
		}
		return false;
	}

}
