/*
 * Manual demo of ProcessUtil.convertBIFS that prints a batch of command strings before and after
 * conversion, first with a Windows platform and then with a UNIX one. Each batch wraps
 * CommandSetCommand objects in ProcessCommand entries, copies them into one shared list, and hands
 * that list to convertBIFS. The after-conversion listing reads the same list, so it shows whatever
 * convertBIFS changed in place. The list is cleared between batches so the second run sees only
 * the UNIX entries.
 */
package com.elratia.enterprise.module.exec;

import com.elratia.enterprise.core.busobj.CommandSetCommand;

import java.util.ArrayList;

public class TestProcessUtil {

	public static void main (String args[])
	{

		// All ten slots are filled below, so the first batch has no null entries.
		ProcessCommand cmd[] = new ProcessCommand[10];

		CommandSetCommand csc = new CommandSetCommand();
		csc.setOid(1);
		csc.setCancelOnError(false);
		csc.setCommandString("echo 'Hello world'");

		cmd[0] = new ProcessCommand(1, csc, ProcessCommand.NOTHING);


		CommandSetCommand csc2 = new CommandSetCommand();
		csc2.setOid(2);
		csc2.setCancelOnError(false);
		csc2.setCommandString("AgentPCTFR -o=PC -sf=c:\\work\\file1.txt -tf=c:\\work2\\file1.txt.copy");

		cmd[1] = new ProcessCommand(1, csc2, ProcessCommand.NOTHING);


		CommandSetCommand csc3 = new CommandSetCommand();
		csc3.setOid(2);
		csc3.setCancelOnError(false);
		csc3.setCommandString("FTP.B_I_F -i:13  -o:GET -t:\"C:\\work test\\ck3.codes\" -s:\"/qsys.lib/userlib.lib/TBLSRC.file/BASE2.mbr\" -r:YES -v -m:BINARY");

		cmd[2] = new ProcessCommand(1, csc3, ProcessCommand.NOTHING);

		CommandSetCommand csc4 = new CommandSetCommand();
		csc4.setOid(3);
		csc4.setCancelOnError(false);
		csc4.setCommandString("restart.B_I_F");

		cmd[3] = new ProcessCommand(1, csc4, ProcessCommand.NOTHING);


		CommandSetCommand csc5 = new CommandSetCommand();
		csc5.setOid(4);
		csc5.setCancelOnError(false);
		csc5.setCommandString("fireevent.B_I_F manualevent");

		cmd[4] = new ProcessCommand(1, csc5, ProcessCommand.NOTHING);


		CommandSetCommand csc6 = new CommandSetCommand();
		csc6.setOid(5);
		csc6.setCancelOnError(false);
		csc6.setCommandString("fireevent.B_I_F manualevent");

		cmd[5] = new ProcessCommand(1, csc6, ProcessCommand.NOTHING);


		CommandSetCommand csc7 = new CommandSetCommand();
		csc7.setOid(6);
		csc7.setCancelOnError(false);
		csc7.setCommandString("dir c:\\windows\\*.*");

		cmd[6] = new ProcessCommand(1, csc7, ProcessCommand.NOTHING);


		CommandSetCommand csc8 = new CommandSetCommand();
		csc8.setOid(7);
		csc8.setCancelOnError(false);
		csc8.setCommandString("dir c:\\temp\\*.*");

		cmd[7] = new ProcessCommand(1, csc8, ProcessCommand.NOTHING);

		CommandSetCommand csc9 = new CommandSetCommand();
		csc9.setOid(8);
		csc9.setCancelOnError(false);
		csc9.setCommandString("rem ftp.B_I_F  /temp/myfile.* //fileserver.example/share/temp.*");

		cmd[8] = new ProcessCommand(1, csc9, ProcessCommand.NOTHING);


		CommandSetCommand csc10 = new CommandSetCommand();
		csc10.setOid(9);
		csc10.setCancelOnError(false);

		csc10.setCommandString("FTP.B_I_F -i:SYSTEMi -u:JDOE -p:PASSWORD_PLACEHOLDER -o:GET -t:\"C:\\work test\\ck3.codes\" -s:\"/qsys.lib/userlib.lib/TBLSRC.file/BASE2.mbr\" -r:YES -v -m:BINARY");

		cmd[9] = new ProcessCommand(1, csc10, ProcessCommand.NOTHING);


		// put them in a list
		ArrayList<ProcessCommand> procCommands = new ArrayList<ProcessCommand>(cmd.length);

		// Index j always equals the current list size here, so add(j, ...) simply appends in array
		// order.
		for(int j = 0; j < cmd.length; j++) {
			procCommands.add(j, cmd[j]);
		}

		// The platform object passed to convertBIFS decides how each command is rewritten; the
		// same list is later refilled and run again with a UNIXPlatform.
		Platform plat = new WindowsPlatform();

		System.out.println("Pre fix... Windows:");

		// Printing stops at the first null slot, which guards arrays that are not fully filled.
		for(int i = 0; i < cmd.length && cmd[i] != null; i++) {

			System.out.println(cmd[i].getCommand().getCommandString());
		}

		// The two nulls go in the variable-name parameters that interpretBIFS would otherwise
		// forward from its own callers.
		ProcessUtil.convertBIFS(plat, procCommands, null, null);

		System.out.println(" ");

		System.out.println("Post fix... Windows:");

		for(int i = 0; i < procCommands.size() && procCommands.get(i) != null; i++) {
			System.out.println(procCommands.get(i).getCommand().getCommandString());

		}

		// Without clearing, the add(j, ...) calls below would insert the UNIX commands ahead of
		// the Windows ones instead of replacing them.
		procCommands.clear();

		System.out.println(" ");
		System.out.println(" ");
		System.out.println(" ");


		// Only nine of these ten slots get a command, so cmds[9] stays null.
		ProcessCommand cmds[] = new ProcessCommand[10];

		CommandSetCommand unx1 = new CommandSetCommand();
		unx1.setOid(1);
		unx1.setCancelOnError(false);
		unx1.setCommandString("echo 'Hello world'");

		cmds[0] = new ProcessCommand(1, unx1, ProcessCommand.NOTHING);


		CommandSetCommand unx2 = new CommandSetCommand();
		unx2.setOid(2);
		unx2.setCancelOnError(false);
		unx2.setCommandString("dir  /temp");

		cmds[1] = new ProcessCommand(1, unx2, ProcessCommand.NOTHING);


		CommandSetCommand unx3 = new CommandSetCommand();
		unx3.setOid(2);
		unx3.setCancelOnError(false);
		unx3.setCommandString("FTP.B_I_F -i:@@FTPSVR -u:JDOE -p:PASSWORD_PLACEHOLDER -o:GET -t:/home/jdoe/temp/@@JOBNAME-@@JOBNBR.txt -s:nsz.txt -r:YES -v -m:BINARY");

		cmds[2] = new ProcessCommand(1, unx3, ProcessCommand.NOTHING);

		CommandSetCommand unx4 = new CommandSetCommand();
		unx4.setOid(3);
		unx4.setCancelOnError(false);
		unx4.setCommandString("restart.B_I_F");

		cmds[3] = new ProcessCommand(1, unx4, ProcessCommand.NOTHING);


		CommandSetCommand unx5 = new CommandSetCommand();
		unx5.setOid(4);
		unx5.setCancelOnError(false);
		unx5.setCommandString("fireevent.B_I_F manualevent");

		cmds[4] = new ProcessCommand(1, unx5, ProcessCommand.NOTHING);


		CommandSetCommand unx6 = new CommandSetCommand();
		unx6.setOid(5);
		unx6.setCancelOnError(false);
		unx6.setCommandString("fireevent.B_I_F manualevent");

		cmds[5] = new ProcessCommand(1, unx6, ProcessCommand.NOTHING);


		CommandSetCommand unx7 = new CommandSetCommand();
		unx7.setOid(6);
		unx7.setCancelOnError(false);
		unx7.setCommandString("dir c:\\windows\\*.*");

		cmds[6] = new ProcessCommand(1, unx7, ProcessCommand.NOTHING);


		CommandSetCommand unx8 = new CommandSetCommand();
		unx8.setOid(7);
		unx8.setCancelOnError(false);
		unx8.setCommandString("dir c:\\temp\\*.*");

		cmds[7] = new ProcessCommand(1, unx8, ProcessCommand.NOTHING);

		CommandSetCommand unx9 = new CommandSetCommand();
		unx9.setOid(8);
		unx9.setCancelOnError(false);
		unx9.setCommandString("BOBO=FETT # ftp.B_I_F  /temp/myfile.* //fileserver.example/share/temp.*");

		cmds[8] = new ProcessCommand(1, unx9, ProcessCommand.NOTHING);



		// put them in a list

		for(int j = 0; j < cmds.length; j++) {
			// All ten slots are copied, including the null in slot 9, so the list has size 10 with
			// a null last entry.
			procCommands.add(j, cmds[j]);
		}


		Platform unx = new UNIXPlatform();

		System.out.println("Pre fix... Nix:");

		// The null in slot 9 ends this loop after nine commands.
		for(int i = 0; i < cmds.length && cmds[i] != null; i++) {

			System.out.println(cmds[i].getCommand().getCommandString());
		}


		// Same conversion as the Windows run, now with UNIX platform rules applied to the refilled
		// list.
		ProcessUtil.convertBIFS(unx, procCommands, null, null);

		System.out.println("");
		System.out.println("Post fix... Nix:");

		// The null last list entry ends this loop, so only the nine real commands print.
		for(int i = 0; i < procCommands.size() && procCommands.get(i) != null; i++) {
			System.out.println(procCommands.get(i).getCommand().getCommandString());

		}

	}
}
