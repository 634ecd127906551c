/*
 * Declares one no-argument close method, with no checked exceptions, for implementers.
 */
package com.elratia.enterprise.core.scheduler;

public interface SharedResource {

    void close();
}
