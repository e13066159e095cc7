package com.ibm.rdm;

public class RdmUtil {

	/**
	 * Returns the address when it is a dotted IPv4 address of four parts from 0 to 255, else null.
	 */
	public static String verifyFormatIpString(String ip) {
		String[] parts = ip.split("\\.", -1);
		if (parts.length != 4) {
			return null;
		}
		for (String part : parts) {
			if (!part.matches("[0-9]{1,3}") || Integer.parseInt(part) > 255) {
				return null;
			}
		}
		return ip;
	}
}
