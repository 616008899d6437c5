package com.renrevia.client.beans;

import com.renrevia.client.configuration.Configuration;
import com.renrevia.foundation.utilities.CVEncryption;

/**
 * This helper class will format a success or error url based on configuration settings
 *
 */
public class PageSuccessErrorUtil {

	/**
	 * Returns the url unchanged unless PageSuccessErrorUrlEncrypt is true. The flag is read on
	 * every call.
	 */
	public static String successErrorURL(String url) {
		String myUrl = url;
		if (Configuration.getBooleanForKey("PageSuccessErrorUrlEncrypt")) {
			myUrl = CVEncryption.encryptUrl(url);
		}
		return myUrl;
	}

}
