package com.elratia.enterprise.servergui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import com.elratia.common.core.xml.XMLReflector;
import com.elratia.common.core.xml.XMLUtil;
import com.elratia.enterprise.boot.ServerConfig;
import com.elratia.enterprise.core.busobj.InvalidStateException;
import com.elratia.enterprise.core.db.PostgresqlDB;
import com.elratia.enterprise.module.exec.StartWindowsService;
import com.elratia.enterprise.peer.AgentPeerConfig;

/**
 * The work behind the port configuration and user panels of the server installation: the ports
 * of the server (entServer.xml), the database (postgresql.conf) and the web server (server.xml),
 * and the Windows user the server service runs as. Paths are relative to the installation
 * (working) directory.
 */
public class PortConfig {

	private static final Logger logger = Logger.getLogger(PortConfig.class);

	public static final String LOG_FILE = "PortConfig.log";

	/** The database server's configuration file. */
	public static String postgresqlCONFPathAndFile = "pgsql" + File.separator + "data" + File.separator + "postgresql.conf";

	/**
	 * Matches live and commented-out lines. Example: "  #port = 5433  # note" matches, with group
	 * 1 "5433".
	 */
	private static final Pattern PG_PORT = Pattern.compile("^\\s*#?\\s*port\\s*=\\s*(\\d+).*$");

	/** The server's Windows service, as started by StartWindowsService. */
	private static final String SERVICE_NAME = "Robot SCHEDULE MP Enterprise Server";

	/**
	 * Created once on first use, then shared by every logger that adds it.
	 */
	private static Appender appender = null;

	/** The ports that the panels configure, with their defaults. */
	public enum Port {
		SKYBOT_SERVER_LISTEN(7472, "Server Listen Port"),
		DATABASE_PORT(5432, "Database Port"),
		WEB_SHUTDOWN(8005, "Web Server Shutdown Port"),
		HTTP_PORT(8443, "Web Server Connector Port");

		private final int defaultPort;
		private final String description;

		Port(int defaultPort, String description) {
			this.defaultPort = defaultPort;
			this.description = description;
		}

		public int defaultPortNumber() {
			return defaultPort;
		}

		public String portDescription() {
			return description;
		}
	}

	private PortConfig() {
	}

	/**
	 * Opens the port panel for ${SERVER_CONFIG_DIR}/entServer.xml and, when its path is given, the
	 * web server's server.xml; "-user NAME" opens the panel that creates the Windows user NAME
	 * instead. Closing the window is Cancel.
	 */
	public static void main(String[] args) throws Exception {
		logger.addAppender(getAppender());
		JFrame frame = new JFrame("Port Configuration Manager");
		final JButton cancel;
		// Exactly two arguments starting with -user open the user panel. Any other form opens the
		// port panel, with the first argument taken as the server.xml path.
		if (args.length == 2 && "-user".equals(args[0])) {
			CreateSkybotUserPanel panel = new CreateSkybotUserPanel(args[1], false, false, null, false, frame);
			frame.getContentPane().add(panel);
			cancel = panel.getBtnCancel();
		} else {
			TomcatServerXMLInfo web = args.length > 0 ? new TomcatServerXMLInfo(new File(args[0])) : null;
			PortConfigPanel panel = new PortConfigPanel(web, ServerConfig.getAgentPeerConfig(), false, null, false, false, false, frame);
			frame.getContentPane().add(panel);
			cancel = panel.getBtnCancel();
		}
		// JFrame hides on close by default. Doing nothing sends the close through Cancel's handler
		// instead.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancel.doClick();
			}
		});
		frame.pack();
		frame.setVisible(true);
	}

	/** The appender that writes PortConfig.log, shared by the panels' loggers. */
	public static synchronized Appender getAppender() {
		if (appender == null) {
			PatternLayout layout = new PatternLayout("%d{yyyy-MM-dd HH:mm:ss,SSS} %5p [%c{1}] %m%n");
			try {
				// Appends to PortConfig.log in the working directory. If it cannot be opened,
				// logging falls back to standard output.
				appender = new FileAppender(layout, LOG_FILE, true);
			} catch (IOException e) {
				appender = new ConsoleAppender(layout, ConsoleAppender.SYSTEM_OUT);
			}
		}
		return appender;
	}

	public static void performSystemExit(int code) {
		logger.info("Exiting with code " + code);
		// Closing the appenders before exiting lets the last lines reach PortConfig.log.
		LogManager.shutdown();
		System.exit(code);
	}

	/** @throws IllegalArgumentException when the number is not a port (1 to 65535) */
	public static void validatePortNumber(int port) {
		// Zero is rejected too.
		if (port < 1 || port > 65535) {
			throw new IllegalArgumentException("Invalid port number: '" + port + "'. The value must be a number from 1 to 65535.");
		}
	}

	/**
	 * Tries to listen on the port.
	 *
	 * @return a line saying the port is available, or null when it is in use
	 */
	public static String testSocket(String host, int port) {
		// The socket is closed on leaving, so the port is free again at once. Any IOException
		// counts as in use, including errors other than address-in-use.
		try (ServerSocket socket = new ServerSocket()) {
			socket.bind(new InetSocketAddress(host, port));
			return "Port " + port + " is available on " + host + ".";
		} catch (IOException e) {
			logger.debug("Port " + port + " on " + host + " is in use: " + e.getMessage());
			return null;
		}
	}

	/**
	 * @return the port set in a postgresql.conf file; the database default when the setting is
	 *         commented out
	 * @throws InvalidStateException when the file cannot be read
	 */
	public static String getPortSettingStringFromFile(String confFile) throws InvalidStateException {
		List<String> lines;
		try {
			lines = Files.readAllLines(new File(confFile).toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new InvalidStateException("Unable to read " + confFile + ": " + e.getMessage());
		}
		for (String line : lines) {
			Matcher m = PG_PORT.matcher(line);
			// Commented lines are skipped and the first live match wins. A file with no live port
			// line gives "5432".
			if (m.matches() && !line.trim().startsWith("#")) {
				return m.group(1);
			}
		}
		return String.valueOf(Port.DATABASE_PORT.defaultPortNumber());
	}

	/** Saves the server configuration (its listen port and hold settings) to entServer.xml. */
	public static void saveEnterprisePort(AgentPeerConfig config) throws Exception {
		String path = new File(ServerConfig.getAgentPeerConfigPath()).getAbsolutePath();
		logger.info("Saving the server configuration to " + path);
		XMLUtil.writeXML(XMLReflector.writeObject(config), path);
	}

	/** Saves the server configuration, and the database port of the URL to postgresql.conf. */
	public static void saveSkybotPorts(AgentPeerConfig config, String databaseURL) throws Exception {
		saveEnterprisePort(config);
		int port = PostgresqlDB.getDatabasePortFromURL(databaseURL);
		File conf = new File(postgresqlCONFPathAndFile);
		logger.info("Setting port = " + port + " in " + conf.getAbsolutePath());
		// The lines are copied into an ArrayList so they can be set and added to, whatever list
		// readAllLines returns.
		List<String> lines = new ArrayList<String>(Files.readAllLines(conf.toPath(), StandardCharsets.UTF_8));
		String setting = "port = " + port;
		boolean replaced = false;
		// The first match is replaced even if it is commented out, which makes "#port = 5432"
		// live. Later port lines are left as they are. If no line matches, the setting is
		// appended.
		for (int i = 0; i < lines.size() && !replaced; i++) {
			if (PG_PORT.matcher(lines.get(i)).matches()) {
				lines.set(i, setting);
				replaced = true;
			}
		}
		if (!replaced) {
			lines.add(setting);
		}
		// This rewrites the whole file. entServer.xml is already saved, so a failure here leaves
		// the two files with different settings.
		Files.write(conf.toPath(), lines, StandardCharsets.UTF_8);
	}

	public static void saveTomcatPortConfig(TomcatServerXMLInfo info) throws Exception {
		logger.info("Saving the web server ports: shutdown " + info.getShutdownPort() + ", connector " + info.getHTTPPort());
		info.save();
	}

	/** Starts the server's Windows service, then ends this program. */
	public static void startSkybotServerAndExit() {
		// performSystemExit does not return, so off Windows the service start below is never
		// reached.
		if (!isWindows()) {
			logger.info("The server is a Windows service only on Windows; start the server by hand.");
			performSystemExit(0);
		}
		StartWindowsService.main(new String[0]);
	}

	/** @throws AlreadyExistsException when the user exists */
	public static void createWindowsUser(String user, String password) throws AlreadyExistsException, IOException {
		// Exit code 0 from the lookup is taken to mean the user exists. Any other code goes on to
		// create the user.
		if (runNet(Arrays.asList("net", "user", user)) == 0) {
			throw new AlreadyExistsException("User " + user + " already exists.");
		}
		if (runNet(Arrays.asList("net", "user", user, password, "/add")) != 0) {
			throw new IOException("Unable to create the Windows user " + user + ".");
		}
	}

	public static void deleteWindowsUser(String user) throws IOException {
		if (runNet(Arrays.asList("net", "user", user, "/delete")) != 0) {
			throw new IOException("Unable to delete the Windows user " + user + ".");
		}
	}

	/** Makes the server's Windows service log on as the user. */
	public static void registerWindowsService(String user, String password) throws RegisterServiceException {
		try {
			// sc takes "obj=" and "password=" as separate arguments, each followed by its value.
			// The ".\" prefix names a local account. Non-Windows and I/O failures arrive here as
			// IOException and are rethrown as RegisterServiceException.
			int rc = runNet(Arrays.asList("sc", "config", SERVICE_NAME, "obj=", ".\\" + user, "password=", password));
			if (rc != 0) {
				throw new RegisterServiceException("The service control manager ended with code " + rc + ".");
			}
		} catch (IOException e) {
			throw new RegisterServiceException(e.getMessage());
		}
	}

	/** Runs a Windows command line tool; its output goes to the log. */
	private static int runNet(List<String> command) throws IOException {
		if (!isWindows()) {
			throw new IOException("Windows users and services exist only on Windows.");
		}
		// Only the first two words are logged, so the user name and password in later arguments
		// stay out of the log.
		logger.debug("Running " + command.get(0) + " " + command.get(1) + " ...");
		// Standard error is merged into standard output so one read drains both. Reading to the
		// end before waitFor keeps the tool from blocking on a full pipe.
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		try {
			int rc = p.waitFor();
			logger.debug(output.trim());
			return rc;
		} catch (InterruptedException e) {
			// This restores the interrupt flag for the caller.
			Thread.currentThread().interrupt();
			throw new IOException("Interrupted while running " + command.get(0));
		}
	}

	private static boolean isWindows() {
		// A missing property gives "", which does not count as Windows.
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}
}
