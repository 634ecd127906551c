package com.elratia.common.core.license;

/**
 * The commands that a licence bundled with SEQUEL allows in an IBM i command set: commands of the SEQUEL
 * library, named with that library (SEQUEL/command).
 */
public class SequelCommands {

    private static final String SEQUEL_LIBRARY = "SEQUEL/";

    private SequelCommands() {
    }

    public static boolean isCommandAllowed(String command) {
        if (command == null) {
            return false;
        }
        // Trimmed and upper-cased first, so " sequel/cmd" counts; the library must lead the
        // command.
        return command.trim().toUpperCase().startsWith(SEQUEL_LIBRARY);
    }
}
