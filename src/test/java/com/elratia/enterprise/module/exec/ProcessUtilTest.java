package com.elratia.enterprise.module.exec;

import com.elratia.enterprise.core.busobj.CommandSetCommand;

import java.util.ArrayList;

import junit.framework.TestCase;

/**
 * A job's built-in command (name.B_I_F) becomes the agent's program with the configuration switch,
 * as the UNIX platform interprets it before the job runs.
 */
public class ProcessUtilTest extends TestCase {

    private String interpret(String command) {
        CommandSetCommand csc = new CommandSetCommand();
        csc.setCommandString(command);
        ArrayList<ProcessCommand> commands = new ArrayList<ProcessCommand>();
        commands.add(new ProcessCommand(1, csc, ProcessCommand.NOTHING));
        new UNIXPlatform().interpretBIFS(commands, "agent.xml", null);
        return commands.get(0).getCommand().getCommandString();
    }

    public void testLowerCaseMarkerConvertedLikeUpperCase() {
        String upper = interpret("fireevent.B_I_F manualevent");
        // The upper-case form is checked for a real conversion first, so the comparison below
        // cannot pass on two unchanged strings.
        assertTrue(upper, upper.contains("fireevent.sh\"") && upper.contains("-f \"agent.xml\""));
        // Equality with the upper-case result shows the marker is matched regardless of case.
        assertEquals(upper, interpret("fireevent.b_i_f manualevent"));
    }
}
