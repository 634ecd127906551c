/*
 * Gives each remote event source an integer code and resolves codes back to constants through a
 * code-to-constant map built once from values(), so renumbering a constant changes what existing
 * codes resolve to.
 */
package com.elratia.enterprise.core.remoteserver;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public enum RemoteEventSource implements PersistableEnum<Integer>
{
	REMOTE_SERVER(0),
	USER_INIT(1);

	private int persistanceCode;
	private static PersistanceCodeToEnumMap<Integer, RemoteEventSource> map = new PersistanceCodeToEnumMap<Integer, RemoteEventSource>(RemoteEventSource.values());

	RemoteEventSource(int persistanceCode)
	{
		this.persistanceCode = persistanceCode;
	}

	@Override
	public Integer persistanceCode()
	{
		return this.persistanceCode;
	}

    public static RemoteEventSource persistanceCodeToEnum(int persistanceCode)
    {
        RemoteEventSource enumConstant = map.get(persistanceCode);

        if(enumConstant == null)
        {
            // A code with no constant, such as 2, throws here instead of returning null.
            throw new IllegalStateException(MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[]{map.getEnumName(), persistanceCode}));
        }

        return enumConstant;
    }

}
