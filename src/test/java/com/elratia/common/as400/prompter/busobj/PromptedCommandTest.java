/*
 * Tests that a command built from a prompt XML document reads command strings into its parameter
 * values and writes them back. Each test gets a fresh command from command(), which parses the XML
 * constant with the standard DOM parser and passes the document to CommandParser.parse. The
 * command then takes one command string through setCommandString and is checked through
 * getCommandString, getParseErrors or checkRequiredParameters. Building a new command for each
 * test keeps values set by one command string out of the next check.
 */
package com.elratia.common.as400.prompter.busobj;

import com.elratia.common.as400.prompter.parser.CommandParser;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.TestCase;

import org.w3c.dom.Document;

/**
 * A command built from its prompt XML reads a command string into its parameters and writes it
 * back.
 */
public class PromptedCommandTest extends TestCase {

    /**
     * Describes CRTX with three parameters: FILE, a qualified name whose second part defaults to
     * *LIBL; TEXT, an optional 20-character value defaulting to *BLANK; and SIZE, an INT4 with Min
     * 1. MaxPos is 2, the same number of values the positional test gives.
     */
    private static final String XML = "<QcdCLCmd><Cmd CmdName=\"CRTX\" CmdLib=\"QSYS\" MaxPos=\"2\">"
            + "<Parm DspInput=\"YES\" Kwd=\"FILE\" PosNbr=\"1\" Type=\"QUAL\" Min=\"1\" Max=\"1\">"
            + "<Qual DspInput=\"YES\" Max=\"1\" Type=\"NAME\" Len=\"10\" Min=\"1\"/>"
            + "<Qual DspInput=\"YES\" Max=\"1\" Type=\"NAME\" Len=\"10\" Dft=\"*LIBL\"><SpcVal><Value Val=\"*LIBL\" MapTo=\"*LIBL\"/></SpcVal></Qual>"
            + "</Parm>"
            + "<Parm DspInput=\"YES\" Kwd=\"TEXT\" PosNbr=\"2\" Type=\"CHAR\" Max=\"1\" Len=\"20\" Dft=\"*BLANK\"/>"
            + "<Parm DspInput=\"YES\" Kwd=\"SIZE\" PosNbr=\"3\" Type=\"INT4\" Min=\"1\" Max=\"1\"/>"
            + "</Cmd></QcdCLCmd>";

    private PromptedCommand command() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(XML.getBytes("UTF-8")));
        return CommandParser.parse(doc);
    }

    public void testCommandStringRoundTripsWithQuotingAndQualifiedNames() throws Exception {
        PromptedCommand cmd = command();
        cmd.setCommandString("CRTX FILE(MYLIB/MYFILE) TEXT('two words') SIZE(5)");
        assertEquals(0, cmd.getParseErrors().length);
        assertEquals("CRTX FILE(MYLIB/MYFILE) TEXT('two words') SIZE(5)", cmd.getCommandString());
    }

    public void testPositionalValuesFillEntriesInOrder() throws Exception {
        PromptedCommand cmd = command();
        // The two values without keywords go to the parameters in PosNbr order, FILE then TEXT;
        // the output writes them back with keywords and leaves out SIZE, which was never given.
        cmd.setCommandString("CRTX MYFILE ABC");
        assertEquals("CRTX FILE(MYFILE) TEXT(ABC)", cmd.getCommandString());
    }

    public void testValueNeedingApostrophesIsQuoted() throws Exception {
        PromptedCommand cmd = command();
        // A-B is given bare but written back between apostrophes, so the output can differ from
        // the input text.
        cmd.setCommandString("CRTX FILE(F) TEXT(A-B)");
        assertEquals("CRTX FILE(F) TEXT('A-B')", cmd.getCommandString());
    }

    public void testMissingRequiredParameterIsReported() throws Exception {
        PromptedCommand cmd = command();
        cmd.setCommandString("CRTX FILE(F)");
        // The message names the missing SIZE parameter; null comes back once SIZE is given as
        // well.
        assertEquals("The parameter SIZE is required.", cmd.checkRequiredParameters());
        cmd = command();
        cmd.setCommandString("CRTX FILE(F) SIZE(3)");
        assertNull(cmd.checkRequiredParameters());
    }

    public void testUnknownKeywordIsAParseError() throws Exception {
        PromptedCommand cmd = command();
        // NOPE is not a keyword of the command, so it gives exactly one parse error.
        cmd.setCommandString("CRTX NOPE(1)");
        assertEquals(1, cmd.getParseErrors().length);
    }
}
