/*
 * Two model dependency modes with persistence codes 0 and 1, plus a static map built from values()
 * that turns a stored code back into its constant.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;

public enum ModelDependencyType implements PersistableEnum<Integer> {

	REACT_AS_DEFINED(0), TO_BE_DETERMINED(1);

	private int						persistanceCode;
	private static PersistanceCodeToEnumMap<Integer, ModelDependencyType> map = 
			new PersistanceCodeToEnumMap<Integer, ModelDependencyType>(values());

	ModelDependencyType(int persistanceCode) {
		this.persistanceCode = persistanceCode;
	}

	public Integer persistanceCode() {
		return Integer.valueOf(persistanceCode);
	}

	public static ModelDependencyType persistanceCodeToEnum(Integer persistanceCode) {
		// Any other code, such as 2, finds nothing and raises IllegalStateException naming the
		// enum and the code.
		ModelDependencyType retVal = map.get(persistanceCode);
		if(retVal != null) {
			return retVal;
		}
		throw new IllegalStateException(MessageUtil.formatMsg(
				"There is no {0} enum constant associated with code: {1}.", 
				new Object[] { map.getEnumName(), persistanceCode }));
	}

}
