package com.elratia.enterprise.module.exec;

import com.elratia.common.core.util.DateTranslator;
import com.elratia.enterprise.core.dm.SubmitFailedException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Writes a job log and counts the characters written, so another thread can block in waitForGrowth
 * until the log passes a size.
 */
public class LogFileWrapper {
	private PrintWriter pw;
	private FileOutputStream fos;
	private long charCount;
	private File file;
	private boolean isWaitingOnGrowth=false;

	/**********
	 * Instantiate and open the file
	 ************/
	public LogFileWrapper(File file) throws SubmitFailedException {

		super();

		this.file=file;

		try {
			this.fos = new FileOutputStream(this.file);
			this.pw = new PrintWriter (new OutputStreamWriter(this.fos, "UTF-8"));
		}
		catch (IOException ioe) {
			close();
			throw new SubmitFailedException("Unable to write to job log " + file.getAbsolutePath(), ioe);
		}

		// PrintWriter hides I/O errors, so checkError is the only way to detect a stream that
		// cannot be written.
		if ( this.pw.checkError() ) {

			close();
			throw new SubmitFailedException("Unable to write to job log " + file.getAbsolutePath());
		}

	}


	/**
	 * Null after close(), so writes after close throw NullPointerException.
	 */
	public File getFile() {
		return file;
	}


	public PrintWriter getPw() {
		return pw;
	}

	/************
	 * Close the file
	 *************/
	public void close() {

		try {
			if (fos != null) {
				fos.close();
				fos = null;
			}
		}
		catch (IOException ioe) {
			// Not much to do.
		}

		try {
			final PrintWriter closing = pw;
			if (closing != null) {
				synchronized (closing) {
					closing.close();
					pw = null;
					closing.notifyAll();
				}
			}
		}
		catch (Exception e) {
			// Not much to do.
		}

		return;
	} /* close */

	/**************
	 * Fetch the number of characters written to the file
	 *
	 *************/
	public long charCount() {
		return charCount;
	}

	/****************
	 * Write a plain line of text. (with a line separator at the end)
	 *
	 * No check for a closed file is made here.
	 **************/
	public void write(String text) {

		synchronized (this.pw) {
			this.pw.println(text);
			// This counts chars, not bytes, plus the line separator. For example, "abc" with a
			// 2-char separator adds 5.
			this.charCount += text.length() + ProcessMonitor.LINE_SEPARATOR.length();
			this.pw.flush();
			this.pw.notifyAll();
		}
	}


	public void write(String text, Exception cause) {
		if (cause != null) {
			write(text + " " + nestedMsgText(cause));
		}
		else {
			write(text);
		}
	}

	public void write(String[] text) {

		synchronized (this.pw) {

			for (String currentLine : text) {
				this.pw.println(currentLine);
				charCount += currentLine.length() + ProcessMonitor.LINE_SEPARATOR.length();
			}

			this.pw.flush();
			this.pw.notifyAll();
		}
	} /* write */


	public void writeJobEndedAndClose() {

		/*
		 * Surround the ended message with blank lines.
		 */
		write("");
		write(DateTranslator.formatDateTimeWithTZ(new Date()) + " - Automate Schedule Job ended.");
		write("");
		close();
	}

	public void writeNoEOL(String text) {

		synchronized (this.pw) {
			// No count is added here, so text written this way never wakes a waitForGrowth caller.
			this.pw.print(text);
			this.pw.flush();
			this.pw.notifyAll();
		}
	}

	/***************
	 * Is a caller waiting on the monitor?
	 *
	 ****************/
	public boolean isWaitingOnGrowth() {
		return this.isWaitingOnGrowth;
	}
	/*******************
	 * Block while waiting on the char count to pass the passed argument.
	 *
	 * Return true if the count was exceeded before max wait ran out.
	 ***************************/
	public boolean waitForGrowth(long maxCharCount, int maxWaitSeconds) throws InterruptedException {

		long startTimeMillis = System.currentTimeMillis();

		final PrintWriter lock = pw;
		synchronized (lock) {
			this.isWaitingOnGrowth=true;

			while (charCount() <= maxCharCount && pw != null) {
				if (maxWaitSeconds < 1) {
					lock.wait();
				}
				else {
					// Whole seconds are used. For example, 2.9 s elapsed counts as 2, so up to 1 s
					// more is waited.
					final int waitTimeUsed = (int) ((System.currentTimeMillis() - startTimeMillis) / 1000);

					if (waitTimeUsed >= maxWaitSeconds) {
						// On timeout, isWaitingOnGrowth stays true.
						return charCount() > maxCharCount;
					}

					lock.wait((maxWaitSeconds - waitTimeUsed) * 1000L);
				}
			}
			this.isWaitingOnGrowth=false;

			return charCount() > maxCharCount;
		}

	}

	/************
	 *
	 * Append a concatenation of all the error messages in the cause exception chain
	 *
	 ***********/
	private String nestedMsgText(Exception cause) {

		String msgText = cause.getMessage();
		Throwable throwable = cause.getCause();

		while (throwable != null) {
			msgText += " " + throwable.getMessage();
			throwable = throwable.getCause();
		}
		return msgText;
	}

}
