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
		int returnVal = in.read();
		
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
		// The extra byte lets readBuf[i + 1] be read for a carriage return at the last position;
		// that byte is always 0.
		byte[] readBuf = new byte[len + 1];
		
		readCount = in.read(readBuf,0,len);
		
		if(readCount == -1)
			return -1;
		
		int offset = off;
		for(int i = 0; i < readCount; i++){
			// NUL bytes are dropped, so fewer bytes than were read can be returned, and even zero
			// when data remains.
			if(readBuf[i] == 0){
				// do nothing
			}
			else if(readBuf[i] == 13){
				// A carriage return that is not followed by a line feed or form feed
				// gets a BEL (7) in front of it, so that the SpooledFileBufferedReader
				// joins the overprinted lines into one.
				char c1 = (char)readBuf[i + 1];
				char c2 = '\f';
				// A BEL (7) before the carriage return can write one byte more than len per
				// carriage return into b.
				if(((int)readBuf[i + 1] != 10) && (c1 != c2)){
					b[offset] = 7;
					offset++;
					returnLen++;
				}
				b[offset] = 13;
				offset++;
				returnLen++;
			}
			else if(((readBuf[i] > 30) && (readBuf[i] < 128)) || (readBuf[i] < 0)){ // For international characters. Converted in the reader.
				b[offset] = readBuf[i];
				offset++;
				returnLen++;				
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
