/*
 * Maps a structure whose first member is its own byte size, followed by flags, five wide-string
 * pointers and a handle.
 */
package com.elratia.enterprise.module.windows;

import com.sun.jna.Structure;
import com.sun.jna.WString;
import com.sun.jna.platform.win32.WinNT;

import java.util.Arrays;
import java.util.List;

public class PROFILE_INFO extends Structure
{
  /**
   * Initialised from JNA's computed size() while the object is built, so callers need not set it.
   */
  public int size = size();
  public int flags;
  public WString userName;
  public WString profilePath;
  public WString dftPath;
  public WString serverName;
  public WString policyPath;
  public WinNT.HANDLE profile;
  
  protected List<String> getFieldOrder()
  {
    return Arrays.asList(new String[] { "size", "flags", "userName", "profilePath", "dftPath", "serverName", "policyPath", "profile" });
  }
}
