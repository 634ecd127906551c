/*
 * Builds an AgentPeer from a descriptor and the default agent config, and checks that
 * AgentModuleImpl starts up against it without throwing.
 */
package com.elratia.enterprise.module;

import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.module.ModuleDescriptor;
import com.elratia.enterprise.peer.AgentPeer;
import com.elratia.enterprise.peer.AgentPeerConfig;

import junit.framework.TestCase;

public class AgentModuleImplTest extends TestCase {

   AgentModuleImpl impl;
   AgentPeer peer;
   AgentPeerConfig config;
   PeerDescriptor desc;

   /*
    * @see TestCase#setUp()
    */
   @Override
   protected void setUp() throws Exception {
      // A fresh peer, config and descriptor are built before every test, so no test sees another's
      // state.
      super.setUp();
      desc = new PeerDescriptor("192.168.1.90", AgentPeer.DEFAULT_SERVER_PORT, 4, "Windows XP");
      config = AgentPeerConfig.getDefaultAgentPeer();
      peer = new AgentPeer(desc, config);
   }

   /*
    * @see TestCase#tearDown()
    */
   @Override
   protected void tearDown() throws Exception {
      // The fields are nulled after each test so its objects can be collected between runs.
      peer = null;
      config = null;
      desc = null;

      super.tearDown();
   }

   public void testStartup() throws Exception {
      impl = new AgentModuleImpl();
      impl.startup(peer, new ModuleDescriptor());
   }

   public void notYet_testShutdown() throws Exception {
      impl = new AgentModuleImpl();
      impl.startup(peer, new ModuleDescriptor());
      impl.shutdown();
   }
}
