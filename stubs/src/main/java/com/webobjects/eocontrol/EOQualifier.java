// Stand-in for WebObjects' EOControl (not in this project), written from its callers in 002_client.
package com.webobjects.eocontrol;

import java.util.ArrayList;
import java.util.List;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSSelector;

/**
 * A condition on objects, evaluated in memory against their key-value coding values.
 * {@link #qualifierWithQualifierFormat(String, NSArray)} reads EOF's format: <code>key op value</code> terms joined with
 * <code>and</code>, <code>or</code>, <code>not</code> and parentheses; a value is <code>%@</code> (the next argument),
 * a quoted string, a number or <code>nil</code>.
 */
public abstract class EOQualifier
{
	public static final NSSelector<Boolean> QualifierOperatorEqual = new NSSelector<Boolean>("isEqualTo", new Class<?>[] { Object.class });

	public static final NSSelector<Boolean> QualifierOperatorNotEqual = new NSSelector<Boolean>("isNotEqualTo", new Class<?>[] { Object.class });

	public static final NSSelector<Boolean> QualifierOperatorLessThan = new NSSelector<Boolean>("isLessThan", new Class<?>[] { Object.class });

	public static final NSSelector<Boolean> QualifierOperatorGreaterThan = new NSSelector<Boolean>("isGreaterThan", new Class<?>[] { Object.class });

	public static final NSSelector<Boolean> QualifierOperatorLessThanOrEqualTo = new NSSelector<Boolean>("isLessThanOrEqualTo", new Class<?>[] { Object.class });

	public static final NSSelector<Boolean> QualifierOperatorGreaterThanOrEqualTo = new NSSelector<Boolean>("isGreaterThanOrEqualTo", new Class<?>[] { Object.class });

	public static final NSSelector<Boolean> QualifierOperatorLike = new NSSelector<Boolean>("isLike", new Class<?>[] { Object.class });

	public static final NSSelector<Boolean> QualifierOperatorCaseInsensitiveLike = new NSSelector<Boolean>("isCaseInsensitiveLike", new Class<?>[] { Object.class });

	/**
	 * Only these strings are recognized, compared ignoring case; EOF also parses "contains" into
	 * QualifierOperatorContains, which has no entry here, so a format using it throws in parseNot.
	 */
	private static final String[] OPERATORS = { "=", "==", "!=", "<>", "<", ">", "<=", ">=", "like", "caseInsensitiveLike" };

	private static final NSSelector<?>[] SELECTORS = { QualifierOperatorEqual, QualifierOperatorEqual, QualifierOperatorNotEqual,
			QualifierOperatorNotEqual, QualifierOperatorLessThan, QualifierOperatorGreaterThan, QualifierOperatorLessThanOrEqualTo,
			QualifierOperatorGreaterThanOrEqualTo, QualifierOperatorLike, QualifierOperatorCaseInsensitiveLike };

	public abstract boolean evaluateWithObject(Object object);

	public static NSArray<String> relationalQualifierOperators()
	{
		return new NSArray<String>(new String[] { "=", "!=", "<", "<=", ">", ">=" });
	}

	public static NSSelector<?> operatorSelectorForString(String operator)
	{
		for (int i = 0; i < OPERATORS.length; i++)
		{
			if (OPERATORS[i].equalsIgnoreCase(operator))
			{
				return SELECTORS[i];
			}
		}
		return null;
	}

	public static String stringForOperatorSelector(NSSelector<?> selector)
	{
		for (int i = 0; i < SELECTORS.length; i++)
		{
			if (SELECTORS[i].equals(selector))
			{
				return OPERATORS[i];
			}
		}
		return selector.name();
	}

	public static EOQualifier qualifierWithQualifierFormat(String format, NSArray<?> arguments)
	{
		Parser parser = new Parser(format, arguments);
		EOQualifier qualifier = parser.parseOr();
		parser.skipSpaces();
		if (parser.pos < format.length())
		{
			throw new IllegalArgumentException("Unable to parse qualifier format at " + parser.pos + ": " + format);
		}
		return qualifier;
	}

	private static class Parser
	{
		private final String text;

		private final NSArray<?> arguments;

		private int pos;

		private int argument;

		Parser(String text, NSArray<?> arguments)
		{
			this.text = text;
			this.arguments = arguments == null ? NSArray.EmptyArray : arguments;
		}

		void skipSpaces()
		{
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			{
				pos++;
			}
		}

		boolean word(String word)
		{
			skipSpaces();
			int end = pos + word.length();
			if (text.regionMatches(true, pos, word, 0, word.length()) && (end == text.length() || !Character.isLetterOrDigit(text.charAt(end))))
			{
				pos = end;
				return true;
			}
			return false;
		}

		EOQualifier parseOr()
		{
			List<EOQualifier> terms = new ArrayList<EOQualifier>();
			terms.add(parseAnd());
			while (word("or"))
			{
				terms.add(parseAnd());
			}
			return terms.size() == 1 ? terms.get(0) : new EOOrQualifier(new NSArray<EOQualifier>(terms));
		}

		EOQualifier parseAnd()
		{
			List<EOQualifier> terms = new ArrayList<EOQualifier>();
			terms.add(parseNot());
			while (word("and"))
			{
				terms.add(parseNot());
			}
			return terms.size() == 1 ? terms.get(0) : new EOAndQualifier(new NSArray<EOQualifier>(terms));
		}

		EOQualifier parseNot()
		{
			if (word("not"))
			{
				return new EONotQualifier(parseNot());
			}
			skipSpaces();
			if (pos < text.length() && text.charAt(pos) == '(')
			{
				pos++;
				EOQualifier inner = parseOr();
				skipSpaces();
				expect(')');
				return inner;
			}
			String key = readKey();
			skipSpaces();
			String operator = readOperator();
			NSSelector<?> selector = operatorSelectorForString(operator);
			if (selector == null)
			{
				throw new IllegalArgumentException("Unknown qualifier operator '" + operator + "' in: " + text);
			}
			return new EOKeyValueQualifier(key, selector, readValue());
		}

		void expect(char c)
		{
			if (pos >= text.length() || text.charAt(pos) != c)
			{
				throw new IllegalArgumentException("Expected '" + c + "' at " + pos + " in qualifier format: " + text);
			}
			pos++;
		}

		String readKey()
		{
			skipSpaces();
			int start = pos;
			while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '.' || text.charAt(pos) == '_' || text.charAt(pos) == '@'))
			{
				pos++;
			}
			if (start == pos)
			{
				throw new IllegalArgumentException("Expected a key at " + pos + " in qualifier format: " + text);
			}
			return text.substring(start, pos);
		}

		String readOperator()
		{
			int start = pos;
			if (pos < text.length() && Character.isLetter(text.charAt(pos)))
			{
				while (pos < text.length() && Character.isLetter(text.charAt(pos)))
				{
					pos++;
				}
			}
			else
			{
				while (pos < text.length() && "=!<>".indexOf(text.charAt(pos)) >= 0)
				{
					pos++;
				}
			}
			return text.substring(start, pos);
		}

		Object readValue()
		{
			skipSpaces();
			if (text.startsWith("%@", pos) || text.startsWith("%s", pos) || text.startsWith("%d", pos) || text.startsWith("%f", pos))
			{
				pos += 2;
				if (argument >= arguments.count())
				{
					throw new IllegalArgumentException("Too few arguments for qualifier format: " + text);
				}
				Object value = arguments.objectAtIndex(argument++);
				return value == com.webobjects.foundation.NSKeyValueCoding.NullValue ? null : value;
			}
			if (pos < text.length() && (text.charAt(pos) == '\'' || text.charAt(pos) == '"'))
			{
				char quote = text.charAt(pos++);
				int end = text.indexOf(quote, pos);
				if (end < 0)
				{
					throw new IllegalArgumentException("Unterminated string in qualifier format: " + text);
				}
				String value = text.substring(pos, end);
				pos = end + 1;
				return value;
			}
			if (word("nil") || word("null"))
			{
				return null;
			}
			int start = pos;
			while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.' || text.charAt(pos) == '-'))
			{
				pos++;
			}
			if (start == pos)
			{
				throw new IllegalArgumentException("Expected a value at " + pos + " in qualifier format: " + text);
			}
			String number = text.substring(start, pos);
			return number.indexOf('.') >= 0 ? (Object) new java.math.BigDecimal(number) : (Object) Integer.valueOf(number);
		}
	}
}
