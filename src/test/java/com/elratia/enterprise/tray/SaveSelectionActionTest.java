package com.elratia.enterprise.tray;

import java.io.File;

import javax.swing.JTextArea;

import junit.framework.TestCase;

/**
 * "Save Selected..." saves the console's selection. When the selection is gone by the time the
 * save runs (the console is refreshed while the file chooser is open), the save still ends.
 */
public class SaveSelectionActionTest extends TestCase {

    public void testSaveWithNoSelectionWritesAnEmptyFile() throws Exception {
        File file = File.createTempFile("console", ".txt");
        file.deleteOnExit();
        // The text area holds text but has no selection, as when the console was refreshed while
        // the chooser was open.
        SaveSelectionAction action = new SaveSelectionAction(null, new JTextArea("agent started"));
        action.outputFile = file;
        // The save runs on this thread; createTempFile already made the empty file, so this checks
        // that the save ends without throwing and writes nothing.
        action.new SaveWorker().construct();
        assertTrue(file.exists());
        assertEquals(0, file.length());
    }
}
