package com.elratia.enterprise.module.windows;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ACL extends Structure {

	public short aclRevision; // revision of the ACL
	public short sbz1;        // alignment
	public int aclSize;      // the size of this ACL
	public int aceCount;      // how many ACEs are in this ACL
	public int sbz2;          // alignment

	@Override
	protected List<String> getFieldOrder() {
		// JNA lays out native memory in this order, and each name must exactly match a public
		// field.
		return Arrays.asList(new String[] { "aclRevision", "sbz1", "aclSize", "aceCount", "sbz2"});
	}

}
