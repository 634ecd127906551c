/*
 * Command-line tool that writes a 32-bit hash of the given name into a file of that name under
 * authorized-agents/, relative to the working directory.
 */
package com.elratia.enterprise.peer;

import java.io.FileWriter;
import java.io.PrintWriter;

public class Hash {
	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.out.println("Please provide the auth-key filename");
			System.exit(1);
		}

		String dirname = "authorized-agents/";
		String fileName = args[0];
		FileWriter fwriter = new FileWriter(dirname + fileName);
		PrintWriter pwriter = new PrintWriter(fwriter);

		long hashCode = hash(fileName);
		pwriter.println(hashCode);

		pwriter.close();
		fwriter.close();
	}

	/**
	 * Multiplies by 33 and adds each UTF-16 char, masking to 32 bits after each step; for example,
	 * "ab" gives 97*33+98 = 3299.
	 */
	public static long hash(String instanceId) {
		long hashVal = 0;

		char[] reformed = instanceId.toCharArray();
		for (char c : reformed) {
			hashVal = (hashVal * 33) & 0xFFFFFFFFL;
			hashVal += c;
			hashVal = hashVal & 0xFFFFFFFFL;
		}

		return hashVal;
	}
}
