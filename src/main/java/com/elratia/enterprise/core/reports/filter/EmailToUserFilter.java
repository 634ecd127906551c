/*
 * Declares get and set pairs for three email targets: notification list names, direct addresses,
 * and a current-user flag.
 */
package com.elratia.enterprise.core.reports.filter;

public interface EmailToUserFilter {

    public String[] getEmailToNotificationList();

    public void setEmailToNotificationList(String[] notificationList);

    public String[] getEmailToAddress();

    public void setEmailToAddress(String[] addresses);

    public boolean isEmailToCurrentUser();

    public void setEmailToCurrentUser(boolean value);

}
