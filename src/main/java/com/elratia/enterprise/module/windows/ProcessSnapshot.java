/*
 * Builds an array of BasicProcessInfo by walking a Toolhelp process snapshot and merging in
 * command lines from a WMIC_Reader process list keyed by pid. For each process it opens a handle
 * and asks NativeProcessList for the owning user. It also asks for the process name when WMIC gave
 * no command line and the handle has the fuller access right. Otherwise the command falls back to
 * the snapshot's exeFile bytes. Processes whose user cannot be resolved are left out of the
 * result. The static queryFlags records which access right first opened a process and is shared by
 * all later calls.
 */
package com.elratia.enterprise.module.windows;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.server.busobj.BasicProcessInfo;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class ProcessSnapshot
{
  private static final Logger logger = Logger.getLogger(ProcessSnapshot.class);
  
  /**
   * Zero until some OpenProcess succeeds. From then on, every process in this and later calls is
   * opened with that right alone and the fallback is skipped.
   */
  static int queryFlags = 0;
  
  /**
   * Throws only when the snapshot handle is null or invalid. Any Throwable raised later is caught
   * and logged, and the entries collected up to that point are still returned.
   */
  public static BasicProcessInfo[] getList() throws ResourceUnavailableException {
    Kernel32 kernel32 = Kernel32.INSTANCE;
    
    List<BasicProcessInfo> inventory = new ArrayList();
    // TH32CS_SNAPPROCESS
    WinNT.HANDLE handle = Process32.INSTANCE.CreateToolhelp32Snapshot(2, 0);
    if (handle == null || WinBase.INVALID_HANDLE_VALUE.equals(handle)) {
      throw new ResourceUnavailableException("Couldn't get a handle to all processes.");
    }
    try
    {
      boolean firstEntry = true;
      boolean success = true;
      
      Process32.PROCESSENTRY32 info = new Process32.PROCESSENTRY32();
      // Maps each pid string to its WMIC record so the loop can look up a command line per
      // process. A duplicate pid keeps the later record.
      HashMap<String, WMICProcessInfo> map = new HashMap();
      WMICProcessInfo[] processes = WMIC_Reader.getProcessList();
      int pIndex = 0;
      
      while (pIndex < processes.length)
      {
        map.put(processes[pIndex].pid, processes[pIndex]);
        pIndex++;
      }
      
      while (true)
      {
        String commStr = null;
        String user = null;
        
        if (firstEntry)
        {
          // The walk has to start with Process32First; every later step uses Process32Next on the
          // same handle and info buffer.
          success = Process32.INSTANCE.Process32First(handle, info);
          firstEntry = false;
        }
        else
        {
          success = Process32.INSTANCE.Process32Next(handle, info);
        }
        
        if (!success)
        {
          int lastError = kernel32.GetLastError();
          
          // ERROR_NO_MORE_FILES
          if (lastError == 18) {
            break;
          }
          // Any other error also ends the walk, keeping the entries gathered so far.
          logger.debug("Unable to get process info, Windows error " + lastError);
          break;
        }
        
        int processId = info.th32ProcessID;
        
        // Pid 0 is skipped without an OpenProcess attempt.
        if (processId == 0)
        {
          continue;
        }
        else
        {
          // PROCESS_QUERY_INFORMATION | PROCESS_VM_READ, falling back to PROCESS_QUERY_LIMITED_INFORMATION
          int processRights = queryFlags;
          if (queryFlags == 0) {
            processRights = 1040;
          }
          WinNT.HANDLE hProcess = Process32.INSTANCE.OpenProcess(processRights, false, processId);
          
          // The fallback runs only while no right has been learned. For example, if 1040 fails and
          // 4096 succeeds, queryFlags becomes 4096 and every later process is tried with 4096
          // only.
          if (queryFlags == 0)
          {
            if (hProcess == null) {
              processRights = 4096;
              hProcess = Process32.INSTANCE.OpenProcess(processRights, false, processId);
            }
            if (hProcess != null) {
                queryFlags = processRights;
            }
          }
          
          String processKey = String.valueOf(processId);
          if (map.containsKey(processKey)) {
            commStr = map.get(processKey).commandLine;
          }
          
          if (hProcess != null) {
            try
            {
              user = NativeProcessList.getProcessUser(hProcess, "<N/A>", processId);
              
              // With right 4096 the process name is not read, so the command comes from WMIC or
              // from exeFile.
              if ((commStr == null) && (processRights != 4096)) {
                commStr = NativeProcessList.getProcessName(hProcess);
              }
            }
            catch (WindowsException e)
            {
              // Code 5 on pid 4 is logged at debug, all other errors at trace; neither ends the
              // walk, and the process is kept if the user was already set.
              if ((processId == 4) && (e.getErrorCode() == 5))
                logger.debug(e);
              else {
                logger.trace(e.getMessage());
              }
            } finally {
              // Closed in finally so the process handle is released even when the user lookup
              // throws.
              kernel32.CloseHandle(hProcess);
            }
          }
          
          if (commStr == null) {
            commStr = convString(info.exeFile);
          }
          if (user != null)
          {

            BasicProcessInfo bpi = new BasicProcessInfo();
            
            bpi.setPid(Integer.toString(processId));
            
            // The owner names Administrators and BUILTIN\Administrators are reported as SYSTEM,
            // compared without regard to case.
            if (("Administrators".equalsIgnoreCase(user)) || ("BUILTIN\\Administrators".equalsIgnoreCase(user)))
            {
              user = "SYSTEM";
            }
            
            bpi.setUser(user);
            
            bpi.setCommand(commStr);
            inventory.add(bpi);
          }
          else if (logger.isTraceEnabled()) {
            logger.trace("User name is not available for process " + processId + " (" + commStr + ")");
          }
        }
      }
    } catch (Throwable e) {
      logger.debug("Exception encountered while getting list of processes.");
      logger.debug(e);
    } finally {
      // Runs on every path once the snapshot handle was obtained, including after a caught
      // Throwable.
      kernel32.CloseHandle(handle);
    }
    
    BasicProcessInfo[] bpis = new BasicProcessInfo[inventory.size()];
    inventory.toArray(bpis);
    
    return bpis;
  }
  
  /**
   * Casts each nonzero byte to a char. For the bytes 61 00 62 00 00 00, it appends a and b, skips
   * the lone zeros at indexes 1 and 3, and stops at index 5 with three zeros in a row, returning
   * "ab".
   */
  static String convString(byte[] input)
  {
    StringBuilder sb = new StringBuilder();
    
    // Skips single NUL bytes and stops at the UTF-16 NUL terminator, two NUL bytes ending on an
    // odd index, as the bytes after it may be left from an earlier, longer name
    int consecutiveNullBytes = 0;
    for (int i = 0; i < input.length; i++) {
      char nextChar = (char)input[i];
      if (nextChar == 0) {
        consecutiveNullBytes++;
        if (consecutiveNullBytes > 1 && i % 2 == 1) {
          break;
        }
      }
      else {
        consecutiveNullBytes = 0;
        sb.append(nextChar);
      }
    }
    
    return sb.toString();
  }
}
