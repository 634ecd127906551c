/*
 * Starts the agent by calling AgentControl.main with the word "start" appended to the given
 * arguments; when no arguments are given, it passes a default configuration file name followed by
 * "start".
 */
package com.elratia.enterprise.peer;

public class StartAgent {
    public StartAgent() {
    }

    public static void main(String[] args) {
        String[] startArgs = null;
        if (args == null || args.length == 0) {
            startArgs = new String[]{"schentServer.xml", "start"};
        } else {
            startArgs = new String[args.length + 1];
            System.arraycopy(args, 0, startArgs, 0, args.length);
            startArgs[startArgs.length - 1] = "start";
        }
        AgentControl.main(startArgs);
    }
}
