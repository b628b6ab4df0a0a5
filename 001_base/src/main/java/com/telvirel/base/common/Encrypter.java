package com.telvirel.base.common;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

/**
 * Reversible password encoding for the connection file: AES with a fixed built-in key, Base64 text.
 */
public class Encrypter {

	private static Logger mLogger = Logger.getLogger(Encrypter.class.getName());
	private static final Encrypter mInstance = new Encrypter();
	private static final byte[] KEY = "Telvirel.ReplMgr".getBytes(StandardCharsets.US_ASCII);

	private Encrypter() {
	}

	public static Encrypter getDefault() {
		return mInstance;
	}

	public String encrypt(String aPlain) {
		try {
			byte[] sBytes = getCipher(Cipher.ENCRYPT_MODE).doFinal(
					(aPlain == null ? "" : aPlain).getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(sBytes);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns null for null; a value that is not our cipher text is logged and returned unchanged.
	 */
	public String decrypt(String aCipher) {
		if (aCipher == null) return null;
		try {
			byte[] sBytes = getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(aCipher));
			return new String(sBytes, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			mLogger.warn("Stored password is not encrypted; used as is: " + e);
			return aCipher;
		}
	}

	private static Cipher getCipher(int aMode) throws GeneralSecurityException {
		Cipher sCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		sCipher.init(aMode, new SecretKeySpec(KEY, "AES"));
		return sCipher;
	}
}
