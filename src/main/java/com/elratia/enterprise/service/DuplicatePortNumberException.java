/*
 * An unchecked exception that carries only a message.
 */
package com.elratia.enterprise.service;

public class DuplicatePortNumberException extends RuntimeException {

    public DuplicatePortNumberException(String message) {
        super(message);
    }

}
