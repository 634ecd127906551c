package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.OS400LibraryList;
import com.elratia.common.as400.dm.OS400ProfileDM;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.JobDescription;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.as400.access.SystemValue;
import com.ibm.as400.access.User;

/**
 * This manager provides access to user profile information.
 */
public class OS400ProfileDMAS400 extends AbstractAS400Manager implements OS400ProfileDM {

	/**
	 * @param systemName
	 *            The name of the system on which to open connections.
	 * @param managerName
	 *            The name of this manager.
	 */
	public OS400ProfileDMAS400(String systemName, String managerName) {
		// The base class is given the system name here; connections for each call are borrowed
		// through it and released in each method's finally block.
		super(systemName);

		// The manager name is required. A null name fails here, before the manager is named.
		ValidationHelper.checkForNull("Manager Name", managerName);
		setName(managerName);
	}

	/**
	 * Returns the group profile name of the current user, or null if the user has none.
	 */
	public String getGroupProfileName(UserIdentity authenticatedUser) throws ResourceUnavailableException {
		String gpName = null;
		String cUser = null;
		AS400 system = null;

		try {
			system = borrowConnection(authenticatedUser);

			// Get the current users profile name first, then retrieve their info.
			Job myJob[] = system.getJobs(AS400.COMMAND);
			myJob[0].loadInformation();
			cUser = (String) myJob[0].getValue(Job.CURRENT_USER);
			// Load the User's profile
			User u = new User();
			u.setSystem(system);
			u.setName(cUser);
			u.loadUserInformation();
			// Get profile name for the group
			gpName = u.getGroupProfileName().trim();
			// Check gpname for group profile
			if (gpName != null && gpName.equalsIgnoreCase("*NONE"))
				gpName = null;
		}
		catch (Exception e) {
			// Any failure becomes a ResourceUnavailableException. cUser is still null in the
			// message if the failure came before the current user was read.
			throw new ResourceUnavailableException("Unable to retrieve profile information for user " + cUser, e);
		}
		finally {
			// borrowConnection may throw before system is assigned, so the release happens only
			// for a connection that was actually borrowed.
			if (system != null) {
				releaseConnection(system);
			}
		}
		return gpName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elratia.common.as400.dm.OS400ProfileDM#getJobDescriptionName(com.elratia.common.core.busobj.UserIdentity)
	 */
	public String getJobDescriptionName(UserIdentity authenticatedUser) throws ResourceUnavailableException {
		WrappedAS400 system = null;
		String jdName = null;
		try {
			system = borrowConnection(authenticatedUser);
			// The private overload reuses the borrowed connection, so the current user is looked
			// up on that same server job.
			jdName = getJobDescriptionName(system);
		}
		finally {
			if (system != null) {
				releaseConnection(system);
			}
		}
		return jdName;
	}

	/**
	 * Method to get the name of the current Job Description for the given user
	 * 
	 * @param as400
	 *            An initialized connected AS400 proxy to use.
	 */
	private String getJobDescriptionName(AS400 as400) throws ResourceUnavailableException {
		String cUser = null;
		String jdName = null;

		try {
			// Get the current users profile name first, then retrieve their info.
			Job myJob[] = as400.getJobs(AS400.COMMAND);
			myJob[0].loadInformation();
			cUser = (String) myJob[0].getValue(Job.CURRENT_USER);
			// Load the User's profile
			User u = new User();
			u.setSystem(as400);
			u.setName(cUser);
			u.loadUserInformation();
			// Get job description name for the user
			jdName = u.getJobDescription().trim();
		}
		catch (Exception e) {
			throw new ResourceUnavailableException("Unable to retrieve profile information for user " + cUser, e);
		}
		return jdName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elratia.common.as400.dm.OS400ProfileDM#getJobDescriptionASPGroup(com.elratia.common.core.busobj.UserIdentity, java.lang.String)
	 */
	public String getJobDescriptionASPGroup(UserIdentity authenticatedUser, String jobDescriptionName)
			throws ResourceUnavailableException {
		WrappedAS400 system = null;
		String aspName = null;
		try {
			system = borrowConnection(authenticatedUser);
			// The job description name is parsed as a QSYS object path by the private overload, so
			// it must be in IFS path form.
			aspName = getJobDescriptionASPGroup(jobDescriptionName, system);
		}
		finally {
			if (system != null) {
				releaseConnection(system);
			}
		}
		return aspName;
	}

	/**
	 * Returns the first initial ASP group of the job description, or null if it has none.
	 * 
	 * @param jobDescriptionName
	 * @param system
	 */
	private String getJobDescriptionASPGroup(String jobDescriptionName, AS400 system) throws ResourceUnavailableException {
		String aspName = null;
		String cUser = null;

		try {
			JobDescription jd = new JobDescription(system, new QSYSObjectPathName(jobDescriptionName));
			// The description's attributes are loaded by refresh before the ASP group names are
			// read.
			jd.refresh();
			String[] aspGroups = jd.getInitialASPGroupNames();
			// Both a null array and an empty array mean the description has no initial ASP group,
			// and null is returned.
			if (aspGroups == null || aspGroups.length == 0) {
				return null;
			}

			// Only the first initial ASP group is returned; any others in the list are ignored.
			aspName = aspGroups[0];
		}
		catch (Exception e) {
			throw new ResourceUnavailableException("Unable to retrieve profile information for user " + cUser, e);
		}

		return aspName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elratia.common.as400.dm.OS400ProfileDM#getJobDescriptionLibl(com.elratia.common.core.busobj.UserIdentity, java.lang.String)
	 */
	public String[] getJobDescriptionLibl(UserIdentity authenticatedUser, String jobDescriptionName)
			throws ResourceUnavailableException {
		WrappedAS400 system = null;
		String liblArray[] = null;
		try {
			system = borrowConnection(authenticatedUser);
			liblArray = getJobDescriptionLibl(jobDescriptionName, system);
		}
		finally {
			if (system != null) {
				releaseConnection(system);
			}
		}
		return liblArray;
	}

	/**
	 * Returns the trimmed initial library list of the job description.
	 * 
	 * @param jobDescriptionName
	 * @param system
	 */
	private String[] getJobDescriptionLibl(String jobDescriptionName, AS400 system) throws ResourceUnavailableException {
		String[] liblArray = null;
		String cUser = null;

		try {
			JobDescription jd = new JobDescription(system, new QSYSObjectPathName(jobDescriptionName));
			// The returned array is the description's own initial library list, entries possibly
			// blank-padded.
			liblArray = jd.getInitialLibraryList();
			// See if we have *SYSVAL and resolve it if we do.
			if (liblArray != null && liblArray.length > 0) {
				// When the first entry is *SYSVAL, the whole list is replaced by the QUSRLIBL
				// system value. The rest of the description's list is not used.
				if (liblArray[0].trim().equals("*SYSVAL")) {
					SystemValue liblValue = new SystemValue(system, "QUSRLIBL");
					liblArray = (String[])liblValue.getValue();
				}
				// Resolved, now trim each entry.
				for (int i = 0; i < liblArray.length; i++) {
					liblArray[i] = liblArray[i].trim();
				}
			}
		}
		catch (Exception e) {
			throw new ResourceUnavailableException("Unable to retrieve profile information for user " + cUser, e);
		}
		return liblArray;
	}

	/*
	 * @see com.elratia.common.as400.dm.OS400ProfileDM#isAllObjectAuthority(com.elratia.common.core.busobj.UserIdentity)
	 */
	public boolean isAllObjectAuthority(UserIdentity authenticatedUser) throws ResourceUnavailableException {
		AS400 system = null;
		String cUser = null;
		String[] users;
		boolean either = false;

		try {
			system = borrowConnection(authenticatedUser);

			// Get the current users profile name first, then retrieve their info.
			Job myJob[] = system.getJobs(AS400.COMMAND);
			myJob[0].loadInformation();
			cUser = (String) myJob[0].getValue(Job.CURRENT_USER);
			User u = new User();
			u.setSystem(system);
			u.setName(cUser);
			u.loadUserInformation();
			//  Look for all object authority
			users = u.getSpecialAuthority();
			// A profile with no special authorities is reported as lacking all-object authority.
			if (users == null || users.length <= 0)
				return either;

			for (int i = 0; i < users.length; i++) {
				// If all obj, set true and then bail!
				if (users[i].equalsIgnoreCase(User.SPECIAL_AUTHORITY_ALL_OBJECT)) {
					either = true;
					return either;
				}
			}
		}
		catch (Exception e) {
			throw new ResourceUnavailableException("Unable to retrieve profile information for user " + cUser, e);
		}
		finally {
			if (system != null) {
				releaseConnection(system);
			}
		}
		return either;
	}

	/*
	 * @see com.elratia.common.as400.dm.OS400ProfileDM#isGroupProfileAllObjectAuthority(com.elratia.common.core.busobj.UserIdentity)
	 */
	public boolean isGroupProfileAllObjectAuthority(UserIdentity authenticatedUser) throws ResourceUnavailableException {
		WrappedAS400 system = null;
		String cUser = null;
		String[] specials;
		boolean either = false;

		try {
			system = borrowConnection(authenticatedUser);
			// getGroupProfileName borrows and releases its own connection, so two connections for
			// the same user are held at once here. A null result means no group profile, and false
			// is returned.
			cUser = getGroupProfileName(authenticatedUser);
			// Only check when the user has a group profile
			if (cUser != null) {
				//  Look for all object authority
				User u = new User();
				u.setSystem(system);
				// From here on, the special authorities are read from the group profile, not from
				// the current user's profile.
				u.setName(cUser);
				u.loadUserInformation();
				specials = u.getSpecialAuthority();
				if (specials == null || specials.length <= 0)
					return either;

				for (int i = 0; i < specials.length; i++) {
					// If all obj, set true and then bail!
					if (specials[i].equalsIgnoreCase(User.SPECIAL_AUTHORITY_ALL_OBJECT)) {
						either = true;
						return either;
					}
				}
			}
		}
		catch (Exception e) {
			throw new ResourceUnavailableException("Unable to retrieve profile information for user " + cUser, e);
		}
		finally {
			if (system != null) {
				releaseConnection(system);
			}
		}
		return either;
	}

	/**
	 * Returns true only when the current user's user class is exactly "*SECOFR". The comparison is
	 * case-sensitive and is made on the untrimmed value.
	 */
	public boolean isUserSecurityOfficer(UserIdentity authenticatedUser) throws ResourceUnavailableException {
		AS400 system = null;
		String cUser = null;
		boolean isSecOfficer = false;

		try {
			system = borrowConnection(authenticatedUser);

			// Get the current users profile name first, then retrieve their info.
			Job myJob[] = system.getJobs(AS400.COMMAND);
			myJob[0].loadInformation();
			cUser = (String) myJob[0].getValue(Job.CURRENT_USER);
			User u = new User();
			u.setSystem(system);
			u.setName(cUser);
			u.loadUserInformation();
			//  Look for the security officer user class
			if (u.getUserClassName().equals("*SECOFR"))
				isSecOfficer = true;
		}
		catch (Exception e) {
			throw new ResourceUnavailableException("Unable to retrieve profile information for user " + cUser, e);
		}
		finally {
			if (system != null) {
				releaseConnection(system);
			}
		}
		return isSecOfficer;
	}

	/**
	 * loadLiblInUserIdentity
	 */
	public UserIdentity loadLiblInUserIdentity(UserIdentity authenticatedUser, OS400LibraryList liblRefs)
			throws ResourceUnavailableException {
		WrappedAS400 system = null;
		try {
			system = borrowConnection(authenticatedUser);
			// All three lookups share one borrowed connection: the job description comes from the
			// current user, and its ASP group and library list come from that description.
			String jdName = getJobDescriptionName(system);
			String aspGroup = getJobDescriptionASPGroup(jdName, system);
			String[] libList = getJobDescriptionLibl(jdName, system);

			// Each library is appended to liblRefs after whatever it already holds, so a list
			// passed in non-empty keeps its earlier entries ahead of these.
			for (int i = 0; i < libList.length; i++) {
				liblRefs.addLibrary(libList[i].trim());
			}

			return updateLiblInUserIdentity(authenticatedUser, liblRefs, aspGroup);
		}
		finally {
			if (system != null) {
				releaseConnection(system);
			}
		}
	}

	/**
	 * updateLiblInUserIdentity
	 */
	public UserIdentity updateLiblInUserIdentity(UserIdentity authenticatedUser, OS400LibraryList liblRefs, String aspGroup)
			throws ResourceUnavailableException {
		UserIdentity iden = getIdentity(authenticatedUser);
		// The attributes are stored on the identity chosen by getIdentity, which can be a
		// different object from the one passed in. The passed-in object is what is returned.
		iden.setAttribute("os400.library_list", liblRefs);
		iden.setAttribute("os400.asp_group", aspGroup);
		return authenticatedUser;
	}

	/**
	 * getLocalLibraryList
	 */
	public OS400LibraryList getLocalLibraryList(UserIdentity authenticatedUser) throws ResourceUnavailableException {
		UserIdentity iden = getIdentity(authenticatedUser);
		// Returns null if no library list has been stored on this identity yet.
		return (OS400LibraryList)iden.getAttribute("os400.library_list");
	}

	/**
	 * getASPGroupName
	 */
	public String getASPGroupName(UserIdentity authenticatedUser) throws ResourceUnavailableException {
		UserIdentity iden = getIdentity(authenticatedUser);
		return (String)iden.getAttribute("os400.asp_group");
	}

	/**
	 * Returns the identity that holds the library list attributes for the given user.
	 * 
	 * @param authenticatedUser
	 */
	private UserIdentity getIdentity(UserIdentity authenticatedUser) throws ResourceUnavailableException {
		UserIdentity iden = authenticatedUser;

		// poolName names the pool this manager borrows from; its descriptor decides whether the
		// stored attributes live on a found identity.
		AS400ObjectPool pool = (AS400ObjectPool)AS400PoolManager.getInstance().getPool(poolName);

		// Don't look for user identity if using direct connection.
		if (!authenticatedUser.equals(UserIdentity.NO_USER_SPECIFIED) && !pool.getDescriptor().getDirectConnectPool()) {
			iden = findIdentity(authenticatedUser);
		}
		return iden;
	}

}
