/*
 * Collects a process stream into one log entry: each line is appended under the header prefix as
 * "==> line", and once the stream ends the thread waits for the process. The entry is logged at
 * the given level only if the exit code is nonzero and at least one line was read; any error is
 * logged instead.
 */
package com.elratia.enterprise.peer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ReadInputThread extends Thread {
	private static Logger logger = Logger.getLogger(ReadInputThread.class);
	final private Level level;
	private static final String LINE_PREFIX = "==> ";
	private final InputStream input;
	private final String prefix;
	private final Process process;

	public ReadInputThread(InputStream input, Level level, String prefix, Process p) {
		this.process = p;
		this.input = input;
		this.level  = level;
		this.prefix = prefix;
	}

	public void run() {
		try {
			BufferedReader rd = new BufferedReader(new InputStreamReader(input));
			StringBuffer out = new StringBuffer(this.prefix);
			String line;
			while ((line = rd.readLine()) != null) {
				out.append("\n");
				out.append(LINE_PREFIX + line);		
			}
			if (process.waitFor() != 0) {
				if (!out.toString().equals(prefix)) {
					logger.log(level, out);
				}
			}
		} catch (Throwable t) {
			logger.error(t);
		}
	}
}
