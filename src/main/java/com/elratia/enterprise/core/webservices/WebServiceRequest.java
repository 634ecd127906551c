/*
 * Holds the settings for one web service call: the application path, the HTTP method code, header
 * properties, query parameters, a string or file body, output options, the names of environment
 * variables to read, and record IDs and timestamps. The config* methods keep only one way of
 * sending data active at a time, either parameters, a string body or a file body. importEnvVars
 * turns the listed variable names into a name-to-value map from the process environment. The
 * *Value and comma-joining getters render codes and lists as text for display, and doNotInvoke
 * hands their names to the XMLSerializable contract.
 */
package com.elratia.enterprise.core.webservices;

import com.elratia.common.core.xml.XMLSerializable;

import java.io.Serializable;

public class WebServiceRequest implements XMLSerializable, Serializable
{
	private static final long								serialVersionUID				= -6816770462720155176L;

	/**
	 * Values for outputType. getOutputTypeValue turns them into labels, and any other code shows
	 * as "No".
	 */
	public static final int									OUTPUT_TO_CONSOLE_NO			= 0;
	public static final int									OUTPUT_TO_CONSOLE_YES			= 1;
	public static final int									LOG_ONLY_FAILED_RESPONSES		= 2;

	/**
	 * Values for requestMethod. getRequestMethodValue maps them to HTTP verbs.
	 */
	public static final int									REQUEST_METHOD_GET				= 0;
	public static final int									REQUEST_METHOD_POST				= 1;
	public static final int									REQUEST_METHOD_PUT				= 2;
	public static final int									REQUEST_METHOD_DELETE			= 3;

	/**
	 * PARM_SEP and PARM_EQUAL join the name=value pairs that
	 * WebServiceRequestComposite.buildQueryString builds.
	 */
	public static final String								PARM_MARKER						= "?";
	public static final String								PARM_SEP						= "&";
	public static final String								PARM_EQUAL						= "=";

	private String											baseUrl;
	private String											appUrl							= "";
	private int												requestMethod					= REQUEST_METHOD_GET;
	private int												outputType						= 0;
	private boolean											outputToFile					= false;
	private String											outputFileName					= "";
	private boolean											outputHeadersToFile				= false;
	private String											outputHeadersFilename			= "";
	/**
	 * Both lists keep insertion order. getProperties and getParameters return new arrays copied
	 * from them, so sorting a returned array leaves these lists unchanged.
	 */
	private java.util.ArrayList<WebServiceRequestProperty>	props							= new java.util.ArrayList<WebServiceRequestProperty>();
	private java.util.ArrayList<WebServiceRequestParameter>	parms							= new java.util.ArrayList<WebServiceRequestParameter>();
	private String											stringBody						= "";
	private String											fileBody						= "";
	/**
	 * Values for messageBody. Nothing in this class links messageBody to the stringBody or
	 * fileBody content.
	 */
	public static final int									MESSAGE_BODY_NONE				= 0;
	public static final int									MESSAGE_BODY_STRING				= 1;
	public static final int									MESSAGE_BODY_FILE				= 2;
	/**
	 * The default is an empty array, so importEnvVars returns an empty map and
	 * getRuntimeEnvironmentVariables returns "" until names are set.
	 */
	private String[]										envVars							= new String[] {};

	private long											OID;
	private long											commandID;
	private long											webServiceDefinitionID;
	private int												messageBody;
	private boolean											urlEncode;

	/**
	 * No setters exist in this class, so these stay null unless filled some other way.
	 */
	private java.sql.Timestamp								createdAt;
	private java.sql.Timestamp								updatedAt;

	private String											description						= null;

	// getters that must not be invoked when values are read generically
	private String[]										doNotInvokeList					= { "getRequestParameters",
																									"getRequestProperties",
																									"getRuntimeEnvironmentVariables", "getRequestMethodValue",
																									"getOutputTypeValue", "getMessageBodyValue" };

	public WebServiceRequest()
	{
	}

	public WebServiceRequest(String appUrl)
	{
		this.appUrl = appUrl;
	}

	public String getAppUrl()
	{
		return appUrl;
	}

	public void setAppUrl(String appUrl)
	{
		this.appUrl = appUrl;
	}

	public int getOutputType()
	{
		return outputType;
	}

	public void setOutputType(int outputType)
	{
		this.outputType = outputType;
	}

	public String getOutputFileName()
	{
		return outputFileName;
	}

	public void setOutputFileName(String outputFileName)
	{
		this.outputFileName = outputFileName;
	}

	public int getRequestMethod()
	{
		return this.requestMethod;
	}

	public void setRequestMethod(int requestMethod)
	{
		this.requestMethod = requestMethod;
	}

	public void addProperty(WebServiceRequestProperty property)
	{
		this.props.add(property);
	}

	/**
	 * Replaces the whole list instead of appending. A null array throws NullPointerException at
	 * length, and null elements are stored as given.
	 */
	public void setProperties(WebServiceRequestProperty[] propertys)
	{
		this.props.clear();
		for (int i = 0; i < propertys.length; i++)
		{
			this.props.add(propertys[i]);
		}
	}

	public WebServiceRequestProperty[] getProperties()
	{
		return this.props.toArray(new WebServiceRequestProperty[0]);
	}

	public void addParameter(WebServiceRequestParameter parameter)
	{
		this.parms.add(parameter);
	}

	/**
	 * Replaces the whole list the same way setProperties does, with the same null behaviour.
	 */
	public void setParameters(WebServiceRequestParameter[] parameters)
	{
		this.parms.clear();
		for (int i = 0; i < parameters.length; i++)
		{
			this.parms.add(parameters[i]);
		}
	}

	public WebServiceRequestParameter[] getParameters()
	{
		return this.parms.toArray(new WebServiceRequestParameter[0]);
	}

	public String getStringBody()
	{
		return this.stringBody;
	}

	public void setStringBody(String stringBody)
	{
		this.stringBody = stringBody;
	}

	public String getFileBody()
	{
		return this.fileBody;
	}

	public void setFileBody(String fileBody)
	{
		this.fileBody = fileBody;
	}

	public String[] getEnvVars()
	{
		return envVars;
	}

	public void setEnvVars(String[] envVars)
	{
		this.envVars = envVars;
	}

	/**
	 * Appends to the existing parameters and blanks both bodies. A request that gets parameters
	 * therefore never keeps a string or file body alongside them.
	 */
	public void configRequestParameters(WebServiceRequestParameter parameter)
	{
		addParameter(parameter);
		this.stringBody = "";
		this.fileBody = "";
	}

	/**
	 * Drops every parameter and the file body, leaving the string body as the only data to send.
	 */
	public void configStringBody(String s)
	{
		setStringBody(s);
		this.parms.clear();
		this.fileBody = "";
	}

	/**
	 * Drops every parameter and the string body, leaving the file body as the only data to send.
	 */
	public void configFileBody(String s)
	{
		setFileBody(s);
		this.parms.clear();
		this.stringBody = "";
	}

	/**
	 * Looks up each listed name and fails on the first one that is missing, so a partial map is
	 * never returned. A name listed twice ends up as a single key.
	 */
	public java.util.HashMap<String, String> importEnvVars()
	{
		java.util.HashMap<String, String> map = new java.util.HashMap<String, String>();
		for (int i = 0; i < envVars.length; i++)
		{
			if (System.getenv(envVars[i]) != null)
			{
				map.put(envVars[i], System.getenv(envVars[i]));
			}
			else
			{
				throw new RuntimeException("Environment variable \"" + envVars[i] + "\" not found.");
			}

		}
		return map;
	}

	@Override
	public String[] doNotInvoke()
	{
		return doNotInvokeList;
	}

	public String getBaseUrl()
	{
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl)
	{
		this.baseUrl = baseUrl;
	}

	public long getOID()
	{
		return OID;
	}

	public void setOID(long OID)
	{
		this.OID = OID;
	}

	public long getCommandID()
	{
		return commandID;
	}

	public void setCommandID(long commandID)
	{
		this.commandID = commandID;
	}

	public long getWebServiceDefinitionID()
	{
		return webServiceDefinitionID;
	}

	public void setWebServiceDefinitionID(long webServiceDefinitionID)
	{
		this.webServiceDefinitionID = webServiceDefinitionID;
	}

	public int getMessageBody()
	{
		return messageBody;
	}

	public void setMessageBody(int messageBody)
	{
		this.messageBody = messageBody;
	}

	public boolean getOutputToFile()
	{
		return outputToFile;
	}

	public void setOutputToFile(boolean outputToFile)
	{
		this.outputToFile = outputToFile;
	}

	public java.sql.Timestamp getCreatedAt()
	{
		return createdAt;
	}

	public java.sql.Timestamp getUpdatedAt()
	{
		return updatedAt;
	}

	public boolean getOutputHeadersToFile()
	{
		return outputHeadersToFile;
	}

	public void setOutputHeadersToFile(boolean outputHeadersToFile)
	{
		this.outputHeadersToFile = outputHeadersToFile;
	}

	public String getOutputHeadersFilename()
	{
		return outputHeadersFilename;
	}

	public void setOutputHeadersFilename(String outputHeadersFilename)
	{
		this.outputHeadersFilename = outputHeadersFilename;
	}

	public boolean getUrlEncode()
	{
		return urlEncode;
	}

	public void setUrlEncode(boolean urlEncode)
	{
		this.urlEncode = urlEncode;
	}

	/**
	 * Joins each parameter's toString ("name:value") with commas and no trailing comma. For
	 * example, a=1 and b=2 give "a:1,b:2", and an empty list gives "".
	 */
	public String getRequestParameters()
	{
		String s = "";
		for (int i = 0; i < parms.size(); i++)
		{
			WebServiceRequestParameter parm = parms.get(i);
			s += parm.toString();
			if (i != (parms.size() - 1))
			{
				s += ",";
			}
		}
		return s;
	}

	/**
	 * Joins the properties' own toString results with commas, using the same pattern as
	 * getRequestParameters.
	 */
	public String getRequestProperties()
	{
		String s = "";
		for (int i = 0; i < props.size(); i++)
		{
			WebServiceRequestProperty parm = props.get(i);
			s += parm.toString();
			if (i != (props.size() - 1))
			{
				s += ",";
			}
		}
		return s;
	}

	/**
	 * For example, {"HOME","PATH"} gives "HOME,PATH", and an empty array gives "".
	 */
	public String getRuntimeEnvironmentVariables()
	{
		String s = "";
		for (int i = 0; i < envVars.length; i++)
		{
			s += envVars[i];
			if (i != (envVars.length - 1))
			{
				s += ",";
			}
		}
		return s;
	}

	/**
	 * Any unknown code, such as 7, falls back to "GET", so the result is always one of the four
	 * verb names.
	 */
	public String getRequestMethodValue()
	{
		switch (this.requestMethod)
		{
			case REQUEST_METHOD_GET:
				return "GET";

			case REQUEST_METHOD_POST:
				return "POST";

			case REQUEST_METHOD_PUT:
				return "PUT";

			case REQUEST_METHOD_DELETE:
				return "DELETE";

			default:
				return "GET";
		}
	}

	/**
	 * Any code other than 0, 1 or 2 reads as "No".
	 */
	public String getOutputTypeValue()
	{
		switch (this.outputType)
		{
			case OUTPUT_TO_CONSOLE_NO:
				return "No";

			case OUTPUT_TO_CONSOLE_YES:
				return "Yes";

			case LOG_ONLY_FAILED_RESPONSES:
				return "Log only when failing Response Codes (non-200's)";

			default:
				return "No";
		}
	}

	/**
	 * Any code other than 0, 1 or 2 reads as "None".
	 */
	public String getMessageBodyValue()
	{
		switch (this.messageBody)
		{
			case MESSAGE_BODY_NONE:
				return "None";

			case MESSAGE_BODY_STRING:
				return "String";

			case MESSAGE_BODY_FILE:
				return "File Content";

			default:
				return "None";
		}
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

}
