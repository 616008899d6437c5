// Stand-in for WebObjects' foundation (not in this project), written from its callers in 002_client.
package com.webobjects.foundation;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats and parses timestamps with WebObjects' strftime-style patterns ("%m/%d/%Y %H:%M:%S").
 */
public class NSTimestampFormatter extends Format
{
	private static final long serialVersionUID = 1L;

	private final String pattern;

	public NSTimestampFormatter()
	{
		this("%Y-%m-%d %H:%M:%S %Z");
	}

	public NSTimestampFormatter(String pattern)
	{
		this.pattern = pattern;
	}

	public String pattern()
	{
		return pattern;
	}

	private SimpleDateFormat dateFormat()
	{
		StringBuilder sb = new StringBuilder();
		StringBuilder literal = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++)
		{
			char c = pattern.charAt(i);
			String field = null;
			if (c == '%' && i + 1 < pattern.length())
			{
				field = javaField(pattern.charAt(i + 1));
				if (field != null)
				{
					i++;
				}
			}
			if (field == null)
			{
				literal.append(c == '%' && i + 1 < pattern.length() ? pattern.charAt(++i) : c);
				continue;
			}
			appendLiteral(sb, literal);
			sb.append(field);
		}
		appendLiteral(sb, literal);
		return new SimpleDateFormat(sb.toString());
	}

	private static void appendLiteral(StringBuilder sb, StringBuilder literal)
	{
		if (literal.length() > 0)
		{
			sb.append('\'').append(literal.toString().replace("'", "''")).append('\'');
			literal.setLength(0);
		}
	}

	private static String javaField(char c)
	{
		switch (c)
		{
			case 'Y': return "yyyy";
			case 'y': return "yy";
			case 'm': return "MM";
			case 'b': return "MMM";
			case 'B': return "MMMM";
			case 'd': return "dd";
			case 'e': return "d";
			case 'j': return "DDD";
			case 'H': return "HH";
			case 'I': return "hh";
			case 'M': return "mm";
			case 'S': return "ss";
			case 'F': return "SSS";
			case 'p': return "a";
			case 'a': return "EEE";
			case 'A': return "EEEE";
			case 'Z': return "z";
			case 'z': return "Z";
			default: return null;
		}
	}

	@Override
	public StringBuffer format(Object object, StringBuffer toAppendTo, FieldPosition pos)
	{
		if (!(object instanceof Date))
		{
			throw new IllegalArgumentException("NSTimestampFormatter can only format dates, not " + object);
		}
		return dateFormat().format((Date) object, toAppendTo, pos);
	}

	@Override
	public Object parseObject(String source, ParsePosition pos)
	{
		SimpleDateFormat format = dateFormat();
		format.setLenient(false);
		Date date = format.parse(source, pos);
		return date == null ? null : new NSTimestamp(date);
	}
}
