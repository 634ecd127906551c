/*
 * Converts text between the user's CCSID and a configurable database-field CCSID, which defaults
 * to 37. The user's CCSID comes from the thread session's locale, or from the JVM default locale
 * when there is no session, mapped through the toolbox locale-to-CCSID table. Converting
 * re-encodes a string to bytes with one converter and decodes those bytes with the other. The JVM
 * locale, the table and a CCSID 37 converter are static and shared; each instance only holds the
 * database CCSID.
 */
package com.elratia.common.as400.access;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.dm.EncodingManager;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ThreadSession;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.CharConverter;
import com.ibm.as400.access.ConversionMapsAccessor;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Map;

public class CcsidManager extends AbstractManager implements EncodingManager {
   /**
    * Captured once at class load, so a later Locale.setDefault is not seen here.
    */
   private static final Locale JVM_LOCALE;
   private static final Map localeCcsidMap;
   private static CharConverter charConverterCcsid37;

   static {
      JVM_LOCALE = Locale.getDefault();
      localeCcsidMap = ConversionMapsAccessor.getLocaleCcsidMap();

      try {
         // If this fails, class initialization fails and the class cannot be used.
         charConverterCcsid37 = new CharConverter(37);
      } catch (UnsupportedEncodingException e) {
         throw new IllegalStateException("Could not create a CharConverter" + "for CCSID 37.");
      }
   }

   public static CharConverter charConverterCcsid37() {
      return charConverterCcsid37;
   }

   public static int ccsidOfUser() {
      String localeKey = localeOfUser().toString();
      try {
         String ccsid;

         // Strip locale suffixes until a mapping is found
         while ((ccsid = (String) localeCcsidMap.get(localeKey)) == null) {
            localeKey = localeKey.substring(0, localeKey.lastIndexOf('_'));
         }

         return Integer.parseInt(ccsid);
      } catch (Exception e) {
         String msg = MessageUtil.formatMsg("Unable to determine the ccsid" + " for locale {0}.", new Object[] {localeKey});
         throw new IllegalStateException(msg);
      }
   }

   public static Locale localeOfUser() {
      ThreadSession session = ThreadSession.getSession();

      if (session != null)
         return session.getLocale();

      return JVM_LOCALE;
   }

   private int ccsidOfDBField = 37;

   public CcsidManager() {
   }

   public CharConverter charConverterForGui() {
      try {
         // A new converter is built on each call, since the user's locale can differ per thread
         // session.
         return new CharConverter(ccsidOfUser());
      } catch (UnsupportedEncodingException e) {
         String msg = MessageUtil.formatMsg("Could not create a CharConverter" + " for CCSID {0}.", new Object[] {Integer
               .toString(ccsidOfUser())});
         throw new IllegalStateException(msg);
      }
   }

   public CharConverter charConverterForDBField() {
      try {
         // CCSID 37 reuses the shared static converter instead of building a new one.
         if (ccsidOfDBField() == 37)
            return charConverterCcsid37();

         return new CharConverter(ccsidOfDBField());
      } catch (UnsupportedEncodingException e) {
         String msg = MessageUtil.formatMsg("Could not create a CharConverter" + " for CCSID {0}.", new Object[] {Integer
               .toString(ccsidOfDBField())});
         throw new IllegalStateException(msg);
      }
   }

   public String adjustUnicodeFromDB(String text) {
      if (text == null)
         return null;

      String newText = text;
      // When both CCSIDs match, the text is returned as is. Otherwise its database-CCSID bytes are
      // read as user-CCSID characters. Null passes through here, whereas adjustUnicodeToDB rejects
      // it.
      if (ccsidOfUser() != ccsidOfDBField()) {
         byte[] bytes = charConverterForDBField().stringToByteArray(text);
         return charConverterForGui().byteArrayToString(bytes);
      }

      return newText;
   }

   public String adjustUnicodeToDB(String text) {
      ValidationHelper.checkForNull("Text", text);

      String newText = text;
      // The reverse direction: the user-CCSID bytes are reinterpreted as database-CCSID
      // characters.
      if (ccsidOfUser() != ccsidOfDBField()) {
         byte[] bytes = charConverterForGui().stringToByteArray(text);
         return charConverterForDBField().byteArrayToString(bytes);
      }

      return newText;
   }

   public int ccsidOfDBField() {
      return ccsidOfDBField;
   }

   public void setCcsidOfDBField(int ccsidOfDBField) {
      this.ccsidOfDBField = ccsidOfDBField;
   }
}
