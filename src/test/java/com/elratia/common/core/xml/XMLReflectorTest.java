/*
 * Round-trips objects through XMLReflector.writeObject and readObject and compares the copy that
 * is read with the one written. The agent configuration case goes through a temporary XML file
 * using XMLUtil. The other cases stay in memory and use the nested bean classes, each built around
 * one kind of property: a getter returning an unmodifiable list, a setter taking a supertype of
 * the getter's type, and a cycle between two objects.
 */
package com.elratia.common.core.xml;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

import com.elratia.common.tl.PeerDescriptor;
import com.elratia.enterprise.peer.AgentPeerConfig;

public class XMLReflectorTest extends TestCase {

    /** An agent configuration written to an XML file is read back with the same settings. */
    public void testAgentPeerConfigRoundTripThroughFile() throws Exception {
        // Starts from the default configuration and sets the port, mode, hold flag, a master
        // address and a log4j setting, each checked after reading back.
        AgentPeerConfig config = AgentPeerConfig.getDefaultAgentPeer();
        config.setListenPort(7571);
        config.setMode(AgentPeerConfig.AgentMode.STANDBY);
        config.setHoldAgents(true);
        config.getMaster().addAddress("127.0.0.1");
        config.addLog4jSetting(new ObjectPair("log4j.rootLogger", "DEBUG,R"));

        File file = File.createTempFile("agent", ".xml");
        try {
            XMLUtil.writeXML(XMLReflector.writeObject(config), file.getAbsolutePath());
            AgentPeerConfig read = (AgentPeerConfig) XMLReflector.readObject(XMLUtil.loadXML(file.getAbsolutePath()));

            assertEquals(7571, read.getListenPort());
            assertEquals(AgentPeerConfig.AgentMode.STANDBY, read.getMode());
            assertTrue(read.getHoldAgents());
            PeerDescriptor master = read.getMaster();
            assertEquals(config.getMaster().getPort(), master.getPort());
            assertEquals(config.getMaster().getType(), master.getType());
            assertEquals(2, master.getAddresses().length);
            assertEquals("127.0.0.1", master.getAddresses()[1]);
            // DEBUG is the level part of the rootLogger value "DEBUG,R" written above.
            assertEquals("DEBUG", read.findLoggingLevel());
        } finally {
            // Deleted whether writing, reading or an assertion fails.
            file.delete();
        }
    }

    /** A list property whose getter returns an unmodifiable view is read back. */
    public void testUnmodifiableListRoundTrip() throws Exception {
        Team team = new Team();
        team.setNames(new ArrayList<String>(Arrays.asList("a", "b")));
        // The list returned by getNames cannot be added to, so reading must build the list and
        // pass it to setNames.
        Team read = (Team) XMLReflector.readObject(XMLReflector.writeObject(team));
        assertEquals(Arrays.asList("a", "b"), read.getNames());
    }

    /** A property whose setter takes a supertype of the getter's type is read back. */
    public void testSetterOfSupertypeRoundTrip() throws Exception {
        Counter counter = new Counter();
        counter.setCount(Integer.valueOf(5));
        Counter read = (Counter) XMLReflector.readObject(XMLReflector.writeObject(counter));
        assertEquals(Integer.valueOf(5), read.getCount());
    }

    /** A child that points back to its owner is written; the back reference is left out. */
    public void testBackReferenceIsLeftOut() throws Exception {
        Owner owner = new Owner();
        owner.setChild(new Owner());
        owner.getChild().setChild(owner);
        // The child's child is the outer owner itself, so the two objects form a cycle.
        Owner read = (Owner) XMLReflector.readObject(XMLReflector.writeObject(owner));
        assertNotNull(read.getChild());
        // After reading, the back reference must be null, not a copy of the owner.
        assertNull(read.getChild().getChild());
    }

    /**
     * Its getter wraps the field in an unmodifiable view.
     */
    public static class Team {
        private List<String> names = new ArrayList<String>();

        public List<String> getNames() {
            return Collections.unmodifiableList(names);
        }

        public void setNames(List<String> names) {
            this.names = names;
        }
    }

    /**
     * The getter type is Integer and the setter parameter is Number; setCount(5) stores intValue,
     * boxed again, so Integer 5 reads back.
     */
    public static class Counter {
        private Integer count;

        public Integer getCount() {
            return count;
        }

        public void setCount(Number count) {
            this.count = count.intValue();
        }
    }

    /**
     * Its child has the same type, so two instances can point at each other.
     */
    public static class Owner {
        private Owner child;

        public Owner getChild() {
            return child;
        }

        public void setChild(Owner child) {
            this.child = child;
        }
    }
}
