/*
 * Console command IMPORTCRON that takes a file path from its first argument and separately carries
 * the file's bytes, which a caller sets through setFileContent.
 */
package com.elratia.enterprise.core.cmdlineobj;

import com.elratia.common.core.access.ActionFailedException;

/**
 * This implements an ImportCron console command.
 *
 */
public class ImportCronCommand extends AgentCommand {

	private static final long serialVersionUID = -5264447339798236878L;
	public static final String COMMAND_NAME = "IMPORTCRON";

	private String filePath = null;
	private byte[] fileContent = null;

	/**
	 * @see com.elratia.enterprise.core.cmdlineobj.AgentCommand#getCommandInfo()
	 */
	@Override
	protected String getCommandInfo() {
		return null;
	}

	@Override
	public String getCommandName() {
		return COMMAND_NAME;
	}

	/**
	 * @throws ActionFailedException
	 */
	@Override
	public void validate() throws ActionFailedException {
		// No validation required.
	}

	/**
	 * @param args
	 * @throws ActionFailedException
	 */
	@Override
	public void parseParameters(final String[] args) throws ActionFailedException {
		// Only the first argument is used and the rest are ignored, so at least one argument must
		// be given.
		this.filePath = args[0];
	}

	public String getFilePath() {
		return this.filePath;
	}

	/**
	 * Stores the given array reference as is, without copying it.
	 */
	public void setFileContent(final byte[] fileContent) {
		this.fileContent = fileContent;
	}

	public byte[] getFileContent() {
		return this.fileContent;
	}
}
