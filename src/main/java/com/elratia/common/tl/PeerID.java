/*
 * Identifies a running peer by a machine key, the hash of that key and an instance identifier, and
 * carries the peer's descriptor along. The key of this machine is worked out once from its sorted
 * network hardware addresses (or its host name), digested with SHA-256 and cached in a static
 * field. Equality and hashing use only the hash and the instance identifier, so two equal IDs may
 * carry different descriptors and descriptions.
 */
package com.elratia.common.tl;

import com.elratia.common.core.busobj.RoutableBasicIdentifier;

import java.io.Serializable;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.TreeSet;

/**
 * The identity of a running peer: the machine (hardware key and its hash), the instance on that
 * machine and the peer's descriptor. Two IDs are equal when machine and instance are the same.
 */
public class PeerID implements RoutableBasicIdentifier, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Filled on first use by getLocalHardwareKey under the class lock, then reused by every local
     * ID.
     */
    private static String localHardwareKey;

    private String hardwareKey;
    private String hardwareHash;
    private String instanceIdentifier;
    private PeerDescriptor peerDescriptor;
    private String description;

    /**
     * The SHA-256 digest is 32 bytes, so 64 hex characters; the hash keeps the first 10 of them.
     */
    private PeerID(String hardwareKey, String instanceIdentifier, PeerDescriptor peerDescriptor) {
        this.hardwareKey = hardwareKey;
        // Agent.HARDWARE_HASH_LENGTH: the hash is kept in 10 characters.
        this.hardwareHash = digest(hardwareKey).substring(0, 10);
        this.instanceIdentifier = instanceIdentifier;
        this.peerDescriptor = peerDescriptor;
    }

    public static PeerID createPeerID(String hardwareKey, String instanceIdentifier, PeerDescriptor peerDescriptor) {
        return new PeerID(hardwareKey, instanceIdentifier, peerDescriptor);
    }

    /** The ID of a peer of this machine. */
    static PeerID createLocalPeerID(String instanceIdentifier, PeerDescriptor peerDescriptor) {
        // Every local ID shares the one cached machine key.
        return new PeerID(getLocalHardwareKey(), instanceIdentifier, peerDescriptor);
    }

    /** The machine's key: made from its network hardware addresses, or its host name if none. */
    static synchronized String getLocalHardwareKey() {
        if (localHardwareKey == null) {
            // The TreeSet sorts the addresses, so the order in which the interfaces are listed
            // does not change the key.
            TreeSet<String> macs = new TreeSet<String>();
            try {
                Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
                // getNetworkInterfaces can return null when there are no interfaces; the loop then
                // adds nothing.
                while (e != null && e.hasMoreElements()) {
                    byte[] mac = e.nextElement().getHardwareAddress();
                    if (mac != null && mac.length > 0) {
                        macs.add(hex(mac));
                    }
                }
            } catch (Exception ex) {
                // fall back on the host name
            }
            String source = macs.isEmpty() ? PeerDescriptor.getLocalHostname() : macs.toString();
            // Of the 64 hex characters of the digest, the first 16 are kept and upper-cased.
            localHardwareKey = digest(source).substring(0, 16).toUpperCase();
        }
        return localHardwareKey;
    }

    private static String digest(String s) {
        try {
            // String.valueOf turns a null key into the text "null", so it is digested instead of
            // throwing.
            return hex(MessageDigest.getInstance("SHA-256").digest(String.valueOf(s).getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes positive, so byte -1 prints as "ff" and each
            // byte gives exactly two characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public String getHardwareKey() {
        return hardwareKey;
    }

    public String getHardwareHash() {
        return hardwareHash;
    }

    public String getInstanceIdentifier() {
        return instanceIdentifier;
    }

    public PeerDescriptor getPeerDescriptor() {
        return peerDescriptor;
    }

    /** The peer's computer name (or address). */
    public String getName() {
        return peerDescriptor.findName();
    }

    public void setName(String name) {
        // The descriptor passed in at creation is not copied, so this renames it for every holder
        // of that object.
        peerDescriptor.setComputerName(name);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PeerID)) {
            return false;
        }
        PeerID id = (PeerID) o;
        // String.valueOf lets two null instance identifiers compare equal.
        return hardwareHash.equals(id.hardwareHash) && String.valueOf(instanceIdentifier).equals(String.valueOf(id.instanceIdentifier));
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal IDs hash alike.
        return hardwareHash.hashCode() * 31 + String.valueOf(instanceIdentifier).hashCode();
    }

    @Override
    public String toString() {
        return peerDescriptor + " [" + hardwareHash + "/" + instanceIdentifier + "]";
    }
}
