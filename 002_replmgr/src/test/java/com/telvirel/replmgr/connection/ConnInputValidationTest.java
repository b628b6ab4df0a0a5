/*
 * Feeds one accepted and one rejected value per connection property through
 * InputValidator.isValid. check requires an empty message for the accepted value, and a
 * single-line message containing the property's title in angle brackets for the rejected one.
 */
package com.telvirel.replmgr.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvirel.base.common.InputValidator;
import com.telvirel.replmgr.connection.IConnInfo.DbProperties;

import org.junit.Test;

/**
 * The validation the connection dialogs run on each property, one accepted and one rejected value
 * per valid type.
 */
public class ConnInputValidationTest {

	private static void check(DbProperties aProp, String aGood, String aBad) {
		assertEquals(aProp + " " + aGood, "", InputValidator.isValid(aGood, aProp.getValidType(), aProp.getTitle()));
		String sMsg = InputValidator.isValid(aBad, aProp.getValidType(), aProp.getTitle());
		assertTrue(aProp + " " + aBad + ": " + sMsg, sMsg.contains("<" + aProp.getTitle() + ">") && !sMsg.contains("\n"));
	}

	@Test
	public void nameNeedsTwoCharacters() { check(DbProperties.NAME, "s1", "s"); }

	@Test
	public void addressIsDottedQuadOrHostName() {
		// 256 is outside the 0 to 255 range of one octet.
		check(DbProperties.ADDRESS, "192.168.1.151", "192.168.1.256");
		// A plain host name is accepted, but three dot-separated numbers are neither a full dotted
		// quad nor a valid name.
		check(DbProperties.ADDRESS, "dbhost", "1.2.3");
	}

	@Test
	public void portIsBetween1And65535() {
		check(DbProperties.PORT, "65535", "65536");
		check(DbProperties.PORT, "1", "0");
	}

	@Test
	public void passwordNeedsTwoCharacters() { check(DbProperties.PASSWORD, "p!", "p"); }

	/**
	 * IPTYPE takes only one of the combo's values, so an address is refused.
	 */
	@Test
	public void ipTypeIsAComboValue() { check(DbProperties.IPTYPE, "IPv6", "10.0.0.1"); }

	@Test
	public void nlsIsAnNlsName() { check(DbProperties.NLS, "EUC-JP", "EUCJP"); }
}
