// Stand-in for the IM platform's component services (not in this project), written from its callers in 002_client.
package com.renrevia.services.components;

/**
 * A value written into a script: as it is (a number, true, false) or as a string literal in single or double
 * quotes, with the quote and backslash escaped.
 */
public class QuotableString
{
	public enum QuoteType
	{
		NONE(""), SINGLE("'"), DOUBLE("\"");

		private final String quote;

		QuoteType(String quote)
		{
			this.quote = quote;
		}
	}

	private final String value;

	private final QuoteType quoteType;

	public QuotableString(String value)
	{
		this(value, QuoteType.NONE);
	}

	public QuotableString(String value, QuoteType quoteType)
	{
		this.value = value;
		this.quoteType = quoteType == null ? QuoteType.NONE : quoteType;
	}

	public String value()
	{
		return value;
	}

	public QuoteType quoteType()
	{
		return quoteType;
	}

	@Override
	public String toString()
	{
		if (quoteType == QuoteType.NONE || value == null)
		{
			return String.valueOf(value);
		}
		String escaped = value.replace("\\", "\\\\").replace(quoteType.quote, "\\" + quoteType.quote);
		return quoteType.quote + escaped + quoteType.quote;
	}
}
