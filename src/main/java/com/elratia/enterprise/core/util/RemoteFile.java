package com.elratia.enterprise.core.util;

/**
 * An entry of a directory listing on a remote (FTP, FTPS or SFTP) server.
 */
public class RemoteFile {

    private final String name;
    /**
     * Both fields are final, so an entry never changes after it is built.
     */
    private final boolean directory;

    public RemoteFile(String name, boolean directory) {
        this.name = name;
        this.directory = directory;
    }

    public String getName() {
        return name;
    }

    public boolean isDirectory() {
        return directory;
    }

    @Override
    public String toString() {
        // A trailing slash marks directories, for example "logs/" against "a.txt".
        return name + (directory ? "/" : "");
    }
}
