package com.elratia.common.core.util;

import java.util.Locale;

/**
 * The user session bound to the current thread, if any.
 */
public class ThreadSession {

    /**
     * Has no initial value, so get returns null on a thread that holds no session.
     */
    private static final ThreadLocal<ThreadSession> SESSION = new ThreadLocal<ThreadSession>();

    private final Locale locale;

    private ThreadSession(Locale locale) {
        this.locale = locale;
    }

    /**
     * The session of the current thread, or null.
     */
    public static ThreadSession getSession() {
        return SESSION.get();
    }

    public Locale getLocale() {
        return locale;
    }
}
