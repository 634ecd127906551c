/*
 * Checks IFS paths and lists directory contents on an IBM i system through a per-user connection
 * from the inherited pool. Each public method creates a connection for the user, works through
 * IFSFile, and releases the connection in a finally block. getIFSList splits the entries into
 * directories and files and sorts each group by case-insensitive name with the shared comparator.
 * It returns the directories first, then the files. The inner filter limits a listing to
 * directories when mode 123 is requested.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.IFSObject;
import com.elratia.common.as400.dm.IIFSFileManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.log4j.Logger;

public class IFSFileManager extends AbstractAS400Manager implements IIFSFileManager {
    private static final Logger logger = Logger.getLogger(IFSFileManager.class);
    /**
     * The comparator has no fields, so one shared instance serves every call.
     */
    private static Comparator<IFSObject> ifsComparator = new IFSFileComparator();

    static class IFSFileComparator implements Comparator<IFSObject> {
        @Override
        public int compare(IFSObject o1, IFSObject o2) {
            // Names are upper-cased before comparing, so "b" and "B" compare equal and "a" sorts
            // before "B".
            return o1.getName().toUpperCase().compareTo(o2.getName().toUpperCase());
        }
    }

    public IFSFileManager(String profile) {
        super(profile);
        // The profile is appended to the name, e.g. profile PROD gives COMMON.IFSFileManager.PROD.
        setName("COMMON.IFSFileManager." + profile);
    }

    @Override
    public boolean isValidDirectory(UserIdentity user, String dir) throws ResourceUnavailableException {
        WrappedAS400 system = null;
        boolean valid = false;
        try {
            system = createConnectionForUser(user);
            IFSFile f = new IFSFile(system, dir);
            // A path that is missing or is a plain file yields false rather than an exception.
            if (f.exists() && f.isDirectory()) {
                valid = true;
            }
        } catch (Exception e) {
            // Every failure, including one from exists or isDirectory, is reported with this pool
            // message.
            throw new ResourceUnavailableException("Could not get an AS400 object from the pool.", e);
        } finally {
            if (system != null) {
                this.releaseConnection(system);
            }
        }
        return valid;
    }

    @Override
    public IFSObject[] getIFSList(UserIdentity user, IFSObject path, int mode) throws ResourceUnavailableException {
        // The mode is checked before any connection is created, so a bad mode never touches the
        // pool.
        if (mode != 123 && mode != 124) {
            throw new IllegalArgumentException("Invalid list mode: " + mode);
        }
        ArrayList<IFSObject> dirs = new ArrayList<IFSObject>();
        ArrayList<IFSObject> files = new ArrayList<IFSObject>();
        WrappedAS400 system = null;
        try {
            system = createConnectionForUser(user);
            String p = path.getPath();
            IFSFile folder = new IFSFile(system, p);
            // A missing or non-directory path raises ResourceUnavailableException, which the catch
            // below rethrows unchanged.
            if (!folder.exists()) {
                throw new ResourceUnavailableException(p + " does not exist.", null);
            }
            if (!folder.isDirectory()) {
                throw new ResourceUnavailableException(p + " is not a directory.", null);
            }
            // Sets the pattern matching mode used by the listFiles calls below.
            folder.setPatternMatching(IFSFile.PATTERN_POSIX_ALL);
            IFSFile[] contents = null;
            // mode 123 lists directories only, 124 lists everything
            if (mode == 123) {
                contents = folder.listFiles(new IFSDirFilter());
            } else {
                contents = folder.listFiles();
            }
            for (int i = 0; i < contents.length; ++i) {
                IFSFile f = contents[i];
                // Each entry becomes an IFSObject keyed by its absolute path and goes into dirs or
                // files according to isDirectory.
                IFSObject obj = new IFSObject(f.getAbsolutePath(), f.isDirectory());
                obj.setDirectory(f.isDirectory());
                if (obj.isDirectory()) {
                    dirs.add(obj);
                    continue;
                }
                files.add(obj);
            }
        } catch (Exception e) {
            // ResourceUnavailableException passes through as it is; any other exception is wrapped
            // with the path.
            if (e instanceof ResourceUnavailableException) {
                throw (ResourceUnavailableException)e;
            }
            throw new ResourceUnavailableException("Unable to retrieve a file listing for " + path, e);
        } finally {
            this.releaseConnection(system);
        }
        Collections.sort(dirs, ifsComparator);
        Collections.sort(files, ifsComparator);
        // Directories fill the front of the array through toArray, which writes into out because
        // out is large enough. Files follow from offset dirs.size(), which overwrites the null
        // marker that toArray leaves there. Example: 2 dirs and 3 files give dirs at 0..1 and
        // files at 2..4.
        IFSObject[] out = new IFSObject[dirs.size() + files.size()];
        dirs.toArray(out);
        for (int i = 0; i < files.size(); ++i) {
            out[i + dirs.size()] = files.get(i);
        }
        return out;
    }

    /**
     * Accepts only directories. If checking an entry throws, the error is logged at debug level
     * and the entry is accepted, so a mode 123 listing can include entries whose type could not be
     * read.
     */
    class IFSDirFilter implements IFSFileFilter {

        @Override
        public boolean accept(IFSFile file) {
            try {
                if (file.isDirectory()) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                logger.debug("", e);
                return true;
            }
        }
    }

}
