package com.elratia.enterprise.boot;

import com.elratia.common.core.xml.XMLReflector;
import com.elratia.common.core.xml.XMLUtil;
import com.elratia.enterprise.peer.AgentPeerConfig;

import java.io.File;

/**
 * Provides access to the server configuration file's location and
 * can instantiate an <code>AgentPeerConfig</code> object from
 * the server configuration file's contents.
 * @see AgentPeerConfig
 */
public class ServerConfig
{
    /**
     * This field is public and not final, so other code can change the file name used in the path.
     */
    public static String AgentPeerConfigFile = "entServer.xml";
    
    /**
     * Private constructor to prevent instantiation of this utility class.
     */
    private ServerConfig(){}
    
    /**
     * Returns the full path of the server config file.
     * This will be ${SERVER_CONFIG_DIR}/entServer.xml, or
     * gui/config/entServer.xml if SERVER_CONFIG_DIR is not defined.
     * Note: SERVER_CONFIG_DIR is an environment variable.
     * 
     * @return The path of the AgentPeerConfig file.
     */
    public static String getAgentPeerConfigPath(){
        // The variable names the environment variable read, not an address.
        String address = "SERVER_CONFIG_DIR";
        String key = System.getenv(address);
        if(key == null){
            System.out.println("Environment Variable " + address +
                               " was not defined.");
        	// The relative fallback resolves against the process working directory.
        	key = "gui/config";
        }
        
        return key + "/" + AgentPeerConfigFile;
    }
    
    /**
     * Reads the server configuration file and creates an 
     * <code>AgentPeerConfig</code> object from the contents of the file.
     */
    public static AgentPeerConfig getAgentPeerConfig(){
        String path = getAgentPeerConfigPath();
        
        AgentPeerConfig agentPeerConfig = null;
        File file = new File(path);
        // A missing file or any read or parse failure throws a RuntimeException naming the
        // absolute path, so callers never get null back.
        if(file.exists()){
            try{
                agentPeerConfig = (AgentPeerConfig)
                                  XMLReflector.readObject(XMLUtil
                                                 .loadXML(
                                                 file.getAbsolutePath()));
            }catch (Exception e){
                throw new RuntimeException(
                          "Error loading configuration file: " +
                          file.getAbsolutePath()
                      ,
                      e);
            }
        }else{
            throw new RuntimeException("Configuration file does not exist: " +
                                       file.getAbsolutePath());
        }
        
        return agentPeerConfig;
    }
}
