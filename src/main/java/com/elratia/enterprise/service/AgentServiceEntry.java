package com.elratia.enterprise.service;

import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLReflector;
import com.elratia.common.core.xml.XMLSerializable;
import com.elratia.common.core.xml.XMLUtil;
import com.elratia.enterprise.peer.AgentPeerConfig;
import com.elratia.enterprise.peer.DefaultConfigPath;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class contains metadata about a peer instance within the Agent Service.
 */
public class AgentServiceEntry implements XMLSerializable, Serializable {
    /**
     * Only autostart, label and filename are serialized. The transient fields below are caches
     * that are rebuilt after deserialization.
     */
    private static final long serialVersionUID = -6155003408201664775L;

	private static final Logger logger = Logger.getLogger(AgentServiceEntry.class);
    
    private boolean autostart;
    private String label;	// Unique identifier
    private String filename;
    
    private transient AgentPeerConfig previousConfig = null; // Holds the last version of the peer config that was loaded.
    private transient long previousConfigModTime;	// Holds the last modified time of the peer config file.
    private transient long whenLoggingLevelCached;
    private transient String cachedLoggingLevel;
    
    public boolean getAutostart() {
        return autostart;
    }
    public void setAutostart(boolean autostart) {
        this.autostart = autostart;
    }
    public String getLabel() {
        return label;
    }
    public void setLabel(String alias) {
        ValidationHelper.checkForNullAndBlank("Alias", alias);
        this.label = alias;
    }
    public String getFilename() {
        return filename;
    }
    public String getFilePath() {
    	if(filename == null)
    		return null;
    	
    	// A relative filename is resolved against the default config directory; an absolute one is
    	// used as it is.
    	if (new File(filename).isAbsolute())
    		return filename;
    	return DefaultConfigPath.getDefaultPath() + File.separator + filename;
    }
    /**
     * The path to the Agent configuration file.
     *  
     * @param filename
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Load the referenced agent configuration file.
     * 
     * @return The resulting agent configuration object.
     */
    public AgentPeerConfig loadPeerConfig() throws FileNotFoundException {

        if (filename == null)
            throw new NullPointerException("Agent configuration file path is null.");
        else if (filename.length() == 0)
            throw new IllegalStateException("Agent configuration file path blank.");

        String filePath = getFilePath();
        
        logger.trace("Requesting AgentServiceEntry: " + filePath);

        File configFile = new File(filePath);
        
        // Reuse the cached config if the file has not been modified since it was loaded.
        if (previousConfig != null && configFile.lastModified() == previousConfigModTime)
        	return previousConfig;

        if (!configFile.exists())
            throw new FileNotFoundException("Agent configuration file '" + filename + "' does not exist.");
        else if (!configFile.isFile())
            throw new RuntimeException("Agent configuration file '" + filename + "' is actually a directory.");

        logger.trace("Loading AgentServiceEntry: " + configFile.getAbsolutePath());

        AgentPeerConfig apc = null;
        try {
            // A file that holds some other XML-serializable type surfaces as ClassCastException,
            // so callers can tell a wrong file from an unreadable one. Every other failure is
            // wrapped in a RuntimeException.
            apc = (AgentPeerConfig)XMLReflector.readObject(XMLUtil.loadXML(filePath));
        } catch (ClassCastException ce) {
            throw new ClassCastException("The selected file is not an Agent configuration file.");				
        } catch (Throwable t) {
            throw new RuntimeException("Error loading Agent configuration file: " + filename, t);
        }
        
        // Both the config and its modification time are cached, so a later call can skip reparsing
        // until the file changes.
        previousConfig = apc;
        previousConfigModTime = configFile.lastModified();
        
        return apc;
    }
    
    /*
     * Save the indicated peer configuration to the indicated path.
     * Return true if the peer config was saved.
     * Throw an exception if the save could not be executed.
     * 
     * @param apc The agent peer configuration to be saved.
     * @param allowOverwrite Whether to save over an existing file.
     * @return true if the peer configuration was saved.
     */
    public boolean savePeerConfig(AgentPeerConfig apc, boolean allowOverwrite) throws FileExistsException {
        
        if (filename == null)
            throw new NullPointerException("Agent configuration file path is null.");
        else if (filename.length() == 0)
            throw new IllegalStateException("Agent configuration file path blank.");

        // An existing directory is always refused. An existing file is refused only when
        // allowOverwrite is false. A missing file is simply written.
        File configFile = new File(getFilePath());
        if (configFile.exists()) {
        	if (configFile.isDirectory())
                throw new FileExistsException("Agent configuration file '" + filename 
                		+ "' already exists as a directory.");
        	else if (!allowOverwrite)
                throw new FileExistsException("Agent configuration file '" + filename 
                		+ "' already exists.");
        }
        
        String absolutePath = configFile.getAbsolutePath();

        logger.trace("Saving AgentPeerConfig in AgentServiceEntry: " + absolutePath);
        
        try {
            // Any write failure, including an Error, is rethrown as a RuntimeException with the
            // absolute path, so the method never returns false.
            XMLUtil.writeXML(XMLReflector.writeObject(apc), absolutePath);
        } catch (Throwable t) {
            throw new RuntimeException("Error saving agent configuration file: " + absolutePath, t);
        }
        
        return true;
    }

    /*
     * (non-Javadoc)
     * @see com.elratia.common.core.xml.XMLSerializable#doNotInvoke()
     */
    public String[] doNotInvoke() {
        
        // These are the getters that should *NOT* be persisted.
        return new String[] {"getLogFileName", "getLoggingLevel", "getFilePath"};
    }
    
    
    
    /* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {

		// An entry without a label hashes to -1, and one with a label uses the label's hash. This
		// matches equals, which compares only labels.
		if (label == null)
			return -1;
		else
			return label.hashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
            return false;
        } else if (!Equal.isEqual(obj.getClass().getName(), getClass().getName())) {
            return false;
        } else {
            return Equal.isEqual(((AgentServiceEntry) obj).label, this.label);
        }
	}

    /**
     * Build the destination filename for the peer's log file.
     * 
     * @return the filename that is to be used for the log file
     */
    public String getLogFileName() {

    	String specifiedFile = this.filename;
        String dirSeparator = File.separator;
        String xmlSuffix = ".xml";

        // This throws NullPointerException when no filename is set.
        specifiedFile = specifiedFile.trim();	// Get rid of leading and trailing blanks.
        
        // Start after the last directory separator, if there is one.
        int sepIndex = specifiedFile.lastIndexOf(dirSeparator);
        // The platform's separator, as the agent uses for its log: on Windows "C:\temp\mypeer.xml"
        // starts after index 7, drops ".xml" and gives "logs\mypeer.log"; on Linux "agent.xml" gives
        // "logs/agent.log".
        if(sepIndex < 0)
            sepIndex = 0;
        else
            sepIndex++;

        int endIndex = specifiedFile.length();
        
        // If the xml file name ends with the xml suffix, back up through it.
        if(specifiedFile.toLowerCase().endsWith(xmlSuffix))
        	endIndex -= xmlSuffix.length();
        
        String baseName = specifiedFile.substring(sepIndex, endIndex);
        String fileName = baseName + ".log";
        return "logs" + dirSeparator + fileName;
    }

    /*
     * Provide access to the current log level of the peer as stated in its configuration file.
     * 
     * @return Level that the agent peer config specifies. 
     */
    public Level getLoggingLevel() throws FileNotFoundException {
    	
    	java.io.File configFile = new java.io.File(getFilePath());
    	if (!configFile.exists())
    		throw new FileNotFoundException(configFile.getAbsolutePath());

    	long newMod = configFile.lastModified();
    	// The cache time starts at 0, so the first call always loads. A change to the file's
    	// timestamp forces a reload.
    	if (newMod != whenLoggingLevelCached) {
    		// It's either the first time, or the file has changed so recompute.
    		AgentPeerConfig apc = this.loadPeerConfig();
    		cachedLoggingLevel = apc.findLoggingLevel();
    		whenLoggingLevelCached = newMod;
    	}
    	
		// Only TRACE and DEBUG are recognised, and any other or null value maps to INFO.
		if ("TRACE".equals(cachedLoggingLevel)) {
			return Level.TRACE;
		} else if ("DEBUG".equals(cachedLoggingLevel)) {
			return Level.DEBUG;
		} else {
			return Level.INFO; // Default in case nothing gets set here.
		}
    }
    
    /*
     * Return the HTML line that should be displayed in the browser to represent this peer as a link. 
     * 
     * @param pcAlias The alias associated with the peer contained within this Agent Service Entry.
     * @param linkable True if the name of the peer ought to be displayed as a link; false otherwise.
     * @return the HTML link, the plain alias, or an error line if the configuration file is missing
     */
    public String makeLink(String pcAlias, boolean linkable){

    	StringBuilder sb = new StringBuilder();
        
        try {
        	// Only FileNotFoundException gives the error line. Other load failures propagate to
        	// the caller.
        	loadPeerConfig();
        } catch (FileNotFoundException fne) {
        	sb.append(pcAlias);
        	sb.append(" - ");
        	sb.append("Error: ");
        	sb.append(fne.getLocalizedMessage());
        	return sb.toString();
        }

        // previousConfig is set by the successful load above, so here only linkable decides the
        // result.
        if (previousConfig == null || !linkable) {
        	return pcAlias;
        }
        
        int port = previousConfig.getListenPort();
        sb.append("<a href=\"https://");
        sb.append("localhost");
        sb.append(":");
        sb.append(port);
        sb.append("/cp/HS_diagnostics.html#general\">");
        sb.append(pcAlias);
        sb.append(":");
        sb.append(port);
        sb.append("</a>");
        return sb.toString();
    }
}
