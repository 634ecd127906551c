/*
 * Tests whether a host named in the condition data is present, negated when the choice flag is
 * false. A conditionVar1 of 0 only requires the name to resolve, attempting port 80, while any
 * other value is used as a TCP port that must accept a connection.
 */
package com.elratia.enterprise.peer.preconditions;

import com.elratia.enterprise.core.busobj.JobCondition;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class CheckServerService extends AbstractJobConditionValidator {

    @Override
    public boolean checkCondition(JobCondition jobCondition) {
	return jobCondition.isConditionChoice() ? isAvailableService(jobCondition) : !isAvailableService(jobCondition);
    }

    private boolean isAvailableService(JobCondition jobCondition) {
	if (jobCondition.getConditionVar1() == 0) {
	    return checkForServerOnly(jobCondition.getConditionData().trim());
	} else {

	    return checkForServerService(jobCondition.getConditionData().trim(), jobCondition.getConditionVar1());
	}
    }

    private boolean checkForServerOnly(String server) {

	// Only an unresolvable name fails here: a refused or failed connection to port 80 still
	// returns true.
	int port = 80;
	Socket socket = null;
	boolean isAlive = true;
	try {
	    socket = new Socket(InetAddress.getByName(server), port);
	    socket.close();
	} catch (UnknownHostException e) {
	    isAlive = false;
	} catch (IOException e) {
	    // The host resolved, so it counts as present even if the port is closed
	}
	return isAlive;
    }

    private boolean checkForServerService(String server, int port) {

	Socket socket = null;
	boolean isAlive = true;
	try {
	    // Any connection failure, including refusal, fails this check; the connect is made with no
	    // explicit timeout.
	    socket = new Socket(InetAddress.getByName(server), port);
	    socket.close();
	} catch (UnknownHostException e) {
	    isAlive = false;
	} catch (IOException e) {
	    isAlive = false;
	}
	return isAlive;
    }

    @Override
    public String toString(JobCondition jobCondition) {
	return "Checking Server Service.";
    }

}
