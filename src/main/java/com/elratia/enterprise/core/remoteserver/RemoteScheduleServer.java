/*
 * Extends RemoteServer with connection and location settings and an installed timestamp, all held
 * as plain bean properties with no validation.
 */
package com.elratia.enterprise.core.remoteserver;

public class RemoteScheduleServer extends RemoteServer {

   /**
    * These string settings start as null and are stored exactly as given; nothing here checks or
    * trims them.
    */
   private String systemName;
   private String user;
   private String pwd;
   private String library;
   private String aspGroup;
   private String relationalDatabaseName;

   /**
    * Zero until setInstalledDateTime is called; RemoteServersDM separately declares
    * recordInstalledDateTime and clearInstalledDateTime keyed by server ID.
    */
   private long installedDateTime;

   /**
    *
    * @return the system name
    */
   public String getSystemName() {
      return systemName;
   }

   public String getUser() {
      return user;
   }

   public String getPwd() {
      return pwd;
   }

   public String getLibrary() {
      return library;
   }

   public String getAspGroup() {
      return aspGroup;
   }

   public String getRelationalDatabaseName() {
      return relationalDatabaseName;
   }

   /**
    * @return the installedDateTime
    */
   public long getInstalledDateTime() {
      return installedDateTime;
   }

   public void setSystemName(String systemName) {
      this.systemName = systemName;
   }

   public void setUser(String user) {
      this.user = user;
   }

   public void setPwd(String pwd) {
      this.pwd = pwd;
   }

   public void setLibrary(String library) {
      this.library = library;
   }

   public void setAspGroup(String aspGroup) {
      this.aspGroup = aspGroup;
   }

   public void setRelationalDatabaseName(String relationalDatabaseName) {
      this.relationalDatabaseName = relationalDatabaseName;
   }

   /**
    * @param installedDateTime the installedDateTime to set
    */
   public void setInstalledDateTime(long installedDateTime) {
      this.installedDateTime = installedDateTime;
   }

}
