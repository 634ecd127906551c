/*
 * Sets up a user with an e-mail address on a public notification list, a completed job history,
 * and an email_target_attachments row with resend true that names a temporary report file. The
 * mail manager is pointed at a loopback port whose socket was closed at once, so connecting fails.
 * EnterpriseEmailAMImpl is subclassed to record each attachment list it is asked to send.
 * OutputDistributionAMImpl.sendEmail must try the mail with the report attached and fire a failed
 * MailSentEvent; running a ResendMailTask by hand must then send the mail again with the same
 * attachment. tearDown deletes the rows in reverse order of their references.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.core.event.SimpleEventListener;
import com.elratia.enterprise.access.ServerManagersFixture;
import com.elratia.enterprise.access.jdbc.SystemSetupDMJdbc;
import com.elratia.enterprise.core.busobj.CopyToServerResults;
import com.elratia.enterprise.core.busobj.MailSentEvent;
import com.elratia.enterprise.core.dm.JobCompletionDM;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

/**
 * Output distribution by e-mail: an attachment mail that the mail server refuses is sent again,
 * with its attachment, when the resend timer runs.
 */
public class OutputDistributionAMImplTest extends TestCase {

    /**
     * Attachment lists in the form Arrays.toString gives them, compared with attached below.
     */
    private final BlockingQueue<String> sentAttachments = new LinkedBlockingQueue<String>();
    private final BlockingQueue<GenericEvent> events = new LinkedBlockingQueue<GenericEvent>();
    /**
     * True only when setUp registered the proxy, so tearDown removes no manager that another test
     * added.
     */
    private boolean registeredJobCompletionDM;
    private long userID;
    private long listID;
    private long historyID;
    private File report;

    protected void setUp() throws Exception {
        ServerManagersFixture.start();
        if (ManagerRegistry.getManager("ENTERPRISE.JobCompletionDM") == null) {
            // The real one needs the server peer; only its presence is needed here.
            ManagerRegistry.registerManager((IAbstractManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] { JobCompletionDM.class }, new InvocationHandler() {
                        // Answers getName with the registry name and every other method with null;
                        // a method with a primitive return type would throw on that null.
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            return method.getName().equals("getName") ? "ENTERPRISE.JobCompletionDM" : null;
                        }
                    }));
            registeredJobCompletionDM = true;
        }
        String name = ServerManagersFixture.unique("ODRESEND");
        // One unique name serves the user, the list and the job history, so their rows cannot
        // clash with rows left by other runs.
        userID = ((Number) ServerManagersFixture.value("insert into users (name, email_address) values (?, ?) returning id",
                name, "operator@localhost")).longValue();
        listID = ((Number) ServerManagersFixture.value("insert into notification_lists (name, public_list) values (?, true)"
                + " returning id", name)).longValue();
        ServerManagersFixture.update("insert into notification_list_users (notification_list_id, notify_contact_id,"
                + " notify_contact_type) values (?, ?, 'emailcontact')", listID, userID);
        historyID = ((Number) ServerManagersFixture.value("insert into job_histories (job_name, job_status) values (?, 'C')"
                + " returning id", name)).longValue();
        report = File.createTempFile("report", ".txt");
        FileWriter w = new FileWriter(report);
        w.write("month end totals");
        w.close();
        // delete_on_sent is false and the report is deleted only in tearDown, so the file is still
        // there for the resend after the failed send.
        ServerManagersFixture.update("insert into email_target_attachments (delete_on_sent, email_status, file_name,"
                + " job_history_id, notification_list_id, resend) values (false, 0, ?, ?, ?, true)", report.getPath(),
                historyID, listID);
    }

    protected void tearDown() throws Exception {
        // Rows are deleted in reverse order of creation, each before the rows it refers to.
        ServerManagersFixture.update("delete from email_target_attachments where job_history_id = ?", historyID);
        ServerManagersFixture.update("delete from job_histories where id = ?", historyID);
        ServerManagersFixture.update("delete from notification_list_users where notification_list_id = ?", listID);
        ServerManagersFixture.update("delete from notification_lists where id = ?", listID);
        ServerManagersFixture.update("delete from users where id = ?", userID);
        report.delete();
        if (registeredJobCompletionDM) {
            ManagerRegistry.removeManager("ENTERPRISE.JobCompletionDM");
        }
    }

    public void testRefusedAttachmentMailResentWithItsAttachment() throws Exception {
        // Binding port 0 and closing at once gives a loopback port that normally has nothing
        // listening, so the mail connection is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        SystemSetupDMJdbc setupDM = EnterpriseEmailAMImplTest.setupWithMailServerAt(closed.getLocalPort());
        EnterpriseEmailAMImpl emailAM = new EnterpriseEmailAMImpl(setupDM) {
            public void sendMessage(String[] recipients, String subject, String body, String[] attachments, Object obj)
                    throws ResourceUnavailableException, ActionFailedException {
                // Recorded before the real send, so the entry exists even though sending fails.
                sentAttachments.add(Arrays.toString(attachments));
                super.sendMessage(recipients, subject, body, attachments, obj);
            }
        };
        OutputDistributionAMImpl outputDistributionAM = new OutputDistributionAMImpl(null, emailAM);
        emailAM.addEventListener(new SimpleEventListener() {
            public void serviceEvent(GenericEvent event) {
                events.add(event);
            }
        });
        HashMap<String, CopyToServerResults> copied = new HashMap<String, CopyToServerResults>();
        // The key is the history id followed by the list id as strings; for example, 42 and 7 give
        // "427".
        copied.put(String.valueOf(historyID) + String.valueOf(listID), new CopyToServerResults(1, 1, "*.txt"));
        // The string Arrays.toString makes of a one-element array, matching what sendMessage
        // records.
        String attached = "[" + report.getPath() + "]";

        outputDistributionAM.sendEmail(historyID, copied);
        // The first send must carry the report.
        assertEquals(attached, sentAttachments.poll(20, TimeUnit.SECONDS));
        // Waits up to 30 seconds for the refusal event before the resend task runs.
        MailSentEvent refused = (MailSentEvent) events.poll(30, TimeUnit.SECONDS);
        assertEquals(MailSentEvent.MailSentStatus.FAILED_SENT_STATUS, refused.getSentStatus());

        // Runs the resend task on the test thread; being an inner class, it is created through the
        // outer instance.
        outputDistributionAM.new ResendMailTask().run();
        assertEquals("the refused mail was not sent again with its attachment", attached,
                sentAttachments.poll(20, TimeUnit.SECONDS));
        // Waits for the second send's event before tearDown removes the rows and the file.
        events.poll(30, TimeUnit.SECONDS);
    }
}
