/*
 * Encrypts text with AES in CBC mode under a fixed key and returns Base64 of a fresh random IV
 * followed by the cipher text; decryption reverses this. Both directions get their cipher from
 * getCipher, so they always use the same key and the same IV length.
 */
package com.rallario.doodleutils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, a random IV stored before the cipher text) with the result in Base64.
 */
public class AESEncrypt {

	private static final String SEED = "com.rallario.doodleutils.AESEncrypt";
	private static final int IV_LENGTH = 16;

	public static String getEncryptedBase64String(String plain) {
		if (plain == null) {
			return null;
		}
		try {
			// A new random IV for each call makes two encryptions of the same text differ;
			// decryption reads it back from the first 16 bytes.
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE, iv).doFinal(plain.getBytes("UTF-8"));
			// Layout is IV then cipher text. For "abc", PKCS5 pads 3 bytes to one 16-byte block,
			// giving 16 + 16 = 32 bytes, which is 44 Base64 characters.
			byte[] result = new byte[IV_LENGTH + encrypted.length];
			System.arraycopy(iv, 0, result, 0, IV_LENGTH);
			System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
			return Base64.encodeToString(result, Base64.NO_WRAP);
		} catch (Exception e) {
			// Any encryption failure is wrapped and thrown unchecked, so callers never get null
			// for non-null input.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns null for null or for text that is not what getEncryptedBase64String made.
	 */
	public static String getDecryptBase64String(String encoded) {
		if (encoded == null) {
			return null;
		}
		try {
			byte[] data = Base64.decode(encoded, Base64.NO_WRAP);
			byte[] iv = new byte[IV_LENGTH];
			// Input shorter than 16 bytes makes this copy throw, and the catch turns that into
			// null.
			System.arraycopy(data, 0, iv, 0, IV_LENGTH);
			byte[] plain = getCipher(Cipher.DECRYPT_MODE, iv).doFinal(data, IV_LENGTH,
					data.length - IV_LENGTH);
			return new String(plain, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The key is the first 16 bytes of the SHA-256 digest of SEED, which is an AES-128 key,
	 * rebuilt on every call.
	 */
	private static Cipher getCipher(int mode, byte[] iv) throws Exception {
		byte[] key = new byte[16];
		System.arraycopy(MessageDigest.getInstance("SHA-256").digest(SEED.getBytes("UTF-8")), 0,
				key, 0, key.length);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher;
	}
}
