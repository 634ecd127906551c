/*
 * Queues outgoing HTML email and sends it from one background thread over SMTP with JavaMail. The
 * public sendMessage overloads check the subject and fetch the current system setup. They then
 * offer a QueuedMessage (recipients, subject, body, a footer naming this host and time,
 * attachments and an optional listener token) to an unbounded blocking queue, but only when a mail
 * server address is set. The EmailQueueRunner thread started by the constructor takes each message
 * and builds a session from an optional properties file plus the setup values. It sends one copy
 * per recipient, then reports the outcome to registered listeners as MailSentEvents. Send errors
 * are logged and reported through events, not thrown to callers.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.event.SimpleEventListener;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.MailSentEvent;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.dm.EnterpriseEmailAM;
import com.elratia.enterprise.core.dm.SystemSetupDM;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.util.FileHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.apache.log4j.Logger;

public class EnterpriseEmailAMImpl extends AbstractManager implements EnterpriseEmailAM {

	private static Logger logger = Logger.getLogger(EnterpriseEmailAMImpl.class);
	/**
	 * Shared between caller threads, which offer messages, and the single runner thread, which
	 * takes them; being unbounded, offering never waits for the runner.
	 */
	private BlockingQueue<QueuedMessage> queue;
	private SystemSetupDM systemSetupDM;
	private static final String EMAIL_EOL = "<br>";
	private static final String ENCODING = "UTF-8";
	/**
	 * Read by the runner thread after each message is processed; every listener hears about every
	 * message, whatever overload queued it.
	 */
	private List<SimpleEventListener> eventListenerList = new ArrayList<SimpleEventListener>();

	// Recipients are added to the message as BCC; each one is then sent a separate copy addressed TO that recipient.
	private static final Message.RecipientType RECIPIENT_TYPE = Message.RecipientType.BCC;


	/**
	 * Each instance starts its own runner thread at construction, so messages can be queued as
	 * soon as the constructor returns.
	 */
	public EnterpriseEmailAMImpl(SystemSetupDM systemSetupDM) {
		ValidationHelper.checkForNull("SystemSetupDM", systemSetupDM);
		this.systemSetupDM = systemSetupDM;
		this.setName("ENTERPRISE.EnterpriseEmailAM");

		// The queue must exist before the thread starts, because the runner's first action is to
		// take from it.
		this.queue = new LinkedBlockingQueue<QueuedMessage>();
		Thread email = new Thread(new EmailQueueRunner());
		email.setName("EmailQueueRunner");
		email.start();
	}

	/**
	 * Sends one message, to one recipient. See the overload below for details.
	 *
	 * @param recipient
	 *            The recipient of the enterprise email message.
	 * @param subjectString
	 *            The subject for this enterprise email message.
	 * @param messageBody
	 *            The body of this message.
	 * @throws ResourceUnavailableException
	 * @throws ActionFailedException
	 */
	public void sendMessage(String recipient, String subjectString, String messageBody) throws ResourceUnavailableException, ActionFailedException {
		String recipients[] = new String[] { recipient };

		sendMessage(recipients, subjectString, messageBody);
	}

	/**
	 * Sends one message, to multiple recipients. See the overload below for details.
	 *
	 * @param recipients
	 *            The recipients of the enterprise email message.
	 * @param subjectString
	 *            The subject for this enterprise email message.
	 * @param messageBody
	 *            The body of this message.
	 * @throws ResourceUnavailableException
	 * @throws ActionFailedException
	 */
	public void sendMessage(String[] recipients, String subjectString, String messageBody) throws ResourceUnavailableException, ActionFailedException {
		// A null attachment array makes getAttachmentList return null, so the message carries only
		// the HTML body part.
		sendMessage(recipients, subjectString, messageBody, null);
	}

	/**
	 * Sends one message, to multiple recipients, with multiple attachments.
	 *
	 * @param recipients
	 *            The recipients of the enterprise email message.
	 * @param subjectString
	 *            The subject for this enterprise email message.
	 * @param messageBody
	 *            The body of this message.
	 * @param attachments
	 *            An array of String filenames to include as attachments with this message.
	 * @throws ResourceUnavailableException
	 * @throws ActionFailedException
	 */
	public void sendMessage(String[] recipients, String subjectString, String messageBody, String[] attachments) throws ResourceUnavailableException, ActionFailedException {

		// The subject is checked before the setup is fetched, so a blank subject fails even when
		// email is not configured.
		ValidationHelper.checkForNullAndBlank("subjectString", subjectString);

		SystemSetup systemSetup = null;

		try {
			// A failure here is logged and the message is dropped without any listener event.
			systemSetup = systemSetupDM.get();
		} catch (Exception e) {
			logger.error("Error retrieving System Setup.", e);
			return;
		}

		// With no setup or a blank server address (for example "   ", which trims to length 0)
		// nothing is queued and no event is raised.
		if (systemSetup != null && systemSetup.getEmailServerAddress() != null && systemSetup.getEmailServerAddress().trim().length() > 0) {
			QueuedMessage queuedMessage = new QueuedMessage();

			queuedMessage.setSystemSetup(systemSetup);
			queuedMessage.setRecipients(recipients);
			queuedMessage.setSubject(subjectString);
			queuedMessage.setContent(messageBody);
			// The footer is stamped now, on the caller's thread, so its time is when the message
			// was queued, not when it was sent.
			loadQueuedMessageFooter(queuedMessage);
			queuedMessage.setAttachments(attachments);
			queue.offer(queuedMessage);
		}
	}

	private void loadQueuedMessageFooter(QueuedMessage queuedMessage) {
		queuedMessage.loadFooter(getSystemName(), System.currentTimeMillis());
	}

	/**
	 * Tries the COMPUTERNAME environment variable first, then the local host name, and falls back
	 * to "unavailable" when both are missing or blank.
	 */
	private String getSystemName() {
		String systemName = null;
		try {
			systemName = System.getenv("COMPUTERNAME");
		} catch (Exception e) {
		}

		if (systemName == null || systemName.trim().length() == 0) {
			try {
				InetAddress local = InetAddress.getLocalHost();
				systemName = local.getHostName();
			} catch (UnknownHostException e) {
			}
		}

		if (systemName == null || systemName.trim().length() == 0) {
			systemName = "unavailable";
		}
		return systemName;
	}

	/**
	 * Sends one message, to multiple recipients, with multiple attachments.
	 *
	 * @param recipients
	 *            The recipients of the enterprise email message.
	 * @param subjectString
	 *            The subject for this enterprise email message.
	 * @param messageBody
	 *            The body of this message.
	 * @param attachments
	 *            An array of String filenames to include as attachments with this message.
	 * @param obj
	 *            An object passed back to event listeners with the send result.
	 * @throws ResourceUnavailableException
	 * @throws ActionFailedException
	 */
	public void sendMessage(String[] recipients, String subjectString, String messageBody, String[] attachments, Object obj) throws ResourceUnavailableException, ActionFailedException {

		// Same as the overload above, except obj is stored on the queued message and handed back
		// in every MailSentEvent for it; the other overloads leave it null.
		ValidationHelper.checkForNullAndBlank("subjectString", subjectString);

		SystemSetup systemSetup = null;

		try {
			systemSetup = systemSetupDM.get();
		} catch (Exception e) {
			logger.error("Error retrieving System Setup.", e);
			return;
		}

		if (systemSetup != null && systemSetup.getEmailServerAddress() != null && systemSetup.getEmailServerAddress().trim().length() > 0) {
			QueuedMessage queuedMessage = new QueuedMessage();

			queuedMessage.setSystemSetup(systemSetup);
			queuedMessage.setRecipients(recipients);
			queuedMessage.setSubject(subjectString);
			queuedMessage.setContent(messageBody);
			loadQueuedMessageFooter(queuedMessage);
			queuedMessage.setAttachments(attachments);
			queuedMessage.setObj(obj);
			queue.offer(queuedMessage);
		}
	}

	public void addEventListener(SimpleEventListener listener) {
		eventListenerList.add(listener);
	}

	public void removeEventListener(SimpleEventListener listener) {
		// remove drops only the first match, so a listener added twice still gets notified once
		// per message after one removal.
		if (eventListenerList.contains(listener)) {
			eventListenerList.remove(listener);
		}
	}

	/**
	 * Runs forever on the thread started by the constructor, handling one queued message per
	 * dequeue call.
	 */
	class EmailQueueRunner implements Runnable {
		public void run() {
			try {
				// Lets lookups that go through the thread context class loader find classes
				// visible to this class.
				Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
				// The loop only ends when a Throwable escapes dequeue; the thread then exits and
				// later messages stay in the queue unsent.
				while (true) {
					dequeue();
				}
			} catch (Throwable t) {
				logger
						.warn(
								"The EmailQueueRunner has encoundered a severe error. No more email messages will be sent until the server is restarted.",
								t);
			}
		}

		/**
		 * Builds the SMTP properties for one message: values from the optional file come first,
		 * and the setup values put afterwards replace any matching keys.
		 */
		private Properties getProperties(SystemSetup systemSetup) {

			// Pick up any properties from the optional "email_client.properties" file. The settings from the
			// system setup parameters are applied afterwards and override the same keys from this file:
			Properties myProps = new Properties();

			// Allow user control of the EmailClient by reading additional SMTP props from properties file,
			// loaded relative to the current working directory:
			InputStream is = null;

			try {
				// The relative path resolves against the process working directory.
				File propsFile = new File("email_client.properties");
				if (propsFile.exists()) {
					logger.debug("Loading email client properties: " + propsFile.getAbsolutePath());
					is = new FileInputStream(propsFile);

					if (is != null) {
						myProps.load(is);
					}
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("Email client properties file was not found: " + propsFile.getAbsolutePath());
					}
				}
			} catch (Exception e) {
				// A failed load is logged and the method carries on with whatever was read plus
				// the setup values.
				logger.warn("Error loading email client properties file: ", e);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
			}

			int smtpPort = systemSetup.getEmailServerPort();
			// For example, a 30-second setting becomes "30000", used for both the connection and
			// the read timeout below.
			int smtpTimeout = systemSetup.getEmailServerTimeout() * 1000; // this setting is in seconds, need milliseconds

			myProps.put("mail.smtp.host", systemSetup.getEmailServerAddress());
			myProps.put("mail.smtp.port", Integer.toString(smtpPort));
			myProps.put("mail.smtp.connectiontimeout", Integer.toString(smtpTimeout));
			myProps.put("mail.smtp.timeout", Integer.toString(smtpTimeout));

			// Don't wait for the server's reply to the QUIT command when closing.
			myProps.put("mail.smtp.quitwait", "false");

			// Only ever set to true here, so a mail.smtp.auth value from the file stays when the
			// setup does not require authentication.
			if (systemSetup.isEmailServerRequiresAuthentication()) {
				myProps.put("mail.smtp.auth", "true");
			}

			// The one SSL flag turns on STARTTLS and also an SSL socket factory on the same port;
			// fallback false stops a retry over a plain socket.
			if (systemSetup.isEmailUseSSL()) {
				myProps.put("mail.smtp.starttls.enable", "true");
				myProps.put("mail.smtp.socketFactory.port", Integer.toString(smtpPort));
				myProps.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
				myProps.put("mail.smtp.socketFactory.fallback", "false");
			}

			if (logger.isTraceEnabled()) {
				try {
					logger.trace("Loaded Properties: " + myProps.size());
					Iterator iter = myProps.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						logger.trace(" ==>  Key: " + entry.getKey() + " Value: " + entry.getValue());
					}
				} catch (Exception e) {
				}
			}

			return myProps;
		}

		/**
		 * Session.getInstance makes a fresh session for each message, so setup changes apply to
		 * the next message sent; the authenticator answers with that message's own credentials.
		 */
		private Session getMailSession(final SystemSetup systemSetup) {
			Properties myProps = getProperties(systemSetup);

			Session session;
			if (systemSetup.isEmailServerRequiresAuthentication()) {
				Authenticator auth = new Authenticator() {
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(systemSetup.getEmailServerLoginName(), systemSetup.getEmailServerLoginPassword());
					}
				};

				session = Session.getInstance(myProps, auth);
			} else {
				session = Session.getInstance(myProps);
			}
			if (logger.isTraceEnabled()) {
				// Turns on JavaMail's protocol debug output whenever trace logging is on.
				session.setDebug(true);
			}
			return session;
		}

		/**
		 * Sends one queued message and notifies listeners; any exception before the per-recipient
		 * loop ends in a FAILED event and the message is not retried.
		 */
		private void dequeue() {
			QueuedMessage message = null;
			try {
				// blocks until a message has been offered to this queue.
				message = queue.take();
			} catch (InterruptedException e) {
			}
			// An interrupt leaves message null; returning lets the run loop call take again.
			if (message == null) {
				return;
			}
			// Uses the setup captured at enqueue time, not a fresh read.
			final SystemSetup systemSetup = message.getSystemSetup();

			try {
				Session session = getMailSession(systemSetup);

				// Throws when no valid recipient could be added, which lands in the catch below as
				// a FAILED event.
				MimeMessage mimeMessage = message.getMineMessage(session);
				MimeBodyPart text = message.getMessageBody();
				// The subject is passed only for the attachment log lines.
				MimeBodyPart[] attachments = message.getAttachmentList(mimeMessage.getSubject());

				Multipart multipart = new MimeMultipart(); // this will be subparts of outgoing message
				multipart.addBodyPart(text);
				if (attachments != null) {
					for (int i = 0; i < attachments.length; i++) {
						multipart.addBodyPart(attachments[i]);
					}
				}
				mimeMessage.setContent(multipart);

				Transport transport = session.getTransport("smtp");
				// With authentication the host, port and credentials are given explicitly;
				// otherwise connect relies on the session properties.
				if (systemSetup.isEmailServerRequiresAuthentication()) {
					// Need to be certain that there is an authenticator so we
					// can authenticate to the remote host.
					transport.connect(systemSetup.getEmailServerAddress(), systemSetup.getEmailServerPort(), systemSetup.getEmailServerLoginName(),
							systemSetup.getEmailServerLoginPassword());
				} else {
					// Connect to the server, no password needed.
					transport.connect();
				}

				// These are the BCC addresses added by getMineMessage, which guarantees at least
				// one.
				Address[] recipients = mimeMessage.getRecipients(RECIPIENT_TYPE); // returns all assigned BCC recipients (of message, not
				// queued-message)
				List<Address> sentAddresses = new ArrayList<Address>();
				List<Address> failedAddresses = new ArrayList<Address>();

				if (logger.isDebugEnabled()) {
					// Prepare diagnostic message showing recipients
					StringBuffer recipientList = new StringBuffer();
					for (int i = 0; i < recipients.length; i++) {
						if (i > 0) {
							recipientList.append(", ");
						}
						if (recipients[i] == null) {
							recipientList.append("<null_recipient>");
						} else {
							recipientList.append(recipients[i].toString());
						}
					}

					int numAttachments = 0;
					if (attachments != null) {
						numAttachments = attachments.length;
					}

					logger.debug("Sending message '" + mimeMessage.getSubject() + "' with " + numAttachments + " attachment(s) to recipients: "
							+ recipientList.toString());
				}
				// Each recipient gets a separate send with TO set to just that address, so one bad
				// address does not stop the others and no copy shows the other recipients in TO.
				for (int i = 0; i < recipients.length; i++) {
					Address recip = recipients[i];
					if (recip == null) {
						logger.debug("Not sending email to null recipient index # " + i);
						continue;
					}
					Address singleAddr[] = { recip };
					try {
						mimeMessage.setRecipients(Message.RecipientType.TO, singleAddr);
						transport.sendMessage(mimeMessage, singleAddr);
						sentAddresses.add(recip);
					} catch (Throwable t) {
						logger.error("Error sending message '" + mimeMessage.getSubject() + "' to recipient: " + recip.toString(), t);
						failedAddresses.add(recip);
					} finally {
						// Closing on the last index lets the one connection serve every copy
						// before it is released.
						if (i == recipients.length - 1) {
							transport.close();
						}
					}
				}
				if (logger.isDebugEnabled()) {
					if (sentAddresses.size() > 0) {
						sendDebugLog(sentAddresses, message.getSubject(), systemSetup.getEmailSenderAddress(), true);
					}
					if (failedAddresses.size() > 0) {
						sendDebugLog(failedAddresses, message.getSubject(), systemSetup.getEmailSenderAddress(), false);
					}
				}

				// No failures gives SUCCESS with the sent list; failures with some sends gives
				// MIXED; all failed gives FAILED. For example, three recipients with one rejected
				// gives MIXED with two sent and one failed.
				for (SimpleEventListener listener : eventListenerList) {
					// The lists are rebuilt for each listener, so no two listeners share the same
					// list objects.
					ArrayList<String> recipientList = new ArrayList<String>();
					for (Address address : sentAddresses) {
						recipientList.add(address.toString());
					}

					if (failedAddresses.isEmpty()) {
						listener.serviceEvent(new MailSentEvent(message.getObj(), MailSentEvent.MailSentStatus.SUCCESS_SENT_STATUS, recipientList));
						continue;
					}

					ArrayList<String> failedRecipientList = new ArrayList<String>();
					for (Address address : failedAddresses) {
						failedRecipientList.add(address.toString());
					}

					MailSentEvent.MailSentStatus status = MailSentEvent.MailSentStatus.MIXED_SENT_STATUS;

					if (sentAddresses.isEmpty()) {
						status = MailSentEvent.MailSentStatus.FAILED_SENT_STATUS;
					}
					listener.serviceEvent(new MailSentEvent(message.getObj(), status, recipientList, failedRecipientList));
				}// notify any event listeners waiting for this message

			} catch (Exception e) {
				// Errors from building the session or message, or from connecting, land here:
				// listeners get a FAILED event with no address lists.
				for (SimpleEventListener listener : eventListenerList) {
					listener.serviceEvent(new MailSentEvent(message.getObj(), MailSentEvent.MailSentStatus.FAILED_SENT_STATUS));
				}// notify any event listeners waiting for this message
				logger.error("Error sending message '" + message.getSubject() + "'", e);
			}
		}

		/**
		 * One address is logged on a single line; several get a header line followed by one
		 * indented line each.
		 */
		private void sendDebugLog(List<Address> addressList, String messageSubject, String senderAddress, boolean sendSuccess) {
			// Prepare diagnostic message showing recipients
			String beginSentence = "Sent ";
			if (!sendSuccess) {
				beginSentence = "Failed to send ";
			}

			if (addressList.size() == 1) {
				logger.debug(beginSentence + "email " + messageSubject + " from " + senderAddress + " to " + addressList.get(0));
			} else {
				logger.debug(beginSentence + "email " + messageSubject + " from " + senderAddress + " to the following recipients:");
				for (Address addr : addressList) {
					logger.debug("    " + addr);
				}
			}
		}

	}

	/**
	 * Built on the caller's thread and read on the runner thread after passing through the
	 * blocking queue, which makes the caller's writes visible to the runner.
	 */
	class QueuedMessage {
		private SystemSetup systemSetup;
		private String[] recipients;
		private String subject;
		private String content;
		private String footer = null;
		private String[] attachments;
		private Object obj;

		public SystemSetup getSystemSetup() {
			return systemSetup;
		}

		public void setSystemSetup(SystemSetup systemSetup) {
			this.systemSetup = systemSetup;
		}

		public String[] getRecipients() {
			return recipients;
		}

		public void setRecipients(String[] recipients) {
			this.recipients = recipients;
		}

		public String getSubject() {
			return subject;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getFooter() {
			// Returning "" for a null footer keeps the body concatenation from appending the text
			// "null".
			return footer == null ? "" : footer;
		}

		public void setFooter(String footer) {
			this.footer = footer;
		}

		/**
		 * Uses <br> breaks because the body is sent as text/html.
		 */
		public void loadFooter(String systemName, long timeStamp) {
			footer = EMAIL_EOL + EMAIL_EOL + "Sent from Automate Schedule server: " + systemName + EMAIL_EOL + "Sent date/time: "
					+ ScheduleLogger.formatTimeStampSecs(timeStamp);
		}

		public String[] getAttachments() {
			return attachments;
		}

		public void setAttachments(String[] attachments) {
			this.attachments = attachments;
		}

		public Object getObj() {
			return obj;
		}

		public void setObj(Object obj) {
			this.obj = obj;
		}

		public MimeMessage getMineMessage(Session session) throws MessagingException {
			MimeMessage mimeMessage = new MimeMessage(session);

			mimeMessage.setSentDate(new java.util.Date(System.currentTimeMillis()));
			mimeMessage.setSubject(getSubject(), ENCODING);
			// An unparseable sender address throws here and fails the whole message.
			mimeMessage.setFrom(new InternetAddress(this.systemSetup.getEmailSenderAddress()));

			int resipientCount = 0;
			for (int i = 0; i < this.recipients.length; i++) {
				if (this.recipients[i] == null || this.recipients[i].trim().length() <= 0) {
					logger.debug("Null or blank recipient found for message: " + mimeMessage.getSubject());
					continue;
				}
				try {
					InternetAddress address = new InternetAddress(this.recipients[i].trim());
					mimeMessage.addRecipient(RECIPIENT_TYPE, address);
					resipientCount++;
				} catch (MessagingException e) {
					logger.error("Error adding recipient " + this.recipients[i] + " to message: " + mimeMessage.getSubject(), e);
				}
			}
			if (resipientCount == 0) {
				throw new MessagingException("No valid recipients were added to message: " + mimeMessage.getSubject());
			}

			return mimeMessage;
		}

		public MimeBodyPart getMessageBody() throws MessagingException {
			MimeBodyPart bpContent = new MimeBodyPart();
			String type = "text/html; charset=" + ENCODING;
			// The footer is appended to the caller's body and the whole part is declared as UTF-8
			// HTML.
			bpContent.setContent(this.getContent() + this.getFooter(), type);

			return bpContent;
		}

		/**
		 * Returns null rather than an empty array when there is nothing to attach; dequeue checks
		 * for null.
		 */
		public MimeBodyPart[] getAttachmentList(String messageSubject) throws MessagingException {
			if (this.attachments == null || this.attachments.length < 1) {
				return null;
			}

			if (logger.isDebugEnabled()) {
				logger.debug("Preparing to send the following attachments for message '" + messageSubject + "':");
				logger.debug("*** Start of Attachment List ***");
			}

			MimeBodyPart[] vMimeBodyPart = new MimeBodyPart[this.attachments.length];

			for (int i = 0; i < this.attachments.length; i++) {
				// Every attachment is labelled application/octet-stream whatever its extension;
				// the file is opened only when the message is written out, so a missing file fails
				// that send.
				FileDataSource ds = new FileDataSource(this.attachments[i]) {
					public String getContentType() {
						return "application/octet-stream";
					};
				};

				MimeBodyPart mbp = new MimeBodyPart();
				mbp.setDataHandler(new DataHandler(ds));

				// The display name is RFC 2047 base64-encoded in UTF-8 so that non-ASCII file
				// names survive in the header.
				String attachName = FileHandler.getFileExactName(this.attachments[i]);
				try {
					attachName = MimeUtility.encodeText(attachName, ENCODING, "B");
				} catch (UnsupportedEncodingException e) {
					// If encoding fails, the unencoded name is used instead.
					logger.warn(e);
					// defaults to using plain attachName instead.
				}
				mbp.setFileName(attachName);
				vMimeBodyPart[i] = mbp;

				if (logger.isDebugEnabled()) {
					logger.debug("    " + this.attachments[i]);
				}
			}
			if (logger.isDebugEnabled()) {
				logger.debug("*** End of Attachment List ***");
			}

			return vMimeBodyPart;

		}

	}
}
