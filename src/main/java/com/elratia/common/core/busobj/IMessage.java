package com.elratia.common.core.busobj;

/**
 * A message received from a system (e.g. from a message queue).
 */
public interface IMessage {
}
