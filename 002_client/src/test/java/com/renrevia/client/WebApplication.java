package com.renrevia.client;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import com.renrevia.services.application.SMTPServer;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application as it ships (src/main/webapp: its web.xml, tag library descriptor and pages), started once in
 * an embedded Jetty on a free loopback port, with the mail stand-in that the starting data's SMTP_HOST names
 * (localhost:2525), which stores each mail it takes in {@link #MAIL_FOLDER}; and a browser for it that keeps its
 * session cookie.
 */
public class WebApplication
{
	/**
	 * This is a relative path, resolved against the working directory of the test run.
	 */
	public static final File MAIL_FOLDER = new File("target/mail");

	private static Server server;

	private static SMTPServer mail;

	private final CookieManager cookies = new CookieManager();

	private final Map<String, String> headers = new java.util.LinkedHashMap<>();

	/**
	 * Starts the application on the first call and returns its base URL. Synchronized so that
	 * concurrent first callers start only one server; later calls reuse it.
	 */
	public static synchronized String url() throws Exception
	{
		if (server == null)
		{
			try
			{
				// Port 2525 must stay in step with the SMTP_HOST of the starting data. When the
				// port is taken, mail stays null.
				mail = SMTPServer.start(2525, MAIL_FOLDER);
			}
			catch (java.net.BindException e)
			{
				// another mail stand-in already listens there: the mail goes to it
			}
			// Port 0 lets the system pick a free port, and binding to loopback keeps it off other
			// interfaces.
			server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
			// Annotation scanning is added ahead of the jetty-web.xml step, so classes annotated
			// as servlets, filters or listeners are deployed too.
			Configuration.ClassList.setServerDefault(server).addBefore(JettyWebXmlConfiguration.class.getName(), AnnotationConfiguration.class.getName());
			WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
			// Parent-first loading makes the webapp use the same classes as the tests, and with
			// them the same static state.
			webapp.setParentLoaderPriority(true);
			server.setHandler(webapp);
			server.start();
			// Jetty records a failed deployment instead of throwing from start(). Without this
			// check, every request would just get an error page.
			if (webapp.getUnavailableException() != null)
			{
				throw new IllegalStateException(webapp.getUnavailableException());
			}
		}
		// The constructor above creates a single connector, and getLocalPort gives the port
		// actually chosen for port 0.
		return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/**
	 * @return the mail stand-in started with the application (null when another one held its port)
	 */
	public static SMTPServer mailServer() throws Exception
	{
		url();
		return mail;
	}

	public Response get(String path) throws Exception
	{
		// A null body means no output stream is opened.
		return send(open(path, "GET"), null);
	}

	/**
	 * Posts a form, as url-encoded name/value pairs.
	 */
	public Response post(String path, String... namesAndValues) throws Exception
	{
		StringBuilder body = new StringBuilder();
		// Arguments alternate name, value; an odd count throws at i + 1. Example: ("q", "a b")
		// gives "q=a+b".
		for (int i = 0; i < namesAndValues.length; i += 2)
		{
			body.append(i > 0 ? "&" : "").append(URLEncoder.encode(namesAndValues[i], "UTF-8")).append('=').append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = open(path, "POST");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		return send(connection, body.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Posts a form as multipart/form-data with one file (a text file, empty name for none) and name/value pairs.
	 */
	public Response postFile(String path, String fileField, String fileName, String fileText, String... namesAndValues) throws Exception
	{
		// The boundary must not occur in any value, since names, values and file text are appended
		// without escaping.
		String boundary = "----WebApplicationFile" + System.nanoTime();
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < namesAndValues.length; i += 2)
		{
			body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(namesAndValues[i]).append("\"\r\n\r\n");
			body.append(namesAndValues[i + 1]).append("\r\n");
		}
		// The file part comes last. An empty fileName is sent as filename="".
		body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fileField).append("\"; filename=\"").append(fileName);
		body.append("\"\r\nContent-Type: text/plain\r\n\r\n").append(fileText).append("\r\n--").append(boundary).append("--\r\n");
		HttpURLConnection connection = open(path, "POST");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		return send(connection, body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private HttpURLConnection open(String path, String method) throws Exception
	{
		// Absolute http URLs, such as a redirect's Location, are used as they are. Anything else
		// is put after url(), which also starts the application.
		URL url = new URL(path.startsWith("http") ? path : url() + path);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// Redirects are followed by send, so each redirect's Set-Cookie is stored before the next
		// request goes out.
		connection.setInstanceFollowRedirects(false);
		connection.setRequestMethod(method);
		headers.forEach(connection::setRequestProperty);
		// CookieManager returns the Cookie header for this URI. addRequestProperty keeps several
		// values instead of replacing them.
		for (Map.Entry<String, List<String>> header : cookies.get(url.toURI(), Map.of()).entrySet())
		{
			for (String value : header.getValue())
			{
				connection.addRequestProperty(header.getKey(), value);
			}
		}
		return connection;
	}

	private Response send(HttpURLConnection connection, byte[] body) throws Exception
	{
		if (body != null)
		{
			// Must be set before getOutputStream. Closing the stream ends the body.
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream())
			{
				out.write(body);
			}
		}
		// Sends the request and waits for the status.
		int status = connection.getResponseCode();
		// Cookies are taken from every response, including redirects and errors.
		cookies.put(connection.getURL().toURI(), connection.getHeaderFields());
		// getInputStream throws for 4xx and 5xx statuses, and getErrorStream is null when such a
		// response has no body.
		InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		String text = in == null ? "" : read(in);
		Response response = new Response(status, connection.getHeaderField("Location"), text);
		// a browser sends the spaces of a redirect's location percent-encoded
		return response.location != null && status / 100 == 3 ? get(response.location.replace(" ", "%20")) : response;
	}

	private static String read(InputStream in) throws IOException
	{
		// Closes the caller's stream once it has been read.
		try (InputStream input = in)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			input.transferTo(out);
			// Always decoded as UTF-8, whatever charset the response declares.
			return out.toString(StandardCharsets.UTF_8);
		}
	}

	/**
	 * Sends this header with each request from now on, as a front server or a partner site would.
	 */
	public void setHeader(String name, String value)
	{
		// A second call with the same name replaces the earlier value.
		headers.put(name, value);
	}

	/**
	 * For a followed redirect, this holds the status, Location and text of the last response in
	 * the chain.
	 */
	public static class Response
	{
		public final int status;

		public final String location;

		public final String text;

		Response(int status, String location, String text)
		{
			this.status = status;
			this.location = location;
			this.text = text;
		}
	}

	/**
	 * Posts a form as multipart/form-data, name/value pairs, as a browser posts a form with enctype multipart.
	 */
	public Response postMultipart(String path, String... namesAndValues) throws Exception
	{
		String boundary = "----im" + Long.toHexString(System.nanoTime());
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < namesAndValues.length; i += 2)
		{
			body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(namesAndValues[i]).append("\"\r\n\r\n").append(namesAndValues[i + 1]).append("\r\n");
		}
		// The closing delimiter has two trailing dashes.
		body.append("--").append(boundary).append("--\r\n");
		HttpURLConnection connection = open(path, "POST");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		return send(connection, body.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Posts a form as multipart/form-data with a file, as a browser posts a form with a file input: the file field, the
	 * file's name and its text, then name/value pairs.
	 */
	public Response postMultipartWithFile(String path, String fileField, String fileName, String fileText, String... namesAndValues) throws Exception
	{
		String boundary = "----im" + Long.toHexString(System.nanoTime());
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < namesAndValues.length; i += 2)
		{
			body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(namesAndValues[i]).append("\"\r\n\r\n").append(namesAndValues[i + 1]).append("\r\n");
		}
		// Unlike postFile, the file part is sent as application/octet-stream.
		body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fileField).append("\"; filename=\"").append(fileName)
				.append("\"\r\nContent-Type: application/octet-stream\r\n\r\n").append(fileText).append("\r\n");
		body.append("--").append(boundary).append("--\r\n");
		HttpURLConnection connection = open(path, "POST");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		return send(connection, body.toString().getBytes(StandardCharsets.UTF_8));
	}
}
