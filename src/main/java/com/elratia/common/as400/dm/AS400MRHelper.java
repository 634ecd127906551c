/*
 * Gives callers typed access to the AS/400 and OS/400 managers kept in ManagerRegistry, so they
 * need not repeat registry keys or casts. Each method makes one registry call and casts the result
 * to the interface or class it returns. Methods taking a BasicIdentifier look up by key prefix
 * through getManagerStartsWith, while the String overloads pass an exact manager name plus a
 * communication object key to getManager. The class holds no state, so its methods may be called
 * in any order.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.dm.IUserListManager;

public class AS400MRHelper
{
    /**
     * Registry key prefix for the user list manager; it is public so other code can match the same
     * key that getUserListManager uses.
     */
    public final static String   AS400UserListManager_NAME = "COMMON.AS400UserListManager";

    /**
     * The cast throws ClassCastException if the manager found under this prefix does not implement
     * OS400DataQueueDM; a null from the registry passes through the cast unchanged.
     */
    public static OS400DataQueueDM getOS400DataQueueDM(BasicIdentifier idents)
    {

        return (OS400DataQueueDM) ManagerRegistry.getManagerStartsWith(idents,
                                                                       "COMMON.OS400DataQueueDM");

    }

    /**
     * Exact-name form: the manager name is fixed and commObjectKey selects which registered
     * instance comes back.
     */
    public static OS400DataQueueDM getOS400DataQueueDM(String commObjectKey)
    {

        return (OS400DataQueueDM) ManagerRegistry.getManager("COMMON.OS400DataQueueDM",
                                                             commObjectKey);

    }

    public static OS400SupportDM getOS400SupportDM(BasicIdentifier idents)
    {

        return (OS400SupportDM) ManagerRegistry.getManagerStartsWith(idents,
                                                                     "COMMON.OS400SupportDM");

    }

    public static OS400SupportDM getOS400SupportDM(String commObjectKey)
    {

        return (OS400SupportDM) ManagerRegistry.getManager("COMMON.OS400SupportDM",
                                                           commObjectKey);

    }

    /**
     * The result is cast to the ILibraryManager interface rather than a concrete class, so any
     * implementation registered under this prefix satisfies the cast.
     */
    public static ILibraryManager getLibraryManager(BasicIdentifier idents)
    {

        return (ILibraryManager) ManagerRegistry.getManagerStartsWith(idents,
                                                                      "COMMON.AS400LibraryManager");

    }

    public static ILibraryManager getLibraryManager(String commObjectKey)
    {

        return (ILibraryManager) ManagerRegistry.getManager("COMMON.AS400LibraryManager",
                                                            commObjectKey);

    }

    /**
     * The prefix comes from OS400ProductLicenseDM.MANAGER_NAME, so changing that constant changes
     * this lookup; the same holds for OS400JobDM.NAME, OS400JobAM.NAME and OS400UtilitiesAM.NAME
     * below.
     */
    public static OS400ProductLicenseDM getOS400ProductLicenseDM(BasicIdentifier idents)
    {

        return (OS400ProductLicenseDM) ManagerRegistry.getManagerStartsWith(idents,
                                                                            OS400ProductLicenseDM.MANAGER_NAME);

    }

    public static LicensedProductDM getLicensedProductDM(BasicIdentifier idents)
    {

        return (LicensedProductDM) ManagerRegistry.getManagerStartsWith(idents,
                                                                        "COMMON.LicensedProductDM");

    }

    public static SoftCmdLicenseDM getSoftCmdLicenseDM(BasicIdentifier idents)
    {

        return (SoftCmdLicenseDM) ManagerRegistry.getManagerStartsWith(idents,
                                                                       "COMMON.SoftCmdLicenseDM");

    }

    public static OS400JobDM getOS400JobDM(BasicIdentifier idents)
    {

        return (OS400JobDM) ManagerRegistry.getManagerStartsWith(idents,
                                                                 OS400JobDM.NAME);

    }

    public static OS400JobAM getOS400JobAM(BasicIdentifier idents)
    {

        return (OS400JobAM) ManagerRegistry.getManagerStartsWith(idents,
                                                                 OS400JobAM.NAME);

    }

    public static OS400MessageDM getOS400MessageDM(BasicIdentifier idents)
    {

        return (OS400MessageDM) ManagerRegistry.getManagerStartsWith(idents,
                                                                     "COMMON.OS400MessageDM");

    }

    public static IIFSFileManager getIIFSFileManager(BasicIdentifier idents)
    {

        return (IIFSFileManager) ManagerRegistry.getManagerStartsWith(idents, "COMMON.IFSFileManager");

    }

    public static IFSJavaFileDM getIFSJavaFileDM(BasicIdentifier idents)
    {
        return (IFSJavaFileDM) ManagerRegistry.getManagerStartsWith(idents, "COMMON.IFSJavaFileDM");
    }

    public static IUserListManager getUserListManager(BasicIdentifier idents) {

        return (IUserListManager) ManagerRegistry.getManagerStartsWith(idents, AS400UserListManager_NAME);

    }
    
    public static OS400UtilitiesAM getOS400UtilitiesAM(BasicIdentifier idents)
    {
        return (OS400UtilitiesAM) ManagerRegistry.getManagerStartsWith(idents, OS400UtilitiesAM.NAME);
    }
    
    /**
     * Looks up by the prefix "COMMON.SystemValueManager"; a manager registered under any other key
     * is not found here.
     */
    public static ISystemValueManager getSystemValueManger(BasicIdentifier idents)
    {
        return (ISystemValueManager) ManagerRegistry.getManagerStartsWith(idents, "COMMON.SystemValueManager");
    }
}
