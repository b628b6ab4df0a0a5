package com.telvirel.base.common;

import com.telvirel.base.connection.IConnInfoBase;

/**
 * Checks one input value by its valid type (see replmgr IConnInfo.DbProperties): -1 number,
 * 0 none, 1 IP type, 2 two or more chars, 3 address, 4 NLS name, 5 port, 6 two or more chars.
 */
public final class InputValidator {

	private InputValidator() {
	}

	/**
	 * Returns "" when aValue is valid, else one line naming aTitle.
	 */
	public static String isValid(String aValue, int aValidType, String aTitle) {
		String sProblem = null;
		String sValue = aValue == null ? "" : aValue;
		switch (aValidType) {
		case -1:
			if (!sValue.matches("\\d+")) sProblem = "must be a number";
			break;
		case 1:
			if (!isOneOf(sValue, IConnInfoBase.IP_TYPE_NAMES)) sProblem = "must be IPv4 or IPv6";
			break;
		case 2:
		case 6:
			if (sValue.length() < 2) sProblem = "must have two or more characters";
			break;
		case 3:
			if (!isAddress(sValue)) sProblem = "must be a valid IPv4 address or a host name of two or more characters";
			break;
		case 4:
			String[] sNames = new String[IConnInfoBase.NlsType.values().length];
			for (IConnInfoBase.NlsType t : IConnInfoBase.NlsType.values()) {
				sNames[t.ordinal()] = t.getNlsName();
			}
			if (!isOneOf(sValue, sNames)) sProblem = "must be one of the supported NLS names";
			break;
		case 5:
			if (!isPort(sValue)) sProblem = "must be a number between 1 and 65535";
			break;
		default:
			break;
		}
		return sProblem == null ? "" : "       <" + aTitle + "> " + sProblem;
	}

	private static boolean isOneOf(String aValue, String[] aNames) {
		for (String s : aNames) {
			if (s.equalsIgnoreCase(aValue)) return true;
		}
		return false;
	}

	private static boolean isPort(String aValue) {
		if (!aValue.matches("\\d{1,5}")) return false;
		int sPort = Integer.parseInt(aValue);
		return sPort >= 1 && sPort <= 65535;
	}

	/**
	 * Digits and dots only must form a dotted quad of 0-255; anything else needs two or more chars.
	 */
	private static boolean isAddress(String aValue) {
		if (!aValue.matches("[0-9.]+")) return aValue.length() >= 2;
		String[] sParts = aValue.split("\\.", -1);
		if (sParts.length != 4) return false;
		for (String s : sParts) {
			if (!s.matches("\\d{1,3}") || Integer.parseInt(s) > 255) return false;
		}
		return true;
	}
}
