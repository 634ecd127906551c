package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;

/**
 * Restricts a forecast to either a set of agents or a set of agent groups, never a mix of both.
 */
public class ForecastFilter {

	/**
	 * Persisted codes 0 and 1, which select how ids is interpreted.
	 */
	public enum ForecastFilterType implements PersistableEnum<Integer> {
		BY_AGENT(0), BY_AGENT_GROUP(1);

		private int persistanceCode;
		private static PersistanceCodeToEnumMap<Integer, ForecastFilterType> map;
		static {
			map = new PersistanceCodeToEnumMap<Integer, ForecastFilterType>(ForecastFilterType.values());
		}

		ForecastFilterType(int persistanceCode) {
			this.persistanceCode = persistanceCode;
		}

		@Override
		public Integer persistanceCode() {
			return this.persistanceCode;
		}

		public static ForecastFilterType persistanceCodeToEnum(Integer code) {
			ForecastFilterType filterType = map.get(code);
			if (filterType == null) {
				String msg = "There is no {0} enum constant associated with code: {1}.";
				String message = MessageUtil.formatMsg(msg, new Object[] { map.getEnumName(), code });
				throw new IllegalStateException(message);
			}
			return filterType;
		}
	}

	private ForecastFilterType type;
	/**
	 * Agent IDs or agent group IDs, depending on type. The array is held as given, not copied, and
	 * may be null.
	 */
	private long[] ids;

	/**
	 * Create a new Forecast Filter Configuration. Using types (enumeration) and IDs (array). Types must match IDs. Can
	 * not mix and match types.
	 * 
	 * @param filterType
	 *            The type of Filter to Create.
	 * @param objectIDs
	 *            A long array of the ID. They do not have to be any specific order.
	 */
	public ForecastFilter(ForecastFilterType filterType, long[] objectIDs) {

		// Only the type is null-checked. A null ID array is accepted.
		ValidationHelper.checkForNull("Forecast Filter Type", filterType);
		this.type = filterType;
		this.ids = objectIDs;
	}

	/**
	 * Gets the type of the filter configuration.
	 * 
	 * @return The type of the filter configuration.
	 */
	public ForecastFilterType getType() {
		return this.type;
	}

	/**
	 * Gets the object IDs of the filter configuration.
	 * 
	 * @return The objectIDs of the filter configuration.
	 */
	public long[] getIDs() {
		return this.ids;
	}

	@Override
	public String toString() {
		// Arrays do not override toString, so the IDs print as an array identity string rather
		// than their values.
		return type + " " + ids;
	}

}
