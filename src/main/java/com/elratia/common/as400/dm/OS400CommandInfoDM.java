/*
 * Declares the lookups that the command prompter needs. It reads a command's definition and help,
 * fetches message texts for a list of keys, validates a command string, reads a character map and
 * calls a command's prompt control program. Each failure is reported as
 * ResourceUnavailableException.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

import java.util.Properties;

/**
 * Gives the command prompter the command definitions, messages and prompt control programs of an
 * IBM i system.
 */
public interface OS400CommandInfoDM extends IAbstractManager {

    public String getCommandInfo(UserIdentity user, String aspGroup, String commandName, String library)
            throws ResourceUnavailableException;

    /**
     * Fetches the texts for the given keys from one message file and returns them as Properties.
     */
    public Properties fetchMessages(UserIdentity user, String library, String messageFile, String[] textKeys)
            throws ResourceUnavailableException;

    /**
     * Unlike most lookups here, getCharMap takes no user or command arguments.
     */
    public char[] getCharMap() throws ResourceUnavailableException;

    public String getCommandHelp(UserIdentity user, String commandName) throws ResourceUnavailableException;

    public Object validateCommandString(UserIdentity user, String commandText) throws ResourceUnavailableException;

    /**
     * Takes no UserIdentity; the keyword's current value is passed to the prompt control program
     * named by library and programName.
     */
    public String callPromptControl(String library, String programName, String commandName, String keywordName,
            String currentValue) throws ResourceUnavailableException;
}
