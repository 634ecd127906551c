package com.elratia.enterprise.core.util;

import com.elratia.enterprise.core.busobj.JobCondition;

/**
 * This class is responsible for generating strings for various job conditions
 * for display purposes in the UIs
 *
 */
public class JobConditionMessageGenerator {
	
	/**
	 * Construct message string from condition fields.
	 * To obtain string values we use internal methods
	 * @param jobCondition
	 */
	public static String getConditionMessage(JobCondition jobCondition){
    	
    	// Builds the text describing what a condition requires; the PROCESS branches return early.
    	// Unknown types throw IllegalArgumentException.
    	String conditionString = "";
    	
		// A null condition type would throw NullPointerException on this switch.
		switch (jobCondition.getConditionType()) {
		
			case PROCESS:
	    		
	    		if(jobCondition.getConditionData() != null && !jobCondition.getConditionData().isEmpty() 
	    				&& jobCondition.getConditionData1() != null && !jobCondition.getConditionData1().isEmpty() ){
	    			
	    			// When an unmapped var code is used, the helper returns null and the message
	    			// contains the text "null".
	    			conditionString = "A process that " + getProcessVar(jobCondition.getConditionVar1()) + " '" + jobCondition.getConditionData() +
	    							"' and is owned by username that " + getProcessUserVar(jobCondition.getConditionVar2()) +" '" + jobCondition.getConditionData1() + 
	    							"' is " +  (jobCondition.isConditionChoice() ? "active" : "not active");
	    			return conditionString;
	    			
	    		}else if(jobCondition.getConditionData() != null && !jobCondition.getConditionData().isEmpty() ){
	    			
	    			conditionString = "A process that " + getProcessVar(jobCondition.getConditionVar1()) +  " '" + jobCondition.getConditionData() +
						"' is " + (jobCondition.isConditionChoice() ? "active" : "not active");	
	    			return conditionString;
	    			
	    		}else if(jobCondition.getConditionData1() != null && !jobCondition.getConditionData1().isEmpty() ){
	    			
	    			conditionString = "Process owned by username that " + getProcessUserVar(jobCondition.getConditionVar2()) +" '" + jobCondition.getConditionData1() + 
    					"' is " + (jobCondition.isConditionChoice() ? "active" : "not active");	
	    			return conditionString;
	    		}
	    		
	    		// No process data: falls through to the drive space message
		    	
			case DRIVE_SPACE:
	    		
				// Var2 holds the amount and var1 the unit code, from 1 (KB) to 4 (TB).
				conditionString = "Minimum Drive Space of '" + jobCondition.getConditionVar2() + "' " + getSpaceVar(jobCondition.getConditionVar1()) + " is " +
					(jobCondition.isConditionChoice() ?  "available" : "not available") + " in Directory '" + jobCondition.getConditionData() + "'";	
				
		    	break;
		    	
			// Shares its message with FILE_TRANSFER_SYSTEM, reading the host from the data field
			// and the port from var1.
			case SERVER_SERVICE_TCP:

			case FILE_TRANSFER_SYSTEM:
			
				conditionString = "TCP Server Name/IP named '" +  jobCondition.getConditionData() + "' and Service/Port '" + 
					jobCondition.getConditionVar1() + "' is " + (jobCondition.isConditionChoice() ? "available" : "not available");
	    		
	    		break;
	    		
			case FILE:
	    		
				conditionString = "File named '" +  jobCondition.getConditionData() + "' is " + (jobCondition.isConditionChoice() ? "present" : "not present");
	    		
	    		break;
	    		
			case FOLDER:
	    		
				conditionString = "Directory named '" +  jobCondition.getConditionData() + "' is " + (jobCondition.isConditionChoice() ? "present" : "not present");
	    		
	    		break;
	    		
			default:
				throw new IllegalArgumentException("Job Condition Type is not valid: " + jobCondition.getConditionType());
		}	
        
		return conditionString;
    	
    }
	
	/**
	 * Construct error message string for failed condition from condition fields.
	 * To obtain string values we use internal methods
	 * @param jobCondition
	 */
	public static String getConditionFailedMessage(JobCondition jobCondition){
    	
    	String conditionString = "";
    	
		switch (jobCondition.getConditionType()) {
		
			case PROCESS:
	    		
	    		//If both the process name and username data fields are not-empty then the condition requires both to hold true for the condition to be false...
	    		if(jobCondition.getConditionData() != null && !jobCondition.getConditionData().isEmpty() 
	    				&& jobCondition.getConditionData1() != null && !jobCondition.getConditionData1().isEmpty() ){
	    			
	    			conditionString = "A process that " + getProcessVar(jobCondition.getConditionVar1()) + " '" + jobCondition.getConditionData() +
	    							"' and is owned by username that " + getProcessUserVar(jobCondition.getConditionVar2()) +" '" + jobCondition.getConditionData1() + 
	    							"' is " +  (jobCondition.isConditionChoice() ? "not active" : "active");
	    			return conditionString;
	    			
	    		//If just process name field is not-empty then the condition requires it to hold true for the condition to be false...	
	    		}else if(jobCondition.getConditionData() != null && !jobCondition.getConditionData().isEmpty() ){
	    			
	    			conditionString = "A process that " + getProcessVar(jobCondition.getConditionVar1()) +  " '" + jobCondition.getConditionData() +
						"' is " + (jobCondition.isConditionChoice() ? "not active" : "active");	
	    			return conditionString;
	    			
	    		//If just username field is not-empty then the condition requires it to hold true for the condition to be false...	
	    		}else if(jobCondition.getConditionData1() != null && !jobCondition.getConditionData1().isEmpty() ){
	    			
	    			conditionString = "A process owned by username that " + getProcessUserVar(jobCondition.getConditionVar2()) +" '" + jobCondition.getConditionData1() + 
    					"' is " + (jobCondition.isConditionChoice() ? "not active" : "active");	
	    			return conditionString;
	    		}	    		
	    		
	    		// No process data: falls through to the drive space message
		    	
			case DRIVE_SPACE:
	    		
				conditionString = "Minimum Drive Space of '" + jobCondition.getConditionVar2() + "' " + getSpaceVar(jobCondition.getConditionVar1()) + " is " +
					(jobCondition.isConditionChoice() ?  "not available" : "available") + " in Directory '" + jobCondition.getConditionData() + "'";
				
		    	break;
		    	
			case SERVER_SERVICE_TCP:

			case FILE_TRANSFER_SYSTEM:
			
				conditionString = "TCP Server Name/IP named '" +  jobCondition.getConditionData() + "' and Service/Port '" + 
					jobCondition.getConditionVar1() + "' is " + (jobCondition.isConditionChoice() ? "not available" : "available");
	    		
	    		break;
	    		
			case FILE:
	    		
				conditionString = "File named '" +  jobCondition.getConditionData() + "' is " + (jobCondition.isConditionChoice() ? "not present" : "present");
	    		
	    		break;
	    		
			case FOLDER:
	    		
				conditionString = "Directory named '" +  jobCondition.getConditionData() + "' is " + (jobCondition.isConditionChoice() ? "not present" : "present");
	    		
	    		break;
	    		
			default:
				throw new IllegalArgumentException("Job Condition Type is not valid: " + jobCondition.getConditionType());
		}	
        
		return conditionString;
    	
    }
	
	/**
	 * Gets String value for Process "begins with, contains, ends with" values
	 * @param value
	 */
	private static String getProcessVar(int value){
		
        switch (value){

            case 1: //begins with  	
            	return "begins with";
            
            case 2: //contains
            	return "contains";
            	
            case 3: //ends with
            	return "ends with";
            	
            default:
            	return null;
        }
    }
	
	
	/**
	 * Gets String value for Process user "contains, begins with, is, isn't" values
	 * @param value
	 */
	private static String getProcessUserVar(int value){
		
        switch (value){

        	case 0: //contains    	
        		return "contains";
        		
            case 1: //begins with  	
            	return "begins with";
            
            case 2: //is
            	return "is";
            	
            case 3: //isn't
            	return "isn't";
            	
            default:
            	return null;
        }
    }
	
	
	/**
	 * Gets String value for space "KB, MB, GB, TB" values
	 * @param value
	 */
	private static String getSpaceVar(int value){
		
		switch (value){

			case 1: //KB  	
				return "KB";
				
			case 2: //MB
				return "MB";
			
			case 3: //GB
				return "GB";
				
			case 4: //TB
				return "TB";
				
			default:
				return null;

        }
    }
	
}
