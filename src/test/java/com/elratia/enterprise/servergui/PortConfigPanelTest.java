/*
 * Copies config/entServer.xml into a temporary folder and launches this class's main in a child
 * JVM there, with SERVER_CONFIG_DIR set to that folder, then waits for the child to exit. main
 * builds the panel from the configuration that ServerConfig loads and types 7473 into the first
 * text field found by a depth-first search of the component tree. It then clicks OK. The parent
 * checks the exit code, reads the saved file back through XMLReflector and compares the listen
 * port. Finally it kills the child if it is still running and deletes the folder.
 */
package com.elratia.enterprise.servergui;

import com.elratia.common.core.xml.XMLReflector;
import com.elratia.common.core.xml.XMLUtil;
import com.elratia.enterprise.boot.ServerConfig;
import com.elratia.enterprise.peer.AgentPeerConfig;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.JTextField;

import junit.framework.TestCase;

/**
 * The port panel as PortConfig.main opens it, on a copy of config/entServer.xml and with no web server's server.xml,
 * in a JVM of its own (SERVER_CONFIG_DIR is read from the environment; OK ends the JVM).
 */
public class PortConfigPanelTest extends TestCase {

    public void testOkSavesChangedListenPort() throws Exception {
        File dir = Files.createTempDirectory("portconfig").toFile();
        // The copy is named ServerConfig.AgentPeerConfigFile and is written to the folder that
        // SERVER_CONFIG_DIR points to, so the child loads this copy.
        File config = new File(dir, ServerConfig.AgentPeerConfigFile);
        Files.copy(new File("config/entServer.xml").toPath(), config.toPath());

        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        // The parent's JVM arguments are passed on so that the child starts with the same options,
        // with headless mode added after them.
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.add("-Djava.awt.headless=true");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(PortConfigPanelTest.class.getName());
        // The temporary folder becomes the working folder, and stderr is merged into out.txt, so
        // every failure message below carries all of the child's output.
        ProcessBuilder pb = new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, "out.txt"));
        pb.environment().put("SERVER_CONFIG_DIR", dir.getAbsolutePath());
        Process panel = pb.start();
        try {
            // With a timeout, waitFor returns false if the child is still running after 60
            // seconds.
            assertTrue("the panel did not end", panel.waitFor(60, TimeUnit.SECONDS));
            String out = new String(Files.readAllBytes(new File(dir, "out.txt").toPath()), StandardCharsets.UTF_8);
            assertEquals(out, 0, panel.exitValue());
            AgentPeerConfig saved = (AgentPeerConfig) XMLReflector.readObject(XMLUtil.loadXML(config.getPath()));
            assertEquals(out, 7473, saved.getListenPort());
        } finally {
            // Runs in every case, so a child still running after a failed wait is killed before
            // its folder is deleted.
            panel.destroyForcibly().waitFor();
            try (Stream<Path> files = Files.walk(dir.toPath())) {
                // Reverse path order lists each folder's contents before the folder itself, so
                // every folder is already empty when it is deleted.
                files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
    }

    /** The panel's side: the listen port (the panel's first text field) set to 7473, then OK. */
    public static void main(String[] args) {
        PortConfigPanel panel = new PortConfigPanel(null, ServerConfig.getAgentPeerConfig(), false, null, false, false, false, null);
        // If the panel had no text field, firstTextField would return null and this line would
        // throw NullPointerException in the child.
        firstTextField(panel).setText("7473");
        panel.getBtnOK().doClick();
    }

    private static JTextField firstTextField(Container container) {
        // Depth-first in component order: a JTextField is checked before the Container case (it is
        // itself a Container) and returned at once; a container's subtree is searched before its
        // later siblings, and null means that subtree has no text field.
        for (Component c : container.getComponents()) {
            JTextField field = c instanceof JTextField ? (JTextField) c
                    : c instanceof Container ? firstTextField((Container) c) : null;
            if (field != null) {
                return field;
            }
        }
        return null;
    }
}
