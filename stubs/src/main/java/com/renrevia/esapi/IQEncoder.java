// Stand-in for the IM platform's ESAPI extension (not in this project), written from its callers in 002_client.
package com.renrevia.esapi;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.owasp.esapi.codecs.CSSCodec;
import org.owasp.esapi.codecs.HTMLEntityCodec;
import org.owasp.esapi.codecs.JavaScriptCodec;
import org.owasp.esapi.codecs.PercentCodec;
import org.owasp.esapi.codecs.XMLEntityCodec;
import org.owasp.esapi.errors.EncodingException;

/**
 * Encodes output for its context with ESAPI's codecs (the immune characters are ESAPI's DefaultEncoder's) and checks
 * request parameters against a whitelist.
 * <p>
 * The whitelist is the class-path resource {@code iqwhitelist.properties}: {@code regex.NAME=pattern} names a pattern
 * the whole value must match; {@code param=NAME;input;description} or {@code page/param=NAME;input;description} gives
 * a parameter (on every page or action, or on one) its pattern, whether it is user input, and what the user is told.
 * A parameter with no rule may hold anything but script (the "NoScript" rule), checked on its canonical form.
 */
public class IQEncoder
{
	private static final Logger logger = Logger.getLogger(IQEncoder.class);

	public static final String WHITELIST_RESOURCE = "iqwhitelist.properties";

	private static final char[] IMMUNE_HTML = { ',', '.', '-', '_', ' ' };

	private static final char[] IMMUNE_HTMLATTR = { ',', '.', '-', '_' };

	private static final char[] IMMUNE_CSS = { '#' };

	private static final char[] IMMUNE_JAVASCRIPT = { ',', '.', '_' };

	private static final char[] IMMUNE_XML = { ',', '.', '-', '_', ' ' };

	private static final char[] IMMUNE_XMLATTR = { ',', '.', '-', '_' };

	private static final IQWhitelistData NO_SCRIPT = new IQWhitelistData("NoScript",
		Pattern.compile("<\\s*/?\\s*(script|iframe|object|embed|applet|meta|base)\\b|(java|vb)script\\s*:|\\bon[a-z]+\\s*=|expression\\s*\\(", Pattern.CASE_INSENSITIVE),
		true, false, "may not contain script");

	private final HTMLEntityCodec htmlCodec = new HTMLEntityCodec();

	private final XMLEntityCodec xmlCodec = new XMLEntityCodec();

	private final CSSCodec cssCodec = new CSSCodec();

	private final JavaScriptCodec javaScriptCodec = new JavaScriptCodec();

	private final PercentCodec percentCodec = new PercentCodec();

	private final Map<String, IQWhitelistData> rules = new HashMap<String, IQWhitelistData>();

	public IQEncoder()
	{
		Properties whitelist = new Properties();
		InputStream in = IQEncoder.class.getClassLoader().getResourceAsStream(WHITELIST_RESOURCE);
		if (in != null)
		{
			try
			{
				whitelist.load(in);
				in.close();
			}
			catch (IOException e)
			{
				logger.error("Could not read " + WHITELIST_RESOURCE, e);
			}
		}
		for (String key : whitelist.stringPropertyNames())
		{
			if (key.startsWith("regex."))
			{
				continue;
			}
			String[] parts = whitelist.getProperty(key).split(";", 3);
			String regex = whitelist.getProperty("regex." + parts[0].trim());
			if (regex == null)
			{
				logger.error("Whitelist rule " + key + " names the unknown pattern " + parts[0]);
				continue;
			}
			boolean input = parts.length > 1 && "true".equalsIgnoreCase(parts[1].trim());
			String description = parts.length > 2 ? parts[2].trim() : parts[0].trim();
			rules.put(key.trim(), new IQWhitelistData(parts[0].trim(), Pattern.compile(regex, Pattern.DOTALL), false, input, description));
		}
	}

	public boolean isParameterInWhiteList(String paramName)
	{
		if (rules.containsKey(paramName))
		{
			return true;
		}
		for (String key : rules.keySet())
		{
			if (key.endsWith("/" + paramName))
			{
				return true;
			}
		}
		return false;
	}

	/** @return the rule for the parameter on the page or action, its rule everywhere, or the NoScript rule */
	public IQWhitelistData getIQWhitelistData(String page, String paramName)
	{
		IQWhitelistData rule = page == null ? null : rules.get(page + "/" + paramName);
		if (rule == null)
		{
			rule = rules.get(paramName);
		}
		return rule == null ? NO_SCRIPT : rule;
	}

	/** @return the value, when it meets the parameter's rule */
	public String validateParameter(String page, String paramName, String value) throws IQValidationException
	{
		IQWhitelistData rule = getIQWhitelistData(page, paramName);
		if (!rule.accepts(canonicalize(value)))
		{
			throw new IQValidationException("The value of " + paramName + " " + rule.getDescription(), rule);
		}
		return value;
	}

	public String safeRequestParameter(String page, String paramName, String value) throws IQValidationException
	{
		return validateParameter(page, paramName, value);
	}

	/**
	 * Checks a value taken from a query string.
	 * @param urlEncoded whether the value is still URL encoded; it is then decoded before it is checked
	 * @return the (decoded) value
	 */
	public String safeRequestParameter(String paramName, String value, boolean urlEncoded) throws IQValidationException
	{
		String plain = value;
		if (urlEncoded && value != null)
		{
			try
			{
				plain = URLDecoder.decode(value, "UTF-8");
			}
			catch (IllegalArgumentException | UnsupportedEncodingException e)
			{
				throw new IQValidationException("The value of " + paramName + " is not URL encoded", getIQWhitelistData(null, paramName));
			}
		}
		return validateParameter(null, paramName, plain);
	}

	/** Undoes percent and HTML entity encoding, nested too, so that encoded script is seen as script. */
	private String canonicalize(String value)
	{
		if (value == null)
		{
			return null;
		}
		String current = value;
		for (int i = 0; i < 3; i++)
		{
			String decoded = htmlCodec.decode(percentCodec.decode(current));
			if (decoded.equals(current))
			{
				break;
			}
			current = decoded;
		}
		return current;
	}

	public String encodeForHTML(String input)
	{
		return input == null ? null : htmlCodec.encode(IMMUNE_HTML, input);
	}

	public String encodeForHTMLAttribute(String input)
	{
		return input == null ? null : htmlCodec.encode(IMMUNE_HTMLATTR, input);
	}

	public String encodeForXML(String input)
	{
		return input == null ? null : xmlCodec.encode(IMMUNE_XML, input);
	}

	public String encodeForXMLAttribute(String input)
	{
		return input == null ? null : xmlCodec.encode(IMMUNE_XMLATTR, input);
	}

	public String encodeForCSS(String input)
	{
		return input == null ? null : cssCodec.encode(IMMUNE_CSS, input);
	}

	public String encodeForJavaScript(String input)
	{
		return input == null ? null : javaScriptCodec.encode(IMMUNE_JAVASCRIPT, input);
	}

	public String encodeForURL(String input) throws EncodingException
	{
		if (input == null)
		{
			return null;
		}
		try
		{
			return URLEncoder.encode(input, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new EncodingException("Encoding failure", "UTF-8 is not supported", e);
		}
	}

	/**
	 * Encodes a query-string value so that it can go back into a URL: what is already a valid escape (%XX, +) stays,
	 * every other character that may not stand in a query value is percent-encoded as UTF-8.
	 */
	public String encodeForQueryString(String input) throws EncodingException
	{
		if (input == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < input.length(); i++)
		{
			char c = input.charAt(i);
			boolean escape = c == '%' && i + 2 < input.length() && Character.digit(input.charAt(i + 1), 16) >= 0 && Character.digit(input.charAt(i + 2), 16) >= 0;
			if (escape || (c < 128 && (Character.isLetterOrDigit(c) || "-_.~+!*()".indexOf(c) >= 0)))
			{
				sb.append(c);
			}
			else
			{
				int end = Character.isHighSurrogate(c) && i + 1 < input.length() ? i + 2 : i + 1;
				for (byte b : input.substring(i, end).getBytes(StandardCharsets.UTF_8))
				{
					sb.append('%').append(String.format("%02X", b & 0xff));
				}
				i = end - 1;
			}
		}
		return sb.toString();
	}
}
