/*
 * Serves a user list by parsing /etc/passwd on every call: getList reads each line, skips blank
 * lines, comments and lines starting with + or -, and builds a Proxy per user from the
 * colon-separated fields. getUsers returns just the names in file order, while getDataSet sorts
 * the Proxies, by name ascending unless a sort field is given, and wraps them in a data set. Any
 * failure, including a missing or unreadable file, surfaces as ResourceUnavailableException.
 */
package com.elratia.common.server.access;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.IUserListManagerDSP;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The users of a UNIX machine, read from /etc/passwd: the name and, as description, the comment
 * (GECOS) field.
 */
public class PasswdUserListDM extends AbstractManager implements IUserListManagerDSP {
    private static final String PASSWD_FILE = "/etc/passwd";

    public PasswdUserListDM() {
        setName("COMMON.UserListManagerDSP");
    }

    /** Every call reads the file again. */
    private static List<Proxy> getList() throws IOException {
        List<Proxy> users = new ArrayList<Proxy>();
        BufferedReader in = new BufferedReader(new FileReader(PASSWD_FILE));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                // Lines beginning with + or - are NIS include and exclude entries, not local
                // users.
                if (line.length() == 0 || line.startsWith("#") || line.startsWith("+") || line.startsWith("-")) {
                    continue;
                }
                // Limit -1 keeps trailing empty fields; field 4 is the comment, e.g.
                // "bob:x:1001:1001:Bob B:/home/bob:/bin/sh" gives "Bob B", and a line with fewer
                // than five fields gets an empty description.
                String[] fields = line.split(":", -1);
                Proxy user = new Proxy();
                user.setName(fields[0]);
                user.setDescription(fields.length > 4 ? fields[4] : "");
                users.add(user);
            }
        } finally {
            // Closed in finally so that a read error does not leave the file open.
            in.close();
        }
        return users;
    }

    /** The names of all users; the filter is not used. */
    public String[] getUsers(UserIdentity identity, String filter) throws ResourceUnavailableException {
        try {
            List<Proxy> list = getList();
            String[] names = new String[list.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = list.get(i).getName();
            }
            return names;
        } catch (Exception e) {
            throw new ResourceUnavailableException("Unable to obtain a user list", e);
        }
    }

    public DataSet<Proxy> getDataSet(UserIdentity identity, DataFilter filter, SortField sortBy)
            throws DataSetException, ResourceUnavailableException {
        try {
            List<Proxy> list = getList();
            Proxy[] users = list.toArray(new Proxy[list.size()]);
            if (sortBy == null) {
                // A null sort field defaults to ascending by name.
                sortBy = new GenericSortField(Proxy.SORT_NAME, SortField.ASCENDING);
            }
            Arrays.sort(users, (new Proxy()).getComparator(sortBy, false));
            return new ArrayDataSet<Proxy>(users);
        } catch (Exception e) {
            throw new ResourceUnavailableException("Unable to obtain a list of users.", e);
        }
    }
}
