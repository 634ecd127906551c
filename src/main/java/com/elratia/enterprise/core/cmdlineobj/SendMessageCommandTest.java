package com.elratia.enterprise.core.cmdlineobj;

import com.elratia.common.core.access.ActionFailedException;

import junit.framework.TestCase;

/**
 * Tests SendMessageCommand's command info, name, validate() rules per mode (EMAIL, SKYBOT, TRAP,
 * SNDMSG) and option parsing.
 */
public class SendMessageCommandTest extends TestCase {

    private SendMessageCommand cmd;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        cmd = new SendMessageCommand();
    }

    @Override
    protected void tearDown() throws Exception {
        cmd = null;
        super.tearDown();
    }

    /**
     * The timestamp passed to the constructor must come back unchanged from getRequestTimestamp().
     */
    public void testConstructor() {
        final long now = System.currentTimeMillis();
        cmd = new SendMessageCommand(now);
        assertEquals(now, cmd.getRequestTimestamp());
    }

    /**
     * The expected string fixes both the field order and the labels, so reordering or renaming a
     * part of getCommandInfo() breaks this test.
     */
    public void testGetCommandInfo() {
        cmd.setMode("SKYBOT");
        cmd.setR_parm("R");
        cmd.setT_parm("T");
        cmd.setC_parm("C");
        cmd.setJ_parm("J");
        cmd.setS_parm("S");

        assertEquals("Mode: SKYBOT R-Parm: R T-Parm: T C-Parm: C J-Parm: J S-Parm: S",
                cmd.getCommandInfo());
    }

    public void testGetCommandName() {
        assertEquals("SENDMSG", cmd.getCommandName());
    }

    /**
     * Each block builds a fresh command so values left by one mode cannot make another mode pass.
     */
    public void testValidate() {
        // Valid for EMAIL mode
        cmd = new SendMessageCommand();
        cmd.setMode("EMAIL");
        cmd.setR_parm("recipient");
        cmd.setS_parm("subject");
        cmd.setT_parm("text");
        try {
            cmd.validate();
        } catch (Exception e) {
            fail("validate() failed for valid EMAIL command");
        }

        // Valid for SKYBOT mode
        cmd = new SendMessageCommand();
        cmd.setMode("SKYBOT");
        cmd.setR_parm("job name");
        cmd.setJ_parm("job number");
        // For SKYBOT mode "T" is accepted as a completion code here, while the required-field test
        // below uses "completion code" only as a starting value.
        cmd.setC_parm("T");
        try {
            cmd.validate();
        } catch (Exception e) {
            fail("validate() failed for valid ROBOT command");
        }

        // Valid for TRAP mode
        cmd = new SendMessageCommand();
        cmd.setMode("TRAP");
        cmd.setT_parm("text");
        // TRAP mode takes the severity in the C parameter; "AT" passes here and "BOGUS" must be
        // rejected below.
        cmd.setC_parm("AT");
        try {
            cmd.validate();
        } catch (Exception e) {
            fail("validate() failed for valid TRAP command");
        }

        // Valid for SNDMSG mode
        cmd = new SendMessageCommand();
        cmd.setMode("SNDMSG");
        cmd.setR_parm("user profile");
        cmd.setT_parm("text");
        try {
            cmd.validate();
        } catch (Exception e) {
            fail("validate() failed for valid SNDMSG command");
        }
    }

    /**
     * This test has no fail() after validate(), so it passes whether or not an exception is
     * thrown.
     */
    public void testValidateWithoutModeFails() {
        try {
            cmd.validate(); // Mode is null
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
    }

    /**
     * Each required field is checked as null, empty and all blanks, so validation must trim before
     * testing for emptiness.
     */
    public void testValidateModeEmailRequiresRST() {
        cmd = new SendMessageCommand();
        cmd.setMode("EMAIL");

        // Make sure all are valid
        cmd.setR_parm("recipient");
        cmd.setS_parm("subject");
        cmd.setT_parm("text");

        // Must have to-recipient (R) value
        try {
            cmd.setR_parm(null);
            cmd.validate();
            fail("Allowed EMAIL command without to-recipient (null)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
        try {
            cmd.setR_parm("");
            cmd.validate();
            fail("Allowed EMAIL command without to-recipient (empty)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
        try {
            cmd.setR_parm("   ");
            cmd.validate();
            fail("Allowed EMAIL command without to-recipient (blanks)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
        // Restores a valid recipient so the next checks fail only on the subject.
        cmd.setR_parm("recipient");

        // Must have subject (S) value
        try {
            cmd.setS_parm(null);
            cmd.validate();
            fail("Allowed EMAIL command without subject (null)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
        try {
            cmd.setS_parm("");
            cmd.validate();
            fail("Allowed EMAIL command without subject (empty)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
        try {
            cmd.setS_parm("   ");
            cmd.validate();
            fail("Allowed EMAIL command without subject (blanks)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
        cmd.setS_parm("subject");

        // Must have message text (T) value
        try {
            cmd.setT_parm(null);
            cmd.validate();
            fail("Allowed EMAIL command without message text (null)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
        try {
            cmd.setT_parm("");
            cmd.validate();
            fail("Allowed EMAIL command without message text (empty)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
        try {
            cmd.setT_parm("   ");
            cmd.validate();
            fail("Allowed EMAIL command without message text (blanks)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
    }

    /**
     * Job name (R) and job number (J) are cleared together, so this only proves that having
     * neither fails, not that one alone is enough.
     */
    public void testValidateModeRobotRequiresRorJandValidC() {
        cmd = new SendMessageCommand();
        cmd.setMode("SKYBOT");

        // Make sure all are valid
        cmd.setR_parm("job name");
        cmd.setJ_parm("job number");
        cmd.setC_parm("completion code");

        // Must have Job Name or Job Number
        try {
            cmd.setR_parm(null);
            cmd.setJ_parm(null);
            cmd.validate();
            fail("Allowed ROBOT command without Job Name or Job Number (null)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
        try {
            cmd.setR_parm("");
            cmd.setJ_parm("");
            cmd.validate();
            fail("Allowed ROBOT command without Job Name or Job Number (empty)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
        try {
            cmd.setR_parm("   ");
            cmd.setJ_parm("   ");
            cmd.validate();
            fail("Allowed ROBOT command without Job Name or Job Number (blanks)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
        cmd.setR_parm("job name");
        cmd.setJ_parm("job number");

        // Must have Completion Code
        try {
            cmd.setC_parm(null);
            cmd.validate();
            fail("Allowed ROBOT command without Completion Code (null)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
        try {
            cmd.setC_parm("");
            cmd.validate();
            fail("Allowed ROBOT command without Completion Code (empty)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
        try {
            cmd.setC_parm("   ");
            cmd.validate();
            fail("Allowed ROBOT command without Completion Code (blanks)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
        // A completion code that is present but not allowed must raise a RuntimeException, not
        // ActionFailedException; any checked exception fails the test.
        try {
            cmd.setC_parm("!");
            cmd.validate();
            fail("Allowed ROBOT command with invalid Completion Code");
        } catch (RuntimeException e) {
            // Do nothing; this exception is expected
        } catch (Exception e) {
            fail("validate() threw an unexpected exception for invalid Completion Code");
        }
    }

    public void testValidateModeTrapRequiresTandValidC() {
        cmd = new SendMessageCommand();
        cmd.setMode("TRAP");

        // Make sure all are valid
        cmd.setT_parm("text");
        cmd.setC_parm("AT");

        // Must have message text (T)
        try {
            cmd.setT_parm(null);
            cmd.validate();
            fail("Allowed TRAP command without message text (null)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
        try {
            cmd.setT_parm("");
            cmd.validate();
            fail("Allowed TRAP command without message text (empty)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
        try {
            cmd.setT_parm("   ");
            cmd.validate();
            fail("Allowed TRAP command without message text (blanks)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
        cmd.setT_parm("text");

        // Must have severity (C)
        try {
            cmd.setC_parm(null);
            cmd.validate();
            fail("Allowed TRAP command without severity (null)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
        try {
            cmd.setC_parm("");
            cmd.validate();
            fail("Allowed TRAP command without severity (empty)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
        try {
            cmd.setC_parm("   ");
            cmd.validate();
            fail("Allowed TRAP command without severity (blanks)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
        // As in SKYBOT mode, an unknown severity must come out as a RuntimeException, not a
        // checked exception.
        try {
            cmd.setC_parm("BOGUS");
            cmd.validate();
            fail("Allowed TRAP command with invalid severity");
        } catch (RuntimeException e) {
            // Do nothing; this exception is expected
        } catch (Exception e) {
            fail("validate() threw an unexpected exception for invalid severity");
        }
    }

    public void testValidateModeSndmsgRequiresRT() {
        cmd = new SendMessageCommand();
        cmd.setMode("SNDMSG");

        // Make sure all are valid
        cmd.setR_parm("user profile");
        cmd.setT_parm("text");

        // Must have user profile (R)
        try {
            cmd.setR_parm(null);
            cmd.validate();
            fail("Allowed SNDMSG command without user profile (null)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
        try {
            cmd.setR_parm("");
            cmd.validate();
            fail("Allowed SNDMSG command without user profile (empty)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
        try {
            cmd.setR_parm("   ");
            cmd.validate();
            fail("Allowed SNDMSG command without user profile (blanks)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
        cmd.setR_parm("user profile");

        // Must have message text (T)
        try {
            cmd.setT_parm(null);
            cmd.validate();
            fail("Allowed SNDMSG command without message text (null)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
        try {
            cmd.setT_parm("");
            cmd.validate();
            fail("Allowed SNDMSG command without message text (empty)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
        try {
            cmd.setT_parm("   ");
            cmd.validate();
            fail("Allowed SNDMSG command without message text (blanks)");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
    }

    /**
     * Options come as flag-value pairs; all six flags are read in one pass whatever their order.
     */
    public void testParseParameters() throws Exception {
        String[] parms = { "-m", "EMAIL", "-r", "R", "-t", "T", "-c", "C", "-j", "J", "-s", "S" };
        cmd.parseParameters(parms);
        assertEquals("EMAIL", cmd.getMode());
        assertEquals("R", cmd.getR_parm());
        assertEquals("T", cmd.getT_parm());
        assertEquals("C", cmd.getC_parm());
        assertEquals("J", cmd.getJ_parm());
        assertEquals("S", cmd.getS_parm());
    }

    /**
     * A flag with no following value must fail with ActionFailedException, not run past the end of
     * the array.
     */
    public void testParseRequiresValueForEachParameter() {
        String[] parms = { "-m" };
        try {
            cmd.parseParameters(parms);
            fail("parseParameters() allowed parameter without value");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
    }

    public void testParseRequiresValidOptionParameters() {
        String[] parms = { "-z", "Z" };
        try {
            cmd.parseParameters(parms);
            fail("parseParameters() allowed invalid option parameter");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
    }

    /**
     * The mode is checked while parsing, not only in validate().
     */
    public void testParseRequiresValidModeIfSet() {
        String[] parms = { "-m", "BOGUS_MODE" };
        try {
            cmd.parseParameters(parms);
            fail("parseParameters() allowed invalid value for mode");
        } catch (ActionFailedException e) {
            // Do nothing; this exception is expected
        }
    }

    public void testSetMode() {
        cmd.setMode("EMAIL");
        assertEquals("EMAIL", cmd.getMode());
        cmd.setMode("SKYBOT");
        assertEquals("SKYBOT", cmd.getMode());
        cmd.setMode("TRAP");
        assertEquals("TRAP", cmd.getMode());
        cmd.setMode("SNDMSG");
        assertEquals("SNDMSG", cmd.getMode());
        // setMode rejects null with NullPointerException and an unknown mode with
        // IllegalArgumentException, unlike validate(), which throws ActionFailedException.
        try {
            cmd.setMode(null);
            fail("setMode() allowed null value");
        } catch (NullPointerException e) {
            // Do nothing; this exception is expected
        }
        try {
            cmd.setMode("BOGUS_MODE");
            fail("setMode() allowed bogus value");
        } catch (IllegalArgumentException e) {
            // Do nothing; this exception is expected
        }
    }

    public void testSetR_parm() {
        cmd.setR_parm("some_value");
        assertEquals("some_value", cmd.getR_parm());
    }

    public void testSetT_parm() {
        cmd.setT_parm("some_value");
        assertEquals("some_value", cmd.getT_parm());
    }

    public void testSetC_parm() {
        cmd.setC_parm("some_value");
        assertEquals("some_value", cmd.getC_parm());
    }

    public void testSetJ_parm() {
        cmd.setJ_parm("some_value");
        assertEquals("some_value", cmd.getJ_parm());
    }

    public void testSetS_parm() {
        cmd.setS_parm("some_value");
        assertEquals("some_value", cmd.getS_parm());
    }

}
