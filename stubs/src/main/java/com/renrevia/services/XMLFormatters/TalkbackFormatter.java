// Stand-in for the IM platform's XML formatters (not in this project), written from their callers in 002_client.
package com.renrevia.services.XMLFormatters;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.model.Content;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.ContentTextPub;
import com.renrevia.model.Locale;
import com.webobjects.foundation.NSTimestampFormatter;

/**
 * Formats talkbacks (comments saved in the TALKBACK channel under the record they answer). A talkback is a CONTENT
 * element as ContentTextPubFormatter writes it (its own XML is the TALKBACK element), with the attribute RESOURCEPATH,
 * PARENTID, DATEADDED and its published replies as CONTENT elements, down to the depth. A published record that is not
 * a talkback formats as its talkbacks' CONTENT elements one after the other.
 */
public class TalkbackFormatter extends ContentTextPubFormatter
{
	private int depth = -1;

	/** Sets how many levels of replies are written (a negative depth writes them all). */
	public void setDepth(int value)
	{
		depth = value;
	}

	@Override
	public Object format(Object object) throws CVXMLException
	{
		ContentTextPub pub = (ContentTextPub) object;
		Document doc = DOMHelper.createDocumentWithRoot("TALKBACKS", false);
		Element root = doc.getDocumentElement();
		if (isTalkback(pub.content()))
		{
			addTalkback(root, pub, depth);
		}
		else
		{
			addReplies(root, pub.content(), pub.locale(), depth);
		}
		StringBuilder xml = new StringBuilder();
		for (Element talkback = firstElement(root); talkback != null; talkback = nextElement(talkback))
		{
			xml.append(DOMHelper.printOmitXMLDeclaration(talkback));
		}
		return xml.toString();
	}

	private void addTalkback(Element parent, ContentTextPub pub, int levels) throws CVXMLException
	{
		Element content = DOMHelper.addElement(parent, "CONTENT");
		fill(content, pub);
		content.setAttribute("RESOURCEPATH", DOMHelper.textForElement("RESOURCEPATH", content));
		Content record = pub.content();
		DOMHelper.addElement(content, "PARENTID", record.parent() == null ? "" : record.parent().guid());
		if (pub.createDate() != null)
		{
			DOMHelper.addElement(content, "DATEADDED", new NSTimestampFormatter(TIMESTAMP_FORMAT).format(pub.createDate()));
		}
		if (levels != 1)
		{
			addReplies(content, record, pub.locale(), levels - 1);
		}
	}

	private void addReplies(Element parent, Content record, Locale locale, int levels) throws CVXMLException
	{
		for (Content reply : record.childList())
		{
			if (!isTalkback(reply))
			{
				continue;
			}
			for (ContentTextPub pub : reply.contentTextPubs())
			{
				if (locale == null || locale.equals(pub.locale()))
				{
					addTalkback(parent, pub, levels);
				}
			}
		}
	}

	private static boolean isTalkback(Content record)
	{
		return record.contentChannel() != null && ContentChannel.TALKBACK.equals(record.contentChannel().referenceKey());
	}

	private static Element firstElement(Element parent)
	{
		Node node = parent.getFirstChild();
		while (node != null && !(node instanceof Element))
		{
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	private static Element nextElement(Element element)
	{
		Node node = element.getNextSibling();
		while (node != null && !(node instanceof Element))
		{
			node = node.getNextSibling();
		}
		return (Element) node;
	}
}
