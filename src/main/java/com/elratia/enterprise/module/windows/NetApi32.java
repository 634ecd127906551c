/*
 * Declares a JNA binding to the netapi32 library with UNICODE options, so WString arguments and
 * the string fields of returned structures are handled as wide strings. Most calls take a
 * PointerByReference that the native side fills with a buffer it owns. The caller wraps that
 * buffer with a nested Structure through its Pointer constructor, reads the fields, and then hands
 * the same pointer to NetApiBufferFree. The DS_* constants are single-bit flags that are ORed
 * together into the flags argument of DsGetDcName.
 */
package com.elratia.enterprise.module.windows;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.WString;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

import java.util.Arrays;
import java.util.List;

public interface NetApi32
  extends StdCallLibrary
{
  /**
   * Loaded when the interface is initialised; every call to the methods below goes through this
   * one proxy.
   */
  public static final NetApi32 INSTANCE = Native.loadLibrary("netapi32", NetApi32.class, W32APIOptions.UNICODE_OPTIONS);
  
  public static final int DS_FORCE_REDISCOVERY = 1;
  public static final int DS_DIRECTORY_SERVICE_REQUIRED = 16;
  public static final int DS_DIRECTORY_SERVICE_PREFERRED = 32;
  public static final int DS_GC_SERVER_REQUIRED = 64;
  public static final int DS_PDC_REQUIRED = 128;
  public static final int DS_BACKGROUND_ONLY = 256;
  public static final int DS_IP_REQUIRED = 512;
  public static final int DS_KDC_REQUIRED = 1024;
  public static final int DS_TIMESERV_REQUIRED = 2048;
  public static final int DS_WRITABLE_REQUIRED = 4096;
  public static final int DS_GOOD_TIMESERV_PREFERRED = 8192;
  public static final int DS_AVOID_SELF = 16384;
  public static final int DS_ONLY_LDAP_NEEDED = 32768;
  public static final int DS_IS_FLAT_NAME = 65536;
  public static final int DS_IS_DNS_NAME = 131072;
  public static final int DS_RETURN_DNS_NAME = 1073741824;
  /**
   * Only the top bit is set, so the value reads as negative in a Java int.
   */
  public static final int DS_RETURN_FLAT_NAME = -2147483648;
  
  int NetApiBufferFree(Pointer buffer);
  
  /**
   * returnedEntryCount is a Memory block of at least four bytes, allocated by the caller, that
   * receives the entry count. ProfileInfo reads it with getInt(0) after each call.
   */
  int NetQueryDisplayInformation(WString serverName, int level, int index, int entriesRequested, int preferredMaximumLength, Memory returnedEntryCount, PointerByReference sortedBuffer);
  
  int NetWkstaUserGetInfo(Pointer reserved, int level, PointerByReference bufptr);
  
  int NetWkstaGetInfo(Pointer servername, int level, PointerByReference bufptr);
  
  int NetScheduleJobEnum(WString servername, PointerByReference pointerToBuffer, int preferredMaximumLength, Memory entriesRead, Memory totalEntries, Memory resumeHandle);
  
  int NetScheduleJobAdd(WString servername, Pointer buffer, Memory jobId);
  
  /**
   * domainControllerInfo receives a buffer that ProfileInfo wraps in DOMAIN_CONTROLLER_INFO and
   * later releases with NetApiBufferFree.
   */
  int DsGetDcName(WString computerName, WString domainName, Pointer domainGuid, WString siteName, int flags, PointerByReference domainControllerInfo);
  
  /**
   * ProfileInfo uses only DomainControllerAddress, which it copies into a Java string before
   * freeing the buffer.
   */
  public static class DOMAIN_CONTROLLER_INFO
    extends Structure
  {
    public WString DomainControllerName;
    public WString DomainControllerAddress;
    public int DomainControllerAddressType;
    public NetApi32.GUID DomainGuid;
    public WString DomainName;
    public WString DnsForestName;
    public int Flags;
    public WString DcSiteName;
    public WString ClientSiteName;
    
    public DOMAIN_CONTROLLER_INFO() {}
    
    /**
     * Points the structure at an existing native buffer and then copies it into the Java fields.
     * read() has to follow useMemory, or the fields keep their Java defaults.
     */
    public DOMAIN_CONTROLLER_INFO(Pointer pointer)
    {
      useMemory(pointer);
      read();
    }
    
    /**
     * JNA lays out fields in exactly this order. It must follow the native member order, and a
     * renamed field has to be renamed here as well.
     */
    protected List<String> getFieldOrder()
    {
      return Arrays.asList(new String[] { "DomainControllerName", "DomainControllerAddress", "DomainControllerAddressType", "DomainGuid", "DomainName", "DnsForestName", "Flags", "DcSiteName", "ClientSiteName" });
    }
  }
  
  /**
   * Nested as DomainGuid, so its four int fields add to the size and offsets of every
   * DOMAIN_CONTROLLER_INFO member after it.
   */
  public static class GUID
    extends Structure
  {
    public int Data1;
    public int Data2;
    public int Data3;
    public int Data4;
    
    protected List<String> getFieldOrder()
    {
      return Arrays.asList(new String[] { "Data1", "Data2", "Data3", "Data4" });
    }
  }
}
