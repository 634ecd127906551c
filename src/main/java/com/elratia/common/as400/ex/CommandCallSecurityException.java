/*
 * A CommandCallException whose message is the bundle text under "SecurityException"; it keeps the
 * command response and cause for callers to inspect.
 */
package com.elratia.common.as400.ex;

import com.elratia.common.core.util.ResourceBundleHandler;

public class CommandCallSecurityException extends CommandCallException
{
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(CommandCallSecurityException.class.getName());
    
    public CommandCallSecurityException(CommandExecutionResponse response, Throwable cause)
    {
        super(response, cause, rbh.getMsg("SecurityException"));
    }
}
