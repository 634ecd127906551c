/*
 * Serializes objects with Link.serialize and reads them back with Link.deserialize. A
 * ConnectRequest comes back with its credentials, while a MutableInt, a class the peers do not
 * send, must be refused with InvalidClassException.
 */
package com.elratia.common.tl;

import java.io.InvalidClassException;

import junit.framework.TestCase;

import org.apache.commons.lang.mutable.MutableInt;

/**
 * The objects of a frame as the other peer reads them.
 */
public class LinkTest extends TestCase {

    public void testReadsAConnectRequestButNoClassThePeersDoNotSend() throws Exception {
        ConnectRequest request = new ConnectRequest(PeerID.createPeerID("hw", "agent", new PeerDescriptor("localhost", 7471, 3, "Linux")), "hi");
        assertEquals("hi", ((ConnectRequest) Link.deserialize(Link.serialize(request))).getCredentials());
        try {
            Link.deserialize(Link.serialize(new MutableInt(1)));
            fail("read a class that no peer sends");
        } catch (InvalidClassException expected) {
        }
    }
}
