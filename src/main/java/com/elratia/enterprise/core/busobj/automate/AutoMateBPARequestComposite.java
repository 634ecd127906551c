/*
 * Bundles one AutoMateBPACommand with the AutoMateSystemDefinition it runs against, on top of the
 * job name and history ID inherited from AutoMateRequestComposite. Static helpers write the whole
 * object graph to an XML file through XMLUtil and read it back.
 */
package com.elratia.enterprise.core.busobj.automate;

import com.elratia.common.core.xml.XMLUtil;

import java.io.IOException;

/**
 * This object holds the AutoMateBPACommand object and AutoMateSystemDefinition object together.
 */
public class AutoMateBPARequestComposite extends AutoMateRequestComposite {

    /**
     * Fixes the serialization stream version, so Java serialization does not compute one from the
     * class shape.
     */
    private static final long serialVersionUID = 6097325497314078491L;

    /**
     * Both references stay null until they are set by the one-argument constructor or a setter.
     */
    private AutoMateBPACommand autoMateBPACommand = null;
    private AutoMateSystemDefinition autoMateSystemDefinition = null;

    public AutoMateBPARequestComposite() {
    }

    public AutoMateBPARequestComposite(AutoMateBPACommand command) {
	this.autoMateBPACommand = command;
    }

    public AutoMateBPACommand getAutoMateBPACommand() {
	return autoMateBPACommand;
    }

    public void setAutoMateBPACommand(AutoMateBPACommand autoMateBPACommand) {
	this.autoMateBPACommand = autoMateBPACommand;
    }

    public AutoMateSystemDefinition getAutoMateSystemDefinition() {
	return autoMateSystemDefinition;
    }

    public void setAutoMateSystemDefinition(AutoMateSystemDefinition autoMateSystemDefinition) {
	this.autoMateSystemDefinition = autoMateSystemDefinition;
    }

    /**
     * Delegates to XMLUtil.writeObjectToFile with the composite and the given path. IOExceptions
     * pass through to the caller.
     */
    public static void saveToDisk(AutoMateBPARequestComposite composite, String partialPath) throws IOException {
	XMLUtil.writeObjectToFile(composite, partialPath);
    }

    public static AutoMateBPARequestComposite restoreFromDisk(String partialPath) throws IOException {
	// The loaded object is cast without a check. A file holding a different type throws a
	// ClassCastException.
	return (AutoMateBPARequestComposite) XMLUtil.loadObjectFromFile(partialPath);
    }

    public String toString() {
	// Shows only the command; the system definition and the inherited job fields are left out.
	return "AutoMateBPACommand(" + autoMateBPACommand + ")";
    }
}
