package com.elratia.common.as400.access;

import com.ibm.as400.access.AS400;
import com.ibm.as400.data.ProgramCallDocument;

import junit.framework.TestCase;

/**
 * Every PCML document that a program-call class loads parses without a host, and declares the
 * program and parameter that its caller sets or reads.
 */
public class PcmlDocumentsTest extends TestCase {

    /** Document name, then one parameter its caller uses. */
    private static final String[][] DOCUMENTS = {
        { "com.elratia.common.as400.access.common", "QWCRSSTS_SSTS0200.Everything.PartitionIdentifier" },
        { "com.elratia.common.as400.access.commandprompter", "QCDRCMDD.Command.Name" },
        { "com.elratia.common.as400.access.rsl019", "RSL019.date2" },
        { "com.elratia.common.as400.access.rsl509", "RSL509.P1COUNT" },
        { "com.elratia.common.as400.access.rsl807", "rsl807.serial" },
        { "com.elratia.common.as400.access.rsl8072", "RSL8072V.seed" },
        { "com.elratia.common.as400.access.rsl8074", "rsl807.nbrrealprc" },
        { "com.elratia.common.as400.access.rsl8075", "RSL8075.licenseInfo" },
        { "com.elratia.common.as400.access.xx911s", "XX911S.funcAndOffset" },
        { "com.elratia.common.as400.access.OS400MessageDMAS400", "QMHSNDM.msgQCount" },
        { "com.elratia.common.as400.access.OS400ServerInfoDMAS400", "RSL071.count" },
        { "com.elratia.common.as400.alert.RecipientAMAS400", "RBA822.p1twwy" },
        { "com.elratia.common.as400.console.ConsoleProgramCall", "QWCCVTDT.CURDTS" },
        { "com.elratia.common.as400.schedule.commonschedjob", "RBT875.p1schappl" },
        { "com.elratia.common.as400.schedule.ReservedCommandVariableAMAS400", "RBT503.errorCode" },
        { "com.elratia.enterprise.access.ibmi.IBMiJobExecDMHelper", "SKY163.msgQueue" },
    };

    public void testEveryDocumentLoadsWithTheParametersItsCallerUses() throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        for (int i = 0; i < DOCUMENTS.length; i++) {
            ProgramCallDocument doc = new ProgramCallDocument((AS400) null, DOCUMENTS[i][0], loader);
            // setValue fails for a name the document does not declare.
            doc.setValue(DOCUMENTS[i][1], "1");
        }
    }
}
