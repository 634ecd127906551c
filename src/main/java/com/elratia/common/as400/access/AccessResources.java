/*
 * Holds the English messages and labels for the access-layer classes. Each key is prefixed by the
 * class that uses it, and {0}/{1} are positional arguments filled in when the message is
 * formatted.
 */
package com.elratia.common.as400.access;

import java.util.ListResourceBundle;

public class AccessResources extends ListResourceBundle {

   // @formatter:off
   private static final Object[][] contents = new String[][] { 
      { "AS400LoginHandlerAM_msg_missing_user_name", "Username is missing" },
      { "AS400LoginHandlerAM_msg_password_too_long", "Password length too long" },
      { "OS400CommandInfoPCML_msg_user_not_authorized", "Current User is not authorized to the command {0}." },
      { "OS400SpooledFileDMAS400_text_current_user", "Current User" },
      { "OS400SpooledFileDMAS400_text_all_spooled_files", "All Spooled Files" },
      { "OS400SpooledFileDMAS400_text_output_queue", "Output Queue" },
      { "OS400SpooledFileDMAS400_text_job_information", "Job Information" },
      { "OS400SpooledFileDMAS400_text_user_data", "User Data" },
      { "OS400SpooledFileDMAS400_text_current_user", "Current User" },
      { "OS400SpooledFileDMAS400_msg_output_queue_not_exist", "Output Queue {0}/{1} does not exist." },
      { "ValidateAS400Connection_msg_unable_signon", "Unable to signon to {0} with user profile {1}." },
   };
   // @formatter:on

   protected Object[][] getContents() {
      // Returns the shared array itself, which ListResourceBundle reads to build its key lookup.
      return contents;
   }

}
