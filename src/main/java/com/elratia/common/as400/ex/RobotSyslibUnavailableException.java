/*
 * A ResourceUnavailableException subtype, so code that catches ResourceUnavailableException also
 * catches it; it passes its message and optional cause straight to the parent.
 */
package com.elratia.common.as400.ex;

import com.elratia.common.core.access.ResourceUnavailableException;

public class RobotSyslibUnavailableException extends ResourceUnavailableException
{

    public RobotSyslibUnavailableException(String message)
    {
        super(message);

    }

    public RobotSyslibUnavailableException(String message, Throwable e)
    {
        super(message, e);
    }

}
