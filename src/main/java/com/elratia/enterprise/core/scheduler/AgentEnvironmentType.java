/*
 * Lists the agent environment kinds, each tied to a string code for storage, and turns a stored
 * code back into its constant through a map built from values().
 */
package com.elratia.enterprise.core.scheduler;

public enum AgentEnvironmentType implements PersistableEnum<String>
{
	STANDARD("AgentEnvironment"),
	IBM_I("IbmiAgentEnvironment");

	private String persistanceCode;

	AgentEnvironmentType(String persistanceCode)
	{
		this.persistanceCode = persistanceCode;
	}

	public String persistanceCode()
	{
		return persistanceCode;
	}

	private static PersistanceCodeToEnumMap<String, AgentEnvironmentType> map = new PersistanceCodeToEnumMap<String, AgentEnvironmentType>(values());

	public static AgentEnvironmentType persistanceCodeToEnum(String persistanceCode)
	{
		AgentEnvironmentType type = map.get(persistanceCode);

		// An unknown code throws IllegalStateException naming the enum and the code, so callers
		// never get null back.
		if (type == null)
		{
			String msg = com.elratia.common.core.util.MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.",
				new Object[] { map.getEnumName(), persistanceCode });
			throw new IllegalStateException(msg);
		}

		return type;
	}
}
