// Stand-in for the IM platform's notification templates (not in this project), written from their callers in 002_client.
package com.renrevia.services.notification.templates;

import com.webobjects.foundation.NSDictionary;

/**
 * The mail that tells a sender that a mail to a recipient could not be delivered (template type 20).
 */
public class EmailFailureNotification extends NotificationTemplate
{
	public static final int TYPE = 20;

	/** @return the replacements of the template: <code>${recipient}</code> is the address that was refused */
	public NSDictionary<String, String> replacementDictionary(String recipient)
	{
		return new NSDictionary<String, String>(recipient == null ? "" : recipient, "recipient");
	}
}
