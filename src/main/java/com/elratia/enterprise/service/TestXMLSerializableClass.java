package com.elratia.enterprise.service;

import com.elratia.common.core.xml.XMLSerializable;

/**
 * An XML-serializable object of a type other than AgentPeerConfig, written by the tests to check
 * that such a file is refused as an agent configuration.
 */
public class TestXMLSerializableClass implements XMLSerializable {

    private String first;
    private String second;
    private int number;

    /**
     * A public no-argument constructor plus a setter for every field lets the object be built
     * empty and then filled field by field.
     */
    public TestXMLSerializableClass() {
    }

    public TestXMLSerializableClass(String first, String second, int number) {
        this.first = first;
        this.second = second;
        this.number = number;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String[] doNotInvoke() {
        return new String[0];
    }
}
