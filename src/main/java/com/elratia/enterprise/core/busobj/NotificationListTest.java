/*
 * JUnit 3 tests for NotificationList. setUp gives each test a fresh empty list and three users
 * with distinct IDs and email addresses. Each test calls the list's public methods and asserts on
 * getUsers, getOid, hasUsers or the unique-email array. The email tests also print the addresses,
 * which getListOfUniqueEmails returns sorted.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

/**
 * @see com.elratia.enterprise.core.busobj.NotificationList
 */
public class NotificationListTest extends TestCase {
    private NotificationList list;
    private User u1;
    private User u2;
    private User u3;

    @Override
    protected void setUp() throws Exception {
	super.setUp();
	list = new NotificationList();

	u1 = new User();
	u1.setID(1234);
	u1.setEmailAddress("user1234@test.example");

	u2 = new User();
	u2.setID(3456);
	u2.setEmailAddress("user3456@test.example");

	u3 = new User();
	u3.setID(5678);
	u3.setEmailAddress("user5678@test.example");

    }

    @Override
    protected void tearDown() throws Exception {
	u1 = u2 = u3 = null;
	list = null;
	super.tearDown();
    }

    /*
     * Test method for
     * 'com.elratia.enterprise.core.busobj.NotificationList.addUser(User)'
     */
    public void testAddUser() {
	list.addUser(u1);
	assertEquals(1, list.getUsers().length);
    }

    /*
     * Test method for
     * 'com.elratia.enterprise.core.busobj.NotificationList.addUser(User,
     * int)'
     */
    public void testAddUserAfterPosition() {
	list.addUser(u1);
	list.addUser(u2);
	// addUser(User, int) inserts at index thePosition + 1, so position 0 puts u3 at index 1,
	// between u1 and u2, which the asserts below check.
	list.addUser(u3, 0);
	User[] users = list.getUsers();

	assertEquals(3, users.length);
	assertEquals(u1, users[0]);
	assertEquals(u3, users[1]);
	assertEquals(u2, users[2]);
    }

    /*
     * Test method for
     * 'com.elratia.enterprise.core.busobj.NotificationList.setOid(long)'
     */
    public void testSetOid() {
	// The first setOid succeeds because oid starts at 0; once oid is above 0, any further call
	// throws IllegalStateException.
	list.setOid(123456L);
	assertEquals(123456, list.getOid());

	try {
	    list.setOid(45678L);
	    fail("Allowed resetting OID");
	} catch (IllegalStateException ex) {
	    // This is ok
	}
    }

    /*
     * Test method for
     * 'com.elratia.enterprise.core.busobj.NotificationList.hasUsers()'
     */
    public void testHasUsers() {
	assertFalse(list.hasUsers());
	list.addUser(u1);
	assertTrue(list.hasUsers());
    }

    /*
     * Test method for
     * 'com.elratia.enterprise.core.busobj.NotificationList.getListOfUniqueEmails()'
     */
    public void testGetUniqueEmailAddresses() {
	list.addUser(u1);
	list.addUser(u2);
	list.addUser(u3);
	list.addEmailContact("contact1@mail.example");
	list.addEmailContact("contact2@mail.example");
	// This address matches u2's email and is added twice, but getListOfUniqueEmails keeps one
	// copy: 3 user emails plus contact1 and contact2 give 5.
	list.addEmailContact("user3456@test.example");
	list.addEmailContact("user3456@test.example");

	String[] addresses = list.getListOfUniqueEmails();
	assertEquals(5, addresses.length);

	System.out.println("Show the 5 addresses - Mixed version with triplicate");
	for (int i = 0; i < addresses.length; i++) {
	    System.out.println(addresses[i]);
	}
    }

    public void testGetUniqueEmailAddressesUsersOnly() {
	list.addUser(u1);
	list.addUser(u2);
	list.addUser(u3);

	String[] addresses = list.getListOfUniqueEmails();
	assertEquals(3, addresses.length);

	System.out.println("Show the 3 addresses - User type only");
	for (int i = 0; i < addresses.length; i++) {
	    System.out.println(addresses[i]);
	}

    }

    public void testGetUniqueEmailAddresses2() {
	list.addEmailContact("contact1@mail.example");
	list.addEmailContact("contact2@mail.example");
	list.addEmailContact("user3456@test.example");
	// Contacts alone are deduplicated too: four additions with one repeat leave 3 addresses.
	list.addEmailContact("user3456@test.example");

	String[] addresses = list.getListOfUniqueEmails();
	assertEquals(3, addresses.length);

	System.out.println("Show the 3 addresses - Email contacts only");
	for (int i = 0; i < addresses.length; i++) {
	    System.out.println(addresses[i]);
	}

    }

    public void testGetUniqueEmailAddresses3() {
	// With no users and no contacts the method returns a zero-length array rather than null.
	assertEquals(0, list.getListOfUniqueEmails().length);

	System.out.println("Show the 0 addresses - Empty list");
    }

    public void testGetUniqueEmailAddresses4() {
	// addUser(User) has no null check, so a null entry is stored; getListOfUniqueEmails skips null
	// users, which is why the result below is still empty.
	list.addUser(null);

	try {
	    // addEmailContact checks its argument before adding, so the test requires a
	    // NullPointerException and the contact list stays empty.
	    list.addEmailContact(null);
	    fail("Accepted null when it should not have.");

	} catch (NullPointerException nx) {
	    // This is ok
	}

	assertEquals(0, list.getListOfUniqueEmails().length);

	System.out.println("Show the empty list, adding null user");
    }

}
