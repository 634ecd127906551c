/*
 * Holds an ordered list of commands plus an oid and a type code from 1 to 4. Commands are appended
 * or inserted after a given index, and are read back either as a new array or as the live list
 * itself.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;

import java.util.ArrayList;
import java.util.List;

public class CommandSet extends Proxy implements BasicIdentifier {

	private static final long serialVersionUID = 204405306359315278L;
	
	private ArrayList<CommandSetCommand> commandList = new ArrayList<CommandSetCommand>();
	private int type = 1;
	private long oid;
	
	public void addCommand(CommandSetCommand command) {
		synchronized (commandList) {
			commandList.add(command);
		}
	}
	
	public void addCommand(CommandSetCommand command, int position) {

	    ValidationHelper.checkForNull("Command", command);
		// The command goes in just after the given index: position 0 puts it second and -1 puts it
		// first. The highest accepted position is size - 1, which appends; anything larger makes
		// ArrayList throw IndexOutOfBoundsException.
		commandList.add(position + 1, command);	    
	}

	/**
	 * @param oid the oid to set
	 */
	public void setOid(long oid) {
		// The oid can be set only while it is 0 or negative; once it is positive, every later call
		// throws, even one with the same value.
		if (this.oid > 0)
			throw new IllegalStateException("Changes to the oid are not allowed.");
		this.oid = oid;
	}

	/**
	 * @return the oid
	 */
	public long getOid() {
		return oid;
	}

	
	/**
	 * @param cType the command set type, 1 through 4
	 */
	public void setType(int cType) {
	    if (cType < 1
	                || cType > 4)
	        throw new IllegalArgumentException(MessageUtil.formatMsg("{0} is an invalid Command Set Type.", new Object[] { cType }));
		this.type = cType;
	}
	
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	
	public CommandSetCommand[] getCommands() {
		
		CommandSetCommand[] result = new CommandSetCommand[commandList.size()];	
		return commandList.toArray(result);
	}

	public boolean hasCommands(){
	    return !commandList.isEmpty();
	}

	public List<CommandSetCommand> getCommandList() {
		return commandList;
	}

}
