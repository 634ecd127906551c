package com.elratia.common.tl;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Where a peer is found (addresses and port) and what it is (type, computer, operating system).
 * Types: 4 agent, 6 server, 7 agent service manager, 8 service, 9 standby server.
 */
public class PeerDescriptor implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * addAddress keeps these trimmed, non-blank and without duplicates. Their order is the order
     * in which connecting and resolving try them.
     */
    private ArrayList<String> addresses = new ArrayList<String>();
    private int port;
    private int type;
    private String computerName;
    private String osName;

    public PeerDescriptor() {
    }

    public PeerDescriptor(String address, int port, int type, String osName) {
        addAddress(address);
        this.port = port;
        this.type = type;
        this.osName = osName;
    }

    /** A descriptor of this machine: its host name and address, the given port and type. */
    public static PeerDescriptor createLocalPeerDescriptor(int port, int type) {
        PeerDescriptor pd = new PeerDescriptor();
        pd.setPort(port);
        pd.setType(type);
        pd.setComputerName(getLocalHostname());
        pd.osName = System.getProperty("os.name");
        // Preference order is host name, then IP address, then "localhost". connectToPeer tries
        // them in this order and stops at the first that opens.
        pd.addAddress(getLocalHostname());
        try {
            pd.addAddress(InetAddress.getLocalHost().getHostAddress());
        } catch (Exception e) {
            // the host name alone will do
        }
        pd.addAddress("localhost");
        return pd;
    }

    public static String getLocalHostname() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            // Falls back on "localhost" so that the descriptor and the local hardware key always
            // get a name.
            return "localhost";
        }
    }

    public void addAddress(String address) {
        // The trimmed form is stored and compared, so " a " after "a" adds nothing. Null and blank
        // addresses are ignored.
        if (address != null && address.trim().length() > 0 && !addresses.contains(address.trim())) {
            addresses.add(address.trim());
        }
    }

    public void clearAddresses() {
        addresses.clear();
    }

    public String[] getAddresses() {
        // A copy: changing the array leaves the descriptor unchanged.
        return addresses.toArray(new String[addresses.size()]);
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeAsString() {
        switch (type) {
            case 4: return "Agent";
            case 6: return "Server";
            case 7: return "Agent Service";
            case 8: return "Service";
            case 9: return "Standby Server";
            default: return "Peer type " + type;
        }
    }

    public String getComputerName() {
        return computerName;
    }

    public void setComputerName(String computerName) {
        this.computerName = computerName;
    }

    public String getOSName() {
        return osName;
    }

    public void setOSName(String osName) {
        this.osName = osName;
    }

    /** The computer name, or else a printable address. */
    public String getPeerName() {
        return findName();
    }

    public String findName() {
        if (computerName != null && computerName.length() > 0) {
            return computerName;
        }
        return findPrintableAddress();
    }

    public String findPrintableAddress() {
        return addresses.isEmpty() ? "unknown" : addresses.get(0);
    }

    /** The first address that resolves, as an IP address; null if none resolves. */
    public String findIPAddress() {
        InetAddress a = getPreferredInetAddress();
        return a == null ? null : a.getHostAddress();
    }

    public InetAddress getPreferredInetAddress() {
        for (String address : addresses) {
            try {
                // The first address that resolves wins. Later addresses are not tried, even if
                // that host turns out to be unreachable.
                return InetAddress.getByName(address);
            } catch (Exception e) {
                // try the next one
            }
        }
        return null;
    }

    /** True when it names a port and an address to connect to. */
    public boolean isValid() {
        return port > 0 && !addresses.isEmpty();
    }

    /** True when this descriptor, used as a pattern (0 and no address mean any), fits the other. */
    boolean matches(PeerDescriptor other) {
        // A zero type or port in the pattern matches any value. One shared address is enough, and
        // addresses are compared as exact strings, so a host name does not match its IP address.
        if (type != 0 && type != other.type) {
            return false;
        }
        if (port != 0 && port != other.port) {
            return false;
        }
        if (addresses.isEmpty()) {
            return true;
        }
        for (String a : addresses) {
            if (other.addresses.contains(a)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object clone() {
        try {
            PeerDescriptor pd = (PeerDescriptor) super.clone();
            // Copies the address list; otherwise the clone and the original would share every
            // later addAddress.
            pd.addresses = new ArrayList<String>(addresses);
            return pd;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PeerDescriptor)) {
            return false;
        }
        PeerDescriptor pd = (PeerDescriptor) o;
        // Address order counts: the same addresses in another order are not equal. Computer name
        // and OS name are ignored.
        return port == pd.port && type == pd.type && addresses.equals(pd.addresses);
    }

    @Override
    public int hashCode() {
        // Uses only fields that equals compares, so equal descriptors hash alike; e.g. port 8080,
        // type 6 gives 8080*31+6 = 248486.
        return port * 31 + type;
    }

    @Override
    public String toString() {
        return getTypeAsString() + " " + findName() + ":" + port;
    }
}
