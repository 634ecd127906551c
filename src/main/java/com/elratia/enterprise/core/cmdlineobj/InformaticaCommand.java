/*
 * INFA console command that passes its parsing and its info text to an InformaticaDetails object,
 * which it creates once in its constructor and exposes through getInformaticaDetails.
 */
package com.elratia.enterprise.core.cmdlineobj;

import com.elratia.common.core.access.ActionFailedException;

/**
 * This implements an Informatica workflow console command.
 *
 */
public class InformaticaCommand extends AgentCommand {
    private static final long serialVersionUID = 2834742410109719528L;

    /**
     * Copied from InformaticaDetails.COMMAND_NAME when this class initializes; that field is not
     * final, so this holds its value at that moment.
     */
    public static final String COMMAND_NAME = InformaticaDetails.COMMAND_NAME;

    final InformaticaDetails details;

    public InformaticaCommand() {
        details = new InformaticaDetails();
    }

    @Override
    protected String getCommandInfo() {
        // Requires parseParameters to have run first, since the details object creates its parts
        // only there.
        return details.getCommandInfo();
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public InformaticaDetails getInformaticaDetails() {
        return details;
    }

    @Override
    public void validate() throws ActionFailedException {
        // No validation required.
    }

    @Override
    public void parseParameters(final String[] args) throws ActionFailedException {
        details.parseParameters(args);
    }
}
