/*
 * Fills an import-cron command with the raw bytes of the file at the command's path, so the
 * content can travel with the command.
 */
package com.elratia.enterprise.peer;

import com.elratia.enterprise.core.cmdlineobj.ImportCronCommand;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class ImportCronCommandProcessor {

	private static final String defaultSystemScriptCrontabPath = "/etc/crontab";
	private static final String[] defaultSystemScripts = { "/etc/cron.daily", "/etc/cron.weekly", "/etc/cron.hourly", "/etc/cron.monthly" };
	private static final String defaultBackupDirName = "/opt/automate-schedule/agent";
	private static final Logger logger = Logger.getLogger(ImportCronCommandProcessor.class);

	public void process(ImportCronCommand agentCommand) throws IOException {
		String filePath = agentCommand.getFilePath(); 
		// The whole file is read into memory; a missing or unreadable file reaches the caller as
		// an IOException.
		agentCommand.setFileContent(FileUtils.readFileToByteArray(new File(filePath)));
	}
}
