/*
 * Builds and creates per-application folders under the user's home directory, taken from the
 * user.home system property.
 */
package com.elratia.enterprise.core.util;

import java.io.File;

public class UserHome
{

    private UserHome()
    {
    }

    public static String getUserHomeDirectory()
    {
        return System.getProperty("user.home");

    }

    public static String getUserHomeDirectoryForProduct(String appName)
    {
        // For home /home/u and appName Reports, this gives /home/u, a fixed subfolder, then
        // Reports, joined by the platform separator.
        return getUserHomeDirectory() + File.separator + "Skybot" + File.separator + appName;
    }

    public static String createUserHomeDirectoryForProduct(String appName)
    {
        String path = getUserHomeDirectoryForProduct(appName);

        File dir = new File(path);

        // An existing non-directory at the path, or a failed mkdirs, raises RuntimeException; an
        // existing directory is accepted.
        if(dir.exists())
        {
            if(!dir.isDirectory())
            {
                throw new RuntimeException(path + " is not a directory.");
            }
        }
        else
        {
            if(!dir.mkdirs())
            {
                throw new RuntimeException(path + " was not created.");
            }
        }
        return path;
    }

    public static File getUserFile(String appName, String filename)
    {
        return new File(getUserHomeDirectoryForProduct(appName) + File.separator + filename);
    }
}
