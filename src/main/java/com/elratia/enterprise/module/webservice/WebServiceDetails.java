/*
 * Holds the options for a command-line web-service request and turns them into request URLs.
 * parseParameters reads "-option=value" arguments into the fields and fills a missing username,
 * password or server URL from an optional properties file. It then validates the combination,
 * derives useHttps and rewrites hold/release and skip/include actions to suit the type.
 * getUrlString, getServerUrl, getUrl and getUrlForGetAction read those fields and build URLs from
 * the server base, an optional application path segment, "/ws/", the encoded type, name and
 * action, and query parameters.
 */
package com.elratia.enterprise.module.webservice;

import com.elratia.common.core.access.ActionFailedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;

public class WebServiceDetails {
    private final String http = "http://";
    private final String https = "https://";
    /**
     * Only "-ssl=any", matched exactly, sets ssl; any other -ssl value leaves it as it was.
     */
    private final String sslValue = "any";

    // Parameters
    private boolean ssl = false;
    private String serverurl = null;
    private String password = null;
    private String username = null;
    private String name = null;
    private String suite = null;
    private String type = null;
    private String action = null;
    private String configFile = null;
    private String filename = null;
    private String filepath = null;
    /**
     * When true, getUrlString leaves out the application path segment before "/ws/".
     */
    private boolean devMode = false;
    private boolean useHttps = false;
    private String  jobparameter = null;
    private String  queuename=null;
    private String queueparameter = null;
    private String  jobnameoverride = null;
    private String  runpriority = null;


    public WebServiceDetails() {
    }



    public String getServerurl() {
        return serverurl;
    }



    public void setServerurl(String serverurl) {
        this.serverurl = serverurl;
    }



    public String getFileName() {
        return filename;
    }



    public void setFileName(String filename) {
        this.filename = filename;
    }



    public String getPassword() {
        return password;
    }



    public void setPassword(String password) {
        this.password = password;
    }



    public String getUsername() {
        return username;
    }



    public void setUsername(String username) {
        this.username = username;
    }



    public String getName() {
        return name;
    }



    public void setName(String name) {
        this.name = name;
    }



    public String getType() {
        return type;
    }



    public void setType(String type) {
        this.type = type;
    }



    public String getAction() {
        return action;
    }



    public void setAction(String action) {
        this.action = action;
    }

    public String getRunPriority() {
        return runpriority;
    }

    public void setRunPriority(String runpriority) {
        this.runpriority = runpriority;
    }



    /**
     * Arguments are processed in order, so a repeated option keeps its last value; the checks
     * after the loop run in a fixed order and throw at the first failure.
     */
    public void parseParameters(String[] args) throws ActionFailedException
    {
        String option = null;
        String value = null;

        int numParms = args.length;
        for (int x = 0; x < numParms; x++){
            // Example: "-jobparameter=a=1&b=2" splits into three parts, so the value is everything
            // after the first '=', "a=1&b=2"; "-name=" or "-name" gives a null value because split
            // drops trailing empty strings.
            String[] temp = args[x].split("=");
            // Options are trimmed and lower-cased, so "-Name" matches "-name"; values keep their
            // case and spacing.
            if(temp.length > 0) option = temp[0].trim().toLowerCase();
            value = null;
            if (temp.length == 2)
                value = temp[1];
            else if (temp.length>2)
                value = args[x].substring(temp[0].length()+1);
            try{
                // Boolean.parseBoolean returns true only for "true" in any case, so a missing or
                // different -devmode value gives false; an unlisted option is rejected, and the
                // message includes the whole argument.
                if (option.equals("-name"))
                    name = value;
                else if (option.equals("-type"))
                    type = value;
                else if (option.equals("-serverurl"))
                    serverurl = value;
                else if (option.equals("-username"))
                    username = value;
                else if (option.equals("-password"))
                    password = value;
                else if (option.equals("-action"))
                    action = value;
                else if (option.equals("-configfile"))
                    configFile = value;
                else if (option.equals("-filename"))
                    filename = value;
                else if (option.equals("-filepath"))
                    filepath = value;
                else if (option.equals("-jobparameter"))
                    jobparameter = value;
                else if (option.equals("-jobnameoverride"))
                    jobnameoverride = value;
                else if (option.equals("-devmode"))
                    devMode = Boolean.parseBoolean(value);
                else if (option.equals("-suite"))
                    suite = value;
                else if (option.equals("-ssl"))
                {
                    if (value.equals(sslValue))
                        ssl = true;
                }
                else if (option.equals("-queuename"))
                    queuename = value;
                else if (option.equals("-queueparameter"))
                    queueparameter = value;
                else if (option.equals("-runpriority"))
                    runpriority = value;
                else
                    throw new ActionFailedException("Invalid option parameter: " + option + " full parm: " + args[x]);
            } catch (IllegalArgumentException ile) {
                // The cause is kept, so the original exception's message reaches the caller.
                throw new ActionFailedException(ile.getMessage(),ile);
            }
        }

        if (type == null || type.length() == 0)
            throw new ActionFailedException("Command is not valid - No type parameter was passed.");

        if (action == null || action.length() == 0)
            throw new ActionFailedException("Command is not valid - No action parameter was passed.");

        // The file is read after the type and action checks but before the name, username and
        // password checks, so it can supply the credentials.
        if (configFile != null)
            readPropFile();

        // These action tests ignore case, unlike the exact matches used by the translation and URL
        // building below; a name is optional only for create, index and all_jobs.
        if (!action.equalsIgnoreCase("create") && !action.equalsIgnoreCase("index") && !action.equalsIgnoreCase("all_jobs") && (name == null || name.length() == 0))
            throw new ActionFailedException("Command is not valid - No name parameter was passed.");

        if (action.equalsIgnoreCase("create") && (filename == null || filename.length() == 0))
            throw new ActionFailedException("Command is not valid - No filename parameter was passed.");

        // For these actions, filepath must name an existing directory, not merely a path.
        if (action.equalsIgnoreCase("index") || action.equalsIgnoreCase("all_jobs") || action.equalsIgnoreCase("get"))
        {
            if (filepath == null || filepath.length() == 0)
                throw new ActionFailedException("Command is not valid - No filepath parameter was passed.");

            File fileFilepath = new File(filepath);

            if (fileFilepath.isDirectory() == false)
                throw new ActionFailedException("Command is not valid - Could not find " + filepath + " directory.");
        }

        if (username == null || username.length() == 0)
            throw new ActionFailedException("Command is not valid - No username parameter was passed.");

        if (password == null || password.length() == 0)
            throw new ActionFailedException("Command is not valid - No password parameter was passed.");

        // serverurl is not required here; getUrlString rejects a missing one when a URL is built.
        if (serverurl != null && serverurl.regionMatches(true, 0, https, 0, https.length()))
            useHttps = true;

        // translate between the suite-member and the job/suite action names
        if (type.equals("member_jobs"))
        {
            if (action.equals("hold"))
                action = "skip";
            else if (action.equals("release"))
                action = "include";
        }
        else if (type.equals("jobs") || type.equals("job_suites"))
        {
            if (action.equals("skip"))
                action = "hold";
            else if (action.equals("include"))
                action = "release";
        }

        // This runs after translation, so a member_jobs hold or release also needs a suite.
        if ((suite == null || suite.length()==0) && type.equals("member_jobs") && (action.equals("skip") || action.equals("include")))
            throw new ActionFailedException("Command is not valid - No suite parameter was passed.");

        // Example: "5" passes, while "0", "100", "abc" and " 5" (parseInt rejects the space) all
        // fail with the same message.
        if (runpriority != null)
        {
            int minPriority = 1;
            int maxPriority = 99;
            String message = "Command is not valid - The runpriority parameter must be a numeric value (" +minPriority + "-" + maxPriority + ").";
            int intPriority;
            try {
                intPriority = Integer.parseInt(runpriority);
            } catch (NumberFormatException nfe) {
                throw new ActionFailedException(message);
            }
            if (intPriority < minPriority || intPriority > maxPriority) {
                throw new ActionFailedException(message);
            }
        }

    }



    /**
     * Appends the encoded action to getServerUrl(false), then a query for some actions; query
     * values are appended without encoding. For run, "?" is always added, even when no parameters
     * follow; a jobparameter of "a=1" and a runpriority of "5" give ".../run?a=1&run_priority=5".
     */
    public String getUrl() throws ActionFailedException, UnsupportedEncodingException
    {
        String url = getServerUrl(false) + "/" + URLEncoder.encode(action, "UTF-8");
        if (action.equals("run"))
        {
            String parms = "";
            if (jobparameter != null && jobparameter.length() != 0)
                parms += jobparameter;
            if (runpriority != null && runpriority.trim().length() > 0) {
                if (parms.length() > 0) {
                    parms += "&";
                }
                parms += "run_priority=" + runpriority;
            }
            if (jobnameoverride != null && jobnameoverride.length() != 0) {
                if (parms.length() > 0) {
                    parms += "&";
                }
                parms += "job_name_override=" + jobnameoverride;
            }
            url = url + "?" + parms;
        }

        // queue_name is added for these two actions only when a queue name was given.
        if ((action.equals("hold_job_queue") || action.equals("release_job_queue")) && (queuename != null && queuename.length() != 0))
            url += "?queue_name=" + queuename;

        // For these actions queue_name comes first and queueparameter follows after "&"; without a
        // queue name, queueparameter starts the query by itself.
        if ((action.equals("update_job_queue") || action.equals("find_id_by_name")  || action.equals("get")))
        {
            if (queuename != null && queuename.length() != 0)
            {
                url += "?queue_name=" + queuename;
                if(queueparameter != null && queueparameter.length() != 0)
                    url += "&" + queueparameter;
            }
            else {
                if(queueparameter != null && queueparameter.length() != 0)
                    url += "?" + queueparameter;
            }
        }

        return url;
    }


    /**
     * A null name is replaced with "" and stored back into the field; only its spaces become %20,
     * and other characters go in as they are. Example: type "jobs", action "get" and name "My Job"
     * give the base URL followed by "jobs/get?My%20Job".
     */
    public String getUrlForGetAction() throws ActionFailedException, UnsupportedEncodingException
    {
        if (name == null)
            name = "";
        return getUrlString() + URLEncoder.encode(type, "UTF-8") + "/" + URLEncoder.encode(action, "UTF-8") + "?" + name.replaceAll(" ", "%20");
    }



    /**
     * URLEncoder turns spaces into '+', so type "jobs" and name "Nightly Run" give
     * "jobs/Nightly+Run". A suite with skip or include selects the job_suites path, and delete
     * with a queueparameter adds that parameter as a query without encoding.
     */
    public String getServerUrl(boolean justType) throws ActionFailedException, UnsupportedEncodingException
    {
        String url = getUrlString();
        if (justType)
            return url + URLEncoder.encode(type, "UTF-8");

        if ((suite != null && suite.length() != 0) && (action.equals("skip") || action.equals("include")))
            return url + "job_suites/" + URLEncoder.encode(suite, "UTF-8") + "/" + URLEncoder.encode(type, "UTF-8") + "/" + URLEncoder.encode(name, "UTF-8");
        else if (queueparameter != null && queueparameter.length() != 0 && action.equals("delete"))
            return url + URLEncoder.encode(type, "UTF-8") + "/" + URLEncoder.encode(name, "UTF-8") +  "?" + queueparameter;
        else
            return url + URLEncoder.encode(type, "UTF-8") + "/" + URLEncoder.encode(name, "UTF-8");
    }



    public String getUrlString() throws ActionFailedException, UnsupportedEncodingException
    {
        String url = "";

        if (serverurl == null || serverurl.length() < http.length())
            throw new ActionFailedException("Command is not valid - No serverurl parameter was passed.");
        else
        {
           if (useHttps)
           {
               if (serverurl.substring(0,https.length()).equalsIgnoreCase(https) == true)
                url = https + serverurl.substring(https.length(), serverurl.length());
            }
            else
            {
                if (serverurl.substring(0,http.length()).equalsIgnoreCase(http) == true)
                url = http + serverurl.substring(http.length(), serverurl.length());
            }

            if (devMode == false)
                url += "/automate-schedule";

            url += "/ws/";
        }

        return url;
    }



    /**
     * Reads the keys username, password and serverurl, but fills only fields that are still null,
     * so command-line values take precedence. An IOException becomes an ActionFailedException that
     * names the file and drops the cause.
     */
    private void readPropFile() throws ActionFailedException
    {
        Properties prop = new Properties();
        try {
            prop.load(new FileInputStream(configFile));
            if (username == null)
             username = prop.getProperty("username");
            if (password == null)
                password = prop.getProperty("password");
            if (serverurl == null)
                serverurl = prop.getProperty("serverurl");
        } catch (IOException e) {
            throw new ActionFailedException("Unable to parse configuration file: " + configFile);
        }
    }



    public boolean isUseHttps() {
        return useHttps;
    }



    /**
     * Overrides the value parseParameters derives; getUrlString reads it to decide which scheme
     * prefix to match.
     */
    public void setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
    }



    public boolean isSsl() {
        return ssl;
    }



    public void setSsl(boolean ssl) {
        this.ssl = ssl;
    }



    public String getSuite() {
        return suite;
    }



    public void setSuite(String suite) {
        this.suite = suite;
    }



    public String getFilepath() {
        return filepath;
    }



    public String getJobparameter() {
        return jobparameter;
    }



    public void setJobparameter(String jobparameter) {
        this.jobparameter = jobparameter;
    }



    public String getJobnameoverride() {
        return jobnameoverride;
    }



    public void setJobnameoverride(String jobnameoverride) {
        this.jobnameoverride = jobnameoverride;
    }



    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }



    public String getQueuename() {
        return queuename;
    }



    public void setQueuename(String queuename) {
        this.queuename = queuename;
    }



    public String getQueueparameter() {
        return queueparameter;
    }



    public void setQueueparameter(String queueparameter) {
        this.queueparameter = queueparameter;
    }
}
