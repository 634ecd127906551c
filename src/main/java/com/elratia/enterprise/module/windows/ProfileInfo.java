package com.elratia.enterprise.module.windows;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.Proxy;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ProfileInfo
{
  private static final Logger logger = Logger.getLogger(ProfileInfo.class);
  
  private static final int ERROR_MORE_DATA = 234;
  
  private static final int ERROR_SUCCESS = 0;
  
  private static final int MAX_PREFERRED_LENGTH = -1;
  
  private static final int MAX_OBJECTS_RETURNED = 100;
  
  private static final String REGISTRY_KEY = "SYSTEM\\CurrentControlSet\\Services\\Tcpip\\Parameters";
  

  /**
   * An empty string means no controller is known, which skips the domain pass in getList.
   */
  private static String logonServer;
  

  /**
   * Set from the registry value named Domain; left null when the key holds no such value.
   */
  private static String logonDomain;
  

  public ProfileInfo() {}
  

  /**
   * Runs on class load, so the registry read and controller lookup finish before getList can be
   * called.
   */
  static
  {
    fetchLogonServer();
  }
  
  public static List<Proxy> getList() throws ResourceUnavailableException
  {
    List<Proxy> inventory = new ArrayList();
    
    int localObjectsCount = 0;
    int domainObjectsCount = 0;
    


    // Turns on JNA protected mode, so a native memory fault can surface as a Java error where the
    // platform supports it instead of ending the VM.
    Native.setProtected(true);
    logger.debug("VM crash protected " + Native.isProtected());
    

    PointerByReference bufptr = new PointerByReference();
    int level = 1;
    PointerByReference pointerbyref = new PointerByReference();
    Netapi32structure.WKSTA_INFO_102 wkstainfo = null;
    int err = 0;
    
    // The buffer filled here is not read; it is released with the others at the end of getList.
    err = NetApi32.INSTANCE.NetWkstaUserGetInfo(Pointer.NULL, level, bufptr);
    
    logger.debug("NetWkstaUserGetInfo " + err);
    

    level = 102;
    err = NetApi32.INSTANCE.NetWkstaGetInfo(Pointer.NULL, level, pointerbyref);
    
    logger.debug("NetWkstaGetInfo " + err);
    
    // Provides wri102_computername, which prefixes every local account name below.
    wkstainfo = new Netapi32structure.WKSTA_INFO_102(pointerbyref.getValue());
    


    int index = 0;
    // A four-byte cell that each NetQueryDisplayInformation call fills with the number of entries
    // in the returned page.
    Memory buf = new Memory(4L);
    

    PointerByReference pointerbyref_users = new PointerByReference();
    int err_end;
    
    do
    {
      // level 1 (users), up to 100 entries, MAX_PREFERRED_LENGTH
      err_end = NetApi32.INSTANCE.NetQueryDisplayInformation(null, 1, index, 100, -1, buf, pointerbyref_users);
      

      logger.debug("NetQueryDisplayInformation " + err_end);
      

      int shareBytes = 0;
      Netapi32structure.NET_DISPLAY_USER userInfo = null;
      
      // 234 means more entries remain and 0 means this is the last page; both return a buffer to
      // walk.
      if ((err_end == 234) || (err_end == 0))
      {
        // Entries are packed back to back, and shareBytes grows by one entry size per step. If
        // size() were 40, for example, the third user would start at offset 80.
        for (int remaining = buf.getInt(0L); remaining > 0; remaining--)
        {
          Pointer pointer = pointerbyref_users.getValue();
          Pointer pointer2 = pointer.share(shareBytes);
          userInfo = new Netapi32structure.NET_DISPLAY_USER(pointer2);
          
          shareBytes += userInfo.size();
          
          Proxy proxyInfo = new Proxy();
          
          proxyInfo.setName(wkstainfo.wri102_computername + "\\" + userInfo.usri1_name.toString());
          proxyInfo.setDescription(userInfo.usri1_full_namel.toString());
          inventory.add(proxyInfo);
        }
        

        if (pointerbyref_users.getValue() != null) {
          NetApi32.INSTANCE.NetApiBufferFree(pointerbyref_users.getValue());
          // Resetting to null stops the check after the loop from freeing the same page twice.
          pointerbyref_users.setValue(null);
        }
        localObjectsCount++;
        
        // index stays unchanged when a page held no entries.
        if (userInfo != null) {
          index = userInfo.usri1_next_index;
        }
      }
    } while (err_end == 234);
    
    // Frees a buffer left by a final failing call; after a page that was walked, the reference is
    // already null.
    if ((err_end != 0) && 
      (pointerbyref_users.getValue() != null)) {
      NetApi32.INSTANCE.NetApiBufferFree(pointerbyref_users.getValue());
    }
    
    index = 0;
    

    // The domain pass runs only when a controller address is known and the computer name differs,
    // ignoring case, from the registry domain name.
    if ((logonServer.length() > 0) && (!wkstainfo.wri102_computername.toString().equalsIgnoreCase(logonDomain)))
    {

      PointerByReference pointerbyref_usersatserver = new PointerByReference();
      Memory buf2 = new Memory(4L);
      
      do
      {
        // Same paging as the local pass, but against the controller address, with its own buffer
        // and count cell, and with names prefixed by logonDomain.
        err_end = NetApi32.INSTANCE.NetQueryDisplayInformation(new WString(logonServer), 1, index, 100, -1, buf2, pointerbyref_usersatserver);
        

        logger.debug("NetQueryDisplayInformation " + err_end);
        

        int shareBytes = 0;
        Netapi32structure.NET_DISPLAY_USER userInfo = null;
        
        if ((err_end == 234) || (err_end == 0))
        {
          int index2 = buf2.getInt(0L);
          while (index2 > 0)
          {
            Pointer pointer = pointerbyref_usersatserver.getValue();
            Pointer pointer2 = pointer.share(shareBytes);
            userInfo = new Netapi32structure.NET_DISPLAY_USER(pointer2);
            
            shareBytes += userInfo.size();
            
            Proxy proxyInfo = new Proxy();
            
            proxyInfo.setName(logonDomain + "\\" + userInfo.usri1_name.toString());
            proxyInfo.setDescription(userInfo.usri1_full_namel.toString());
            inventory.add(proxyInfo);
            index2--;
          }
          

          if (pointerbyref_usersatserver.getValue() != null) {
            NetApi32.INSTANCE.NetApiBufferFree(pointerbyref_usersatserver.getValue());
            pointerbyref_usersatserver.setValue(null);
          }
          domainObjectsCount++;
          if (userInfo != null) {
            index = userInfo.usri1_next_index;
          }
        }
      } while (err_end == 234);
      
      if ((err_end != 0) && 
        (pointerbyref_usersatserver.getValue() != null)) {
        NetApi32.INSTANCE.NetApiBufferFree(pointerbyref_usersatserver.getValue());
      }
    }
    
    // The two workstation buffers are freed last, after every read of wkstainfo is done.
    if ((bufptr != null) && (bufptr.getValue() != null)) {
      NetApi32.INSTANCE.NetApiBufferFree(bufptr.getValue());
    }
    
    if ((pointerbyref != null) && (pointerbyref.getValue() != null)) {
      NetApi32.INSTANCE.NetApiBufferFree(pointerbyref.getValue());
    }
    return inventory;
  }
  
  /**
   * synchronized and guarded by a null check, so once logonServer holds any value, including the
   * empty string set on failure, later calls return at once.
   */
  private static synchronized void fetchLogonServer() {
    if (logonServer != null) {
      return;
    }
    
    WinNT.HANDLEByReference phkResult = new WinNT.HANDLEByReference();
    
    // HKEY_LOCAL_MACHINE, KEY_READ
    int rc = Advapi32.INSTANCE.RegOpenKeyEx(-2147483646, new WString("SYSTEM\\CurrentControlSet\\Services\\Tcpip\\Parameters"), 0, 131097, phkResult);
    

    if (rc != 0) {
      logger.debug("Unable to open registry key: SYSTEM\\CurrentControlSet\\Services\\Tcpip\\Parameters. Error: " + Kernel32Ext.INSTANCE.GetLastError());
      
      logonServer = "";
      return;
    }
    
    // The same 1000-byte size is used for the name and value buffers.
    int nameSize = 1000;
    Memory NameData = new Memory(nameSize);
    Memory ValueData = new Memory(nameSize);
    IntByReference namesize = new IntByReference();
    IntByReference valuesize = new IntByReference();
    int index = 0;
    
    for (;;)
    {
      // Both buffers are cleared and both length cells reset before every call, because
      // RegEnumValue overwrites the lengths with what it wrote. Without the reset, a short name
      // would shrink the limit for every later value.
      NameData.clear();
      namesize.setValue(nameSize);
      ValueData.clear();
      valuesize.setValue(nameSize);
      

      int rv = Advapi32.INSTANCE.RegEnumValue(phkResult.getValue(), index, NameData, namesize, null, null, ValueData, valuesize);
      


      // Decoded before rv is checked, so the output of the final call is also compared with
      // Domain.
      String name = NameData.getWideString(0L);
      String value = ValueData.getWideString(0L);
      

      if ("Domain".equals(name)) {
        logonDomain = value;
      }
      

      // ERROR_NO_MORE_ITEMS
      if (rv == 259) {
        break;
      }
      
      index++;
    }
    

    logger.trace("User list finder using login domain = " + logonDomain);
    

    // The key handle is released before the controller lookup and is not used again.
    Advapi32.INSTANCE.RegCloseKey(phkResult.getValue());
    Kernel32.INSTANCE.CloseHandle(phkResult.getValue());
    

    PointerByReference buffer = new PointerByReference();
    // DS_ONLY_LDAP_NEEDED | DS_IP_REQUIRED | DS_BACKGROUND_ONLY
    rc = NetApi32.INSTANCE.DsGetDcName(null, new WString(logonDomain), Pointer.NULL, null, 33536, buffer);
    
    if (rc != 0) {
      logger.debug("Unable to fetch the domain logon server for a user list. Error: " + Kernel32Ext.INSTANCE.GetLastError());
      
      logonServer = "";
      return;
    }
    
    // The returned buffer is read into fields here and freed at the end of this method, after the
    // address is copied.
    NetApi32.DOMAIN_CONTROLLER_INFO pDcInfo = new NetApi32.DOMAIN_CONTROLLER_INFO(buffer.getValue());
    
    logonServer = pDcInfo.DomainControllerAddress.toString();
    
    // Drops a leading pair of backslashes, so \\host becomes host; a value of just two backslashes
    // is kept unchanged.
    if ((logonServer.startsWith("\\\\")) && (logonServer.length() > 2)) {
      logonServer = logonServer.substring(2);
    }
    
    logger.trace("User list finder using login server = " + logonServer);
    

    NetApi32.INSTANCE.NetApiBufferFree(pDcInfo.getPointer());
  }
  
  /**
   * Prints each account's name and description to standard output, then exits. Any Exception
   * prints only a fixed message before the exit.
   */
  public static void main(String[] args) {
    try {
      List list = getList();
      
      for (int xx = 0; xx < list.size(); xx++) {
        if (list.get(xx) != null) {
          System.out.println(((Proxy)list.get(xx)).getName() + " " + ((Proxy)list.get(xx)).getDescription());
        }
      }
    } catch (Exception e) {
      System.out.println("Exception!");
    }
    System.exit(0);
  }
}
