/*
 * Adapts LogFile to a log4j Logger: every written line goes to the logger at info level instead of
 * to a file, so getFile has no file to return. Closing only sets a flag.
 */
package com.elratia.enterprise.module.exec;

import com.elratia.common.core.util.ValidationHelper;

import java.io.File;

import org.apache.log4j.Logger;

public class Log4jLogFile extends LogFile {

    private Logger logger;
    private boolean isClosed;

    public Log4jLogFile(Logger log) {
        super();

        ValidationHelper.checkForNull("Logger", log);
        this.logger = log;
    }

    @Override
    public void close() {
        isClosed = true;
    }

    @Override
    public File getFile() {
        return null;
    }

    @Override
    public void write(String text) {
        validateState();

        logger.info(text);
    }

    @Override
    public void write(String[] text) {
        validateState();

        for (String currentLine : text) {
            write(currentLine);
        }
    }

    private void validateState() {

        // A write after close logs a warning and then still goes through, unlike the base class,
        // which throws.
        if (isClosed) {
            logger.warn("Program error: Attempting to write to a closed log file.");
        }
    }
}
