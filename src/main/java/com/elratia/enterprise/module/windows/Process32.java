/*
 * Extends the JNA Kernel32 binding with console-control, process-opening and Toolhelp snapshot
 * calls loaded from kernel32. A caller enumerates processes in three steps. It takes a handle from
 * CreateToolhelp32Snapshot, fills one PROCESSENTRY32 with Process32First, then calls Process32Next
 * repeatedly until it fails; ProcessSnapshot follows this pattern. The constants name the flags,
 * access rights and error codes those calls take or return. SYNC_INSTANCE wraps the same library
 * so that calls made through it are serialised.
 */
package com.elratia.enterprise.module.windows;

import com.sun.jna.Callback;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.W32APIOptions;

import java.util.Arrays;
import java.util.List;

public abstract interface Process32 extends Kernel32
{
  public static final int CTRL_C_EVENT = 0;
  public static final int CTRL_BREAK_EVENT = 1;
  public static final int CTRL_CLOSE_EVENT = 2;
  public static final int CTRL_LOGOFF_EVENT = 5;
  public static final int CTRL_SHUTDOWN_EVENT = 6;
  public static final int PROCESS_QUERY_INFORMATION = 1024;
  public static final int PROCESS_ALL_ACCESS = 2035711;
  public static final int PROCESS_VM_READ = 16;
  public static final int PROCESS_QUERY_LIMITED_INFORMATION = 4096;
  public static final int TH32CS_SNAPPROCESS = 2;
  public static final int ERROR_NO_MORE_FILES = 18;
  public static final int TH32CS_SNAPMODULE = 8; public static final int MAX_MODULE_NAME32 = 255;
  public static final int MAX_PATH = 260;
  public static final int STD_INPUT_HANDLE = -10;
  public static final int STD_OUTPUT_HANDLE = -11;
  public static final int STD_ERROR_HANDLE = -12;
  /**
   * Loaded with DEFAULT_OPTIONS, unlike the netapi32 bindings, which use UNICODE_OPTIONS.
   */
  public static final Process32 INSTANCE = Native.loadLibrary("kernel32", Process32.class, W32APIOptions.DEFAULT_OPTIONS);
  
  /**
   * synchronizedLibrary returns a proxy that admits one thread at a time. Because it is typed as
   * plain Kernel32, the methods added in this interface are reachable only through INSTANCE.
   */
  public static final Kernel32 SYNC_INSTANCE = (Kernel32)Native.synchronizedLibrary(INSTANCE);
  

  /**
   * handlerRoutine must be a JNA Callback; add chooses between installing and removing it.
   */
  public abstract boolean SetConsoleCtrlHandler(Callback handlerRoutine, boolean add);
  

  public abstract boolean AttachConsole(int dwProcessId);
  
  public abstract HANDLE GetStdHandle(int nStdHandle);
  
  public abstract boolean GenerateConsoleCtrlEvent(int dwCtrlEvent, int dwProcessGroupId);
  
  public abstract HANDLE OpenProcess(int dwDesiredAccess, boolean bInheritHandle, int dwProcessId);
  
  /**
   * lpExeName and lpdwSize are raw Pointers, so the caller allocates both the name buffer and the
   * four-byte size cell.
   */
  public abstract boolean QueryFullProcessImageName(HANDLE hProcess, int dwFlags, Pointer lpExeName, Pointer lpdwSize);
  
  /**
   * ProcessSnapshot calls this with TH32CS_SNAPPROCESS and pid 0, and closes the returned handle
   * in a finally block.
   */
  public abstract HANDLE CreateToolhelp32Snapshot(int dwFlags, int th32ProcessID);
  
  public abstract boolean Process32First(HANDLE hSnapshot, PROCESSENTRY32 lppe);
  
  public abstract boolean Process32Next(HANDLE hSnapshot, PROCESSENTRY32 lppe);
  
  public abstract boolean Module32First(HANDLE hSnapshot, MODULEENTRY32 lpme);
  
  public abstract boolean ReadProcessMemory(HANDLE hProcess, Pointer lpBaseAddress, Pointer lpBuffer, int nSize, IntByReference lpNumberOfBytesRead);
  
  /**
   * Filled in place by Process32First and Process32Next. ProcessSnapshot reuses one instance for
   * the whole walk and reads th32ProcessID and exeFile after each call.
   */
  public static class PROCESSENTRY32 extends Structure
  {
    public int dwSize;
    public int cntUsage;
    public int th32ProcessID;
    public Pointer th32DefaultHeapID;
    public int th32ModuleID;
    public int cntThreads;
    public int th32ParentProcessID;
    public NativeLong pcPriClassBase;
    public int dwFlags;
    /**
     * A fixed 1024-byte buffer that is part of the layout; resizing it changes the structure size
     * the native calls see.
     */
    public byte[] exeFile = new byte[1024];
    
    protected List<String> getFieldOrder()
    {
      return Arrays.asList(new String[] { "dwSize", "cntUsage", "th32ProcessID", "th32DefaultHeapID", "th32ModuleID", "cntThreads", "th32ParentProcessID", "pcPriClassBase", "dwFlags", "exeFile" });
    }
    
    /**
     * Package-private, so only code in this package creates entries. Native memory is allocated
     * first, then dwSize is set, so the size field is in place before the first snapshot call.
     */
    PROCESSENTRY32()
    {
      allocateMemory();
      dwSize = 568;
    }
  }
  
  public static class MODULEENTRY32
    extends Structure
  {
    public int dwSize;
    public int th32ModuleID;
    public int th32ProcessID;
    public int GlblcntUsage;
    public int ProccntUsage;
    public Pointer modBaseAddr;
    public int modBaseSize;
    /**
     * Public and listed in getFieldOrder, so it forms part of the layout.
     */
    public HANDLE hModule;
    /**
     * Both byte arrays are inline in the layout, so their lengths help set the structure size that
     * dwSize describes.
     */
    public byte[] moduleName = new byte[512];
    public byte[] fullExePath = new byte[520];
    
    /**
     * Like PROCESSENTRY32, memory is allocated and dwSize set before the structure is passed to
     * Module32First.
     */
    MODULEENTRY32()
    {
      allocateMemory();
      dwSize = 1080;
    }
    
    protected List<String> getFieldOrder()
    {
      return Arrays.asList(new String[] { "dwSize", "th32ModuleID", "th32ProcessID", "GlblcntUsage", "ProccntUsage", "modBaseAddr", "modBaseSize", "hModule", "moduleName", "fullExePath" });
    }
  }
}
