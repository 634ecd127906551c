/*
 * Converts between Java strings and byte arrays in one CCSID through a CharConverter built once at
 * construction. Any construction or conversion failure is logged at debug level and rethrown as a
 * RuntimeException prefixed with the shared error text.
 */
package com.elratia.common.as400.util;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.ibm.as400.access.CharConverter;

import org.apache.log4j.Logger;

public class EBCDICConverter {

	private static final Logger logger = Logger.getLogger(EBCDICConverter.class);
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(EBCDICConverter.class);
	public static final String BAD_CONVERTER = rbh.getText("character_converter_error");

	private CharConverter converter;

	private int ccsid;

	public EBCDICConverter(int ccsid) {
		this.ccsid = ccsid;

		try {
			// If this fails, no instance exists, so the methods below can use converter without a
			// null check.
			this.converter = new CharConverter(this.ccsid);
		} catch (Exception e) {
			String errorMessage = BAD_CONVERTER + "  " + e.toString();
			logger.debug(errorMessage, e);
			throw new RuntimeException(errorMessage);
		}
	}

	public String bytesToString(byte[] bytes) {
		return converter.byteArrayToString(bytes);
	}

	public void stringToByteArray(String s, byte[] bytes, int offset, int length) {
		try {
			// Writes the converted string into bytes starting at offset, within length bytes.
			converter.stringToByteArray(s, bytes, offset, length);
		} catch (Exception e) {
			String errorMessage = BAD_CONVERTER + e.toString();
			logger.debug(errorMessage, e);
			throw new RuntimeException(errorMessage);
		}
	}

	public void stringToByteArray(String name, byte[] bufdata) {
		try {
			converter.stringToByteArray(name, bufdata);
		} catch (Exception e) {
			String errorMessage = BAD_CONVERTER + e.toString();
			logger.debug(errorMessage, e);
			throw new RuntimeException(errorMessage);
		}
	}

}
