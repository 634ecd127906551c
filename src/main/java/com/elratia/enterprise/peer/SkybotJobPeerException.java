package com.elratia.enterprise.peer;

/**
 * Thrown when a command-line helper cannot start its own peer or connect to the agent; the code is
 * the exit status the helper ends with (7: peer did not start, 3: agent not reachable).
 */
public class SkybotJobPeerException extends Exception {

    private static final long serialVersionUID = -3958231160547221003L;

    /**
     * The exit status the caller ends with; set once in the constructor and read through
     * getCode().
     */
    private final int code;

    public SkybotJobPeerException(int code, String message, Exception cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
