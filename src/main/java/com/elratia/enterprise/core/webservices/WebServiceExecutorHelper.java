/*
 * Replaces each {key} placeholder in a string with that key's map value, after turning backslashes
 * in the value into forward slashes; main prints sample substitutions.
 */
package com.elratia.enterprise.core.webservices;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class WebServiceExecutorHelper {

	public static String replaceEnvVars(String toReplace, HashMap<String, String> envVars) {
		
		if (toReplace == null) {
			return null;
		}
		
		if (envVars == null || envVars.size() == 0) {
			return toReplace;
		}
		
		Set<String> keys = envVars.keySet();
		Iterator<String> itr = keys.iterator();
		
		String line = toReplace;
		while (itr.hasNext()) {
			String key = itr.next();
			String value = envVars.get(key);
			// The regex matches a single backslash, so C:\tmp becomes C:/tmp; a null value throws
			// here.
			value = value.replaceAll("\\\\", "/");
			
			// Keys are applied in map iteration order, so a value containing another {key} may or
			// may not be expanded; "a{two}b{one}c" gives "a2b1c".
			line =  line.replace("{" + key + "}", value);
			
		}
		return line;
		
	}
	

	public static void main(String[] args) {
		test();
	}
	
	private static void test() {
		HashMap <String, String> envVars = new HashMap<String, String>();
		envVars.put("one", "1");
		envVars.put("two", "2");
		
		String empty = null;
		
		testLine(empty, null);
		testLine("a", null);
		testLine("a", new HashMap<String, String>());
		testLine("", envVars);
		testLine("one", envVars);
		testLine("{one}", envVars);
		testLine("{one}{one}", envVars);
		testLine("{one}{two}{one}", envVars);
		testLine("a{one}b", envVars);
		testLine("{one}a{two}", envVars);
		testLine("a{two}b{one}c", envVars);
			
		
		
	}
	
	private static void testLine(String line, HashMap<String, String> envVars) {
		System.out.println(line + " =========> " + replaceEnvVars(line, envVars));
	}
	
}
