/*
 * Checked exception for a failed command call that carries the CommandExecutionResponse, so
 * handlers can read the job and the messages the command produced.
 */
package com.elratia.common.as400.ex;

import com.elratia.common.core.util.ResourceBundleHandler;

public class CommandCallException extends Exception
{
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(CommandCallException.class.getName());
    
    private CommandExecutionResponse           commandResponse = null;

    public CommandCallException(CommandExecutionResponse commandResponse)
    {
        this(commandResponse, null);
    }

    public CommandCallException(CommandExecutionResponse commandResponse, Throwable cause)
    {
        super(rbh.getMsg("Exception"), cause);

        this.commandResponse = commandResponse;
    }
    
    /**
     * Lets subclasses such as CommandCallSecurityException supply their own message instead of the
     * bundle's "Exception" text.
     */
    protected CommandCallException(CommandExecutionResponse commandResponse, Throwable cause, String message)
    {
        super(message, cause);

        this.commandResponse = commandResponse;
    }

    public CommandExecutionResponse getCommandResponse()
    {
        return commandResponse;
    }
}
