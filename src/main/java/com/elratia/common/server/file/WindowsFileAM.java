package com.elratia.common.server.file;

import java.io.File;

/**
 * The BasicFileAM of a Windows machine: a bare drive ("C:") means the root of that drive, not the
 * current directory on it.
 */
public class WindowsFileAM extends BasicFileAM {

    public WindowsFileAM() {
    }

    protected File toFile(String path) {
        // On Windows, new File("C:") is the current directory on drive C. Appending the separator
        // gives "C:\", the root of the drive.
        if (path.length() == 2 && path.charAt(1) == ':' && Character.isLetter(path.charAt(0))) {
            return new File(path + File.separator);
        }
        return new File(path);
    }
}
