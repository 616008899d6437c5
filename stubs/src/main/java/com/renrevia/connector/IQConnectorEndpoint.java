// Stand-in for the IM server's SOAP endpoint (not in this project), written from its callers in 001_client.
// It listens on loopback, takes the SOAP call that IQConnector makes, rebuilds the request info and the parameters
// from their XML, hands them to IQServiceProcessor and answers with the response as XML.
package com.renrevia.connector;

import com.renrevia.search.RequestInfo;
import com.renrevia.util.ito.IQResponseITO;
import com.renrevia.util.ito.IQResponseSerializer;
import com.renrevia.util.ito.IQSerializeUtilities;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IQConnectorEndpoint
{
	public static final String PORT_PROPERTY = "iq.endpoint.port";

	private final HttpServer server;

	private IQConnectorEndpoint(HttpServer server)
	{
		this.server = server;
	}

	/**
	 * Starts the endpoint on loopback; port 0 takes any free port.
	 */
	public static IQConnectorEndpoint start(int port) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", IQConnectorEndpoint::handle);
		server.start();
		return new IQConnectorEndpoint(server);
	}

	public String getUrl()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/IQConnector";
	}

	public void stop()
	{
		server.stop(0);
	}

	public static void main(String[] args) throws IOException
	{
		IQConnectorEndpoint endpoint = start(Integer.getInteger(PORT_PROPERTY, 8090));
		System.out.println("IM server stand-in listening at " + endpoint.getUrl());
	}

	private static void handle(HttpExchange exchange) throws IOException
	{
		String answer;
		int status = 200;
		try
		{
			Document envelope = parse(exchange.getRequestBody().readAllBytes());
			String infoXml = envelope.getElementsByTagName("infoXml").item(0).getTextContent();
			Document request = parse(envelope.getElementsByTagName("requestXml").item(0).getTextContent().getBytes(StandardCharsets.UTF_8));
			RequestInfo info = (RequestInfo) IQSerializeUtilities.xmlDeserializeObject(infoXml);
			List<Object> params = new ArrayList<Object>();
			NodeList paramNodes = request.getElementsByTagName("param");
			for (int i = 0; i < paramNodes.getLength(); i++)
			{
				Element param = (Element) paramNodes.item(i);
				params.add("true".equals(param.getAttribute("isNull")) ? null : IQSerializeUtilities.xmlDeserializeObject(innerXml(param)));
			}
			IQResponseITO<Object> response = IQServiceProcessor.processService(text(request, "methodClass"), text(request, "requestMethod"), params, info);
			answer = "<ns1:processRequestResponse soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:ns1=\""
					+ IQConnectorSoapBindingStub.NAMESPACE + "\"><processRequestReturn xsi:type=\"xsd:string\">"
					+ escape(IQResponseSerializer.toXml(response)) + "</processRequestReturn></ns1:processRequestResponse>";
		}
		catch (Exception e)
		{
			status = 500;
			answer = "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + escape(String.valueOf(e)) + "</faultstring></soapenv:Fault>";
		}
		byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>"
				+ answer + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	private static Document parse(byte[] xml) throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	private static String text(Document document, String tagName)
	{
		return document.getElementsByTagName(tagName).item(0).getTextContent();
	}

	private static String innerXml(Element param) throws Exception
	{
		for (Node child = param.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.ELEMENT_NODE)
			{
				StringWriter writer = new StringWriter();
				javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
				transformer.transform(new DOMSource(child), new StreamResult(writer));
				return writer.toString();
			}
		}
		return "";
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
