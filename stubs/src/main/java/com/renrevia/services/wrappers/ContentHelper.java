// Stand-in for the IM platform's wrappers (not in this project), written from their callers in 002_client.
package com.renrevia.services.wrappers;

import com.renrevia.model.ContentHistory;
import com.renrevia.model.ContentText;
import com.renrevia.model.Locale;
import com.renrevia.model.LookupCode;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.renrevia.model.XMLSchemaAttribute;
import com.renrevia.model.utilities.logs.security.SecurityAuditLog;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.log4j.Logger;

/**
 * Writes the history of a record's versions (CONTENTHISTORY: what was done, coded as LookupCode type CONTENTHISTORY,
 * by whom, when; without such a code the action's name is the comment), and checks the values given for a schema's attributes against their regular expressions.
 */
public class ContentHelper
{
	private static final Logger logger = Logger.getLogger(ContentHelper.class);

	public static final String HISTORY_CODE_TYPE = "CONTENTHISTORY";

	public static ContentHistory writeHistoryForNewContent(EOEditingContext ec, ContentText contentText, UserInformation user)
	{
		return writeHistory(ec, contentText, user, "CREATED", null, null);
	}

	public static ContentHistory writeHistoryForEditedContent(EOEditingContext ec, ContentText contentText, UserInformation user, String comments)
	{
		return writeHistory(ec, contentText, user, "MODIFIED", comments, null);
	}

	/** Writes that the version was published; the date, when given, is when (now otherwise). */
	public static ContentHistory writeHistoryForPublish(EOEditingContext ec, ContentText contentText, UserInformation user, String comments, NSTimestamp date)
	{
		return writeHistory(ec, contentText, user, "PUBLISHED", comments, date);
	}

	/** Writes that the version waits to be published (at the end of its workflow). */
	public static ContentHistory writeHistoryForPendingPublish(EOEditingContext ec, ContentText contentText, UserInformation user, String comments, NSTimestamp date)
	{
		return writeHistory(ec, contentText, user, "PENDING_PUBLISH", comments, date);
	}

	private static ContentHistory writeHistory(EOEditingContext ec, ContentText contentText, UserInformation user, String action, String comments, NSTimestamp date)
	{
		LookupCode code = LookupCode.lookupCodeForSystemValue(ec, HISTORY_CODE_TYPE, action);
		ContentHistory history = ContentHistory.createdAndInitializeHistoryRecord(ec, contentText, user, code);
		history.setComments(comments != null ? comments : code == null ? action : null);
		if (date != null)
		{
			history.takeStoredValueForKey(date, "dateModified");
		}
		return history;
	}

	/**
	 * @return whether the value matches the whole of the attribute's regular expression; true when the attribute has
	 *         none or the value is empty, false when the expression is not valid
	 */
	public static boolean schemaAttributeRegexPatternMatcher(XMLSchemaAttribute attribute, String value)
	{
		String pattern = attribute == null ? null : attribute.regexPattern();
		if (pattern == null || pattern.trim().length() == 0 || value == null || value.length() == 0)
		{
			return true;
		}
		try
		{
			return Pattern.compile(pattern, Pattern.DOTALL).matcher(value).matches();
		}
		catch (PatternSyntaxException e)
		{
			logger.error("The regular expression of the attribute " + attribute.xpath() + " is not valid: " + pattern, e);
			return false;
		}
	}

	/**
	 * Writes to the security audit log that a value given for the attribute was refused: the field (by default the
	 * attribute's xpath), the value and why (by default, that it does not match the attribute's expression).
	 */
	public static void schemaAttributeESAPISecurityLog(XMLSchemaAttribute attribute, String fieldName, String value, String reason, String ipAddress, UserInformation user, Locale locale, Site site)
	{
		StringBuilder comments = new StringBuilder();
		comments.append("FIELD=").append(fieldName != null ? fieldName : attribute.xpath());
		comments.append(" VALUE=").append(value);
		comments.append(" REASON=").append(reason != null ? reason : "does not match " + attribute.regexPattern());
		SecurityAuditLog.info(SecurityAuditLog.SecurityAction.SCHEMA_ATTRIBUTE_VALIDATION_FAILED, locale, site, user, comments.toString(), ipAddress);
	}
}
