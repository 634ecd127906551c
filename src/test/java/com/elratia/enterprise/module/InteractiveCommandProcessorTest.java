/*
 * Swaps System.in and System.out for in-memory streams and feeds three commands in one buffer. It
 * then starts the processor and polls the captured output until "exit" is acknowledged or 10
 * seconds pass. The originals are restored in finally before any assert, so a failure still leaves
 * the console streams as they were.
 */
package com.elratia.enterprise.module;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import junit.framework.TestCase;

/**
 * The agent's interactive command processor reads commands from standard input and answers on
 * standard out; commands that arrive together are all processed, up to "exit".
 */
public class InteractiveCommandProcessorTest extends TestCase {

    public void testCommandsArrivingTogetherAreAllAnswered() throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // All three lines are available at once, so the processor must answer each of them, not
        // just the first read.
        System.setIn(new ByteArrayInputStream("hello\nshutdown\nexit\n".getBytes(StandardCharsets.UTF_8)));
        // Autoflush pushes each println into the buffer at once, so the polling below can see it.
        System.setOut(new PrintStream(bytes, true));
        try {
            InteractiveCommandProcessor.startProcessor(null);
            long deadline = System.currentTimeMillis() + 10000;
            // The captured output is polled every 50 ms rather than assuming the commands are done
            // when startProcessor returns. The deadline caps the wait at 10 seconds.
            while (!bytes.toString().contains("Command completed: exit") && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        String printed = bytes.toString();
        assertTrue(printed, printed.contains("Command error: Unknown command: hello"));
        assertTrue(printed, printed.contains("Command error: Shutdown failed.  Agent Peer is not set."));
        assertTrue(printed, printed.contains("Command completed: exit"));
    }
}
