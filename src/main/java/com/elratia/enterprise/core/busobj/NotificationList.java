package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.ValidationHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * A list of users.
 * 
 */
public class NotificationList extends Proxy implements BasicIdentifier {
    /**
     * Fixed serialization id, so stored or transferred instances stay readable while the field
     * layout is compatible.
     */
    private static final long serialVersionUID = 204405306359326378L;

    private static Logger logger = Logger.getLogger(NotificationList.class);

    /**
     * Each collection is its own lock; add and read operations synchronize on the list they touch
     * rather than on the instance.
     */
    private ArrayList<User> userList = new ArrayList<User>();
    private ArrayList<String> emailContacts = new ArrayList<String>();
    private long oid;
    private boolean publicList;

    public NotificationList() {
	super();
    }

    /**
     * Null users are accepted here; getListOfUniqueEmails skips them later.
     */
    public void addUser(User theUser) {
	synchronized (this.userList) {

	    this.userList.add(theUser);
	}
    }

    public void addEmailContact(String emailAddress) {
	// A null address is rejected before the lock is taken, so the contact list never holds null.
	ValidationHelper.checkForNull("Email Contact", emailAddress);
	synchronized (this.emailContacts) {

	    this.emailContacts.add(emailAddress);
	}
    }

    public void addUser(User theUser, int thePosition) {
	ValidationHelper.checkForNull("User", theUser);

	// Inserts after the given index, not at it: position 0 places the user second, and position
	// size()-1 appends. This path takes no lock on userList.
	this.userList.add((thePosition + 1), theUser);
    }

    public void setOid(long oid) {
	// The oid can be set only while it is still zero or negative; once positive, any further call
	// throws.
	if (this.oid > 0) {
	    throw new IllegalStateException("Changes to the oid are not allowed.");
	} else {
	    this.oid = oid;
	}
    }

    public long getOid() {
	return this.oid;
    }

    /**
     * Returns a snapshot copied under the lock, so callers may iterate it while other threads add
     * users.
     */
    public User[] getUsers() {
	User[] returnedUsers = null;

	synchronized (this.userList) {
	    User[] userArray = new User[this.userList.size()];
	    returnedUsers = this.userList.toArray(userArray);
	}

	if (returnedUsers == null) {
	    returnedUsers = new User[0];
	}

	return returnedUsers;
    }

    public void sortUserListByName() {
	// Sorts in place without taking the userList lock, and throws if any user or name is null.
	java.util.Collections.sort(this.userList, new Comparator<User>() {
	    public int compare(User o1, User o2) {
		return o1.getName().compareToIgnoreCase(o2.getName());
	    }
	});
    }

    /**
     * Returns all unique email addresses. This can be a little tricky since we could possible have two users with the same name
     * or two "user's" with the same email address. Use this method when sending out email messages. Empty and/or null email
     * addresses are not returned.
     */
    public String[] getListOfUniqueEmails() {
	// Users come first, then contacts; duplicates are detected on the trimmed address and compared
	// case-sensitively.
	Vector emails = new Vector();

	// Add all users
	User[] users = getUsers();
	if (users != null && users.length > 0) {
	    for (int i = 0; i < users.length; i++) {
		if (users[i] != null) {
		    String emailAddr = users[i].getEmailAddress();
		    // Blank or missing addresses are only logged, never added.
		    if (emailAddr == null || emailAddr.trim().length() <= 0) {
			// Oops, no email address so do a little log output here
			// and move onto the next guy, no sense going any further.
			logger.info("Email address is not specified for user: " + users[i].getUsername());
		    } else if (!emails.contains(emailAddr.trim())) {
			emails.addElement(emailAddr.trim());
		    }
		}
	    }
	}

	// Add email contacts
	if (emailContacts != null && emailContacts.size() > 0) {
	    for (int i = 0; i < emailContacts.size(); i++) {
		String emailAddr = emailContacts.get(i);
		// Contacts are trimmed but not checked for blank, so a blank contact can appear in the
		// result.
		if (!emails.contains(emailAddr.trim())) {
		    emails.addElement(emailAddr.trim());
		}
	    }
	}

	if (emails.size() > 0) {
	    String[] output = new String[emails.size()];
	    emails.copyInto(output);
	    try {
		// A failed sort is ignored and the unsorted array is still returned.
		java.util.Arrays.sort(output); // Make pretty!
	    } catch (Exception oops) {
	    }

	    return output;
	} else {
	    return new String[0];
	}
    }

    /**
     * Returns true if this NotificationList has users else false. Will not validate users to verify they are active or they are in
     * the right environment.
     */
    public boolean hasUsers() {
	return !this.userList.isEmpty();
    }

    /**
     * Sets the flag read by isPublicList.
     */
    public void setPubliList(boolean isPublic) {
	this.publicList = isPublic;
    }

    public boolean isPublicList() {
	return this.publicList;
    }

}
