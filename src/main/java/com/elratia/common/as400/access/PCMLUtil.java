package com.elratia.common.as400.access;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.data.ProgramCallDocument;

import org.apache.log4j.Logger;

/**
 * The <code>PCMLUtil</code> provides a convenience wrapper around commonly used PCML API's.
 */
public abstract class PCMLUtil {
   
   /**
    * All the documents below are static, so one instance is shared by every caller and every
    * system.
    */
   static Logger logger = Logger.getLogger(PCMLUtil.class);
   
   
   protected static ProgramCallDocument pcmlGenerateToken = null;

   protected static ProgramCallDocument pcmlSetToken = null;
   
   protected static ProgramCallDocument pcmlWhoami = null;
   
   protected static ProgramCallDocument pcmlRTVNETA = null;
   
   
   /**
    * This is public and not final, so changing it affects every later whoami call.
    */
   public static String WHOAMI_PROGRAM = "RSL841";
   
   static {
      try {
         // Each document is built with no system, and setSystem is called before every use. If
         // creation fails it is only logged, and the field stays null, so later synchronized
         // blocks throw NullPointerException.
         pcmlGenerateToken = new ProgramCallDocument((AS400) null, "com.elratia.common.as400.access.common");
         pcmlSetToken = new ProgramCallDocument((AS400) null, "com.elratia.common.as400.access.common");
         pcmlWhoami = new ProgramCallDocument((AS400) null, "com.elratia.common.as400.access.common");
         pcmlRTVNETA = new ProgramCallDocument((AS400) null, "com.elratia.common.as400.access.common");
      } catch (Exception ex) {
         logger.debug("Error when creating PCML docs.", ex);
      }
   }
   
   /**
    * Generate a token for a user with the specified user name and password
    * 
    * @param system
    *            AS/400 representing the system that will be used for the user
    * @param userName
    *            AS/400 user name
    * @param password
    *            AS/400 password
    * @return the token
    * @throws ResourceUnavailableException if the token could not be generated
    */
   public static byte[] generateToken(AS400 system, String userName, String password)
      throws ResourceUnavailableException {

      ValidationHelper.checkForNull("Password", password);

      return generateToken(system, userName, password.toCharArray());

   }

   /**
    * Generate a token for a user with the specified user name and password
    * 
    * @param system
    *            AS/400 representing the system that will be used for the user
    * @param userName
    *            AS/400 user name
    * @param password
    *            AS/400 password
    * @return the token
    * @throws ResourceUnavailableException if the token could not be generated
    */
   public static byte[] generateToken(AS400 system, String userName, char[] password)
      throws ResourceUnavailableException {

      char[] sautPassword = password;

      if (system == null)
         throw new NullPointerException("The AS400 object passed in was null.");
      if (userName == null)
         throw new NullPointerException("The username passed in was null.");

      // A null or empty password is sent as *NOPWD, and the length parameter then measures that
      // text, 6 characters.
      if (sautPassword == null || sautPassword.length == 0)
         sautPassword = "*NOPWD".toCharArray();
      try { 
         byte[] token = null;

         // The shared document stays locked from the first setSystem until the call returns;
         // otherwise concurrent callers would overwrite each other's parameters.
         synchronized (pcmlGenerateToken) {
            pcmlGenerateToken.setSystem(system);
            pcmlGenerateToken.setValue("QSYGENPT.Username", userName);
            pcmlGenerateToken.setValue("QSYGENPT.Password", new String(sautPassword));
            // The token timeout is 60 seconds, and token type "2" is passed as is.
            pcmlGenerateToken.setValue("QSYGENPT.Timeout", new Integer(60));
            pcmlGenerateToken.setValue("QSYGENPT.TokenType", "2");
            // This fills a 500-character error buffer with NUL characters.
            pcmlGenerateToken.setValue("QSYGENPT.err", new String(new char[500]));
            pcmlGenerateToken.setValue("QSYGENPT.PasswordLength", new Integer(sautPassword.length));

            token = (byte[]) AbstractProgramCallManager.doCallAndReturn(pcmlGenerateToken, "QSYGENPT", "ProfileToken");
         }
         return token;

      } catch (Exception e) {
         // The message includes the user name, but never the password.
         throw new ResourceUnavailableException("An error occurred when invoking QSYGENPT to generate a  Token for "
            + userName + " on server " + system.getSystemName(), e);
      }
   }

   /**
    * Set the user specified by the passed in token to be the current user of the current running
    * thread.
    * 
    * @param system
    *            AS/400 representing the system that will be used for the user
    * @param token
    *            user token
    * @return true once the swap has been done
    * @throws ResourceUnavailableException if the swap failed
    */
   public static boolean swap(AS400 system, byte[] token) throws ResourceUnavailableException {

      if (system == null)
         throw new NullPointerException("The AS400 object passed in was null.");
      if (token == null)
         throw new NullPointerException("The token passed in was null.");
      try { 
         // Swapping changes the host job's current user, so later work on this connection runs as
         // the token's user.
         synchronized (pcmlSetToken) {
            pcmlSetToken.setSystem(system);
            pcmlSetToken.setValue("QSYSETPT.ProfileToken", token);
            pcmlSetToken.setValue("QSYSETPT.err", new String(new char[500]));

            AbstractProgramCallManager.doCallAndReturn(pcmlSetToken, "QSYSETPT", null);
         }

         // This is only reached on success; a failure always throws, so the method never returns
         // false.
         return true;

      } catch (Exception e) {
         throw new ResourceUnavailableException("An error occurred when invoking QSYSETPT to swap to a different user on server "
            + system.getSystemName(), e);
      }
   }

   /**
    * This method determines the user name of the current swap stack. It executes program RSL841 in
    * the system library (RBTSYSLIB if none is known) and returns the user name.
    * 
    * @return the user name
    * @throws ResourceUnavailableException if the program call failed
    */
   public static String whoami(AS400 system) throws ResourceUnavailableException {
      return whoami(system, null);
   }
   
   /**
    * This method determines the user name of the current swap stack. It executes program RSL841 in
    * the given library, or the system library (RBTSYSLIB if none is known), and returns the user name.
    * 
    * @return the user name
    * @throws ResourceUnavailableException if the program call failed
    */
   public static String whoami(AS400 system, String library) throws ResourceUnavailableException {
      if (system == null) {
         throw new NullPointerException("The AS400 object passed in was null.");
      }
      
      // Precedence is the explicit library, then the library of the WrappedAS400, then RBTSYSLIB.
      String sysLib = library;
      
      // If a library wasn't specified, get it from the as400 if possible.
      if (sysLib == null) {
         if (system instanceof WrappedAS400) {
            sysLib = ((WrappedAS400) system).getSysLibrary();
         } 
         
         // If we still don't have it, just use RBTSYSLIB.
         if (sysLib == null) {
            sysLib = "RBTSYSLIB";
         }
      }
      try {
         String user = null;
         synchronized (pcmlWhoami) {
            pcmlWhoami.setSystem(system);
            // The program path is rebuilt on every call, because the shared document may last have
            // pointed at another library.
            pcmlWhoami.setPath("whoami", "/QSYS.lib/" + sysLib + ".lib/" + WHOAMI_PROGRAM + ".pgm");
            
            // Call the whoami program.
            user = (String) AbstractProgramCallManager.doCallAndReturn(pcmlWhoami, "whoami", "Username");
         }
         return user;
      } catch (Exception e) {
         throw new ResourceUnavailableException("An error occurred while executing " + sysLib + "." + WHOAMI_PROGRAM + " on " + system.getSystemName(), e);
      }
   }

}
