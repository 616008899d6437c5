// Stand-in for the IM platform's foundation utilities (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.utilities;

import com.renrevia.foundation.exceptions.CVSecurityException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of URL values and resource tokens (AES-GCM under a key made from the application property
 * <code>encryption.key</code>, written URL-safe Base64), and of stored passwords (salted SHA-256).
 */
public class CVEncryption
{
	private static final String KEY_PROPERTY = "encryption.key";

	private static final String DEFAULT_KEY = "renrevia-im-client";

	private static final String PASSWORD_PREFIX = "{SSHA256}";

	private static final int IV_LENGTH = 12;

	private static final SecureRandom random = new SecureRandom();

	public static String encryptUrl(String value)
	{
		try
		{
			byte[] iv = new byte[IV_LENGTH];
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
			byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
			return Base64.getUrlEncoder().withoutPadding().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
		}
		catch (GeneralSecurityException e)
		{
			throw new CVSecurityException("Cannot encrypt", e);
		}
	}

	/**
	 * The decrypted value, or the value itself when it is not one that {@link #encryptUrl(String)} made.
	 */
	public static String decryptUrl(String value)
	{
		try
		{
			return decryptResource(value);
		}
		catch (CVSecurityException e)
		{
			return value;
		}
	}

	public static String decryptResource(String value)
	{
		if (value == null)
		{
			throw new CVSecurityException("Nothing to decrypt");
		}
		try
		{
			byte[] data = Base64.getUrlDecoder().decode(value.trim());
			if (data.length <= IV_LENGTH)
			{
				throw new CVSecurityException("Not an encrypted value");
			}
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, data, 0, IV_LENGTH));
			return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
		}
		catch (IllegalArgumentException | GeneralSecurityException e)
		{
			throw new CVSecurityException("Cannot decrypt", e);
		}
	}

	/**
	 * A password as it is stored: a random salt and the SHA-256 of salt and password.
	 */
	public static String encryptPassword(String password)
	{
		byte[] salt = new byte[8];
		random.nextBytes(salt);
		return PASSWORD_PREFIX + Base64.getEncoder().encodeToString(ByteBuffer.allocate(8 + 32).put(salt).put(digest(salt, password)).array());
	}

	/**
	 * Whether a password matches the stored one: encrypted by {@link #encryptPassword(String)}, or kept as it was
	 * typed.
	 */
	public static boolean validatePassword(String password, String stored)
	{
		if (password == null || stored == null)
		{
			return false;
		}
		if (!stored.startsWith(PASSWORD_PREFIX))
		{
			return MessageDigest.isEqual(password.getBytes(StandardCharsets.UTF_8), stored.getBytes(StandardCharsets.UTF_8));
		}
		byte[] data = Base64.getDecoder().decode(stored.substring(PASSWORD_PREFIX.length()));
		return data.length == 40 && MessageDigest.isEqual(Arrays.copyOfRange(data, 8, 40), digest(Arrays.copyOf(data, 8), password));
	}

	private static byte[] digest(byte[] salt, String password)
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(salt);
			return digest.digest(password.getBytes(StandardCharsets.UTF_8));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new CVSecurityException(e);
		}
	}

	private static SecretKeySpec key()
	{
		String passphrase = Application.getProperty(KEY_PROPERTY);
		byte[] hash = digest(new byte[0], passphrase != null ? passphrase : DEFAULT_KEY);
		return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
	}
}
