/*
 * File transfer command with the ID "FTP". It owns a FileTransferDetails object that does the
 * parameter parsing and supplies the info text. validate then checks the transfer type and the
 * required fields on that same object.
 */
package com.elratia.enterprise.core.cmdlineobj;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.enterprise.core.busobj.FileTransferSystem;

public class FileTransferCommand extends AgentCommand {


    private static final long serialVersionUID = -987654321009L;

    public static final String COMMAND_NAME = "FTP";

    /**
     * Created together with the command, so details exists before parseParameters is called. The
     * getter hands out this live object, and changes made through it affect the command.
     */
    FileTransferDetails details = new FileTransferDetails();

    public FileTransferCommand() {}

    public FileTransferDetails getFileTransferDetails() {
        return details;
    }

    @Override
	public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
	public void parseParameters(String[] parms) throws ActionFailedException {
        // Any parse failure comes from the details object as an ActionFailedException.
        details.parseParameters(parms);
    }

    @Override
	protected String getCommandInfo() {
        return details.getCommandInfo();
    }

    /**
     * Checks run in a fixed order and the first failure is thrown. For example, a type outside the
     * three constants is reported even when the password is also missing. Only null counts as
     * missing, so an empty string passes.
     */
    @Override
	public void validate() throws ActionFailedException {

        // Only transfer types 0, 1 and 2 are accepted
        int xferType = details.getSystemTransferType();
        if (xferType != FileTransferSystem.TRANSFER_TYPE_FTP
                            && xferType != FileTransferSystem.TRANSFER_TYPE_FTPS
                            && xferType != FileTransferSystem.TRANSFER_TYPE_SFTP) {
           throw new ActionFailedException("Invalid System Transfer Type: " + xferType);
        }

        if ( details.getPassword() == null) {
            throw new ActionFailedException("Password is missing. ");
        }
        if (details.getHostFile() == null) {
            throw new ActionFailedException("Host File is missing. ");
        }
        if (details.getAgentFile() == null) {
            throw new ActionFailedException("Agent File is missing. ");
        }
        if (details.getUser() == null) {
            throw new ActionFailedException("User File is missing. ");
        }
        if (details.getHost() == null) {
            throw new ActionFailedException("Host is missing. ");
        }
    }

}
