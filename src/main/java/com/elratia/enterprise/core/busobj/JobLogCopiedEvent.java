/*
 * An event that carries the name of a copied job log file and a CustomMailMessage; both can be
 * replaced after construction.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.event.GenericEvent;

public class JobLogCopiedEvent extends GenericEvent {
	private String copiedFileName;
	private CustomMailMessage custMailMessage;
	
	public JobLogCopiedEvent(String copiedFileName, CustomMailMessage custMsg) {
		this.copiedFileName = copiedFileName;
		this.custMailMessage = custMsg;
	}

	public CustomMailMessage getCustMailMessage() {
		return this.custMailMessage;
	}

	public void setCopiedFileName(String copiedFileName) {
		this.copiedFileName = copiedFileName;
	}
	
	public void setCustMailMessage(CustomMailMessage custMsg) {
		this.custMailMessage = custMsg;
	}
	
	public String getCopiedFileName() {
		return copiedFileName;
	}
	
	public boolean equals(Object o){
		boolean ret = false;
		
		// Only copiedFileName decides equality, and two null names count as equal. The mail
		// message is ignored, and instanceof lets subclass instances match.
		if (o != null && o instanceof JobLogCopiedEvent){
			String otherFileName = ((JobLogCopiedEvent) o).copiedFileName;
			ret = copiedFileName == null ? otherFileName == null : copiedFileName.equals(otherFileName);
		}
		
		return ret; 
	}
	
	public String toString() {
		// Puts the mail message on a second line, printed through its own toString or as null.
		return "copiedFileName: " + copiedFileName + "\n" +
			" custMailMessage: " + custMailMessage;
	}
}
