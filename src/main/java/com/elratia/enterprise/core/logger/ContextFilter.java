package com.elratia.enterprise.core.logger;

import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Log4j filter that lets through only the events whose MDC value under the context key equals the
 * given value, so each appender gets the messages of the threads that carry its log id.
 */
public class ContextFilter extends Filter {

    private String contextKey;
    private String value;

    public String getContextKey() {
        return contextKey;
    }

    public void setContextKey(String contextKey) {
        this.contextKey = contextKey;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int decide(LoggingEvent event) {
        // With no key set nothing can match, so every event is denied.
        Object mdcValue = contextKey == null ? null : event.getMDC(contextKey);
        if (mdcValue != null && mdcValue.toString().equals(value)) {
            // NEUTRAL rather than ACCEPT lets later filters in the chain still reject the event.
            return NEUTRAL;
        }
        return DENY;
    }
}
