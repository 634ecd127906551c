/*
 * Checked exception that carries no message or extra data of its own.
 */
package com.elratia.enterprise.core.busobj;

public class NoAgentAvailableException extends Exception {

}
