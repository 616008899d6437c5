// Stand-in for WebObjects' EOControl (not in this project), written from its callers in 002_client.
package com.webobjects.eocontrol;

import java.math.BigDecimal;
import java.util.Date;
import java.util.regex.Pattern;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSSelector;

public class EOKeyValueQualifier extends EOQualifier
{
	private final String key;

	private final NSSelector<?> selector;

	private final Object value;

	public EOKeyValueQualifier(String key, NSSelector<?> selector, Object value)
	{
		this.key = key;
		this.selector = selector;
		this.value = value;
	}

	public String key()
	{
		return key;
	}

	public NSSelector<?> selector()
	{
		return selector;
	}

	public Object value()
	{
		return value;
	}

	@Override
	public boolean evaluateWithObject(Object object)
	{
		Object found = NSKeyValueCoding.Utility.valueForKeyPath(object, key);
		if (found instanceof NSArray)
		{
			for (Object each : (NSArray<?>) found)
			{
				if (matches(each == NSKeyValueCoding.NullValue ? null : each))
				{
					return true;
				}
			}
			return false;
		}
		return matches(found);
	}

	private boolean matches(Object found)
	{
		if (selector.equals(QualifierOperatorEqual))
		{
			return same(found, value);
		}
		if (selector.equals(QualifierOperatorNotEqual))
		{
			return !same(found, value);
		}
		if (selector.equals(QualifierOperatorLike) || selector.equals(QualifierOperatorCaseInsensitiveLike))
		{
			return found != null && value != null && likePattern(value.toString(), selector.equals(QualifierOperatorCaseInsensitiveLike)).matcher(found.toString()).matches();
		}
		if (found == null || value == null)
		{
			return false;
		}
		int order = compare(found, value);
		if (selector.equals(QualifierOperatorLessThan))
		{
			return order < 0;
		}
		if (selector.equals(QualifierOperatorGreaterThan))
		{
			return order > 0;
		}
		if (selector.equals(QualifierOperatorLessThanOrEqualTo))
		{
			return order <= 0;
		}
		if (selector.equals(QualifierOperatorGreaterThanOrEqualTo))
		{
			return order >= 0;
		}
		// Any other selector throws here; EOF's in-memory evaluation also handles
		// QualifierOperatorContains, which this stub does not define.
		throw new IllegalStateException("Unsupported qualifier operator " + selector.name());
	}

	static boolean same(Object a, Object b)
	{
		if (a == null || b == null)
		{
			return a == b;
		}
		if (a instanceof Number && b instanceof Number)
		{
			return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
		}
		if (a instanceof Date && b instanceof Date)
		{
			return ((Date) a).getTime() == ((Date) b).getTime();
		}
		if (a instanceof EOGenericRecord && b instanceof EOGenericRecord)
		{
			return ((EOGenericRecord) a).entityName().equals(((EOGenericRecord) b).entityName()) && ((EOGenericRecord) a).guid().equals(((EOGenericRecord) b).guid());
		}
		return a.equals(b) || (a instanceof Number || b instanceof Number) && a.toString().equals(b.toString());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	static int compare(Object a, Object b)
	{
		if (a instanceof Number && b instanceof Number)
		{
			return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
		}
		if (a instanceof Date && b instanceof Date)
		{
			return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
		}
		if (a instanceof Comparable && a.getClass().isInstance(b))
		{
			return ((Comparable) a).compareTo(b);
		}
		return a.toString().compareTo(b.toString());
	}

	static Pattern likePattern(String pattern, boolean caseInsensitive)
	{
		StringBuilder regex = new StringBuilder();
		for (char c : pattern.toCharArray())
		{
			if (c == '*')
			{
				regex.append(".*");
			}
			else if (c == '?')
			{
				regex.append('.');
			}
			else
			{
				regex.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return Pattern.compile(regex.toString(), Pattern.DOTALL | (caseInsensitive ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0));
	}

	@Override
	public String toString()
	{
		return "(" + key + " " + stringForOperatorSelector(selector) + " " + (value instanceof String ? "'" + value + "'" : String.valueOf(value)) + ")";
	}
}
