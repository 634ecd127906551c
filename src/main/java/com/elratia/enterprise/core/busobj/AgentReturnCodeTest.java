/*
 * JUnit 3 tests for AgentReturnCode. setUp gives every test a fresh instance with oid 1234, and
 * each test drives it through setters before asserting on getters, identity methods and how return
 * codes map to pass or fail. The largest test, testGetReturnCode, first calls the private helper
 * addActionMaintenance to load an action list. It then checks how getReturnCode answers the same
 * eleven codes under a success-type list, a failure-type list, an empty list and a reordered list.
 * Other tests cover name, description, type range, the standard preset and the static range-bound
 * parser.
 */
package com.elratia.enterprise.core.busobj;

import java.util.Arrays;

import junit.framework.TestCase;

public class AgentReturnCodeTest extends TestCase
{
    /**
     * Fixture shared by the test methods; it is replaced in setUp and cleared in tearDown, so no
     * state carries from one test to the next.
     */
    AgentReturnCode prox;

    /*
     * @see TestCase#setUp()
     */
    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        prox = new AgentReturnCode();
        // Oid 1234 is the value that testOID, testHashCode and testEqualsObject compare against.
        prox.setOid(1234L);
    }

    /*
     * @see TestCase#tearDown()
     */
    @Override
    protected void tearDown() throws Exception
    {
        prox = null;
        super.tearDown();
    }

    public void testHashCode()
    {
        long oid2 = 4444;
        AgentReturnCode prox2 = new AgentReturnCode();
        prox2.setOid(oid2);

        long oid3 = 1234;
        AgentReturnCode prox3 = new AgentReturnCode();
        prox3.setOid(oid3);

        // The same oid (1234) must give the same hash, and a different oid (4444) is expected to
        // give a different one, so the hash follows the oid.
        assertTrue(prox.hashCode() == prox3.hashCode());
        assertFalse(prox.hashCode() == prox2.hashCode());
    }

    public void testEqualsObject()
    {
        // A non-AgentReturnCode object must compare unequal and the object must equal itself. A
        // second instance that differs only in oid (4321 vs 1234) must compare unequal.
        assertFalse(prox.equals(new Object()));
        assertTrue(prox.equals(prox));
        AgentReturnCode prox5 = new AgentReturnCode();
        long oid5 = 4321;
        prox5.setOid(oid5);
        assertFalse(prox.equals(prox5));
    }

    public void testOID()
    {
        assertTrue(prox.getOid() == 1234L);

    }

    public void testName()
    {
        prox.setName("FAIL_CODES");
        assertTrue(prox.getName().equals("FAIL_CODES"));
        char[] nameTooLong = new char[20];
        Arrays.fill(nameTooLong, 'N');

        String nameStringTooLong = new String(nameTooLong);
        prox.setName(nameStringTooLong);
        // TODO the setter doesnt throw an IllegalArgument Exception-bad?
    }

    public void testDescription()
    {
        prox.setDescription("Unit test description.");
        assertTrue(prox.getDescription().equals("Unit test description."));
        prox.setDescription("");
        assertTrue(prox.getDescription().equals(""));
        try
        {
            // Null is expected to fail with NullPointerException, while the empty string set just
            // above is stored as is.
            prox.setDescription(null);
            fail("setDescription() accepted a null value");
        }
        catch (NullPointerException npe)
        {
            // expected
        }

        char[] descTooLong = new char[20];
        Arrays.fill(descTooLong, 'D');
        String descStringTooLong = new String(descTooLong);
        prox.setDescription(descStringTooLong);
    }

    /**
     * Leaves prox with the action list "-9:-1,1,4:9,3". setActionList replaces the whole list, and
     * addActionCode appends the new code after a comma, as the second assertEquals shows.
     * testGetReturnCode depends on this exact list.
     */
    private void addActionMaintenance()
    {
        prox.setActionList("");
        String expectedResult = "-9:-1,1,4:9";

        prox.setActionList(expectedResult);
        assertEquals(prox.getActionList(), expectedResult);
        prox.addActionCode("3");
        assertEquals(prox.getActionList(), expectedResult.concat(",3"));
    }

    public void testGetReturnCode()
    {
        addActionMaintenance();

        // With the list read as success codes, a listed code or one inside a range gives 1 and any
        // other code gives 0. Ranges include both ends: -9 and -1 fall in -9:-1 and 9 falls in
        // 4:9. The codes 2 and -15 sit outside every entry and give 0.
        prox.setSuccessTypeList(true);
        assertTrue(prox.getReturnCode(1) == 1);
        assertTrue(prox.getReturnCode(-1) == 1);
        assertTrue(prox.getReturnCode(2) == 0);
        assertTrue(prox.getReturnCode(-2) == 1);
        assertTrue(prox.getReturnCode(5) == 1);
        assertTrue(prox.getReturnCode(-3) == 1);
        assertTrue(prox.getReturnCode(-9) == 1);
        assertTrue(prox.getReturnCode(-5) == 1);
        assertTrue(prox.getReturnCode(3) == 1);
        assertTrue(prox.getReturnCode(9) == 1);
        assertTrue(prox.getReturnCode(-15) == 0);

        // Switching to a failure-type list inverts every answer above: 2 and -15 now give 1, and
        // every listed code gives 0.
        prox.setSuccessTypeList(false);
        assertTrue(prox.getReturnCode(1) == 0);
        assertTrue(prox.getReturnCode(-1) == 0);
        assertTrue(prox.getReturnCode(2) == 1);
        assertTrue(prox.getReturnCode(-2) == 0);
        assertTrue(prox.getReturnCode(-5) == 0);
        assertTrue(prox.getReturnCode(-3) == 0);
        assertTrue(prox.getReturnCode(-9) == 0);
        assertTrue(prox.getReturnCode(5) == 0);
        assertTrue(prox.getReturnCode(3) == 0);
        assertTrue(prox.getReturnCode(9) == 0);
        assertTrue(prox.getReturnCode(-15) == 1);

        // With an empty list no code matches, so a success list fails every code (0) and a failure
        // list passes every code (1).
        prox.setActionList("");

        prox.setSuccessTypeList(true);
        assertTrue(prox.getReturnCode(1) == 0);
        assertTrue(prox.getReturnCode(-1) == 0);
        assertTrue(prox.getReturnCode(2) == 0);
        assertTrue(prox.getReturnCode(-2) == 0);
        assertTrue(prox.getReturnCode(5) == 0);
        assertTrue(prox.getReturnCode(-3) == 0);
        assertTrue(prox.getReturnCode(-9) == 0);
        assertTrue(prox.getReturnCode(-5) == 0);
        assertTrue(prox.getReturnCode(3) == 0);
        assertTrue(prox.getReturnCode(9) == 0);
        assertTrue(prox.getReturnCode(-15) == 0);

        prox.setSuccessTypeList(false);
        assertTrue(prox.getReturnCode(1) == 1);
        assertTrue(prox.getReturnCode(-1) == 1);
        assertTrue(prox.getReturnCode(2) == 1);
        assertTrue(prox.getReturnCode(-2) == 1);
        assertTrue(prox.getReturnCode(-5) == 1);
        assertTrue(prox.getReturnCode(-3) == 1);
        assertTrue(prox.getReturnCode(-9) == 1);
        assertTrue(prox.getReturnCode(5) == 1);
        assertTrue(prox.getReturnCode(3) == 1);
        assertTrue(prox.getReturnCode(9) == 1);
        assertTrue(prox.getReturnCode(-15) == 1);

        // Entries may appear in any order and ranges may be negative. Here -2 matches neither -1
        // nor -9:-3, so unlike with the first list it gives 0 under a success list and 1 under a
        // failure list.
        prox.setActionList("1,3:9,-1,-9:-3");
        prox.setSuccessTypeList(true);

        // isSuccessTypeList reports the flag last set by setSuccessTypeList.
        assertTrue(prox.isSuccessTypeList());
        assertTrue(prox.getReturnCode(1) == 1);
        assertTrue(prox.getReturnCode(-1) == 1);
        assertTrue(prox.getReturnCode(2) == 0);
        assertTrue(prox.getReturnCode(-2) == 0);
        assertTrue(prox.getReturnCode(5) == 1);
        assertTrue(prox.getReturnCode(-3) == 1);
        assertTrue(prox.getReturnCode(-9) == 1);
        assertTrue(prox.getReturnCode(-5) == 1);
        assertTrue(prox.getReturnCode(3) == 1);
        assertTrue(prox.getReturnCode(9) == 1);
        assertTrue(prox.getReturnCode(-15) == 0);

        prox.setSuccessTypeList(false);
        assertFalse(prox.isSuccessTypeList());
        assertTrue(prox.getReturnCode(1) == 0);
        assertTrue(prox.getReturnCode(-1) == 0);
        assertTrue(prox.getReturnCode(2) == 1);
        assertTrue(prox.getReturnCode(-2) == 1);
        assertTrue(prox.getReturnCode(-5) == 0);
        assertTrue(prox.getReturnCode(-3) == 0);
        assertTrue(prox.getReturnCode(-9) == 0);
        assertTrue(prox.getReturnCode(5) == 0);
        assertTrue(prox.getReturnCode(3) == 0);
        assertTrue(prox.getReturnCode(9) == 0);
        assertTrue(prox.getReturnCode(-15) == 1);

    }

    public void testIsPrivateType()
    {
        // Private type is derived from the description alone: an unset or whitespace-only
        // description counts as private, and any non-blank text does not.
        AgentReturnCode prox2 = new AgentReturnCode();
        long oid2 = 2938;
        prox2.setOid(oid2);

        // test for an unset description
        assertTrue(prox2.isPrivateType());
        // test for a blank description
        prox2.setDescription("  ");
        assertTrue(prox2.isPrivateType());
        // test for a non-blank description
        prox2.setDescription("Not blank");
        assertFalse(prox2.isPrivateType());

    }

    public void testGetType()
    {
        AgentReturnCode prox2 = new AgentReturnCode();
        // Types 1 and 2 round-trip through setType and getType; -321 must be rejected with
        // IllegalArgumentException.
        prox2.setType(1);
        assertEquals(1, prox2.getType());

        prox2.setType(2);
        assertEquals(2, prox2.getType());

        try
        {
            prox2.setType(-321);
            fail("setType() allowed invalid value");
        }
        catch (IllegalArgumentException iae)
        {
            // Expected.
        }

    }

    public void testActionListWithSpacesAfterCommas()
    {
        // "0, 4" is read as codes 0 and 4, so 4 passes and 8 fails.
        prox.setActionList("0, 4");
        prox.setSuccessTypeList(true);
        assertEquals(AgentReturnCode.PASSED, prox.getReturnCode(4));
        assertEquals(AgentReturnCode.FAILED, prox.getReturnCode(8));
    }

    public void testGetInstanceStandard()
    {
        // The standard preset is a success list holding only code 0, with both its name and its
        // description set to "STANDARD".
        AgentReturnCode codeStruct = AgentReturnCode.getInstanceStandard();

        assertNotNull(codeStruct);

        assertEquals("STANDARD", codeStruct.getName());
        assertEquals("STANDARD", codeStruct.getDescription());
        assertTrue(codeStruct.isSuccessTypeList());
        assertEquals("0", codeStruct.getActionList());
    }

    public void testGetSuccessTypeList()
    {
        // getSuccessTypeList must return the same flag as isSuccessTypeList.
        prox.setSuccessTypeList(true);
        assertTrue(prox.getSuccessTypeList());

        prox.setSuccessTypeList(false);
        assertFalse(prox.getSuccessTypeList());
    }

    public void testRangeValue()
    {
        // With Integer.MIN_VALUE the expected result is the left bound of "1:9" (1), and with
        // Integer.MIN_VALUE + 1 it is the right bound (9). A non-numeric bound on whichever side
        // is read must throw IllegalArgumentException.
        int x = Integer.MIN_VALUE;
        assertEquals(AgentReturnCode.getRangeValue(x, "1:9", 1), 1);
        assertEquals(AgentReturnCode.getRangeValue(x + 1, "1:9", 1), 9);
        try
        {
            AgentReturnCode.getRangeValue(x, "X:9", 1);
            fail("Should not parse letters.");
        }
        catch (IllegalArgumentException iae)
        {
            // Expected.
        }

        try
        {
            AgentReturnCode.getRangeValue(x + 1, "1:Y", 1);
            fail("Should not parse letters.");
        }
        catch (IllegalArgumentException iae)
        {
            // Expected.
        }
    }

}
