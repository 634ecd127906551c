/*
 * A checked IOException that savePeerConfig throws when its target already exists.
 */
package com.elratia.enterprise.service;

import java.io.IOException;

public class FileExistsException extends IOException {

    public FileExistsException(String message) {
        super(message);
    }

}
