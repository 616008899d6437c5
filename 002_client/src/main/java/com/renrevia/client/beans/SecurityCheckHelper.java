package com.renrevia.client.beans;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * This class attempts to filter out security issues, such as cross site scripting and HTML injection.
 * It performs a regular expression search on the input string and removes the matching characters.
 */ 
public class SecurityCheckHelper {
	
	private static Logger logger = Logger.getLogger(SecurityCheckHelper.class);

	/**
	 * Removes every match of <code>removePattern</code> from <code>suspect</code>.
	 *
	 * @param suspect the input string
	 * @param removePattern the regular expression of the parts to remove
	 * @return the filtered string, or the input unchanged if nothing matched
	 */
	public static String stripScriptCode(String suspect, String removePattern) {
		StringBuffer result = null;
		boolean changed = false;
		// Null or empty input is returned as is and is never logged.
		if (suspect != null && suspect.length() != 0) {
			result = new StringBuffer();
			// Compiled on every call. DOTALL and MULTILINE let a match span line breaks, and case
			// is ignored.
			Pattern pat = Pattern.compile(removePattern, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
			Matcher matcher = pat.matcher(suspect);
			while (matcher.find()) {
				// Each match is dropped. With pattern <[^>]*>, "a<b>c" becomes "ac".
				matcher.appendReplacement(result, "");
				changed = true;
			}
			matcher.appendTail(result);
		}
		// Logs only when something was removed, and the log holds the full unfiltered input.
		if (changed) {
			logger.warn("Unauthorized characters were removed. input string=" + suspect + ",  filtered string=" + result.toString());
			return result.toString();
		}
		return suspect;
	}
  
}
