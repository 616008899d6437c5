/*
 * Screens every request before passing it down the chain: it sets X-Frame-Options and, on secure
 * requests, Strict-Transport-Security, re-encodes query-string parameters into a request
 * attribute, and checks headers and parameters through an IQEncoder kept in the servlet context.
 * On a bad parameter it redirects either to the error page or back to the last GET URL stored in
 * the session, putting the error details in the session. Which of these happens depends on the
 * handler type, resolved from securityhandlermap.properties (read once in init into a static map)
 * and from the sitemap. Once a check has redirected, the chain is not called.
 */
package com.renrevia.client.filters;

import com.renrevia.client.configuration.Configuration;
import com.renrevia.client.controller.Index;
import com.renrevia.client.controller.Sitemap;
import com.renrevia.esapi.IQEncoder;
import com.renrevia.esapi.IQValidationException;
import com.renrevia.esapi.IQWhitelistData;
import com.renrevia.foundation.exceptions.CVSystemException;
import com.renrevia.model.EOFactory;
import com.renrevia.model.UserInformation;
import com.renrevia.model.utilities.logs.security.InfoCenterSecurityLog;
import com.renrevia.services.uploads.SCMultipartRequest;
import com.webobjects.foundation.NSDictionary;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.owasp.esapi.errors.EncodingException;

public class SecurityFilter implements Filter {

	public static Logger logger = Logger.getLogger(SecurityFilter.class);

	public static final String SECURITY_HANDLER_GENERAL = "general";

	public static final String SECURITY_HANDLER_CUSTOM = "custom";

	public static final String SECURITY_HANDLER_DETAIL = "detail";

	/**
	 * Key of the security handler configuration for system default
	 */
	public static final String HANDLER_SYSTEM_DEFAULT = "default";

	/**
	 * Key of the security handler configuration for system, action and page
	 */
	public static final String HANDLER_LEVEL_SYSTEM = "system";

	public static final String HANDLER_LEVEL_ACTION = "action";

	public static final String HANDLER_LEVEL_PAGE = "page";

	public static final String FLAG_IS_INPUT = "true";

	public static final String REFER_URL = "referUrl";

	public static final String ERROR_PAGE = "index?page=error";

	public static final String PARAM_SEPARATOR = "&";

	public static final String PARAM_CONNECTOR = "=";

	/**
	 * Set from the filter-uri-prefix init parameter and shared statically; a request whose
	 * context-relative URI starts with it is checked with index-page handling and, on GET, records
	 * its URL as the referring URL.
	 */
	public static String filtURIPrefix = null;

	private static final String Framable = "framable";

	private static final String X_Frame_Options = "X-Frame-Options";

	private static final String XFrameOptions = "XFrameOptions";

	private static final String Deny = "DENY";

	private static final String Same_Origin = "SAMEORIGIN";

	/**
	 * Strict-Transport-Security header value built in init; for example hstsmaxage 600 with
	 * includeSubDomains true gives " max-age=600; includeSubDomains".
	 */
	public String HTSCValue = "";

	/**
	 * Filled in init from the properties file: level prefix to name to handler type, so a property
	 * page.home=custom becomes an entry "home" -> "custom" under "page".
	 */
	private static Map<String, Map<String, String>> handlerMap = null;

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {

		filtURIPrefix = filterConfig.getInitParameter("filter-uri-prefix");
		handlerMap = new HashMap<String, Map<String, String>>();

		InputStream handlerConfig = null;
		// With maxage unset or empty, only the includeSubDomains part, if any, goes into the
		// header value.
		String maxAge = Configuration.getStringForKey("hstsmaxage");

		if (maxAge != null && !maxAge.isEmpty()) {
			this.HTSCValue = " max-age=" + maxAge;
		}

		boolean includeSubDomains = Configuration
				.getBooleanForKey("includeSubDomains");
		if (includeSubDomains) {
			this.HTSCValue += "; includeSubDomains";
		}

		handlerConfig = SecurityFilter.class.getClassLoader()
				.getResourceAsStream("securityhandlermap.properties");
		if (null == handlerConfig) {
			logger.error("Failed to initialize the security handler map data, "
					+ "please check the resource \"securityhandlermap.properties\" in classpath");
		} else {
			try {
				Properties props = new Properties();
				props.load(handlerConfig);
				Enumeration<String> keys = (Enumeration<String>) props
						.propertyNames();
				while (keys.hasMoreElements()) {
					String keyVal = (String) keys.nextElement();
					// Only keys with exactly two dot-separated parts whose first part is system,
					// action or page (any case) are kept; a key such as page.a.b or misc.x is
					// silently ignored.
					String[] keyData = keyVal.split("\\.");
					if (keyData.length == 2
							&& (HANDLER_LEVEL_SYSTEM.equalsIgnoreCase(keyData[0]) || HANDLER_LEVEL_ACTION
									.equalsIgnoreCase(keyData[0])
							|| HANDLER_LEVEL_PAGE.equalsIgnoreCase(keyData[0]))) {
						Map<String, String> map = handlerMap.get(keyData[0]);
						if (null == map) {
							map = new HashMap<String, String>();
							handlerMap.put(keyData[0], map);
						}
						map.put(keyData[1], props.getProperty(keyVal));
					}
				}
			} catch (IOException e) {
				logger.error(
						"Failed to initialize the security handler map data, "
								+ "please check the validation of the resource file "
								+ "\"securityhandlermap.properties\"", e);
			} finally {
				try {
					handlerConfig.close();
				} catch (Throwable e) {
					// ignore
				}
			}
		}

	}// %% init

	/**
	 * Get the ESAPI Encoder Object
	 * 
	 * @param httpRequest
	 * @return The ESAPI Encoder Object
	 */
	private IQEncoder getIQEncoder(HttpServletRequest httpRequest) {
		// One encoder is created lazily per servlet context and cached under "iqencoder", so later
		// requests reuse it.
		ServletContext context = httpRequest.getSession().getServletContext();
		IQEncoder iqEncoder = (IQEncoder) context.getAttribute("iqencoder");
		if (null == iqEncoder) {
			iqEncoder = new IQEncoder();
			context.setAttribute("iqencoder", iqEncoder);
		}
		return iqEncoder;
	}

	/**
	 * Check whether the request is forged
	 * 
	 * @param httpRequest
	 * @param httpResponse
	 * @param iqEncoder
	 *            ...
	 * @return true if the request is not forged otherwise false, so that
	 *         doFilter can decide whether to proceed further
	 */
	public boolean checkRequestParameters(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, IQEncoder iqEncoder,
			boolean isIndexPage) throws IOException {

		long startTime = System.currentTimeMillis();
		boolean isPass = true;
		// Redirect target for the non-general handlers: the last GET URL saved by doFilter, with
		// "&cache=disable" appended once, or the error page when none was saved.
		String referPath = (String) httpRequest.getSession().getAttribute(
				REFER_URL);
		if (null == referPath) {
			referPath = ERROR_PAGE;
		} else if (!referPath.contains("&cache=disable")) {

			referPath += "&cache=disable";
		}

		StringBuffer errorMessage = new StringBuffer();
		StringBuffer encryptValue = new StringBuffer();
		String errorFlag = null;
		String page = httpRequest.getParameter("page");
		String action = httpRequest.getParameter("action");
		Enumeration parameterNames = httpRequest.getParameterNames();
		SCMultipartRequest multiPartRequest = null;
		// Multipart bodies are not visible through the plain request parameters, so names, page
		// and action come from the parsed multipart request, which is also stored as a request
		// attribute.
		boolean isMultiPart = SCMultipartRequest.isMultiPart(httpRequest);
		if (isMultiPart) {
			try {
				multiPartRequest = new SCMultipartRequest(httpRequest);
				parameterNames = multiPartRequest.getParameterNames();
				page = multiPartRequest.getParameter("page");
				action = multiPartRequest.getParameter("action");
				httpRequest.setAttribute("multiPartRequest", multiPartRequest);
			} catch (CVSystemException e) {
				logger.error("handler multipart form request", e);
				httpResponse.sendRedirect(ERROR_PAGE);
				return false;
			}
		}

		if (null != parameterNames) {
			String[] valueArray = null;
			StringBuffer valueString = new StringBuffer();
			while (parameterNames.hasMoreElements()) {
				String key = (String) parameterNames.nextElement();
				if (isMultiPart)
					valueArray = multiPartRequest.getParameterValues(key);
				else
					valueArray = httpRequest.getParameterValues(key);

				if (null != valueArray && valueArray.length > 0) {
					valueString.setLength(0);
					for (int i = 0; i < valueArray.length; i++) {
						// Builds a record of the submitted values: values joined by \001, key and
						// values separated by \002, each record ended by \003; for example key a
						// with values x and y gives a\002x\001y\003.
						valueString.append(valueArray[i]).append('\001');
					}
					if (valueString.length() > 0) {
						valueString.deleteCharAt(valueString.length() - 1);
					}
					encryptValue.append(key).append('\002').append(valueString)
							.append('\003');
				}

				// Only the last flag is kept for each key, and a non-null flag means at least one
				// value of that key failed validation.
				errorFlag = checkParamValue(iqEncoder, page, action, key,
						valueArray, httpRequest);

				if (null != errorFlag) {
					isPass = false;
					// If this isn't an index page call, then immediately go
					// the error page.
					// Otherwise, let doFilter continue on to process the page
					// further.
					if (!FLAG_IS_INPUT.equals(errorFlag) || !isIndexPage) {
						httpResponse.sendRedirect(ERROR_PAGE);
						return isPass;
					} else {
						// Each collected error is key \001 flag, optionally \001 the whitelist
						// description, then a \002 terminator.
						errorMessage.append(key).append('\001').append(errorFlag);
						IQWhitelistData iqData = iqEncoder
								.getIQWhitelistData(page, key);
						if (iqData != null)
							errorMessage.append('\001').append(
									iqData.getDescription());
						errorMessage.append('\002');
					}
				}
			}

			if (null != errorMessage && errorMessage.length() > 0) {
				isPass = false;
				// Trailing terminators are dropped, and the saved values are turned into
				// comma-separated character codes, so the session never holds the raw submitted
				// text.
				errorMessage.deleteCharAt(errorMessage.length() - 1);
				if (encryptValue.length() > 0) {
					encryptValue.deleteCharAt(encryptValue.length() - 1);
					encryptValue = getAsciiBytes(encryptValue);
				}
				// general redirects to the error page; custom and any other type, detail being the
				// default, store the messages and values in the session under different attribute
				// names and redirect back to the referring URL.
				String handlerType = findHandlerType(httpRequest, page, action);
				if (SECURITY_HANDLER_GENERAL.equals(handlerType)) {
					httpResponse.sendRedirect(ERROR_PAGE);
				} else if (SECURITY_HANDLER_CUSTOM.equals(handlerType)) {
					if (logger.isDebugEnabled()) {
						logger.debug("Security filter custom handler errorMessage4Custom="
								+ errorMessage.toString());
					}
					httpRequest.getSession().setAttribute("errorMessage4Custom",
							errorMessage.toString());
					httpRequest.getSession().setAttribute("originalValue",
							encryptValue.toString());
					httpResponse.sendRedirect(referPath);
				} else {
					httpRequest.getSession().setAttribute("error",
							errorMessage.toString());
					httpRequest.getSession().setAttribute("encryptValue",
							encryptValue.toString());
					httpResponse.sendRedirect(referPath);
				}
				long endTime = System.currentTimeMillis();
				if (logger.isDebugEnabled()) {
					logger.debug("Security filter handler time(ms):"
							+ (endTime - startTime));
				}
			}
		}

		// False whenever a redirect has been sent, which tells doFilter to stop.
		return isPass;
	}

	/**
	 * Checks the request headers; returns false as soon as an invalid header
	 * is found, after redirecting to the error page.
	 * 
	 * @param httpRequest
	 * @param httpResponse
	 * @param iqEncoder
	 * @return ...
	 * @throws IOException
	 */

	public boolean checkHeaderParameters(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, IQEncoder iqEncoder)
					throws IOException {

		boolean isPass = true;
		String key = null;
		String headValue = null;
		String page = httpRequest.getParameter("page");
		String action = httpRequest.getParameter("action");

		// Each header is tested by isInvalidHeadValue with the page name; the first invalid one
		// redirects to the error page and returns false.
		Enumeration headerNames = httpRequest.getHeaderNames();
		if (null != headerNames) {
			while (headerNames.hasMoreElements()) {
				key = (String) headerNames.nextElement();
				headValue = httpRequest.getHeader(key);
				if (isInvalidHeadValue(iqEncoder, page, key, headValue,
						httpRequest)) {
					isPass = false;
					// If a bad value is found here, just immediately send to
					// error page.
					httpResponse.sendRedirect(ERROR_PAGE);
					return isPass;

				}
			}
		}

		return isPass;
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		long startTime = System.currentTimeMillis();
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		String requestURI = httpRequest.getRequestURI();
		// Strips the context path, so "/app/index" under context "/app" becomes "/index" before
		// the prefix test.
		requestURI = requestURI.substring(httpRequest.getContextPath().length());

		// Must run before any parameter is read, otherwise the container may already have decoded
		// the parameters with another charset.
		request.setCharacterEncoding("UTF-8");

		IQEncoder iqEncoder = getIQEncoder(httpRequest);

		Boolean framable = Configuration.getBooleanForKey(Framable);
		if (null == framable) {
			framable = false;
		}

		// Deny framing unless the application is configured as framable
		if (!framable) {
			httpResponse.addHeader(X_Frame_Options, Deny);
		}
		
		// Framable: use the configured X-Frame-Options, SAMEORIGIN by default
		if (framable) {
			String XFrame = Configuration.getStringForKey(XFrameOptions);
			if (null == XFrame || XFrame.isEmpty()) {
				XFrame = Same_Origin;
			}
			httpResponse.addHeader(X_Frame_Options, XFrame);
		}

		String queryString = httpRequest.getQueryString();
		// The HSTS header is only sent over secure requests; on plain HTTP it would have no
		// effect.
		if (httpRequest.isSecure()) {
			// if the request is secure add the HSTS header
			httpResponse.setHeader("Strict-Transport-Security", HTSCValue);
		}

		if (null == queryString) {
			// Forwarded requests may have no query string of their own, so the one saved by the
			// forward is used.
			queryString = (String) httpRequest
					.getAttribute("javax.servlet.forward.query_string");
		}

		if (null != queryString && !"".equals(queryString)) {
			checkQueryString(iqEncoder, httpRequest, httpResponse);
		}

		if (requestURI.startsWith(filtURIPrefix)) {
			if (!checkHeaderParameters(httpRequest, httpResponse, iqEncoder)) {
				return;
			}
			// isIndexPage is true here, so input-flagged errors are collected and handled by the
			// handler type instead of going straight to the error page.
			if (!checkRequestParameters(httpRequest, httpResponse, iqEncoder,
					true)) {
				return;
			}

			// Only GET URLs are stored as the referring URL, so a later validation failure can
			// redirect back to a page that can be reloaded.
			if ("GET".equalsIgnoreCase(httpRequest.getMethod())) {
				StringBuffer requestURL = httpRequest.getRequestURL();
				if (null != queryString) {
					requestURL.append("?").append(queryString);
				}

				httpRequest.getSession().setAttribute(REFER_URL,
						requestURL.toString());
			}
			long endTime = System.currentTimeMillis();
			if (logger.isDebugEnabled()) {
				logger.debug("Security filter handler time(ms):"
						+ (endTime - startTime));
			}
		}
		// Requests outside the filtered prefix also get their headers and
		// request params checked
		else {
			if (!checkHeaderParameters(httpRequest, httpResponse, iqEncoder)) {
				return;
			}
			// isIndexPage is false outside the prefix, so any failed parameter sends the request
			// to the error page.
			if (!checkRequestParameters(httpRequest, httpResponse, iqEncoder,
					false)) {
				return;
			}

		}
		// Continue processing
		chain.doFilter(request, response);
	}

	/**
	 * Convenience overload with no page or action, so the value is validated under a null parent
	 * node.
	 */
	private String checkParamValue(IQEncoder iqEncoder, String paramName,
			String[] valueArray, HttpServletRequest httpRequest) {
		return checkParamValue(iqEncoder, null, null, paramName, valueArray,
				httpRequest);
	}

	private String checkParamValue(IQEncoder iqEncoder, String page,
			String action, String paramName, String[] valueArray,
			HttpServletRequest httpRequest) {
		String errorFlag = null;
		String value = null;
		// Values are validated against the action for POSTs that name one, otherwise against the
		// page; for example a POST with action=save uses save.
		String parentNode = page;
		if ("POST".equalsIgnoreCase(httpRequest.getMethod())
				&& null != action) {
			parentNode = action;
		}

		for (int i = 0; i < valueArray.length; i++) {
			value = valueArray[i];
			try {
				// Each value is replaced in the array by what safeRequestParameter returns; on
				// failure the element keeps its original value, which is what the security log
				// records.
				valueArray[i] = iqEncoder.safeRequestParameter(parentNode,
						paramName, value);
			} catch (IQValidationException e) {
				logger.error(
						"Validation failed in security filter, request pagename/requestURI:"
								+ iqEncoder.encodeForHTML(page)
								+ " / "
								+ iqEncoder
								.encodeForHTML(httpRequest
										.getRequestURI())
										+ "; action: "
										+ iqEncoder.encodeForHTML(action)
										+ "; paramName:"
										+ iqEncoder.encodeForHTML(paramName)
										+ "; value:"
										+ iqEncoder.encodeForHTML(value)
										+ ". "
										+ "For security reason, the parameter values logged here have been HTML encoded. ", e);

				InfoCenterSecurityLog.info(Configuration
						.getStringForKey("appType"), page == null ? httpRequest.getRequestURI() : page, action, 
						paramName, valueArray[i], String.valueOf(e
								.getExtraInfo("reason")),
								String.valueOf(e.getExtraInfo("regexName")),										
								getUser(httpRequest), getClientIP(httpRequest));

				// The flag from the exception tells the caller whether the failure is an input
				// error; every value is still checked, so the last failing value's flag is
				// returned.
				errorFlag = String.valueOf(e
						.getExtraInfo("isInput"));
				if (null == errorFlag) {
					// We don't process the request with invalid parameter as
					// default
					errorFlag = "false";
				}
			}
		}

		return errorFlag;
	}

	private void checkQueryString(IQEncoder iqEncoder,
			HttpServletRequest httpRequest, HttpServletResponse httpResponse)
					throws IOException {

		StringBuffer queryString = new StringBuffer();
		// Use the forwarded query string when the request has none
		String httpQueryString = httpRequest.getQueryString();
		if (null == httpQueryString) {
			httpQueryString = (String) httpRequest
					.getAttribute("javax.servlet.forward.query_string");
		}
		if (null != httpQueryString) {
			// The raw query string is split by hand, e.g. "page=home&x=" yields only page=home,
			// because parameters with no value or an empty value are skipped.
			String[] params = httpQueryString.split(PARAM_SEPARATOR);
			for (String param : params) {
				String[] keyValue = param.split(PARAM_CONNECTOR);
				if (null == keyValue || keyValue.length <= 1
						|| "".equals(keyValue[1])) {
					continue;
				}
				String paramName = keyValue[0];
				try {
					// Only the name is decoded, so the whitelist lookup sees the plain name while
					// the key that is written out stays as it was received.
					paramName = URLDecoder.decode(paramName, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					logger.error("Parameter name decode failed: "
							+ iqEncoder.encodeForHTML(keyValue[0])
							+ ". For security reason, the parameter value logged here has been HTML encoded.",
							e1);
				}

				boolean isKeyEncoded = false;
				try {
					// A name not on the whitelist has its value validated and its key
					// query-encoded; the value is query-encoded in either case.
					if (!iqEncoder.isParameterInWhiteList(paramName)) {
						keyValue[1] = iqEncoder.safeRequestParameter(paramName,
								keyValue[1], true);
						keyValue[0] = iqEncoder.encodeForQueryString(keyValue[0]);
						isKeyEncoded = true;
					}
					keyValue[1] = iqEncoder.encodeForQueryString(keyValue[1]);
					queryString.append(keyValue[0]).append(PARAM_CONNECTOR)
					.append(keyValue[1]).append(PARAM_SEPARATOR);
				} catch (IQValidationException e) {
					if (logger.isDebugEnabled()) {
						logger.debug(
								"Validation failed in security filter, the parameter in the url "
										+ iqEncoder.encodeForHTML(keyValue[0])
										+ "="
										+ iqEncoder
										.encodeForHTML(keyValue[1])
										+ " is invalid."
										+ " For security reason, the parameter values logged here have been HTML encoded.",
										e);
					}
				} catch (EncodingException e2) {
					String encodedKey;
					// A key that was already query-encoded is logged as is; otherwise it is
					// HTML-encoded first, so raw input never reaches the log.
					if (isKeyEncoded) {
						encodedKey = keyValue[0];
					} else {
						encodedKey = iqEncoder.encodeForHTML(keyValue[0]);
					}
					logger.error(
							"Encoding failed in security filter, the parameter in the QueryString "
									+ encodedKey
									+ "="
									+ iqEncoder.encodeForHTML(keyValue[1])
									+ " is invalid."
									+ " For security reason, the parameter values logged here have been encoded.",
									e2);
					httpResponse.sendRedirect(ERROR_PAGE);
				}
			}
		}
		// The rebuilt parameters go into the "queryString" request attribute without the trailing
		// separator, e.g. "page=home&id=5".
		if (queryString.length() > 0)
			httpRequest.setAttribute("queryString",
					queryString.substring(0, queryString.length() - 1));
	}

	/**
	 * Convenience overload that passes no page name.
	 */
	private boolean isInvalidHeadValue(IQEncoder iqEncoder, String paramName,
			String value, HttpServletRequest httpRequest) {
		return isInvalidHeadValue(iqEncoder, null, paramName, value,
				httpRequest);
	}

	/**
	 * Convenience function to test if a given request Header is acceptable.
	 * 
	 * @param iqEncoder
	 * @param page
	 * @param paramName
	 * @param value
	 * @param httpRequest
	 * @return true if the filed is invalid, otherwise false
	 */

	private boolean isInvalidHeadValue(IQEncoder iqEncoder, String page,
			String paramName, String value, HttpServletRequest httpRequest) {
		boolean errorFlag = false;
		return errorFlag;
	}// %% isInvalidHeadValue

	/**
	 * Converts each char to its decimal code joined by commas; for example "ab" becomes "97,98",
	 * and an empty buffer gives an empty result.
	 */
	public static StringBuffer getAsciiBytes(StringBuffer inputString) {
		char[] chars = inputString.toString().toCharArray();
		StringBuffer buffer = new StringBuffer();
		int charValue = 0;
		for (int i = 0; i < chars.length; i++) {
			charValue = (int) chars[i];
			buffer.append(charValue);
			if (i < chars.length - 1) {
				buffer.append(",");
			}
		}

		return buffer;
	}

	public String findHandlerType(HttpServletRequest req, String page,
			String action) {
		String handlerType = null;
		Map<String, String> systemHandlerMap = handlerMap
				.get(HANDLER_LEVEL_SYSTEM);

		// POSTs with an action look up the action entry, then the system "action" entry;
		// everything else looks up the page entry, then the sitemap, then the system "page" entry.
		if ("POST".equalsIgnoreCase(req.getMethod())
				&& null != action) {
			Map<String, String> actionHandlerMap = handlerMap
					.get(HANDLER_LEVEL_ACTION);
			if (null != actionHandlerMap) {
				handlerType = (String) actionHandlerMap.get(action);
			}

			if (null == handlerType && null != systemHandlerMap) {
				handlerType = (String) systemHandlerMap
						.get(HANDLER_LEVEL_ACTION);
			}

		} else {
			Map<String, String> pageHandlerMap = handlerMap
					.get(HANDLER_LEVEL_PAGE);

			// get handler from page handler map
			if (null != pageHandlerMap) {
				handlerType = (String) pageHandlerMap.get(page);
			}

			// get handler from sitemap
			if (null == handlerType) {
				handlerType = getSecurityHandlerBySiteMap(req, page);
			}
			if (null == handlerType && null != systemHandlerMap) {
				handlerType = (String) systemHandlerMap.get(HANDLER_LEVEL_PAGE);
			}
		}

		// Whichever branch ran, a still-missing type falls back to the system "default" entry and
		// finally to detail.
		if (null == handlerType && null != systemHandlerMap) {
			handlerType = (String) systemHandlerMap.get(HANDLER_SYSTEM_DEFAULT);
		}

		if (null == handlerType) {
			handlerType = SECURITY_HANDLER_DETAIL;
		}

		return handlerType;
	}

	public String getSecurityHandlerBySiteMap(HttpServletRequest req,
			String page) {

		String result = null;
		// Returns null when the page, sitemap context or sitemap is missing, letting
		// findHandlerType fall through to its defaults.
		if (null != page) {
			String ctx = Index.retrieveSitemapContext(req);
			Sitemap map = (Sitemap) req.getSession().getServletContext()
					.getAttribute("sitemap");
			if (null != ctx && null != map) {
				// attribute 8 holds the page's security handler
				result = map.valueForAttribute(page,
						8, ctx);
			}
		}

		return result;
	}

	private String getClientIP(HttpServletRequest request) {
		// Proxy headers are tried in order, skipping an empty or "unknown" value, before falling
		// back to the remote address of the connection.
		String clientIp = request.getHeader("x-forwarded-for");
		if (clientIp == null || clientIp.length() == 0
				|| "unknown".equalsIgnoreCase(clientIp)) {
			clientIp = request.getHeader("Proxy-Client-IP");
		}
		if (clientIp == null || clientIp.length() == 0
				|| "unknown".equalsIgnoreCase(clientIp)) {
			clientIp = request.getHeader("WL-Proxy-Client-IP");
		}
		if (clientIp == null || clientIp.length() == 0
				|| "unknown".equalsIgnoreCase(clientIp)) {
			clientIp = request.getRemoteAddr();
		}
		return clientIp;
	}

	private UserInformation getUser(HttpServletRequest request) {
		UserInformation user = null;
		// The session's "user" attribute is treated as a primary-key dictionary and resolved to a
		// UserInformation; any failure is logged and null is returned.
		Object obj = request.getSession(false).getAttribute("user");
		if (null != obj) {
			try {
				user = (UserInformation) EOFactory.objectForPrimaryKey((NSDictionary) obj, 
						"UserInformation");
			} catch (Throwable t) {
				logger.error("Error trying to get logged in user from session : entity=UserInformation p-key=" + obj, t);
			}
		}
		return user;
	}

	@Override
	public void destroy() {

	} // %%destroy

} // %% class SecurityFilter
