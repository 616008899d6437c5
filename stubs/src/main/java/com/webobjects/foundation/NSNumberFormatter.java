// Stand-in for WebObjects' foundation (not in this project), written from its callers in 002_client.
package com.webobjects.foundation;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Locale;

public class NSNumberFormatter extends Format
{
	private static final long serialVersionUID = 1L;

	private final String pattern;

	private Locale locale = Locale.getDefault();

	private boolean localizesPattern;

	public NSNumberFormatter()
	{
		this("#,##0.###");
	}

	public NSNumberFormatter(String pattern)
	{
		this.pattern = pattern;
	}

	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}

	public void setLocalizesPattern(boolean localizesPattern)
	{
		this.localizesPattern = localizesPattern;
	}

	private DecimalFormat decimalFormat()
	{
		return new DecimalFormat(pattern, localizesPattern ? DecimalFormatSymbols.getInstance(locale) : DecimalFormatSymbols.getInstance(Locale.US));
	}

	@Override
	public StringBuffer format(Object number, StringBuffer toAppendTo, FieldPosition pos)
	{
		return decimalFormat().format(number, toAppendTo, pos);
	}

	@Override
	public Object parseObject(String source, ParsePosition pos)
	{
		return decimalFormat().parseObject(source, pos);
	}
}
