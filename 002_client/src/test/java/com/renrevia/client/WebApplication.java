package com.renrevia.client;

import java.io.ByteArrayOutputStream;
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

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application as it ships (src/main/webapp: its web.xml, tag library descriptor and pages), started once in
 * an embedded Jetty on a free loopback port; and a browser for it that keeps its session cookie.
 */
public class WebApplication
{
	private static Server server;

	private final CookieManager cookies = new CookieManager();

	public static synchronized String url() throws Exception
	{
		if (server == null)
		{
			server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
			Configuration.ClassList.setServerDefault(server).addBefore(JettyWebXmlConfiguration.class.getName(), AnnotationConfiguration.class.getName());
			WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
			webapp.setParentLoaderPriority(true);
			server.setHandler(webapp);
			server.start();
			if (webapp.getUnavailableException() != null)
			{
				throw new IllegalStateException(webapp.getUnavailableException());
			}
		}
		return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	public Response get(String path) throws Exception
	{
		return send(open(path, "GET"), null);
	}

	/**
	 * Posts a form, as url-encoded name/value pairs.
	 */
	public Response post(String path, String... namesAndValues) throws Exception
	{
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < namesAndValues.length; i += 2)
		{
			body.append(i > 0 ? "&" : "").append(URLEncoder.encode(namesAndValues[i], "UTF-8")).append('=').append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = open(path, "POST");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		return send(connection, body.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Posts a form as multipart/form-data, name/value pairs of text fields.
	 */
	public Response postMultipart(String path, String... namesAndValues) throws Exception
	{
		String boundary = "----form" + System.nanoTime();
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < namesAndValues.length; i += 2)
		{
			body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(namesAndValues[i]).append("\"\r\n\r\n").append(namesAndValues[i + 1]).append("\r\n");
		}
		body.append("--").append(boundary).append("--\r\n");
		HttpURLConnection connection = open(path, "POST");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		return send(connection, body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private HttpURLConnection open(String path, String method) throws Exception
	{
		URL url = new URL(path.startsWith("http") ? path : url() + path);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setInstanceFollowRedirects(false);
		connection.setRequestMethod(method);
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
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream())
			{
				out.write(body);
			}
		}
		int status = connection.getResponseCode();
		cookies.put(connection.getURL().toURI(), connection.getHeaderFields());
		InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		String text = in == null ? "" : read(in);
		Response response = new Response(status, connection.getHeaderField("Location"), text);
		// a browser sends the spaces of a redirect's location percent-encoded
		return response.location != null && status / 100 == 3 ? get(response.location.replace(" ", "%20")) : response;
	}

	private static String read(InputStream in) throws IOException
	{
		try (InputStream input = in)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			input.transferTo(out);
			return out.toString(StandardCharsets.UTF_8);
		}
	}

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
}
