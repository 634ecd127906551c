package com.elratia.common.client.util;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import com.elratia.common.client.components.HSJFrame;

/**
 * Logging for the desktop programs: a rolling log file in the working directory and a window
 * that shows a log file.
 */
public class GuiLogging {

    private static final Logger logger = Logger.getLogger(GuiLogging.class);

    private static final String LEVEL_PREFIX = "logging-";

    private GuiLogging() {
    }

    /**
     * Sends the root logger to a rolling file.
     *
     * @param logFileName the log file, relative to the working directory
     * @param productName written to the log as its first line
     */
    public static void startLogging(String logFileName, String productName) {
        // Each line holds a millisecond timestamp, the level padded to 5 characters, the thread,
        // the logger name and the message.
        PatternLayout layout = new PatternLayout("%d{yyyy-MM-dd HH:mm:ss,SSS} %5p [%t] %c - %m%n");
        try {
            // false starts a new file, overwriting any earlier log instead of appending.
            RollingFileAppender appender = new RollingFileAppender(layout, logFileName, false);
            // Rolls over at 5 MB and keeps two backups, so at most about 15 MB is on disk.
            appender.setMaxFileSize("5MB");
            appender.setMaxBackupIndex(2);
            // Each call adds another appender to the root logger.
            Logger.getRootLogger().addAppender(appender);
        } catch (IOException e) {
            // Without the file, logging goes on through any other root appenders, and the start
            // line is still logged.
            logger.warn("Unable to write to log " + logFileName, e);
        }
        logger.info(productName + " started");
    }

    /**
     * @param setting "logging-info", "logging-debug", "logging-trace" and so on; anything else
     *            sets INFO
     */
    public static void setLoggingLevel(String setting) {
        String name = setting;
        // The prefix is optional, so "debug" works as well as "logging-debug". A null setting
        // gives INFO.
        if (name != null && name.startsWith(LEVEL_PREFIX)) {
            name = name.substring(LEVEL_PREFIX.length());
        }
        // Level names match without regard to case. Unknown names fall back to INFO.
        Logger.getRootLogger().setLevel(Level.toLevel(name, Level.INFO));
    }

    /**
     * Reads a log file and shows it in a window. May be called off the event dispatch thread.
     *
     * @param parent the owner of the window
     * @param logFileName the file; a relative name is taken from the working directory
     * @throws FileNotFoundException when there is no such file
     */
    public static void showLog(final HSJFrame parent, String logFileName) throws IOException {
        final File file = new File(logFileName);
        // Checked before reading so that a missing file reports its absolute path.
        if (!file.isFile()) {
            throw new FileNotFoundException("The log file " + file.getAbsolutePath() + " does not exist.");
        }
        // The whole file is read on the calling thread, in the platform default charset, before
        // any window is built.
        final String text = new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
        Runnable show = new Runnable() {
            public void run() {
                // Non-modal, so the parent frame stays usable while the log is open.
                JDialog dialog = new JDialog(parent, file.getName(), false);
                JTextArea area = new JTextArea(text);
                area.setEditable(false);
                area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
                JScrollPane scroll = new JScrollPane(area);
                scroll.setPreferredSize(new Dimension(760, 480));
                dialog.getContentPane().add(scroll);
                dialog.pack();
                dialog.setLocationRelativeTo(parent);
                dialog.setVisible(true);
                // The caret moves to the end after showing, so the newest lines are in view.
                area.setCaretPosition(text.length());
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
        } else {
            // Off the event dispatch thread, the window is built later and showLog returns without
            // waiting.
            SwingUtilities.invokeLater(show);
        }
    }
}
