/*
 * Creates daemon threads, which do not keep the JVM running, named by a prefix and a counter.
 */
package com.elratia.common.core.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes daemon threads named after the given name and a number.
 */
public class DaemonThreadFactory implements ThreadFactory {

    private final String name;
    private final AtomicInteger count = new AtomicInteger(1);

    public DaemonThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Numbers start at 1, so the name "io" gives io-1, io-2 and so on. The atomic counter
        // keeps the numbers unique across threads.
        Thread t = new Thread(r, name + "-" + count.getAndIncrement());
        t.setDaemon(true);
        return t;
    }
}
