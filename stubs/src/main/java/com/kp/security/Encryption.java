/*
 * Stand-in for the backend's request cipher (com.kp.security). The app encrypts the JSON of each
 * request's "param" field with encrypt(); the server stand-in reads it back with decrypt(). It is a
 * plain javax.crypto AES cipher whose bytes travel as Base64 text.
 */
package com.kp.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {
	private static final SecretKeySpec KEY = new SecretKeySpec(
			"rundriver-param!".getBytes(StandardCharsets.UTF_8), "AES");

	public static String encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, KEY);
			return Base64.getEncoder().encodeToString(
					cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, KEY);
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
