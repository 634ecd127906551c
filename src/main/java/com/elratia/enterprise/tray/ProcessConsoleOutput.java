/*
 * Keeps the most recent console lines of one process, labelled by an alias that is given directly
 * or taken from a service entry's label. Lines go into a ConsoleOutput capped at 250 rows, which
 * drops the oldest line when full. Hashing and equality use the alias, and NAME_COMPARATOR sorts
 * by alias ignoring case.
 */
package com.elratia.enterprise.tray;

import com.elratia.enterprise.service.AgentServiceEntry;

import java.util.ArrayList;
import java.util.Comparator;

public class ProcessConsoleOutput {

	public static final Comparator<ProcessConsoleOutput> NAME_COMPARATOR = new ProcessConsoleOutputComparator();

	/**
	 * The alias or name of the process
	 */
	String alias;

	/**
	 * The actual text lines. Note: the text lines should <b> not </b>
	 *contain any line feed or carriage returns
	 *  
	 */
	ConsoleOutput consoleOutput;

	AgentServiceEntry ase = null;

	public ProcessConsoleOutput(String alias) {

		this.alias = alias;
		consoleOutput = new ConsoleOutput(250);

		ase = null;
	}
	
	public AgentServiceEntry getAgentServiceEntry(){
		return ase;
	}
	
	/**
	 * The alias is the entry's label, so a null entry throws NullPointerException here.
	 */
	public ProcessConsoleOutput(AgentServiceEntry ase) {

		alias = ase.getLabel();
		consoleOutput = new ConsoleOutput(250);

		this.ase = ase;
	}

	@Override
	public String toString() {
		return alias.trim();
	}

	@Override
	public int hashCode() {
		return alias.hashCode();
	}

	@Override
	public boolean equals(Object o) {

		if (o instanceof ProcessConsoleOutput) {
			return ((ProcessConsoleOutput) o).hashCode() == this.hashCode();
		}

		return false;
	}

	/**
	 * Null or empty arrays are ignored; the other lines are appended in order and can push out
	 * older ones.
	 */
	public void addLines(String[] lines) {

		if (lines == null || lines.length < 1)
			return;

		consoleOutput.add(lines);
	}

	public String[] getOutPut() {
		return consoleOutput.getAll();
	}

	/**
	 * Bounded list of output lines; the oldest line is dropped when full.
	 */
	protected class ConsoleOutput {

		public static final int DFT_MAX_ROWS = 250;

		ArrayList<String> list;

		int maxRows = DFT_MAX_ROWS;

		protected ConsoleOutput(int maxRows) {
			list = new ArrayList<>(maxRows);

			this.maxRows = maxRows;
		}

		/**
		 * With the 250-row cap, adding the 251st line removes the first, so the newest 250 stay in
		 * arrival order.
		 */
		public void add(String line) {

			if (list.size() >= maxRows) {
				/*
				 * remove the FIRST 'sentence!'
				 */
				list.remove(0);
			}

			list.add(line);
		}

		public void add(String[] lines) {
			for (int i = 0; i < lines.length; i++) {
				add(lines[i]);
			}
		}

		/**
		 * Returns a new array, so callers can change it without touching the stored list.
		 */
		public String[] getAll() {

			if (list.size() == 0) {
				return new String[0];
			}

			String[] out = new String[list.size()];

			list.toArray(out);

			return out;
		}

	}

	static class ProcessConsoleOutputComparator implements
			Comparator<ProcessConsoleOutput> {

		@Override
		public int compare(ProcessConsoleOutput o1, ProcessConsoleOutput o2) {

			// Comparing the uppercase forms makes "agent" and "AGENT" equal; a null alias throws
			// here.
			String n1 = o1.alias.toUpperCase();
			String n2 = o2.alias.toUpperCase();

			if (n1 == n2) {
				return 0;
			} else if (n1 == null) {
				return -1;
			}

			return n1.compareTo(n2);
		}

	}

}
