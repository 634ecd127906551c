/*
 * Points the JVM's SSL trust store at a keystore file in a per-machine data directory, separately
 * for the agent and the server. configureKeystore resolves the directory once per type, using a
 * base path from ALLUSERSPROFILE. It then sets the javax.net.ssl trust store properties only if
 * the keystore file exists there. These are JVM-wide system properties, so they affect later SSL
 * connections in the same process. Any failure while resolving the directory falls back to the
 * current directory ".".
 */
package com.elratia.enterprise.module.informatica;

import com.elratia.enterprise.core.busobj.informatica.ConsoleLogger;

import java.io.File;

public class InformaticaKeystoreInfo {
	public static final String KEYSTORE_FILE_NAME = "skybot.keystore";
	public static final String KEYSTORE_PASSWORD = "SkyKeys";
	
	public enum KeystoreType {SERVER, AGENT};

	/**
	 * Each field is null until that type has been configured. Once set, it blocks any further
	 * resolution for the JVM's lifetime, even when no keystore file was found.
	 */
	private static String agentDataPath = null;
	private static String serverDataPath = null;
	private static final String defaultPath = ".";
	private static final String SERVER_DIRECTORY = "Automate Schedule Server";
	
	public static void configureKeystore (KeystoreType type){
		
		switch (type){
		case AGENT:
			if (agentDataPath == null){
				agentDataPath = getKeystorePath(type);
				setKeystore(agentDataPath + "/" + KEYSTORE_FILE_NAME, agentDataPath);
			}
			break;
		case SERVER:
			if (serverDataPath == null){
				serverDataPath = getKeystorePath(type);
				setKeystore(serverDataPath + "/" + KEYSTORE_FILE_NAME, serverDataPath);
			}
			break;
		}
	}
	
	/**
	 * If the file is missing, nothing is set and any existing trust store properties stay in
	 * effect. The parameter defaultPath hides the static field of the same name and is used only
	 * in the log message.
	 */
	private static void setKeystore(String path, String defaultPath){
		File tf = new File (path);
		if (tf.exists() && tf.isFile()){
			ConsoleLogger.println("Keystore Path '" + path + " was found with resolved path: "+tf.getAbsolutePath());
			System.setProperty("javax.net.ssl.trustStore" , path);
			System.setProperty("javax.net.ssl.trustStorePassword" , KEYSTORE_PASSWORD);

		}else{
			ConsoleLogger.println("Using data directory: " + defaultPath);
			ConsoleLogger.println("Keystore Path '" + path + " was not found with resolved path: "+tf.getAbsolutePath());
		}
	}
	
	/**
	 * Returns "." when ALLUSERSPROFILE is unset or empty, missing, or not a directory. It also
	 * returns "." when the final path is a file or cannot be created.
	 */
	private static String getKeystorePath(KeystoreType type){
    	String resultPath = defaultPath;
    	String commonAppData = System.getenv("ALLUSERSPROFILE");
    	if (commonAppData != null && commonAppData.length() != 0){
    		File cad = new File(commonAppData); 
    		if(!cad.exists()) {
    			ConsoleLogger.printlnDebug("Base path does not exist: " + cad.getAbsolutePath());
    			return resultPath;
    		}else  if(!cad.isDirectory()){
    			ConsoleLogger.printlnDebug("Base path is not a directory: " + cad.getAbsolutePath());
    			return resultPath;
    		}
    	} else {
    		ConsoleLogger.printlnDebug("Environment variable 'ALLUSERSPROFILE' is null or blank.");
    		return resultPath;
    	}
    	
    	// Prefers the "Application Data" subfolder of the base path and falls back to the base
    	// path itself when that subfolder is absent.
    	String commonAppDataAppData = commonAppData + File.separator + "Application Data";
    	
    	File commonAppPathObj = new File(commonAppDataAppData);
    	if (!commonAppPathObj.exists() || !commonAppPathObj.isDirectory()){
    		commonAppPathObj = new File(commonAppData);
    		ConsoleLogger.println("Using application directory: " + commonAppPathObj.getAbsolutePath());
    	} else {
    		ConsoleLogger.println("Using application data directory: " + commonAppPathObj.getAbsolutePath());
    	}
    	
    	if (!commonAppPathObj.exists()){
    		commonAppPathObj.mkdir();
    	}
    	
    	String commonAppPath = commonAppPathObj.getAbsolutePath();
    	
    	// Example: with ALLUSERSPROFILE set to C:\ProgramData and no Application Data subfolder,
    	// the agent path becomes C:\ProgramData\Help Systems\Automate Schedule Agent.
    	switch (type){
    	case AGENT:
    		resultPath = commonAppPath + File.separator
    				+ "Help Systems" + File.separator
    				+ "Automate Schedule Agent";
 	    		break;
    	case SERVER:
    		resultPath = commonAppPath + File.separator
    			+ "Help Systems" + File.separator
    			+ SERVER_DIRECTORY;
    		break;
    	default:
    		ConsoleLogger.println("Undefined type: " + type.toString());
    		return resultPath;
    	}
    	
    	File localPathObj = new File(resultPath);
    	
    	// An existing directory is returned as is. A missing one is created together with its
    	// parents via mkdirs.
    	if(localPathObj.exists() && !localPathObj.isDirectory()) {
    		ConsoleLogger.println("Common application path is not a directory: " + localPathObj.getAbsolutePath());
    		return defaultPath;
    	} else if (!localPathObj.exists()){
    		if (!localPathObj.mkdirs()){
    			ConsoleLogger.printlnDebug("Unable to create common application path: " + localPathObj.getAbsolutePath());
    			return defaultPath;
    		} else {
        		return resultPath;
    		}
    	} else {
    		return resultPath;
    	}
	}

}
