/*
 * Command-line diagnostic that decodes a license code and prints its decoded fields, then prints
 * the hash of a hardware ID. The first argument overrides the built-in license code and the second
 * overrides the built-in hardware ID. Each part runs in its own try block, so a failed decode
 * still lets the hash be printed.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.encryption.MD5;

public class EnterpriseProductLicenseDecoder {

	private static final String LICENSE_CODE = "EU81TJKLDUFNAETWPQKLB8AU39NKQXRXLTRMR7GUKL48KL5H9P19H839D3ZF+45RU2QLHJFEPFNZ259U";
	private static final String HARDWARE_ID = "W-00:00:5E:00:53:01";

	public static void main(String[] args) {

		String licCode = null;

		if(args.length > 0) {
			licCode = args[0];
		} else {
			licCode = LICENSE_CODE;
		}
		
		String hardwareID = null;

		if(args.length > 1) {
			hardwareID = args[1];
		} else {
			hardwareID = HARDWARE_ID;
		}

		
		try {
			// Uses the constructor that suppresses version errors, so an unsupported version
			// prints as type 0 instead of a stack trace.
			EnterpriseProductLicense license = new EnterpriseProductLicense(licCode);

			System.out.println("Decrypted License Code  (" + licCode + ")");
			System.out.println("--------------------------------------------------------------------------------------------");

			System.out.println("Hardware Hash  . . . . : " + license.getLicenseHash());
			System.out.println("Points . . . . . . . . : " + license.getPoints());
			System.out.println("Expiration Date  . . . : " + license.getExpirationDate());
			System.out.println("License Key Version  . : " + license.getLicenseKeyVersion());
			System.out.println("License Type . . . . . : " + license.getLicenseType());
			// Tier numbers 1 to 4 are looked up with the stored key version; point keys print 0
			// for each.
			System.out.println("License Tier 1 . . . . : " + license.getTierPoints(1));
			System.out.println("License Tier 2 . . . . : " + license.getTierPoints(2));
			System.out.println("License Tier 3 . . . . : " + license.getTierPoints(3));
			System.out.println("License Tier 4 . . . . : " + license.getTierPoints(4));

			System.out.println("Informatica Enabled  . : " + license.isInformaticaEnabled());
			System.out.println("Oracle Enabled . . . . : " + license.isOracleEnabled());
			System.out.println("Robot Enabled  . . . . : " + license.isRobotScheduleInterfaceEnabled());
			System.out.println("SAP Enabled  . . . . . : " + license.isSAPEnabled());
			System.out.println("Sequel Bundled . . . . : " + license.isSequelBundledLicense());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			System.out.println();
			System.out.println("Hardware Hash for Hardware ID (" + hardwareID + ")");
			System.out.println("--------------------------------------------------------------------------------------------");
			// hashText is applied to the ID as given, while isValidOn applies shortHash to the
			// upper-cased ID, so this value is produced differently from the one a license is
			// compared with.
			System.out.println("Hardware Hash . . . .  : " + MD5.hashText(hardwareID));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
