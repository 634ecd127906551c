package com.elratia.enterprise.module;

import com.elratia.enterprise.core.busobj.CommandSetCommand;

import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

/**
 * IBM i commands: job variables in braces are resolved before the command is sent, and a brace
 * that is never closed leaves the rest of the command as written.
 */
public class IBMiExecutableJobHelperTest extends TestCase {

    public void testUnclosedBraceKeepsRestOfCommand() {
        Map<String, String> variables = new HashMap<String, String>();
        variables.put("JOB", "PAYROLL");
        CommandSetCommand command = new CommandSetCommand();
        command.setCommandString("SNDMSG MSG('{JOB} copied {3 files') TOUSR(QSYSOPR)");

        // Variables are resolved in place, on the command's own string.
        new IBMiExecutableJobHelper().resolveCommandWithVariables(command, variables);

        // "{JOB}" is replaced. "{3 files..." has no closing brace, so it and everything after it
        // stay as written.
        assertEquals("SNDMSG MSG('PAYROLL copied {3 files') TOUSR(QSYSOPR)", command.getCommandString());
    }
}
