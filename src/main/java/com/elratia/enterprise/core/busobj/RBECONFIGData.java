package com.elratia.enterprise.core.busobj;

/**
 * Holds the options of an rbeconfig command line. Unparsed fields keep SAME_PORT and SAME_ADDRESS,
 * meaning "use the host/server value".
 */
public class RBECONFIGData extends EnterpriseVersionedObject {
   
    /**
     * Default file name for the agent server configuration file.
     */
    public static final String DFT_ENTSERVER_CFG_FILE = "agentServer.xml";
    
    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = -3259872496709289L;
    
    /**
     * XML parameter path.
     */
    public static final String OPTION_PATH = "-p";
    
    /**
     * Listen port.
     */
    public static final String OPTION_LISTEN_PORT = "-lp";
    
    /**
     * Notification port.
     */
    public static final String OPTION_NOTIFY_PORT = "-np";
    
    /**
     * Host address.
     */
    public static final String OPTION_HOST_ADDRESS = "-ha";
    
    /**
     * Host port.
     */
    public static final String OPTION_HOST_PORT = "-hp";
    
    /**
     * Used to indicate that the port for agent communication is the same as
     * the host port.
     */
    public static final int SAME_PORT = -1;
    
    /**
     * Used to indicate that the host address is the same as the agent
     * server address.
     */
    public static final String SAME_ADDRESS = "*SAME";
    
    /**
     * Path for the XML parameter file.
     * @serial
     */
    private String path = "";

    /**
     * Listen port.
     * @serial
     */
    private int listenPort = SAME_PORT;
    
    /**
     * Notification port.
     * @serial
     */
    private int notifyPort = SAME_PORT;
    
    /**
     * Value of the agent server host name.
     * @serial
     */
    private String hostAddress = SAME_ADDRESS;
    
    /**
     * Value of the agent server port number.
     * @serial
     */
    private int hostPort = SAME_PORT;
    
    /**
     * Class constructor.
     */
    public RBECONFIGData() {
    }
    
    /**
     * Class constructor with the line parameters as a single string. The path
     * parameter cannot be parsed using this constructor and will cause an 
     * IllegalArgumentException.
     * 
     * @param parmString a string containing all the parameters, separated by
     * ' ' (spaces).
     */
    public RBECONFIGData(String parmString) {
        this();
        
        // The single-string form rejects any "-p " before splitting.
        if (parmString.indexOf(OPTION_PATH + " ") > -1) {
            throw new IllegalArgumentException("The path parameter (-p) cannot"
                    + " be parsed in the parm string.");
        }
        // split(" ") keeps empty tokens, so doubled or leading spaces yield "" and end in "Unknown
        // option: ".
        parseParameters(parmString.split(" "));
    }
    
    /**
     * Class constructor with the line parameters as an array of strings.
     * 
     * @param parms the list of parameters 
     */
    public RBECONFIGData(String[] parms) {
        this();
        parseParameters(parms);
    }
    
    /**
     * Parses the given String array into its constituent parameters.
     * @param parms a String array containing all the parameters.
     */
    public void parseParameters(String[] parms) {
        if (parms == null) {
            throw new NullPointerException("The RBECONFIG parameter list cannot"
                    + " be null.");
        }
        
        String option;
        
        for (int i = 0; i < parms.length; i++) {
            // Checked before trim(), which would otherwise throw a bare NullPointerException with
            // no position.
            validateParm(parms, i);
            
            option = parms[i].trim();
            
            // The command name is skipped only as the first token, in any case. Anywhere else it
            // is an unknown option.
            if (i == 0 && option.equalsIgnoreCase("rbeconfig")) {
                continue;
            }
            
            // Options are matched case-insensitively after trimming. A repeated option overwrites
            // the earlier value.
            if (option.equalsIgnoreCase(OPTION_PATH)) {
                // Save the value of the path. (heads up for the i++!)
                path = getOptionValue(parms, i++);
            }
            else if (option.equalsIgnoreCase(OPTION_LISTEN_PORT)) {
                listenPort = convertPortString(getOptionValue(parms, i++));
            }
            else if (option.equalsIgnoreCase(OPTION_NOTIFY_PORT)) {
                notifyPort = convertPortString(getOptionValue(parms, i++));
            }
            else if (option.equalsIgnoreCase(OPTION_HOST_ADDRESS)) {
                hostAddress = getOptionValue(parms, i++);
            }
            else if (option.equalsIgnoreCase(OPTION_HOST_PORT)) {
                hostPort = convertPortString(getOptionValue(parms, i++));
            }
            else {
                // A stray value in option position, e.g. {"80"}, fails here, and nothing after it
                // is parsed.
                throw new IllegalArgumentException("Unknown option: " + option);
            }
        }
    }
    
    /**
     * Validates that a particular parameter isn't null.
     * @param parms the list being processed.
     * @param index index into the list being processed.
     * @return true if not null
     * @throws NullPointerException if the parameter is null
     */
    private boolean validateParm(String[] parms, int index) {
        if (parms[index] == null) {
            // Position is 1-based in the message: index 0 is reported as position 1.
            throw new NullPointerException("The parameter at position "
                    + (index + 1) + " is null.");
        }
        return true;
    }
    
    /**
     * Gets the value for a particular option. Throws exception if no valid
     * next value exists in the list of parameters. 
     * @param parms The String array containing the parameters being processed.
     * @param index the location within the array of the option string.
     * @return the next String in the array
     * @throws IllegalArgumentException if no valid next element exists.
     */
    private String getOptionValue(String[] parms, int index) {
        int valueIndex = index + 1;
        // The value lives at index+1, so the array needs at least index+2 elements. Example:
        // {"-p","x","-hp"} has length 3, the option is at index 2, 4 elements are needed, so it
        // throws.
        if (parms.length < (index + 2)) {
            throw new IllegalArgumentException("A value is required for the '"
                    + parms[index] + "' parameter");
        }
        validateParm(parms, valueIndex);
        return parms[valueIndex];
    }
    
    /**
     * Converts a string, expected to contain an integer, into said integer.
     * Throws an IllegalArgumentException if the string cannot be parsed.
     * @param value the string to parse.
     * @return the converted int.
     */
    private int convertPortString(String value) {
        int port = 0;
        try {
            // Values are not trimmed and not range-checked. " 80" is rejected, while -1
            // (SAME_PORT) or 99999 is accepted.
            port = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // Rethrown as IllegalArgumentException so every bad-input case surfaces as one
            // exception type.
            throw new IllegalArgumentException(value + " is not a valid port "
                    + "number.");
        }
        return port;
    }
    
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getListenPort() {
        return listenPort;
    }

    public void setListenPort(int listenPort) {
        this.listenPort = listenPort;
    }

    public int getNotifyPort() {
        return notifyPort;
    }

    public void setNotifyPort(int notifyPort) {
        this.notifyPort = notifyPort;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public int getHostPort() {
        return hostPort;
    }

    public void setHostPort(int hostPort) {
        this.hostPort = hostPort;
    }
}
