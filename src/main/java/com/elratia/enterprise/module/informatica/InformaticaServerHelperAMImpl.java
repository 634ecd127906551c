/*
 * Fetches folder, workflow, Data Integration service and task-instance lists from an Informatica
 * repository's web service hub, given a repository id. Each public method loads the repository
 * record, builds a metadata proxy for its hub URL, logs in so the proxy carries a session header,
 * makes one call, and logs out in a finally block. When the proxy call fails in certain ways, the
 * folder, workflow and DI-service methods resend the request as hand-built SOAP over HTTP. That
 * request reuses the session id from login, and the reply is parsed with StAX. After such a
 * fallback the instance field logoutSOAP is set, so cleanup also logs out over SOAP. Three logging
 * helpers decide whether a failure is rethrown, turned into a message, or only logged.
 */
package com.elratia.enterprise.module.informatica;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.enterprise.core.busobj.informatica.InformaticaRepository;
import com.elratia.enterprise.core.busobj.informatica.repository.DIServerInfo;
import com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails;
import com.elratia.enterprise.core.busobj.informatica.repository.FolderInfo;
import com.elratia.enterprise.core.busobj.informatica.repository.GetAllTaskInstancesRequest;
import com.elratia.enterprise.core.busobj.informatica.repository.LoginRequest;
import com.elratia.enterprise.core.busobj.informatica.repository.MetadataInterface;
import com.elratia.enterprise.core.busobj.informatica.repository.MetadataServiceLocator;
import com.elratia.enterprise.core.busobj.informatica.repository.TaskInstanceInfo;
import com.elratia.enterprise.core.busobj.informatica.repository.VoidRequest;
import com.elratia.enterprise.core.busobj.informatica.repository.WorkflowInfo;
import com.elratia.enterprise.core.dm.informatica.InformaticaRepositoriesDM;
import com.elratia.enterprise.core.dm.informatica.InformaticaServerHelperAM;
import com.elratia.enterprise.peer.AgentPeer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.rpc.ServiceException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Stub;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * The only field a call writes is logoutSOAP; the repository, proxy, session id and HTTP client
 * are all local to each call.
 */
public class InformaticaServerHelperAMImpl extends AbstractManager implements InformaticaServerHelperAM {

	private static final Logger LOGGER = Logger.getLogger(InformaticaServerHelperAMImpl.class);

	/**
	 * One request object is shared by every getAllFolders, getAllDIServers and logout call on this
	 * instance, and the final reference never changes.
	 */
	final VoidRequest voidRequest = new VoidRequest();

	/**
	 * Set once by the constructor and read back only by getPeer; nothing else here uses it, and
	 * the test driver passes null.
	 */
	private AgentPeer peer;

	/**
	 * Chooses the logout route in the finally blocks of getAllWorkflowList, getAllFolderList and
	 * getAllDIServiceList. It starts false and is set true after a SOAP fallback. Nothing in this
	 * class sets it back, so later calls on the same instance log out by SOAP with their own
	 * session id even when their proxy call succeeded.
	 */
	private boolean logoutSOAP;

	public InformaticaServerHelperAMImpl(final AgentPeer peer) {
		super();
		// The name has the same "ENTERPRISE." form as the one loadInformaticaRepo looks up with
		// ManagerRegistry.getManagerStartsWith.
		this.setName("ENTERPRISE.InformaticaServerHelperAM");
		this.peer = peer;
	}

	public AgentPeer getPeer() {
		return peer;
	}

	/**
	 * Every FaultDetails from login or from the listing call leads to the SOAP fallback, because
	 * logFaultDetails gets false here and its return value is ignored. RemoteException and all
	 * other exceptions are logged and rethrown. If the fault came from login, sessionId is still
	 * null, and the fallback throws "Null sessionId passed." out of the catch block.
	 */
	@Override
	public WorkflowInfo[] getAllWorkflowList(final long repositoryId, final FolderInfo folder) throws Exception {
		final String actionName = "Getting Workflow List";
		WorkflowInfo[] workflowList = null;
		MetadataInterface metadataInterface = null;
		InformaticaRepository infaRepo = null;
		String sessionId = null;
		try {
			LOGGER.debug("Starting Informatica Action: " + actionName);

			infaRepo = loadInformaticaRepo(repositoryId);
			metadataInterface = loadMetadataInterface(infaRepo);
			// login sets the session header on the proxy, so it must run before getAllWorkflows.
			// Its returned id is kept for the SOAP fallback and the SOAP logout.
			sessionId = login(infaRepo, metadataInterface);

			workflowList = metadataInterface.getAllWorkflows(folder);
		} catch (final FaultDetails fd) {
			logFaultDetails(fd, actionName, false);

			LOGGER.warn("Failed to " + actionName + " - Attempting direct web service call...");
			workflowList = getAllWorkflowListSOAP(infaRepo, sessionId, folder);
			// The length is never null here, since the SOAP helper starts from an empty array and
			// returns it on transport errors.
			LOGGER.info(actionName + " direct web service call returned " + workflowList.length + " objects.");

			// Set only after the fallback has returned, so the finally block below sends the
			// Logout through SOAP rather than through the proxy.
			logoutSOAP = true;
		} catch (final RemoteException rex) {
			logRemoteException(rex, actionName, true);
		} catch (final Exception e) {
			logException(e, actionName, true);
		} finally {
			// Logout errors are swallowed so they never replace the result or an exception already
			// in flight. With a null session id, logoutSOAP throws and that is swallowed too; with
			// a null proxy, logout does nothing.
			try {
				if (logoutSOAP) {
					logoutSOAP(infaRepo, sessionId);
				} else {
					logout(metadataInterface);
				}
			} catch (final Exception e) {
			}
		}

		return workflowList;
	}

	/**
	 * Sends a Logout envelope carrying the session id in the Context header to the repository's
	 * hub URL. A null id throws before any request is made. Encoding and HTTP errors are logged,
	 * not rethrown, and the reply body is only logged. The id is appended as-is, with no XML
	 * escaping.
	 */
	private void logoutSOAP(final InformaticaRepository infaRepo, final String sessionId) throws Exception {
		if (sessionId == null) {
			throw new Exception("Null sessionId passed.");
		}

		HttpEntity responseEntity = null;
		final String serverAddress = infaRepo.getRepoWSHUrl();
		LOGGER.debug("serverAddress: " + serverAddress);

		final HttpClient httpClient = new DefaultHttpClient();
		final HttpPost httpPost = new HttpPost(serverAddress);

		final StringBuilder sb = new StringBuilder("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		sb.append("<soap:Header><ns0:Context xmlns:ns0=\"http://www.informatica.com/wsh\"><SessionId>");
		sb.append(sessionId);
		sb.append("</SessionId>");
		sb.append("</ns0:Context>");
		sb.append("</soap:Header>");
		sb.append("<soap:Body xmlns:ns0=\"http://www.informatica.com/wsh\">");
		sb.append("<ns0:Logout/>");
		sb.append("</soap:Body>");
		sb.append("</soap:Envelope>");

		final String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + sb.toString();
		LOGGER.debug("xml:\n" + xml);
		try {
			httpPost.setEntity(new ByteArrayEntity(xml.getBytes("UTF-8")));
			// An empty SOAPAction header is sent, so the operation is identified only by the body
			// element.
			httpPost.setHeader("SOAPAction", "");

			final HttpResponse response = httpClient.execute(httpPost);
			responseEntity = response.getEntity();

			final String result = EntityUtils.toString(responseEntity);
			LOGGER.debug("result: " + result);
		} catch (final UnsupportedEncodingException uee) {
			LOGGER.error(uee);
		} catch (final ClientProtocolException cpe) {
			LOGGER.error(cpe);
		} catch (final IOException ioe) {
			LOGGER.error(ioe);
		}
	}

	/**
	 * Uses the same request pattern as logoutSOAP, with a GetAllWorkflows body that holds the
	 * folder name. The result starts as an empty array, so an encoding or HTTP failure yields zero
	 * workflows rather than null.
	 */
	private WorkflowInfo[] getAllWorkflowListSOAP(final InformaticaRepository infaRepo, final String sessionId, final FolderInfo folder) throws Exception {
		if (sessionId == null) {
			throw new Exception("Null sessionId passed.");
		}

		// Bare ampersands in the folder name are escaped so the request stays well-formed XML,
		// while an existing "&amp;" is left alone so it is not escaped twice. For example "A&B"
		// becomes "A&amp;B", and "A&amp;B" stays unchanged. No other characters are escaped here.
		final String folderName = folder.getName().replaceAll("&(?!amp;)", "&amp;");
		WorkflowInfo[] workflowList = new WorkflowInfo[0];
		HttpEntity responseEntity = null;
		final String serverAddress = infaRepo.getRepoWSHUrl();
		LOGGER.debug("serverAddress: " + serverAddress);

		final HttpClient httpClient = new DefaultHttpClient();
		final HttpPost httpPost = new HttpPost(serverAddress);

		final StringBuilder sb = new StringBuilder("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		sb.append("<soap:Header><ns0:Context xmlns:ns0=\"http://www.informatica.com/wsh\"><SessionId>");
		sb.append(sessionId);
		sb.append("</SessionId>");
		sb.append("</ns0:Context>");
		sb.append("</soap:Header>");
		sb.append("<soap:Body xmlns:ns0=\"http://www.informatica.com/wsh\">");
		sb.append("<ns0:GetAllWorkflows><Name>").append(folderName).append("</Name></ns0:GetAllWorkflows>");
		sb.append("</soap:Body>");
		sb.append("</soap:Envelope>");

		final String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + sb.toString();
		LOGGER.debug("xml:\n" + xml);
		try {
			httpPost.setEntity(new ByteArrayEntity(xml.getBytes("UTF-8")));
			httpPost.setHeader("SOAPAction", "");

			final HttpResponse response = httpClient.execute(httpPost);
			responseEntity = response.getEntity();

			// With no charset in the reply's content type, EntityUtils.toString decodes the body
			// as ISO-8859-1. Reading it also consumes the entity.
			final String result = EntityUtils.toString(responseEntity);
			LOGGER.debug("result: " + result);

			// XMLStreamException is not among the caught types below, so a reply that is not
			// well-formed leaves this method as an exception instead of an empty array.
			workflowList = getWorkflowInfosFromResponse(result);
		} catch (final UnsupportedEncodingException uee) {
			LOGGER.error(uee);
		} catch (final ClientProtocolException cpe) {
			LOGGER.error(cpe);
		} catch (final IOException ioe) {
			LOGGER.error(ioe);
		}

		return workflowList;
	}

	/**
	 * Builds one WorkflowInfo per WorkflowInfo start tag, matched by local name in any namespace.
	 * Its name is all text after that tag up to the first end tag of any element, so
	 * <WorkflowInfo><Name>wf_load</Name></WorkflowInfo> yields "wf_load". Whitespace between the
	 * WorkflowInfo and Name tags would become part of the name, and elements after Name are
	 * skipped. Only the name is set on each object.
	 */
	private WorkflowInfo[] getWorkflowInfosFromResponse(final String response) throws XMLStreamException {
		WorkflowInfo[] workflowList = new WorkflowInfo[0];

		final XMLInputFactory factory = XMLInputFactory.newInstance();
		// The parser neither processes DTDs nor resolves external entities. Predefined entities
		// such as &amp; are still expanded into text.
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		final XMLStreamReader xmlr = factory.createXMLStreamReader(new StringReader(response));

		boolean getData = false;
		WorkflowInfo tmpWorkflowInfo = null;
		String workflowName = null;
		final List<WorkflowInfo> workflows = new ArrayList<WorkflowInfo>();

		int event = XMLStreamReader.START_DOCUMENT;
		while (xmlr.hasNext() && event != XMLStreamReader.END_DOCUMENT) {
			event = xmlr.next();
			if ((event == XMLStreamReader.START_ELEMENT)
					&& xmlr.getLocalName().equals("WorkflowInfo")) {
				tmpWorkflowInfo = new WorkflowInfo();
				// Starting from an empty string matters because workflowName is otherwise null,
				// and += on null would prefix the name with "null".
				workflowName = new String();
				getData = true;
			} else {
				if (getData) {
					if (event == XMLStreamReader.CHARACTERS) {
						// The parser may split one text node into several CHARACTERS events, for
						// example around an "&amp;" entity. The pieces are concatenated so the
						// whole name is kept.
						workflowName += xmlr.getText();
					} else if (event == XMLStreamReader.END_ELEMENT) {
						// The first END_ELEMENT, normally </Name>, closes the record. The later
						// </WorkflowInfo> is ignored because getData is already false by then.
						tmpWorkflowInfo.setName(workflowName);
						workflows.add(tmpWorkflowInfo);
						getData = false;
					}
				}
			}
		}

		// The array keeps document order, and it is empty if the reply holds no WorkflowInfo
		// element.
		workflowList = workflows.toArray(new WorkflowInfo[workflows.size()]);

		return workflowList;
	}

	/**
	 * Follows the same flow as getAllWorkflowList. Any FaultDetails leads to the SOAP
	 * GetAllFolders fallback and sets logoutSOAP, while RemoteException and other exceptions are
	 * logged and rethrown.
	 */
	@Override
	public FolderInfo[] getAllFolderList(final long repositoryId) throws Exception {
		final String actionName = "Getting Folder List";
		FolderInfo[] folderList = null;
		MetadataInterface metadataInterface = null;
		InformaticaRepository infaRepo = null;
		String sessionId = null;

		try {
			LOGGER.debug("Starting Informatica Action: " + actionName);

			infaRepo = loadInformaticaRepo(repositoryId);
			metadataInterface = loadMetadataInterface(infaRepo);
			sessionId = login(infaRepo, metadataInterface);

			// The shared voidRequest is passed, since the call takes no arguments.
			folderList = metadataInterface.getAllFolders(voidRequest);
		} catch (final FaultDetails fd) {
			logFaultDetails(fd, actionName, false);

			LOGGER.warn("Failed to " + actionName + " - Attempting direct web service call...");
			folderList = getAllFolderListSOAP(infaRepo, sessionId);
			LOGGER.info(actionName + " direct web service call returned " + folderList.length + " objects.");

			logoutSOAP = true;
		} catch (final RemoteException rex) {
			logRemoteException(rex, actionName, true);
		} catch (final Exception e) {
			logException(e, actionName, true);
		} finally {
			try {
				if (logoutSOAP) {
					logoutSOAP(infaRepo, sessionId);
				} else {
					logout(metadataInterface);
				}
			} catch (final Exception e) {
			}
		}

		return folderList;
	}

	/**
	 * Posts a GetAllFolders envelope with no arguments and parses the FolderInfo entries from the
	 * reply. Transport and encoding errors give an empty array, and parse errors propagate to the
	 * caller.
	 */
	private FolderInfo[] getAllFolderListSOAP(final InformaticaRepository infaRepo, final String sessionId) throws Exception {
		if (sessionId == null) {
			throw new Exception("Null sessionId passed.");
		}

		FolderInfo[] folderList = new FolderInfo[0];
		HttpEntity responseEntity = null;
		final String serverAddress = infaRepo.getRepoWSHUrl();
		LOGGER.debug("serverAddress: " + serverAddress);

		final HttpClient httpClient = new DefaultHttpClient();
		final HttpPost httpPost = new HttpPost(serverAddress);

		final StringBuilder sb = new StringBuilder("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		sb.append("<soap:Header><ns0:Context xmlns:ns0=\"http://www.informatica.com/wsh\"><SessionId>");
		sb.append(sessionId);
		sb.append("</SessionId>");
		sb.append("</ns0:Context>");
		sb.append("</soap:Header>");
		sb.append("<soap:Body xmlns:ns0=\"http://www.informatica.com/wsh\">");
		sb.append("<ns0:GetAllFolders/>");
		sb.append("</soap:Body>");
		sb.append("</soap:Envelope>");

		final String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + sb.toString();
		LOGGER.debug("xml:\n" + xml);
		try {
			httpPost.setEntity(new ByteArrayEntity(xml.getBytes("UTF-8")));
			httpPost.setHeader("SOAPAction", "");

			final HttpResponse response = httpClient.execute(httpPost);
			responseEntity = response.getEntity();

			final String result = EntityUtils.toString(responseEntity);
			LOGGER.debug("result: " + result);

			folderList = getFolderInfosFromResponse(result);
		} catch (final UnsupportedEncodingException uee) {
			LOGGER.error(uee);
		} catch (final ClientProtocolException cpe) {
			LOGGER.error(cpe);
		} catch (final IOException ioe) {
			LOGGER.error(ioe);
		}

		return folderList;
	}

	/**
	 * Each FolderInfo gets only its name. As with workflows, whitespace between <FolderInfo> and
	 * <Name> would be included in that name.
	 */
	private FolderInfo[] getFolderInfosFromResponse(final String response) throws XMLStreamException {
		FolderInfo[] folderList = new FolderInfo[0];

		final XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		final XMLStreamReader xmlr = factory.createXMLStreamReader(new StringReader(response));

		boolean getData = false;
		FolderInfo tmpFolderInfo = null;
		String folderName = null;
		final List<FolderInfo> folders = new ArrayList<FolderInfo>();

		int event = XMLStreamReader.START_DOCUMENT;
		while (xmlr.hasNext() && event != XMLStreamReader.END_DOCUMENT) {
			event = xmlr.next();
			// This works like the workflow parser. From the sample response,
			// "<FolderInfo><Name>&amp;()[]{}^=;!'+,`~</Name></FolderInfo>" yields the name
			// "&()[]{}^=;!'+,`~", joined from every text event up to the closing Name tag.
			if ((event == XMLStreamReader.START_ELEMENT)
					&& xmlr.getLocalName().equals("FolderInfo")) {
				tmpFolderInfo = new FolderInfo();
				folderName = new String();
				getData = true;
			} else {
				if (getData) {
					if (event == XMLStreamReader.CHARACTERS) {
						folderName += xmlr.getText();
					} else if (event == XMLStreamReader.END_ELEMENT) {
						tmpFolderInfo.setName(folderName);
						folders.add(tmpFolderInfo);
						getData = false;
					}
				}
			}
		}

		folderList = folders.toArray(new FolderInfo[folders.size()]);

		return folderList;
	}

	/**
	 * Unlike the folder and workflow lists, a FaultDetails never falls back here. logFaultDetails
	 * with true either returns "Check Server Definition." for a Client fault code, which is thrown
	 * as an Exception, or throws a RuntimeException itself. A RemoteException falls back to SOAP
	 * unless it is a network-level AxisFault.
	 */
	@Override
	public DIServerInfo[] getAllDIServiceList(final long repositoryId) throws Exception {
		final String actionName = "Getting Data Integration Services";
		DIServerInfo[] servicesList = null;
		MetadataInterface metadataInterface = null;
		InformaticaRepository infaRepo = null;
		String sessionId = null;

		try {
			LOGGER.debug("Starting Informatica Action: " + actionName);

			infaRepo = loadInformaticaRepo(repositoryId);
			metadataInterface = loadMetadataInterface(infaRepo);
			LOGGER.debug("About to login(infaRepo, metadataInterface) ...");
			sessionId = login(infaRepo, metadataInterface);
			LOGGER.debug("theSessionId: " + sessionId);
			LOGGER.debug("About to metadataInterface.getAllDIServers(voidRequest) ...");
			servicesList = metadataInterface.getAllDIServers(voidRequest);
		} catch (final FaultDetails fd) {
			final String errorMessage = logFaultDetails(fd, actionName, true);
			if (errorMessage != null) {
				throw new Exception(errorMessage);
			}
		} catch (final RemoteException rex) {
			// Passing false makes the helper return a message for network-level Axis faults
			// instead of rethrowing. Host and connection failures then stop here as an Exception
			// rather than being retried over SOAP.
			final String errorMessage = logRemoteException(rex, actionName, false);
			if (errorMessage != null) {
				throw new Exception(errorMessage);
			}

			LOGGER.warn("Failed to " + actionName + " - Attempting direct web service call...");
			// sessionId is null when the RemoteException came from login, and then the fallback
			// throws "Null sessionId passed." out of this catch block.
			servicesList = getAllDIServersSOAP(infaRepo, sessionId);
			LOGGER.info(actionName + " direct web service call returned " + servicesList.length + " objects.");

			logoutSOAP = true;
		} catch (final Exception e) {
			logException(e, actionName, true);
		} finally {
			try {
				if (logoutSOAP) {
					logoutSOAP(infaRepo, sessionId);
				} else {
					logout(metadataInterface);
				}
			} catch (final Exception e) {
			}
		}

		return servicesList;
	}

	/**
	 * Posts a GetAllDIServers envelope and parses the DIServerInfo names from the reply. Encoding
	 * and HTTP errors give an empty array.
	 */
	private DIServerInfo[] getAllDIServersSOAP(final InformaticaRepository infaRepo, final String sessionId) throws Exception {
		if (sessionId == null) {
			throw new Exception("Null sessionId passed.");
		}

		DIServerInfo[] servicesList = new DIServerInfo[0];
		HttpEntity responseEntity = null;
		final String serverAddress = infaRepo.getRepoWSHUrl();
		LOGGER.debug("serverAddress: " + serverAddress);

		final HttpClient httpClient = new DefaultHttpClient();
		final HttpPost httpPost = new HttpPost(serverAddress);

		final StringBuilder sb = new StringBuilder("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		sb.append("<soap:Header><ns0:Context xmlns:ns0=\"http://www.informatica.com/wsh\"><SessionId>");
		sb.append(sessionId);
		sb.append("</SessionId>");
		sb.append("</ns0:Context>");
		sb.append("</soap:Header>");
		sb.append("<soap:Body xmlns:ns0=\"http://www.informatica.com/wsh\">");
		sb.append("<ns0:GetAllDIServers/>");
		sb.append("</soap:Body>");
		sb.append("</soap:Envelope>");

		final String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + sb.toString();
		LOGGER.debug("xml:\n" + xml);
		try {
			httpPost.setEntity(new ByteArrayEntity(xml.getBytes("UTF-8")));
			httpPost.setHeader("SOAPAction", "");

			final HttpResponse response = httpClient.execute(httpPost);
			responseEntity = response.getEntity();

			final String result = EntityUtils.toString(responseEntity);
			LOGGER.debug("result: " + result);

			servicesList = getDIServerInfosFromResponse(result);
		} catch (final UnsupportedEncodingException uee) {
			LOGGER.error(uee);
		} catch (final ClientProtocolException cpe) {
			LOGGER.error(cpe);
		} catch (final IOException ioe) {
			LOGGER.error(ioe);
		}

		return servicesList;
	}

	/**
	 * There is no SOAP fallback, and the proxy logs out whatever logoutSOAP holds. RemoteException
	 * and other exceptions are rethrown, and a FaultDetails becomes a RuntimeException. The
	 * exception is a Client fault code: logFaultDetails then returns its message instead of
	 * throwing, the message is dropped here, and the method returns null.
	 */
	@Override
	public TaskInstanceInfo[] getAllTaskInstanceList(final long repositoryId, final GetAllTaskInstancesRequest getAllTaskInstanceRequest) throws Exception {
		final String actionName = "Getting Task Instances";
		TaskInstanceInfo[] taskInstancesList = null;
		MetadataInterface metadataInterface = null;

		try {
			LOGGER.debug("Starting Informatica Action: " + actionName);

			final InformaticaRepository infaRepo = loadInformaticaRepo(repositoryId);
			metadataInterface = loadMetadataInterface(infaRepo);
			login(infaRepo, metadataInterface);

			// The caller's request object is passed through unchanged, and the proxy sends it
			// under the session header set by login.
			taskInstancesList = metadataInterface.getAllTaskInstances(getAllTaskInstanceRequest);
		} catch (final FaultDetails fd) {
			logFaultDetails(fd, actionName, true);
		} catch (final RemoteException rex) {
			logRemoteException(rex, actionName, true);
		} catch (final Exception e) {
			logException(e, actionName, true);
		} finally {
			try {
				logout(metadataInterface);
			} catch (final Exception e) {
			}
		}

		return taskInstancesList;
	}

	/**
	 * Logs the fault's string and reason, plus the stack trace at debug level. A fault code whose
	 * string form is "Client" returns "Check Server Definition." whatever throwException says.
	 * Otherwise it throws a RuntimeException such as "Fault String: x Extended Details: y" when
	 * throwException is true, or returns null when it is false. It never rethrows fd itself.
	 */
	private String logFaultDetails(final FaultDetails fd, final String actionName, final boolean throwException)
			throws FaultDetails {
		LOGGER.error("A FaultDetails error occurred performing Informatica action: " + actionName);
		LOGGER.error("Error Fault String: " + fd.getFaultString());
		LOGGER.error("Error Fault Reason: " + fd.getFaultReason());
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("FaultDetails Exception for action: " + actionName, fd);
		}

		if (fd.getFaultCode().toString().equals("Client")) {
			return "Check Server Definition.";
		}

		final String messageText = "Fault String: " + fd.getFaultString();
		final String messageDetails = "Extended Details: " + fd.getExtendedDetails();

		if (throwException) {
			throw new RuntimeException(messageText + " " + messageDetails);
		}

		return null;
	}

	/**
	 * Logs the failure, and with throwException true rethrows the same exception object. With
	 * false it returns the AxisFault's fault string when that string mentions
	 * java.net.UnknownHostException, ConnectException or SocketException; any other remote error
	 * returns null. Matching is on text, so "java.net.ConnectException: Connection refused"
	 * returns that whole string. getAllDIServiceList retries over SOAP only on null.
	 */
	private String logRemoteException(final RemoteException rex, final String actionName,
			final boolean throwException) throws RemoteException {
		final String errorMessage = "A remote error occurred performing Informatica action: " + actionName;
		LOGGER.error(errorMessage);
		LOGGER.error("Remote Exception: " + rex.getMessage());
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Remote Exception for action: " + actionName, rex);
		}

		if (throwException) {
			throw rex;
		}

		if (rex instanceof AxisFault)
		{
			final AxisFault fault = (AxisFault) rex;
			if (fault.getFaultString().contains("java.net.UnknownHostException"))
			{
				return ((AxisFault) rex).getFaultString();
			}
			else if (fault.getFaultString().contains("java.net.ConnectException"))
			{
				return ((AxisFault) rex).getFaultString();
			}
			else if (fault.getFaultString().contains("java.net.SocketException"))
			{
				return ((AxisFault) rex).getFaultString();
			}
		}

		return null;
	}

	/**
	 * Logs the error and, when throwException is true, rethrows the same exception unchanged.
	 * Every caller in this class passes true.
	 */
	private void logException(final Exception e, final String actionName, final boolean throwException)
			throws Exception {
		final String errorMessage = "An error occurred performing Informatica action: " + actionName;
		LOGGER.error(errorMessage);
		LOGGER.error("Exception: " + e.getMessage());
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exception for action: " + actionName, e);
		}

		if (throwException) {
			throw e;
		}
	}

	/**
	 * Fills a LoginRequest from the stored repository settings, using the decrypted password and
	 * the security domain as the user name space, then logs in through the proxy. The returned id
	 * is set as a header on the Axis stub, so later calls on that same proxy run in this session.
	 * The cast requires the proxy to be an Axis Stub. The id is also returned for the SOAP paths,
	 * which send it themselves.
	 */
	private String login(final InformaticaRepository infaRepo, final MetadataInterface metadataInterface) throws Exception {
		LOGGER.debug("Logging onto Informatica Repository " + infaRepo.getRepoName() + " in Domain " + infaRepo.getDomain() + " as user " + infaRepo.getInfaUserName() + ".");

		loadMetadataInterface(infaRepo);

		final LoginRequest loginRequest = new LoginRequest();
		loginRequest.setRepositoryDomainName(infaRepo.getDomain());
		loginRequest.setRepositoryName(infaRepo.getRepoName());
		loginRequest.setUserName(infaRepo.getInfaUserName());
		loginRequest.setPassword(infaRepo.getDecryptedPassword());
		loginRequest.setUserNameSpace(infaRepo.getSecurityDomain());

		final String sessionID = metadataInterface.login(loginRequest);
		LOGGER.debug("sessionID: " + sessionID);

		new GenericSupport();
		((Stub) metadataInterface).setHeader(GenericSupport.createSessionHeader(sessionID));

		return sessionID;
	}

	/**
	 * Creates a fresh locator pointed at the repository's hub URL and returns its Metadata proxy,
	 * so no proxy or session header is shared between calls. A ServiceException becomes a
	 * RuntimeException, which the public methods catch and rethrow through logException.
	 */
	private MetadataInterface loadMetadataInterface(final InformaticaRepository infaRepo) {
		final MetadataServiceLocator metaService = new MetadataServiceLocator();
		final String infaServerAddress = infaRepo.getRepoWSHUrl();
		metaService.setMetadataEndpointAddress(infaServerAddress);
		try {
			LOGGER.debug("Getting Informatica Metadata Interface for server address: " + infaServerAddress + ".");
			return metaService.getMetadata();
		} catch (final ServiceException e) {
			throw new RuntimeException("Service Error retrieving Metadata Interface.", e);
		}
	}

	/**
	 * Finds the repositories manager in the registry by name prefix and reads the repository by
	 * id. For HTTPS repositories the server keystore is configured before returning, that is,
	 * before the caller builds any proxy or HTTP request. Any failure here, including a null
	 * manager or repository, is wrapped in a RuntimeException.
	 */
	private InformaticaRepository loadInformaticaRepo(final long repositoryId) {
		try {
			LOGGER.debug("Loading Informatica Repository for ID: " + repositoryId + ".");
			final InformaticaRepositoriesDM infaRepoDM = ((InformaticaRepositoriesDM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.InformaticaRepositoriesDM"));
			final InformaticaRepository infaRepo = infaRepoDM.get(repositoryId);

			if (infaRepo.isUseHTTPS()) {
				/* Configure the server keystore for HTTPS connections. */
				InformaticaKeystoreInfo.configureKeystore(InformaticaKeystoreInfo.KeystoreType.SERVER);
			}

			return infaRepo;
		} catch (final Exception e) {
			throw new RuntimeException("Error loading Informatica repository.", e);
		}
	}

	/**
	 * Does nothing when the proxy was never created. Faults and remote errors from the logout call
	 * are only logged, because both helpers get false, and a Client fault's returned message is
	 * dropped.
	 */
	private void logout(final MetadataInterface metadataInterface) throws Exception {
		if (metadataInterface != null) {
			final String actionName = "Logging Off Metadata Interface";

			try {
				LOGGER.debug("Logging off Metadata Interface...");
				metadataInterface.logout(voidRequest);
			} catch (final FaultDetails fd) {
				logFaultDetails(fd, actionName, false);
			} catch (final RemoteException rex) {
				logRemoteException(rex, actionName, false);
			}
		}
	}

	/**
	 * Parses from UTF-8 bytes with the encoding named explicitly, whereas the other parsers read
	 * the String directly. After each DIServerInfo start tag, only the next CHARACTERS event is
	 * kept as the service name. So <DIServerInfo><Name>pc_is</Name></DIServerInfo> gives "pc_is",
	 * but text split into several events keeps only its first piece, and whitespace before <Name>
	 * would be taken as the name.
	 */
	private DIServerInfo[] getDIServerInfosFromResponse(final String response) throws Exception {
		DIServerInfo[] ret = new DIServerInfo[0];

	    final InputStream in = new ByteArrayInputStream(response.getBytes("UTF-8"));

		final XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		final XMLStreamReader xmlr = factory.createXMLStreamReader(in, "UTF-8");

		boolean getData = false;
		final List<DIServerInfo> servicesList = new ArrayList<DIServerInfo>();

		int event = XMLStreamReader.START_DOCUMENT;
		while (xmlr.hasNext() && event != XMLStreamReader.END_DOCUMENT) {
			event = xmlr.next();
			if ((event == XMLStreamReader.START_ELEMENT)
					&& xmlr.getLocalName().equals("DIServerInfo")) {
				getData = true;
			} else {
				if (getData) {
					if (event == XMLStreamReader.CHARACTERS) {
						final String serviceName = xmlr.getText();
						servicesList.add(new DIServerInfo(serviceName));
						// Clearing the flag means any later text inside the same DIServerInfo is
						// ignored until the next DIServerInfo start tag.
						getData = false;
					}
				}
			}
		}

		ret = servicesList.toArray(new DIServerInfo[servicesList.size()]);

		return ret;
	}


	//==========================================================================
	//  Test driver for the response parsers.
	//==========================================================================
	public static void main(String args[])
	{
		System.out.println("Start of test...");

		// A null peer is enough, since neither parser uses it.
		InformaticaServerHelperAMImpl service = new InformaticaServerHelperAMImpl(null);

		// Sample GetAllDIServers response.
		String response =
			"<?xml version='1.0' encoding='UTF-8'?>" +
			"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
			"  <soapenv:Header>" +
			"    <ns1:Context xmlns:ns1=\"http://www.informatica.com/wsh\">" +
			"      <SessionId>2830a0ce1001a0be1619a5d2581</SessionId>" +
			"    </ns1:Context>" +
			"  </soapenv:Header>" +
			"  <soapenv:Body>" +
			"    <ns1:GetAllDIServersReturn xmlns:ns1=\"http://www.informatica.com/wsh\">" +
			"      <DIServerInfo><Name>pc_is</Name></DIServerInfo>" +
			"    </ns1:GetAllDIServersReturn>" +
			"  </soapenv:Body>" +
			"</soapenv:Envelope>";


		try {
			// For this sample the expected output is a single line, "diServerInfo: pc_is".
			DIServerInfo[] diServerInfos = service.getDIServerInfosFromResponse(response);
			System.out.println("The DIServerInfos:");
			for (DIServerInfo diServerInfo : diServerInfos) {
				System.out.println("diServerInfo: " + diServerInfo.getName());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Sample GetAllFolders response.
		response =
			"<?xml version='1.0' encoding='UTF-8'?>" +
			"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
			"<soapenv:Header><ns1:Context xmlns:ns1=\"http://www.informatica.com/wsh\"><SessionId>4f74473ffcd088a8161a03f4832</SessionId></ns1:Context></soapenv:Header>" +
			"<soapenv:Body><ns1:GetAllFoldersReturn xmlns:ns1=\"http://www.informatica.com/wsh\">" +
			"<FolderInfo><Name>NEWFOLDER0</Name></FolderInfo>" +
			"<FolderInfo><Name>HSFOLDER</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER1</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER2</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER4</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER10</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER12</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER16</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER17</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER18</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER21</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER22</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER23</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER24</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER27</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER28</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER34</Name></FolderInfo>" +
			"<FolderInfo><Name>N\u00c3\u2013T\u00e2\u201a\u00acP\u00c3\u201e\u00c3\u0090\u00c2\u00a7</Name></FolderInfo>" +
			"<FolderInfo><Name>WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWO</Name></FolderInfo>" +
			"<FolderInfo><Name>???????????????????</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER3</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER5</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER7</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER11</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER13</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER14</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER15</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER25</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER26</Name></FolderInfo>" +
			"<FolderInfo><Name>JK Test Folder</Name></FolderInfo>" +
			"<FolderInfo><Name>all lowercase letters with spaces</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER6</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER8</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER9</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER19</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER20</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER29</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER30</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER31</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER32</Name></FolderInfo>" +
			"<FolderInfo><Name>NEWFOLDER33</Name></FolderInfo>" +
			"<FolderInfo><Name>??????????g</Name></FolderInfo>" +
			"<FolderInfo><Name>&amp;()[]{}^=;!'+,`~</Name></FolderInfo>" +
			"<FolderInfo><Name>ALL UPPERCASE LETTERS WITH SPACES</Name></FolderInfo>" +
			"</ns1:GetAllFoldersReturn>" +
			"</soapenv:Body>" +
			"</soapenv:Envelope>";

		try {
			System.out.println("The FolderInfos:");
			// Names are printed in document order, one line per FolderInfo element. A parse error
			// prints its stack trace and skips the rest of the listing.
			FolderInfo[] folderInfos = service.getFolderInfosFromResponse(response);
			for (FolderInfo folderInfo : folderInfos) {
				System.out.println("folderInfo.getName(): " + folderInfo.getName());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// No network call is made anywhere in this driver; it exercises only the two response
		// parsers.
		System.out.println("End of test.");
	}

}
