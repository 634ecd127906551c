package com.elratia.enterprise.core.util;

import com.elratia.common.core.encryption.EncryptUtil;

import java.util.Calendar;

/**
 * Command-line tool that prints the encoded form of a password. The first argument must match the
 * current local hour as YYYYMMDDHH. For example, 2 pm on 5 March gives the hour part 14, as in
 * yyyy030514.
 */
public class EncodeDBPwd {
	public static void main(String[] args) {
		try {
			if(args.length != 2)
				throw new RuntimeException("Two parameters must be provided. " + args.length
						+ " parameters were specified.");

			if(args[0].trim().length() < 1 || args[1].trim().length() < 1)
				throw new RuntimeException("A blank parameter was specified.");

			// Verify the first parameter is the current date in the format YYYYMMDDHH
			String currentDate = args[0].trim();
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			// Zero-padded year, month, day and 24-hour hour. The check is case-insensitive and is
			// done after trimming.
			String verifyDate = String.format("%1$tY%1$tm%1$td%1$tH", cal);
			if(!currentDate.equalsIgnoreCase(verifyDate))
				throw new RuntimeException("Invalid parameters provided.");

			// Proceed to encode and decode the password
			String decodedPwd = args[1].trim();
			// Round-trips the value through the data-manager encryptor. A password that does not
			// decode back to itself is never printed.
			EncryptUtil encryptor = UnacodeMash.getForDataManagers();
			String encodedPassword = encryptor.encode(decodedPwd);
			// Verify that decoding matches the original password...
			String reverse = encryptor.decode(encodedPassword);

			if(!decodedPwd.equals(reverse))
				throw new RuntimeException("Decoded password is not the same as the original password...");

			// Everything is good - print the encoded password...
			System.out.println("");
			System.out.println("Encoded Password: " + encodedPassword);
			System.out.println("Decoded Password: " + reverse);
			System.out.println("");
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
