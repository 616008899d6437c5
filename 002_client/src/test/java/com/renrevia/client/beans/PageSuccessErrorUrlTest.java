package com.renrevia.client.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.renrevia.foundation.utilities.CVEncryption;

import org.junit.Test;

public class PageSuccessErrorUrlTest
{
	/**
	 * FormTag encrypts its success and error pages; RequestProcessor decrypts them and refuses a page that comes
	 * back unchanged, i.e. one that was not encrypted.
	 */
	@Test
	public void encryptedPageDecryptsAndPlainPageComesBackUnchanged()
	{
		String encrypted = CVEncryption.encryptUrl("thanks&newguid=1");
		// Encryption must change the text, or RequestProcessor would take the result for a plain
		// page and refuse it.
		assertNotEquals("thanks&newguid=1", encrypted);
		assertEquals("thanks&newguid=1", CVEncryption.decryptUrl(encrypted));
		// Text that is not encrypted comes back as it is instead of throwing.
		assertEquals("thanks", CVEncryption.decryptUrl("thanks"));
	}
}
