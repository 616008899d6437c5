/*
 * Writes a hidden, toggleable debug section to the page listing attributes from one JSP scope or
 * all four, chosen by the view attribute. endTagHandler maps the view to a scope constant and
 * collects each scope's attributes through getScopeAttributes. It adds request parameters when
 * only the request scope is viewed, then wraps everything in a script, a link and a hidden span.
 * Names and values are HTML-escaped before output.
 */
package com.renrevia.client.tags;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;

import org.apache.log4j.Logger;

public class DebugTag extends BaseTag {
	public static Logger logger = Logger.getLogger(DebugTag.class);

	/**
	 * One of "session", "request", "application", "page" or "all"; any other value lists no scope.
	 */
	private String view = "all";

	public void setView(String val) {
		// Trimmed and lower-cased so that "Session " matches "session"; the value must not be
		// null.
		view = val.trim().toLowerCase();
	}

	@Override
	public int startTagHandler() throws JspTagException {
		// The body is never evaluated, so the body line below prints only if body content exists
		// anyway.
		return SKIP_BODY;
	}

	/**
	 * Writes the attributes of the selected scope (or all scopes) and,
	 * for the request scope, the request parameters into a collapsible
	 * section of the page.
	 */
	@Override
	public int endTagHandler() throws JspTagException {
		StringBuffer _data = new StringBuffer();
		String _current = "";
		// 0 means an unrecognised view and 99 marks "all"; the PageContext scope constants are
		// small positive numbers, so neither value collides with them.
		int _scope = 0;
		if (view.equals("session")) {
			_scope = PageContext.SESSION_SCOPE;
		}
		if (view.equals("request")) {
			_scope = PageContext.REQUEST_SCOPE;
		}
		if (view.equals("application")) {
			_scope = PageContext.APPLICATION_SCOPE;
		}
		if (view.equals("page")) {
			_scope = PageContext.PAGE_SCOPE;
		}
		if (view.equals("all")) {
			_scope = 99;
		}

		if (_scope > 0) {
			if (_scope == 99) {
				_data = getScopeAttributes(_data, PageContext.APPLICATION_SCOPE,
						"Application");
				_data = getScopeAttributes(_data, PageContext.SESSION_SCOPE,
						"Session");
				_data = getScopeAttributes(_data, PageContext.PAGE_SCOPE,
						"Page");
				_data = getScopeAttributes(_data, PageContext.REQUEST_SCOPE,
						"Request");

			} else {
				_data = getScopeAttributes(_data, _scope, view);
			}
		}

		// Parameters are listed only when the view is "request": for "all" the scope holds 99 and
		// this block is skipped. getParameter gives only the first value of a multi-valued
		// parameter.
		if (_scope == PageContext.REQUEST_SCOPE) {
			// list the request parameters
			ServletRequest parms = pageContext.getRequest();
			Enumeration reqData = parms.getParameterNames();
			_data.append("<p> <h2>Request Parameters</h2>");

			if (reqData != null) {

				while (reqData.hasMoreElements()) {
					_current = reqData.nextElement().toString();
					if (_current != null) {
						_data.append("<p>element: " + escapeHtml(_current) + " = ");
						Object results = parms.getParameter(_current);

						if (results != null) {
							_data.append(escapeHtml(results.toString().trim()));
						}

						_data.append("</p>");
					}
				}

				_data.append("</p>");
			}
		}

		try {

			BodyContent _body = getBodyContent();

			if (_body != null) {
				_data.append("<p>Body = " + _body.getString().trim() + "</p>");
			}

			// The link with id "100" calls toggle on the span "SPAN9999", which flips the span
			// between hidden and shown and swaps the link text to match; the span starts hidden.
			StringBuffer temp = new StringBuffer();
			temp.append("<SCRIPT TYPE=text/javascript>");
			temp.append("function toggle(hashID) {");
			temp.append("var spanObject= document.getElementById(hashID);");
			temp.append("var linkObject= document.getElementById('100');");
			temp.append("if (spanObject.style.display==\"none\") {");
			temp.append("spanObject.style.display=\"block\";");
			temp.append("linkObject.innerHTML=\"Hide Debug Information\";");
			temp.append("} else { ");
			temp.append("spanObject.style.display=\"none\";");
			temp.append("linkObject.innerHTML=\"View Debug Information\";");
			temp.append("}");
			temp.append("}");
			temp.append("</SCRIPT>");
			temp
					.append("<a id=\"100\" href=\"#\" onclick=\"javascript:toggle('SPAN9999');\">View Debug Information</a>");

			temp.append("<SPAN STYLE=\"display:none\" ID=\"SPAN9999\">");
			temp.append("<hr>");
			temp.append(_data.toString());
			temp.append("<hr>");
			temp.append("</SPAN>");

			pageContext.getOut().write(temp.toString());

			return EVAL_PAGE;
		} catch (IOException e) {
			throw new JspTagException("DebugTag Error: " + e.toString());
		}

	}

	/**
	 * Appends a heading and one paragraph per attribute in the scope and returns the same buffer;
	 * a null buffer is returned unchanged with nothing listed.
	 */
	private StringBuffer getScopeAttributes(StringBuffer _data, int scopeval,
			String view) {
		Enumeration attributeNames = pageContext
				.getAttributeNamesInScope(scopeval);
		if (_data != null) {
			_data.append("<p><h2>Data stored within " + view + "</h2>");
			String _current = "";
			while (attributeNames.hasMoreElements()) {
				_current = attributeNames.nextElement().toString();
				if (_current != null) {
					_data.append("<p>Attribute: " + escapeHtml(_current) + " = ");
					Object results = pageContext.getAttribute(_current,
							scopeval);
					if (results != null) {
						_data.append(escapeHtml(results.toString()));
					}

					if (logger.isDebugEnabled()) {
						logger.debug(_current);
						logger.debug(results);
					}
					_data.append("</p>");
				}
			}
			_data.append("</p>");
		}
		return _data;
	}

	// escapes text so that it is shown literally inside the HTML output
	private static String escapeHtml(String value) {
		// Each of the five special characters becomes an entity, so "a<b & 'c'" becomes "a&lt;b
		// &amp; &#39;c&#39;"; null returns null.
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
