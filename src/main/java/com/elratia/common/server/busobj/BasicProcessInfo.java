package com.elratia.common.server.busobj;

import com.elratia.common.core.filter.SortField;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A running process: its process ID, the user it runs as and its command line.
 */
public class BasicProcessInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Sort field keys: the command (the process's name), the process ID, the user. */
    private static final int SORT_COMMAND = 10101;
    private static final int SORT_PID = 2222;
    private static final int SORT_USER = 20202;

    private String pid;
    private String user;
    private String command;

    public BasicProcessInfo() {
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * Orders processes by the sort field (an unknown field: by command) in its direction; numeric
     * process IDs compare as numbers. Text compares ignoring case unless caseSensitive.
     */
    public Comparator<BasicProcessInfo> getComparator(final SortField sort, final boolean caseSensitive) {
        return new Comparator<BasicProcessInfo>() {
            public int compare(BasicProcessInfo a, BasicProcessInfo b) {
                int result;
                // Any field other than the process ID or user, including an unknown one, sorts by
                // command.
                if (sort.getField() == SORT_PID) {
                    result = comparePids(a.pid, b.pid);
                } else if (sort.getField() == SORT_USER) {
                    result = compareText(a.user, b.user, caseSensitive);
                } else {
                    result = compareText(a.command, b.command, caseSensitive);
                }
                return sort.isDescending() ? -result : result;
            }
        };
    }

    private static int comparePids(String a, String b) {
        try {
            // Trimmed, then compared as numbers, so " 9" comes before "10", which text order would
            // reverse.
            return Long.compare(Long.parseLong(a.trim()), Long.parseLong(b.trim()));
        } catch (RuntimeException e) {
            return compareText(a, b, true);
        }
    }

    private static int compareText(String a, String b, boolean caseSensitive) {
        if (a == null || b == null) {
            // Null sorts before any text; two nulls are equal.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return caseSensitive ? a.compareTo(b) : a.compareToIgnoreCase(b);
    }
}
