// Stand-in for the IM platform's notification templates (not in this project), written from their callers in 002_client.
package com.renrevia.services.notification.templates;

/**
 * A mail the platform sends on an event, in one site and locale: whether it is sent, its sender, and its subject, plain
 * and HTML texts, where each <code>${key}</code> is replaced by the replacement dictionary's value.
 */
public abstract class NotificationTemplate
{
	public boolean enabled;

	public String fromAddress;

	public String subject;

	public String plainText;

	public String htmlText;
}
