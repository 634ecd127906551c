/*
 * File chooser filter made only through its factory, listing directories plus files ending in one
 * extension.
 */
package com.elratia.common.client.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows directories and files with one extension.
 */
public class CommonFileFilter extends FileFilter {

    private final String description;
    private final String extension;

    private CommonFileFilter(String description, String extension) {
        this.description = description;
        this.extension = extension;
    }

    public static CommonFileFilter createTextFileFilter() {
        return new CommonFileFilter("Text Files (*.txt)", ".txt");
    }

    @Override
    public boolean accept(File f) {
        // Only the file name is lowercased, so the extension must be given in lowercase; ".txt"
        // accepts "NOTES.TXT". Directories pass so the user can browse into them.
        return f.isDirectory() || f.getName().toLowerCase().endsWith(extension);
    }

    @Override
    public String getDescription() {
        return description;
    }
}
