package com.elratia.common.as400.access;

import com.elratia.common.as400.dm.ILibraryManager;
import com.elratia.common.as400.dm.OS400SupportDM;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.InstalledProduct;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.ProductSupportDM;
import com.elratia.common.core.util.ValidationHelper;

import org.apache.log4j.Logger;

public class ProductSupportPCML extends AbstractAS400Manager implements ProductSupportDM {

   private final static Logger logger = Logger.getLogger(ProductSupportPCML.class);

   private ILibraryManager libraryManager;
   private OS400SupportDM supportManager;

   /**
    * The constructor.
    * @param connSuffix the suffix for the connection pool(s)
    * @param libraryManager the library manager to use to get things from the OS400
    * @param supportManager the OS400SupportDM to use
    */
   public ProductSupportPCML(String connSuffix, ILibraryManager libraryManager, OS400SupportDM supportManager) {
      super(connSuffix);
      setName("COMMON.ProductSupportDM");
      // The superclass already receives connSuffix; setting it again is kept as is.
      setSuffix(connSuffix);
      ValidationHelper.checkForNull("Library manager", libraryManager);
      this.libraryManager = libraryManager;
      ValidationHelper.checkForNull("Support manager", supportManager);
      this.supportManager = supportManager;
   }

   public String getAppString(int product) {
      return InstalledProduct.getApplCode(product);
   }
   
   /**
    * Get the REL/MOD object name for this application.
    * @param product the product code (applId)
    * @return the REL/MOD name
    */
   public String getRelModName(int product) {
      // A code shorter than 2 characters or null is treated as no product and gives an empty name,
      // not null.
      String appString = getAppString(product);
      if (appString == null || appString.length() < 2) {
         return "";
      }
      return appString + "RELMOD";
   }

   public boolean isInstalled(int product) {
      return (getRelMod(product) != null);
   }

   /**
    * Returns null when the product is unknown, its library cannot be found, or the data area is
    * missing or too short. isInstalled depends on this null.
    */
   public String getRelMod(int product) {
      String relMod = null;
      // Get the library from the library manager, then read the REL/MOD
      // from the data area (applcodeRELMOD) in that library.

      String appString = getAppString(product);
      if (appString == null || appString.length() < 2) {
         return null;
      }

      // Get the library associated with the supplied appString. - LibraryManager
      String library = null;
      try {
         library = libraryManager.getLibraryName(appString);
      } catch (ResourceUnavailableException e1) {
         logger.debug("Could not retrieve the library for the app index " + product + ".");
         return null;
      }

      if (library == null || library.length() < 1) {
         return null;
      }

      // Get the relmodName for this appString.
      String relModName = getRelModName(product);
      String dataArea = null;
      try {
         // Any exception while reading the data area means "not installed", not a failure.
         dataArea = supportManager.getCharacterDataArea(UserIdentity.NO_USER_SPECIFIED, library, relModName);
      } catch (Exception e) {
         return null;
      }
      // A value of 5 characters or fewer is not accepted as a release and mod level.
      if (dataArea == null || dataArea.length() <= 5) {
         return null;
      }
      relMod = dataArea;

      return relMod;
   }

   public String getDescription(int product) {
      return InstalledProduct.getDescription(product);
   }

}
