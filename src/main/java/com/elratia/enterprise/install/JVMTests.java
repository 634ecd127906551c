package com.elratia.enterprise.install;

import com.elratia.common.core.util.NativeSz;
import com.elratia.common.core.util.NativeSzInfo;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;

/**
 * This class will do a series of tests to determine if the enterprise package and
 * database driver can be supported with the JVM that the installer will use. A 
 * series of program errors codes are returned corresponding to the error condition that 
 * was found. This is returned to the installer through System.exit so that the 
 * installer can take an action based on the result.
 * 
 * This class accepts the following arguments:
 * 	-a	Runs agent-specific tests
 * 	-n	Runs the NativeSz tests
 * 	-l	Runs the Long JNI test
 * 	-testrc:n	Exits with the given return code
 * 
 */
public class JVMTests
{
	/**
	 * Exit codes handed back to the installer through System.exit; 0 means every test passed.
	 */
	public static final int BAD_JAVA_VERSION = 1;
	public static final int DATE_FORMAT_PROBLEM = 2;
	public static final int NOT_SUN_JAVA = 3;
	public static final int NATIVE_SZ_FAILURE = 4;
	public static final int BIT_DEPTH_MISMATCH = 5;
	public static final int NATIVE_DB_DRIVER_FAILURE = 6;
	public static final int LONG_JNI_FAILURE = 7;
	public static final int UNKNOWN_FAILURE = 100;
	
	/**
	 * Value written through NativeSz and read back in testLongJNI; any mismatch is reported as
	 * LONG_JNI_FAILURE.
	 */
	private static final long BAD_NUMBER = 1231258349442l;
	
	protected static final String JAVA_VM_STRING = "java.vm.version";
	
	
	/**
	 * Prints the message for the code and then ends the JVM, so no caller ever gets control back.
	 * Codes with no case, such as 99, print the undefined-code message but still exit with that
	 * code.
	 */
	protected static void exit(int code) {
		String msg = "";
		switch (code) {
			case 0:
				msg = "All tests completed successfully.";
				break;
			case BAD_JAVA_VERSION:
				msg = "The Java version appears to be older than version 1.4.";
				break;
			case DATE_FORMAT_PROBLEM:
				msg = "The Java version has the date formatting problem.";
				break;
			case NOT_SUN_JAVA:
				msg = "This is not a Sun-certified or Oracle-certified Java environment.";
				break;
			case NATIVE_SZ_FAILURE:
				msg = "Unable to load NativeSz native library.";
				break;
			case BIT_DEPTH_MISMATCH:
				msg = "The selected Java environment is 32-bit, but the Operating System is 64-bit.\nYou must use the 64-bit version of Java on this system.";
				break;
			case NATIVE_DB_DRIVER_FAILURE:
				msg = "Error loading the native database driver.  The JVM requires an update.";
				break;
            case LONG_JNI_FAILURE:
                msg = "Long number serialization test failed.  The JVM requires an update.";
                break;
			default:
				msg = "Undefined JVMTests error code: " + code;
				break;
		}
		if (msg != null) {
			System.out.println(msg);
		}
		System.exit(code);
	}
	
	/**
	 * Only args[0] is examined. -testrc, -a and -l always exit inside their branch. A passing -a,
	 * or an unrecognised flag, falls through to the general JVM tests.
	 */
	public static void main(String[] args) {
		if (args.length > 0)
		{
			String arg0 = args[0];
			
			String tst = "-testrc:";
			
			if(arg0.toLowerCase().startsWith(tst))
			{
				try {
					// "-testrc:7" gives 7; a missing or non-numeric suffix throws and exits with
					// 99.
					int errCode = Integer.parseInt(arg0.substring(tst.length()).trim());
					System.out.println("Returning test code: " + errCode);
					exit(errCode);
				} catch(Exception ex) {
					ex.printStackTrace();
					exit(99);
				}
			}
			
			if ("-a".equalsIgnoreCase(arg0)) {
			    
			    int agErr = doAgentTests();
			    if (agErr != 0) {
			        exit(agErr);
			    }
			}

			if ("-n".equalsIgnoreCase(arg0)) {

			    int retCode = doNativeSzTests();
			    
			    // Success exits directly, so the success message is not printed on this path.
			    if (retCode == 0)
			        System.exit(0);
			    else
			        exit(retCode);
			}
			
            if ("-l".equalsIgnoreCase(arg0)) {
               exit(testLongJNI());
            }
        
			
		}
		int rtnCode = doJVMTests();
		exit(rtnCode);
	}
	
	/**
	 * Runs the general checks in order and returns the first failing code, or 0 when all pass.
	 */
	public static int doJVMTests() { 
		// Test for an old Java version (replaceAll and StringBuilder must be available)
		try {
			// Catching Throwable also catches the NoSuchMethodError or NoClassDefFoundError an
			// older runtime would raise here.
			String a = "hello world";
			a = a.replaceAll("l", "L");
			StringBuilder sb = new StringBuilder();
		} catch (Throwable t) {
			return BAD_JAVA_VERSION;
		}
		
		// Test for the date format problem
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm");
			sdf.format(new Date());
		} catch (Throwable t) {
			return DATE_FORMAT_PROBLEM;
		}

		
		// Test for the native DB2 driver
		int rtnCode = 0;
		String osName = System.getProperty("os.name");
		// The native DB2 driver is only checked when running on OS/400.
		if ("OS/400".equals(osName)) {
			rtnCode = testNativeDB2();
			if (rtnCode != 0) {
				return rtnCode;
			}
		}

		return 0;
	}
	
	
	/**
	 * Returns NOT_SUN_JAVA, BIT_DEPTH_MISMATCH or 0. The bit-depth check runs before the vendor
	 * check, so a mismatch is reported even for an Apple vendor.
	 */
	private static int doAgentTests() {
        try {
            Class.forName("sun.tools.jar.Main");
        } catch (Exception e) {
            return NOT_SUN_JAVA;
        }
         
        String vendor = System.getProperty("java.vendor");
        if (vendor == null) {
            return NOT_SUN_JAVA;
        }
        
        String libPath = System.getProperty("java.library.path");
        String reportedBitModel = System.getProperty("sun.arch.data.model");

        String osArch = System.getProperty("os.arch");
        // IA64N is always treated as 64-bit, so it can never give a bit-depth mismatch.
        if ("IA64N".equals(osArch))
        	reportedBitModel = "64";
        
        // A library path containing "64" while the JVM reports a 32-bit data model counts as a
        // 32-bit JVM on a 64-bit system.
        if ( (libPath.indexOf("64") > -1) && ("32".equals(reportedBitModel)) ) {
            return BIT_DEPTH_MISMATCH;
        }
        
        if (osArch != null && osArch.contains("amd")) {
            // amd architectures such as amd64 are folded into x86, so the vendor restriction
            // applies to them as well.
            osArch = "x86";
        }
            
        // Mac OSX java is identified as compatible.  It's not either Sun or Oracle, but it is compatible.
        if (vendor.startsWith("Apple")) {
            return 0;
        }
        else if ( (osArch.contains("x86")) && (!vendor.startsWith("Sun")) && (!vendor.startsWith("Oracle")) ) {
            return NOT_SUN_JAVA;
        }

        return 0;
	}

	/**
	 * Logging is switched OFF before NativeSz loads, so only the stack traces printed here reach
	 * the console.
	 */
	private static int doNativeSzTests() {
		
		Properties props = new Properties();
        props.put("log4j.rootLogger", "OFF, A1");
        props.put("log4j.appender.A1", "org.apache.log4j.ConsoleAppender");
        props.put("log4j.appender.A1.Target", "System.err");
        props.put("log4j.appender.A1.layout", "org.apache.log4j.PatternLayout");
        props.put("log4j.appender.A1.layout.ConversionPattern", "%p [%c] %m\n");
        PropertyConfigurator.configure(props);
        
        try {

            NativeSz.getStreamVersion();
            
        } catch (UnsatisfiedLinkError ule) {
        	
            // Prints every recorded link failure rather than only the one just caught.
            UnsatisfiedLinkError[] failures = NativeSzInfo.listFailures();
            for (UnsatisfiedLinkError failure : failures) {
            	failure.printStackTrace();
            }
            return NATIVE_SZ_FAILURE;
        	
        } catch (Throwable t) {
            t.printStackTrace();
            return UNKNOWN_FAILURE;
        }
        
        return 0;
	}

	/**
	 * A missing driver class counts as a pass; any other failure while loading or instantiating it
	 * returns NATIVE_DB_DRIVER_FAILURE.
	 */
	private static int testNativeDB2() {
		try {
			Class<?> driver = Class.forName("com.ibm.db2.jdbc.app.DB2Driver");
			driver.newInstance();
		} catch (ClassNotFoundException e) {
			// IBM module not installed, or provided in some other module
			return 0;
		} catch (Throwable t) {
			return NATIVE_DB_DRIVER_FAILURE;
		}
		return 0;
	}
	
  /**
   * Dummy class - for use with LongField test
   */
  static class LongObject{
      /**
       * The field name "value" is looked up by reflection in testLongJNI; renaming it breaks that
       * test.
       */
      long value;
  }

  /**
   * Tests a common JNI API method
   * @return 0 if successful, error code otherwise
   */
  private static int testLongJNI(){
      // The native library must load first; its failure code is returned unchanged.
      int retCode = doNativeSzTests();
      if (retCode != 0){
          return retCode;
      }
      LongObject longRef = new LongObject();
        try {
            Field field = longRef.getClass().getDeclaredField("value");        
        
            NativeSz.setLongField(field, longRef, BAD_NUMBER);     
      
            long result = NativeSz.getLongField(field,longRef);      
      
            if (result != BAD_NUMBER){
                return LONG_JNI_FAILURE;
            }
              return 0;
        }
        catch(Throwable t){
            System.err.println("Unable to run Long JNI Test");
            t.printStackTrace();
            return UNKNOWN_FAILURE;
        }
  }
}
