/*
 * Drives one pass of the monitor against a proxy data manager whose reads return the same page of
 * notifications and whose other calls all fail, then counts the reads.
 */
package com.elratia.enterprise.remoteserver;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.remoteserver.RBTNotification;
import com.elratia.enterprise.core.remoteserver.RemoteScheduleServer;
import com.elratia.enterprise.core.remoteserver.RemoteServerDM;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * A full page of notifications that cannot be removed on the remote server is not read again and
 * again: the monitor stops until its next pass.
 */
public class RemoteServerNotificationMonitorTest extends TestCase {

    public void testUnremovablePageIsReadOnceMore() throws Exception {
        final List<RBTNotification> page = new ArrayList<RBTNotification>();
        for (int i = 1; i <= 200; i++) {
            RBTNotification n = new RBTNotification();
            n.setId(i);
            page.add(n);
        }
        final int[] reads = { 0 };
        RemoteServerDM dm = (RemoteServerDM) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { RemoteServerDM.class }, (proxy, method, args) -> {
                    // Reads 1 to 9 return the page, and any later call throws, as does every other
                    // method; so no removal succeeds, and a monitor that kept reading would stop
                    // at 10 reads rather than loop forever.
                    if (method.getName().equals("getNotificationList") && ++reads[0] < 10) {
                        return page;
                    }
                    throw new ResourceUnavailableException(method.getName() + " failed");
                });
        RemoteServerNotificationMonitor monitor = new RemoteServerNotificationMonitor(1, dm, null);
        RemoteScheduleServer server = new RemoteScheduleServer();
        server.setInstalledDateTime(20240101000000L);
        // Puts a server with an installed date-time into the private field so process has one to
        // work with.
        Field remoteServer = RemoteServerNotificationMonitor.class.getDeclaredField("remoteServer");
        remoteServer.setAccessible(true);
        remoteServer.set(monitor, server);
        Method process = RemoteServerNotificationMonitor.class.getDeclaredMethod("process");
        process.setAccessible(true);
        process.invoke(monitor);
        // Two reads: the first page, and one more after its removal fails, after which the pass
        // ends.
        assertEquals(2, reads[0]);
    }
}
