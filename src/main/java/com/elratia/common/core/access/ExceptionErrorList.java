/*
 * Collects exceptions in the order they are added and presents them as an ErrorList. nextError
 * moves a cursor over them, and getErrorText and getErrorObject read the exception under that
 * cursor, so nextError must return true before either is called. getOptionPaneMessage joins every
 * message with newlines and does not use the cursor.
 */
package com.elratia.common.core.access;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An ErrorList made of the exceptions collected while the fields of an object were filled.
 */
public class ExceptionErrorList implements ErrorList, Serializable {
    private static final long serialVersionUID = 1L;

    private final List<Exception> exceptions = new ArrayList<Exception>();
    /**
     * Starts before the first error. With two exceptions, nextError moves it to 0, then to 1, then
     * returns false and leaves it at 1.
     */
    private int current = -1;

    public void addException(Exception e) {
        exceptions.add(e);
    }

    public int getErrorCount() {
        return exceptions.size();
    }

    public Exception[] getExceptions() {
        return exceptions.toArray(new Exception[exceptions.size()]);
    }

    public boolean nextError() {
        if (current + 1 < exceptions.size()) {
            current++;
            return true;
        }
        return false;
    }

    public String getErrorText() {
        return exceptions.get(current).getMessage();
    }

    public Object getErrorObject() {
        return exceptions.get(current);
    }

    public String getOptionPaneMessage() {
        StringBuilder sb = new StringBuilder();
        for (Exception e : exceptions) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(e.getMessage());
        }
        return sb.toString();
    }
}
