/*
 * Reports whether a TCP connection to the host in the condition data on port conditionVar1
 * succeeds, negated when the choice flag is false. conditionVar2 is a timeout in seconds: above
 * zero, the connect runs on a single-thread executor and the wait stops after that many seconds;
 * zero or below connects directly with no time limit. Any socket obtained is closed at once, since
 * only the ability to connect is reported.
 */
package com.elratia.enterprise.peer.preconditions;

import com.elratia.enterprise.core.busobj.JobCondition;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;

public class CheckTCPService extends AbstractJobConditionValidator {

    private static final Logger logger = Logger.getLogger(CheckTCPService.class);

    @Override
    public boolean checkCondition(JobCondition jobCondition) {
	return jobCondition.isConditionChoice() ? isAvailableService(jobCondition) : !isAvailableService(jobCondition);
    }

    private boolean isAvailableService(JobCondition jobCondition) {
	return checkForTCPService(jobCondition.getConditionData().trim(), jobCondition.getConditionVar1(), jobCondition.getConditionVar2());
    }

    private boolean checkForTCPService(String server, int port, final int timeout) {
	// A timeout of 5 waits up to five seconds for the connection; 0 uses the plain blocking
	// connect.
	if (timeout > 0) { return checkTCPServiceWithTimeout(server, port, timeout); }
	return checkTCPService(server, port);
    }

    private boolean checkTCPServiceWithTimeout(final String server, final int port, final int timeout) {

	boolean isAlive = false;
	Socket socket = null;
	ExecutorService executorService = Executors.newSingleThreadExecutor();
	Future<java.net.Socket> future = executorService.submit(new Callable<Socket>() {

	    @Override
	    public Socket call() throws UnknownHostException, IOException {
		return new Socket(InetAddress.getByName(server), port);
	    }
	});

	try {

	    // isAlive is set only when the task returned a socket in time; a failure to resolve or
	    // connect arrives wrapped in ExecutionException and leaves it false.
	    socket = future.get(timeout, TimeUnit.SECONDS);
	    isAlive = true;

	} catch (InterruptedException e) {
	    logger.debug("InterruptedException. ", e);
	} catch (ExecutionException e) {
	    logger.debug("ExecutionException. ", e);
	} catch (TimeoutException e) {
	    logger.debug("TimeoutException. ", e);
	} finally {
	    // shutdown lets the executor's thread end once the submitted task finishes; the socket is
	    // closed whether or not one was obtained.
	    executorService.shutdown();
	    closeSocketQuietly(socket);
	}
	return isAlive;
    }

    private boolean checkTCPService(String server, int port) {

	Socket socket = null;
	boolean isAlive = false;

	try {
	    socket = new Socket(InetAddress.getByName(server), port);
	    isAlive = true;
	} catch (UnknownHostException e) {
	    isAlive = false;
	    logger.debug("UnknownHostException. ", e);
	} catch (IOException e) {
	    isAlive = false;
	    logger.debug("IOException. ", e);
	} finally {
	    closeSocketQuietly(socket);
	}
	return isAlive;
    }

    @Override
    public String toString(JobCondition jobCondition) {
	return "Checking TCP Service.";
    }

    /**
     * Null means no connection was made; a close failure is only logged, so it never changes the
     * result.
     */
    private void closeSocketQuietly(Socket socket) {
	if (socket != null) {
	    try {
		socket.close();
	    } catch (IOException e) {
		logger.debug("Problem occured when closing the socket ", e);
	    }
	}
    }
}
