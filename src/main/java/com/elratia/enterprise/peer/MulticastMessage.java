package com.elratia.enterprise.peer;

import com.elratia.common.core.util.ValidationHelper;

/**
 * This class manages messages that will be sent and received between peers. The
 * {@link #toString()} method should be used for transmitting the MulticastMessage
 * using the various classes. The {@link #parse(String)} method can be used to
 * reconstruct a MulticastMessage. 
 */
public class MulticastMessage {
	
	/**
	 * Separator string in between each segment of multicast data.
	 */
	public static final String SEPARATOR = "_#_";
	
	private String source;
	private String destination;
	private String message;
	
	public MulticastMessage() {
		// Required by bean specs.
	}
	
	/**
	 * Source and message must be non-blank; a blank destination is stored as null.
	 */
	public MulticastMessage(String source, String destination, String message) {
		setSource(source);
		setDestination(destination);
		setMessage(message);
	}
	
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		
		ValidationHelper.checkForNullAndBlank("Source", source);
		this.source = source;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		
		// A blank destination becomes null, so toString() writes an empty destination segment,
		// e.g. "a_#__#_hi".
		if (destination != null && destination.trim().length() == 0) {
			this.destination = null;
			
		} else {
			this.destination = destination;
		}
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		
		ValidationHelper.checkForNullAndBlank("Message", message);
		this.message = message;
	}
	
	/**
	 * Returns the message in the following format:<br>
	 * <code>source_#_destination_#_message</code>
	 * 
	 * @return the formatted message
	 */
	public String toString() {
		
		// The no-argument constructor leaves source and message null, so formatting is refused
		// until both are set.
		if (source == null) {
			throw new IllegalStateException("Source is null.");

		} else if (message == null) {
			throw new IllegalStateException("Message is null.");

		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(source);
			sb.append(SEPARATOR);
			
			if (destination != null) {
				sb.append(destination);
			}
			
			sb.append(SEPARATOR);
			sb.append(message);
			
			return sb.toString();
		}
	}

	/**
	 * Returns a new MulticastMessage object from another that was created
	 * using a different MulticastMessage object's {@link #toString()} method.
	 * @param data the multicast message. Must not be null or blank, and must
	 * contain at least three segments (source, dest, message).
	 * 
	 * @return A new, parsed, MulticastMessage object.
	 * 
	 * @throws IllegalArgumentException
	 * @throws NullPointerException
	 * 
	 */
	public static MulticastMessage parse(String data) {
		
		ValidationHelper.checkForNullAndBlank("Multicast Data", data);
		
		MulticastMessage msg = null;
		
		// split() takes a regex; "_#_" has no special characters, so it matches literally.
		// Trailing empty segments are dropped, so "a_#_b_#_" has 2 segments and is rejected.
		String[] segments = data.split(SEPARATOR);
		
		// An empty destination arrives as "" in segment 1, and setDestination turns it back into
		// null.
		if (segments.length < 3) {
			throw new IllegalArgumentException("Not valid multicast data.");
		}
		
		// Segments after the third are rejoined, so a message holding the separator is restored:
		// "s_#_d_#_m_#_x" gives message "m_#_x".
		StringBuilder sb = new StringBuilder(segments[2]);
		
		for (int i = 3; i < segments.length; i++) {
			sb.append(SEPARATOR);
			sb.append(segments[i]);
		}
		
		msg = new MulticastMessage(segments[0], segments[1], sb.toString());
		
		return msg;
	}

}
