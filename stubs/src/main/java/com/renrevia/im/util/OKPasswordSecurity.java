// Stand-in for the IM platform's password policy (not in this project), written from its callers in 002_client.
package com.renrevia.im.util;

import com.renrevia.model.Locale;
import com.renrevia.model.UserInformation;
import com.renrevia.services.application.CVConfigurationManager;
import com.renrevia.services.application.CVLocalizedResourceManager;

/**
 * Checks a new password against the repository's password rules: PASSWORD_MIN_LENGTH (default 6),
 * PASSWORD_MAX_LENGTH (default 64), PASSWORD_MIN_DIGITS, PASSWORD_MIN_LETTERS, PASSWORD_MIN_SPECIAL (default 0 each)
 * and PASSWORD_MIXED_CASE (default false); a user's password may not contain the user's login. A user's own stored
 * (encrypted) password passes unchanged.
 */
public class OKPasswordSecurity
{
	private final Locale locale;

	private final int minLength;

	private final int maxLength;

	private final int minDigits;

	private final int minLetters;

	private final int minSpecial;

	private final boolean mixedCase;

	public OKPasswordSecurity(CVConfigurationManager manager, Locale locale)
	{
		this.locale = locale;
		minLength = intSetting(manager, "PASSWORD_MIN_LENGTH", 6);
		maxLength = intSetting(manager, "PASSWORD_MAX_LENGTH", 64);
		minDigits = intSetting(manager, "PASSWORD_MIN_DIGITS", 0);
		minLetters = intSetting(manager, "PASSWORD_MIN_LETTERS", 0);
		minSpecial = intSetting(manager, "PASSWORD_MIN_SPECIAL", 0);
		mixedCase = manager != null && "true".equalsIgnoreCase(manager.valueForKey("PASSWORD_MIXED_CASE"));
	}

	private static int intSetting(CVConfigurationManager manager, String key, int defaultValue)
	{
		String value = manager == null ? null : manager.valueForKey(key);
		if (value != null && value.trim().matches("\\d+"))
		{
			return Integer.parseInt(value.trim());
		}
		return defaultValue;
	}

	public boolean isValidPassword(String password)
	{
		if (password == null || password.length() < minLength || password.length() > maxLength)
		{
			return false;
		}
		int digits = 0;
		int letters = 0;
		int special = 0;
		boolean upper = false;
		boolean lower = false;
		for (int i = 0; i < password.length(); i++)
		{
			char c = password.charAt(i);
			if (Character.isDigit(c))
			{
				digits++;
			}
			else if (Character.isLetter(c))
			{
				letters++;
				upper |= Character.isUpperCase(c);
				lower |= Character.isLowerCase(c);
			}
			else if (!Character.isWhitespace(c))
			{
				special++;
			}
		}
		return digits >= minDigits && letters >= minLetters && special >= minSpecial && (!mixedCase || (upper && lower));
	}

	public boolean isValidPassword(String password, UserInformation user)
	{
		if (!isValidPassword(password))
		{
			return false;
		}
		String login = user == null ? null : user.login();
		return login == null || login.length() == 0 || !password.toLowerCase().contains(login.toLowerCase());
	}

	/** @return the localized PASSWORD_INVALID message, or the rules spelled out when there is none */
	public String getLocalizedPasswordInvalidErrorMessage()
	{
		String message = CVLocalizedResourceManager.resourceForKeyAndLocale("PASSWORD_INVALID", locale);
		if (message != null && message.length() > 0 && !message.equals("PASSWORD_INVALID"))
		{
			return message;
		}
		StringBuilder sb = new StringBuilder("The password must have ").append(minLength).append(" to ").append(maxLength).append(" characters");
		if (minDigits > 0)
		{
			sb.append(", at least ").append(minDigits).append(" digit(s)");
		}
		if (minLetters > 0)
		{
			sb.append(", at least ").append(minLetters).append(" letter(s)");
		}
		if (minSpecial > 0)
		{
			sb.append(", at least ").append(minSpecial).append(" special character(s)");
		}
		if (mixedCase)
		{
			sb.append(", upper and lower case letters");
		}
		return sb.append(", and may not contain the user id.").toString();
	}
}
