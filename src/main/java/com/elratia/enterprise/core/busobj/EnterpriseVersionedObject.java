package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.TargetVersionInfo;

import java.util.ArrayList;

public class EnterpriseVersionedObject extends CommonVersionedObject {

	private static final long serialVersionUID = -4976531456876190562L;

	/**
	 * Transient, so it is not serialized; an instance read back from a stream has this field null
	 * and doNotInvoke would throw until it is rebuilt.
	 */
	private transient ArrayList<String> badMethodList = new ArrayList<String>();

	/**
	 * Updates the version information to that of the compiled version of EMP
	 */
	protected void fillInVersion(TargetVersionInfo versionInfo) {
		super.fillInVersion(versionInfo);
		staticFillInVersion(versionInfo);
	}

	/**
	 * Static, so the version can be filled in without an instance; fillInVersion calls it after
	 * the parent so these values overwrite anything the parent set.
	 */
	public static void staticFillInVersion(TargetVersionInfo versionInfo) {
		versionInfo.setVersion(1, 200);
	}

	/**
	 * Returns the list of methods that should be excluded when doing recursive method invocation.
	 * 
	 * @return String[]
	 */
	public final String[] doNotInvoke() {
		String[] badMethods = new String[badMethodList.size()];
		badMethodList.toArray(badMethods);
		return badMethods;
	}

	/**
	 * This method should be used by subclasses to specify methods that should not be invoked recursively.
	 */
	protected void addDoNotInvoke(String methodName) {
		badMethodList.add(methodName);
	}
}
