/*
 * Writes a default agent config to a temp file, runs ChangeConfig on it with a new listen port,
 * server address and server port, and reads the file back to check that those three changed while
 * other settings stayed.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.core.xml.XMLReflector;
import com.elratia.common.core.xml.XMLUtil;

import java.io.File;

import junit.framework.TestCase;

/**
 * ChangeConfig writes the listen port and the server address and port into an agent file.
 */
public class ChangeConfigTest extends TestCase {

    public void testSetsPortsAndServerAndKeepsTheRest() throws Exception {
        File f = File.createTempFile("agent", ".xml");
        try {
            AgentPeerConfig before = AgentPeerConfig.getDefaultAgentPeer();
            // A non-default marker that no argument touches, so its survival shows the rest of the
            // file was kept.
            before.setSemaphorePermits(7);
            XMLUtil.writeObjectToFile(before, f.getPath());

            ChangeConfig.main(new String[] { "-f", f.getPath(), "-lp", "7000", "-sa", "otherhost", "-sp", "7100" });

            AgentPeerConfig after = (AgentPeerConfig) XMLReflector.readObject(XMLUtil.loadXML(f.getPath()));
            assertEquals(7000, after.getListenPort());
            assertEquals("otherhost", after.getMaster().findName());
            assertEquals(7100, after.getMaster().getPort());
            assertEquals(7, after.getSemaphorePermits());
            assertEquals(AgentPeerConfig.AgentMode.CLIENT, after.getMode());
        } finally {
            f.delete();
        }
    }
}
