// Stand-in for WebObjects' application server (not in this project), written from its callers in 002_client.
package com.webobjects.appserver;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * A page or part of a page, made for one context. Its response is its template <code>Name.wo/Name.html</code>
 * (beside its class on the class path), when it has one: plain HTML with a few of WebObjects' inline elements, each
 * bound to a key of the component (a public field or method): <code>&lt;wo:if condition="$key"&gt;...&lt;/wo:if&gt;</code>
 * (also <code>negate="true"</code>), <code>&lt;wo:str value="$key"/&gt;</code>, <code>&lt;wo:form&gt;</code> (posts
 * back to the URL of the request that made the page), <code>&lt;wo:textfield value="$key"/&gt;</code>,
 * <code>&lt;wo:password value="$key"/&gt;</code> and <code>&lt;wo:submit action="$method" value="label"/&gt;</code>.
 * A form posted back sets the keys of its fields ({@link #takeValuesFromRequest}) and runs the action of the
 * submit button pressed ({@link #invokeAction}).
 */
public class WOComponent implements WOActionResults
{
	private final WOContext context;

	public WOComponent(WOContext context)
	{
		this.context = context;
	}

	public WOContext context()
	{
		return context;
	}

	public WOSession session()
	{
		return context.session();
	}

	public WOApplication application()
	{
		return WOApplication.application();
	}

	public String name()
	{
		return getClass().getSimpleName();
	}

	public WOComponent pageWithName(String name)
	{
		return application().pageWithName(name, context);
	}

	public void appendToResponse(WOResponse response, WOContext context)
	{
		String template = template();
		if (template != null)
		{
			response.appendContentString(render(template));
		}
	}

	public WOResponse generateResponse()
	{
		WOResponse response = context.response();
		appendToResponse(response, context);
		return response;
	}

	private static final Pattern IF = Pattern.compile("<wo:if condition=\"\\$(\\w+)\"( negate=\"true\")?>(.*?)</wo:if>", Pattern.DOTALL);

	private static final Pattern ELEMENT = Pattern.compile("<wo:(str|textfield|password|submit) (?:value|action)=\"\\$(\\w+)\"(?: value=\"([^\"]*)\")?\\s*/>");

	private String template()
	{
		String template = name() + ".wo/" + name() + ".html";
		try (InputStream in = getClass().getResourceAsStream(template))
		{
			return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Cannot read the template " + template + ": " + e.getMessage(), e);
		}
	}

	private String render(String template)
	{
		StringBuffer sb = new StringBuffer();
		Matcher m = IF.matcher(template);
		while (m.find())
		{
			boolean shown = Boolean.TRUE.equals(valueForKey(m.group(1))) != (m.group(2) != null);
			m.appendReplacement(sb, Matcher.quoteReplacement(shown ? m.group(3) : ""));
		}
		m.appendTail(sb);
		HttpServletRequest request = (HttpServletRequest) context.request().userInfo().objectForKey(WORequest.HttpServletRequestKey);
		String url = request.getRequestURI() + (request.getQueryString() == null ? "" : "?" + request.getQueryString());
		String html = sb.toString().replace("<wo:form>", "<form method=\"post\" action=\"" + escape(url) + "\">").replace("</wo:form>", "</form>");
		sb = new StringBuffer();
		m = ELEMENT.matcher(html);
		while (m.find())
		{
			String key = m.group(2);
			Object value = valueForKey(key);
			String text = value == null ? "" : escape(value.toString());
			String element;
			switch (m.group(1))
			{
				case "str":
					element = text;
					break;
				case "textfield":
					element = "<input type=\"text\" name=\"" + key + "\" value=\"" + text + "\"/>";
					break;
				case "password":
					element = "<input type=\"password\" name=\"" + key + "\"/>";
					break;
				default:
					element = "<input type=\"submit\" name=\"" + key + "\" value=\"" + escape(m.group(3) == null ? key : m.group(3)) + "\"/>";
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(element));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * @return the value of the public field or method of that name, or null
	 */
	public Object valueForKey(String key)
	{
		try
		{
			Field field = getClass().getField(key);
			return field.get(this);
		}
		catch (NoSuchFieldException e)
		{
			try
			{
				Method method = getClass().getMethod(key);
				return method.invoke(this);
			}
			catch (ReflectiveOperationException e2)
			{
				return null;
			}
		}
		catch (IllegalAccessException e)
		{
			return null;
		}
	}

	/**
	 * Sets each key that a text or password field of the template is bound to from the posted form.
	 */
	public void takeValuesFromRequest(WORequest request, WOContext context)
	{
		String template = template();
		Matcher m = ELEMENT.matcher(template == null ? "" : template);
		while (m.find())
		{
			String value = request.formValueForKey(m.group(2));
			if ((m.group(1).equals("textfield") || m.group(1).equals("password")) && value != null)
			{
				try
				{
					getClass().getField(m.group(2)).set(this, value);
				}
				catch (ReflectiveOperationException e)
				{
					throw new IllegalStateException("Cannot set " + m.group(2) + " of " + name(), e);
				}
			}
		}
	}

	/**
	 * Runs the action method of the template's submit button that the posted form was sent with.
	 *
	 * @return what the action returned, or null when it returned nothing or no button was pressed
	 */
	public WOActionResults invokeAction(WORequest request, WOContext context)
	{
		String template = template();
		Matcher m = ELEMENT.matcher(template == null ? "" : template);
		while (m.find())
		{
			if (m.group(1).equals("submit") && request.formValueForKey(m.group(2)) != null)
			{
				try
				{
					return (WOActionResults) getClass().getMethod(m.group(2)).invoke(this);
				}
				catch (ReflectiveOperationException e)
				{
					throw new IllegalStateException("Cannot run the action " + m.group(2) + " of " + name(), e);
				}
			}
		}
		return null;
	}
}
