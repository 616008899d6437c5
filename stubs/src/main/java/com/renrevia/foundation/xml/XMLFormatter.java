// Stand-in for the IM platform's XML helpers (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.xml;

import com.renrevia.foundation.exceptions.CVXMLException;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Node;

/**
 * Formats an XML node with an XSL stylesheet.
 */
public class XMLFormatter
{
	private final Node xml;
	private final String xsl;

	public XMLFormatter(Node xml, String xsl)
	{
		this.xml = xml;
		this.xsl = xsl;
	}

	/**
	 * @return the result of the stylesheet applied to the node
	 */
	public String getOutput() throws CVXMLException
	{
		if (xml == null || xsl == null)
		{
			throw new CVXMLException("Nothing to format: xml=" + xml + " xsl=" + (xsl == null ? null : "present"));
		}
		try
		{
			Transformer transformer = TransformerFactory.newDefaultInstance().newTransformer(new StreamSource(new StringReader(xsl)));
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(xml), new StreamResult(out));
			return out.toString();
		}
		catch (TransformerException e)
		{
			CVXMLException exception = new CVXMLException(e);
			exception.appendLogInfo("Unable to apply the stylesheet");
			throw exception;
		}
	}
}
