/*
 * Writes UTF-8 text lines to a log file, flushing after every write so readers see output
 * promptly. The constructors enforce create or append: creating fails if the file exists, and
 * appending fails if it does not. Writes synchronize on the PrintWriter and notify its waiters
 * after flushing. After close the stream fields are null and any write throws
 * IllegalStateException. The protected constructor opens nothing, so its write methods throw
 * unless a subclass overrides them.
 */
package com.elratia.enterprise.module.exec;

import com.elratia.common.core.access.ExistsAlreadyException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;

public class LogFile {

    private File file;
    private FileOutputStream fos;
    private PrintWriter pw;

    public LogFile(String fileName, String directory, boolean allowAppend) throws ExistsAlreadyException,
            NoDataException {

        // For example, directory logs and name job1 give logs/job1.log. A null directory gives
        // /job1.log.
        this(((directory != null ? directory : "") + "/" + (fileName != null ? fileName : "") + ".log"), allowAppend);
    }

    public LogFile(String fullLogPath, boolean allowAppend) throws ExistsAlreadyException, NoDataException {
        super();

        ValidationHelper.checkForNullAndBlank("Path/name", fullLogPath);

        this.file = new File(fullLogPath);

        // When appending is off, the file must not exist yet. When appending is on, the file must
        // already exist.
        if (!allowAppend) {
            if (file.exists()) {
                throw new ExistsAlreadyException(MessageUtil.formatMsg("Log file {0} already exists.",
                        new Object[] { file.getAbsolutePath() }));
            }
        }
        else {

            if (!file.exists()) {
                throw new NoDataException(MessageUtil.formatMsg("Log file {0} no longer exists.",
                        new Object[] { file.getAbsolutePath() }));
            }
        }

        try {
            fos = new FileOutputStream(file, allowAppend);
            pw = new PrintWriter(new OutputStreamWriter(fos, "UTF-8"));
        }
        catch (Exception e) {
            // Releases whatever stream was opened before the failure, then rethrows as unchecked.
            close();

            throw new IllegalStateException("Unable to write to file " + file.getAbsolutePath(), e);
        }
    }

    protected LogFile() {
        super();
    }

    public void close() {

        try {
            if (fos != null) {
                fos.close();
                fos = null;
            }
        }
        catch (IOException ioe) {
            // Not much to do.
        }

        try {
            if (pw != null) {
                pw.close();
                pw = null;
            }
        }
        catch (Exception e) {
            // Not much to do.
        }

        return;
    }

    public File getFile() {
        return file;
    }

    public void write(String text) {
        validateState();

        synchronized (pw) {
            pw.println(text);
            pw.flush();
            // Wakes any thread waiting on this writer's monitor for new output.
            pw.notifyAll();
        }
    }

    public void write(String text, Exception cause) {
        if (cause != null) {
            write(text + " " + nestedMsgText(cause));
        }
        else {
            write(text);
        }
    }

    public void write(String[] text) {
        validateState();

        synchronized (pw) {

            for (String currentLine : text) {
                pw.println(currentLine);
            }

            pw.flush();
            pw.notifyAll();
        }
    }

    public void writeJobEndedAndClose(long timeMillis) {
        write(new String[] { "",
                DateTranslator.formatDateTimeWithTZ(new Date(timeMillis)) + " - Automate Schedule Job ended.", "" });
        close();
    }

    public void writeJobEndedAndClose() {
        writeJobEndedAndClose(System.currentTimeMillis());
    }

    private boolean isClosed() {
        // Closed state is keyed on the output stream alone, which close sets to null.
        return (fos == null);
    }

    /************
     *
     * Append a concatenation of all the error messages in the cause exception chain
     *
     ***********/
    private String nestedMsgText(Exception cause) {

        // A message of outer caused by inner yields outer inner. A null message at any level is
        // appended as the text null.
        String msgText = cause.getMessage();
        Throwable throwable = cause.getCause();

        while (throwable != null) {
            msgText += " " + throwable.getMessage();
            throwable = throwable.getCause();
        }
        return msgText;
    }

    private void validateState() {

        if (isClosed()) {
            throw new IllegalStateException("Program error: Attempting to write to a closed log file.");
        }
    }

}
