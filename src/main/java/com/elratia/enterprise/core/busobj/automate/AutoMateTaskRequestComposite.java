/*
 * Bundles one AutoMateTaskCommand with the AutoMateSystemDefinition it runs against, on top of the
 * job name and history ID inherited from AutoMateRequestComposite. Static helpers write the
 * composite to an XML file through XMLUtil and read it back.
 */
package com.elratia.enterprise.core.busobj.automate;

import com.elratia.common.core.xml.XMLUtil;

import java.io.IOException;

/**
 * This object holds the AutoMateTaskCommand object and AutoMateSystemDefinition object together.
 */
public class AutoMateTaskRequestComposite extends AutoMateRequestComposite 
{

	/**
	 * Holds the same value as the field in AutoMateBPARequestComposite. Java checks the value for
	 * each class separately.
	 */
	private static final long serialVersionUID = 6097325497314078491L;
	
	/**
	 * Null until set through the constructor or a setter.
	 */
	private AutoMateTaskCommand autoMateTaskCommand = null;
	private AutoMateSystemDefinition autoMateSystemDefinition = null;
		
	public AutoMateTaskRequestComposite() {
	}

	public AutoMateTaskRequestComposite(AutoMateTaskCommand command) 
	{
		// Assigns through the setter rather than the field directly.
		setAutoMateTaskCommand(command);
	}

	public AutoMateTaskCommand getAutoMateTaskCommand()
	{
		return autoMateTaskCommand;
	}

	public void setAutoMateTaskCommand(AutoMateTaskCommand autoMateTaskCommand)
	{
		this.autoMateTaskCommand = autoMateTaskCommand;
	}

	public AutoMateSystemDefinition getAutoMateSystemDefinition()
	{
		return autoMateSystemDefinition;
	}

	public void setAutoMateSystemDefinition(
			AutoMateSystemDefinition autoMateSystemDefinition)
	{
		this.autoMateSystemDefinition = autoMateSystemDefinition;
	}

	public static void saveToDisk(AutoMateTaskRequestComposite composite, String partialPath) throws IOException 
	{
		XMLUtil.writeObjectToFile(composite, partialPath);
	}

	public static AutoMateTaskRequestComposite restoreFromDisk(String partialPath) throws IOException 
	{
		// The loaded object is cast without a check. A file holding a different type, such as a
		// BPA composite, throws a ClassCastException.
		return (AutoMateTaskRequestComposite) XMLUtil.loadObjectFromFile(partialPath);
	}

	public String toString() 
	{
		// Shows only the task command; the system definition and inherited job fields are left
		// out.
		return "AutoMateTaskCommand(" + autoMateTaskCommand + ")";
	}
}
