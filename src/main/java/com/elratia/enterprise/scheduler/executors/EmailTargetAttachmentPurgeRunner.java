package com.elratia.enterprise.scheduler.executors;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.dm.EmailTargetAttachmentDM;

import java.sql.SQLException;

/**
 * This code purges the attachment directories of email targets in status 2, as well as the rows in the
 * EMAIL_TARGET_ATTCHMNT table
 */
public class EmailTargetAttachmentPurgeRunner extends AbstractPurgeRunner {
    public String getName() {
        return RosettaMsg.EMAIL_TARGET_ATTACHMENT.newLogEntry().getMessageText();
    }
    
    public boolean isOkToRunPurge(SystemSetup setup){
        return true; //Always run this if we have the purge runner
    }
    
    public void doPurge(SystemSetup setup) throws ResourceUnavailableException, DataException,
                                   SQLException{
        // The registry key string must match the registered manager name exactly; the cast assumes
        // that manager is an EmailTargetAttachmentDM.
        EmailTargetAttachmentDM emailTargetsDM = (EmailTargetAttachmentDM) ManagerRegistry.getManager("ENTERPRISE.EmailTargetAttachmentDM");
        
        // Email status 2 selects the targets whose attachment directories get swept; it has no
        // named constant here.
        int email_status = 2;
        
        //Sweep and destroy the directories
        emailTargetsDM.purgeAttachmentsDir(emailTargetsDM.getByEmailStatus(email_status));
        
        //Clean up the EMAIL_TARGET_ATTCHMNT table
        emailTargetsDM.purgeEmailTargetAttachment();
    }
}
