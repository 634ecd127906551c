package com.elratia.common.as400.dataset;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Filters out AFPChars that are outside of the range that Java can handle.
 * 
 */
public class SpooledFileFilterInputStream extends FilterInputStream
{
	
	// A byte read ahead to see what follows a carriage return; -1 when none is held.
	private int heldByte = -1;
	
	// Set when a BEL was returned and its carriage return did not fit into the buffer.
	private boolean returnOwed = false;
	
	public SpooledFileFilterInputStream(InputStream in)
	{
		super(in);
	}

	/**
	 * Returns the number of bytes that can be read from this input stream without blocking.
	 */
	public int available()
	throws IOException
	{
		return in.available();
	}
	
	
	/**
	 * Closes this input stream and releases any system resources associated with the stream. 
	 */
	public void close()
	throws IOException
	{
		in.close();
	}

	
	/**
	 * Marks the current position in this input stream.
	 */
	public synchronized void mark(int readlimit)
	{
		in.mark(readlimit);
	}
	
	
	/**
	 * Tests if this input stream supports the mark and reset methods.
	 */
	public boolean markSupported()
	{
		return in.markSupported();
	}
	
	
	/**
	 * Reads the next byte of data from the input stream.
	 */
	public int read()
	throws IOException
	{
		if(returnOwed){
			returnOwed = false;
			return 13;
		}
		int returnVal = (heldByte != -1) ? heldByte : in.read();
		heldByte = -1;
		
		if(returnVal == -1)
			return -1;
		
		// Control bytes below 31, except carriage return, and bytes above 127 are skipped until a
		// kept byte or end of stream.
		while(((returnVal < 31) && (returnVal != 13)) || returnVal > 127){
			returnVal = in.read();
			if(returnVal == -1)
				return -1;
		}
		
		return returnVal;
	}
	
	
	/**
	 * Reads some number of bytes from the input stream and stores them into the buffer array b. 
	 */
	public int read(byte[] b)
	throws IOException
	{
		return read(b,0,b.length);
	}
	
	
	/**
	 * Reads up to len bytes of data from the input stream into an array of bytes.
	 */
	public int read(byte[] b, int off, int len)
	throws IOException
	{
		int returnLen = 0;
		int readCount = 0;
		// The extra byte lets readBuf[i + 1] hold the byte read ahead after a carriage return
		// at the last position.
		byte[] readBuf = new byte[len + 1];
		
		if(returnOwed && (len > 0)){
			returnOwed = false;
			b[off] = 13;
			return 1;
		}
		
		int offset = off;
		// Bytes are read until at least one is kept, as a read may not return 0 when data remains.
		while((returnLen == 0) && (len > 0)){
			int start = 0;
			if(heldByte != -1){
				readBuf[0] = (byte)heldByte;
				heldByte = -1;
				start = 1;
			}
			// A byte can become two (BEL and carriage return), so at most half of len is read.
			readCount = in.read(readBuf,start,(len + 1) / 2 - start);
			
			if(readCount == -1){
				if(start == 0)
					return -1;
				readCount = 0;
			}
			readCount += start;
			
			for(int i = 0; i < readCount; i++){
				// NUL bytes are dropped, so fewer bytes than were read can be returned.
				if(readBuf[i] == 0){
					// do nothing
				}
				else if(readBuf[i] == 13){
					// A carriage return that is not followed by a line feed or form feed
					// gets a BEL (7) in front of it, so that the SpooledFileBufferedReader
					// joins the overprinted lines into one.
					if(i == readCount - 1){
						// The next byte is read ahead and kept for the next read.
						heldByte = in.read();
						readBuf[i + 1] = (byte)heldByte;
					}
					char c1 = (char)readBuf[i + 1];
					char c2 = '\f';
					// Only the last byte read can exceed len; its carriage return is then
					// returned by the next read.
					if(((int)readBuf[i + 1] != 10) && (c1 != c2)){
						b[offset] = 7;
						offset++;
						returnLen++;
					}
					if(offset < off + len){
						b[offset] = 13;
						offset++;
						returnLen++;
					}
					else
						returnOwed = true;
				}
				else if(((readBuf[i] > 30) && (readBuf[i] < 128)) || (readBuf[i] < 0)){ // For international characters. Converted in the reader.
					b[offset] = readBuf[i];
					offset++;
					returnLen++;
				}
			}
		}
		
		
		return returnLen;
	}


	/**
	 * Repositions this stream to the position at the time the mark method was last called on this input stream.
	 */
	public synchronized void reset()
	throws IOException
	{
		in.reset();
	}
	
	
	/**
	 * Skips over and discards n bytes of data from this input stream.
	 */
	public long skip(long n)
	throws IOException
	{
		return in.skip(n);
	}
}
