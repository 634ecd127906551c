/*
 * Rejects a job before it runs when the target platform is not a WindowsPlatform and a command
 * uses a Windows-only command type. Commands are scanned in order, and the first SQL Server or
 * Desktop Application command throws a SubmitFailedException with reason
 * PLATFORM_COMMAND_INCOMPATIBILITY. Null entries, and entries without a command, are skipped.
 */
package com.elratia.enterprise.module.exec;

import com.elratia.enterprise.core.busobj.CommandSetCommand;
import com.elratia.enterprise.core.dm.SubmitFailedException;

class BifPlatformValidator {

    public static void validateBifCommandsAgainstTargetPlatform(final Platform targetPlatform, final ProcessCommand[] commands)
            throws SubmitFailedException {
        for (ProcessCommand command : commands) {
            // The platform test is inside the loop, so on a WindowsPlatform every command passes;
            // an empty array returns without throwing.
            if (null != command && null != command.getCommand() && !(targetPlatform instanceof WindowsPlatform)) {
                final int commandType = command.getCommand().getCommandType();
                // 2: SQL Server command
                if (commandType == CommandSetCommand.COMMAND_TYPE_SQL_JOB) {
                    throw new SubmitFailedException("This job contains a SQL Server command "
                            + "which is a Windows-sepcific feature. Job execution will not continue.", SubmitFailedException.Reason.PLATFORM_COMMAND_INCOMPATIBILITY);
                }

                // 3: Desktop Application command
                if (commandType == CommandSetCommand.COMMAND_TYPE_WINDOWS_TRANSPONDER) {
                    throw new SubmitFailedException("This job contains a Desktop Application command "
                            + "which is a Windows-sepcific feature. Job execution will not continue.", SubmitFailedException.Reason.PLATFORM_COMMAND_INCOMPATIBILITY);
                }
            }
        }
    }
}
