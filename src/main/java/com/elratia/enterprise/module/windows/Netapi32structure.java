/*
 * Holds JNA Structure mappings for buffers returned by netapi32: workstation user info,
 * workstation info, display-information user entries, and two scheduled-job records, AT_INFO and
 * AT_ENUM. Each type has two constructors. The no-argument one builds a fresh record. The Pointer
 * one maps a buffer that a native call returned and reads it at once. Field order lists define
 * each layout, so an entry's size() is also the stride a caller uses to step through an array of
 * them.
 */
package com.elratia.enterprise.module.windows;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.WString;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

import java.util.Arrays;
import java.util.List;

public abstract interface Netapi32structure extends StdCallLibrary
{
  /**
   * Typed as NetApi32 and loaded through NetApi32.class, so it exposes NetApi32's methods; this
   * interface declares none of its own.
   */
  public static final NetApi32 INSTANCE = Native.loadLibrary("netapi32", NetApi32.class, W32APIOptions.UNICODE_OPTIONS);
  
  public static class WKSTA_USER_INFO_1 extends Structure
  {
    public WString wkui1_username;
    public WString wkui1_logon_domain;
    public WString wkui1_oth_domains;
    public WString wkui1_logon_server;
    public WKSTA_USER_INFO_1() {}
    /**
     * Maps the structure onto a returned buffer, then read() copies the four strings into Java
     * fields.
     */
    public WKSTA_USER_INFO_1(Pointer memoryBuffer) {
      useMemory(memoryBuffer);
      read();
    }
    
    /**
     * The string fields are pointers in the native layout, so this order fixes where each pointer
     * is read from.
     */
    protected List<String> getFieldOrder()
    {
      return Arrays.asList(new String[] { "wkui1_username", "wkui1_logon_domain", "wkui1_oth_domains", "wkui1_logon_server" });
    }
  }
  
  public static class WKSTA_INFO_102
    extends Structure {
    public int wri102_platform_id;
    public WString wri102_computername;
    public WString wri102_langroup;
    public int wri102_ver_major;
    public int wri102_ver_minor;
    public WString wri102_lanroot;
    public int wri102_logged_on_users;
    public WKSTA_INFO_102() {}
    /**
     * ProfileInfo builds this from the level 102 buffer of NetWkstaGetInfo and uses only
     * wri102_computername, as the prefix of local account names.
     */
    public WKSTA_INFO_102(Pointer memoryBuffer) { useMemory(memoryBuffer);
      read();
    }
    
    protected List<String> getFieldOrder()
    {
      return Arrays.asList(new String[] { "wri102_platform_id", "wri102_computername", "wri102_langroup", "wri102_ver_major", "wri102_ver_minor", "wri102_lanroot", "wri102_logged_on_users" });
    }
  }
  

  /**
   * ProfileInfo walks a page of these packed into one buffer, stepping by size() per entry. The
   * field list must therefore give the exact native entry size, or every entry after the first is
   * read from the wrong offset.
   */
  public static class NET_DISPLAY_USER
    extends Structure
  {
    public WString usri1_name;
    
    public WString usril_comment;
    public int usri1_flags;
    public WString usri1_full_namel;
    public int usri1_user_id;
    /**
     * ProfileInfo passes the last entry's usri1_next_index as the index of the next
     * NetQueryDisplayInformation call, to resume enumeration after this entry.
     */
    public int usri1_next_index;
    public NET_DISPLAY_USER() {}
    public NET_DISPLAY_USER(Pointer memoryBuffer) {
      useMemory(memoryBuffer);
      read();
    }
    
    protected List<String> getFieldOrder()
    {
      // Names here must match the declared fields exactly, including usril_comment and
      // usri1_full_namel as spelled.
      return Arrays.asList(new String[] { "usri1_name", "usril_comment", "usri1_flags", "usri1_full_namel", "usri1_user_id", "usri1_next_index" });
    }
  }
  

  public static class AT_INFO
    extends Structure
  {
    public Pointer JobTime;
    public int daysOfMonth;
    public char daysOfWeek;
    public char flags;
    public WString command;
    public AT_INFO() {}
    public AT_INFO(Pointer memoryBuffer) {
      useMemory(memoryBuffer);
      read();
    }
    
    protected List<String> getFieldOrder()
    {
      // The layout follows this list, so JobTime is read as a pointer-sized member ahead of
      // daysOfMonth.
      return Arrays.asList(new String[] { "JobTime", "daysOfMonth", "daysOfWeek", "flags", "command" });
    }
  }
  

  public static class AT_ENUM
    extends Structure
  {
    /**
     * Same members as AT_INFO, with JobId in front, so each enumerated record also carries its
     * job's id.
     */
    public int JobId;
    public Pointer JobTime;
    public int daysOfMonth;
    public char daysOfWeek;
    public char flags;
    public WString command;
    public AT_ENUM() {}
    public AT_ENUM(Pointer memoryBuffer) {
      useMemory(memoryBuffer);
      read();
    }
    
    protected List<String> getFieldOrder()
    {
      return Arrays.asList(new String[] { "JobId", "JobTime", "daysOfMonth", "daysOfWeek", "flags", "command" });
    }
  }
}
