// Stand-in for the IM search engine's client objects (not in this project), written from their callers in 002_client.
package com.renrevia.search;

import com.renrevia.foundation.utilities.CVEncryption;
import com.renrevia.giml.Wizard;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.Content;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.services.search.SearchEngine;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an IQ-XML message (see RenreviaSearchBase) into the objects the search tags show: the answers
 * (RenreviaResult), the facets (ResultFacet), the page (Page), the wizards offered, the portlets, the answers linked to
 * a CRM case, and the message's session and params. Also reads a find-documents answer.
 */
public class IQXMLParser
{
	private static final Logger logger = Logger.getLogger(IQXMLParser.class);

	public String sessionId;

	public String extId;

	public String pageWarp;

	public String question;

	public NSArray<ResultFacet> allFacets = new NSMutableArray<ResultFacet>();

	public boolean foundFeatureContent = false;

	public String linkUnlinkResult = "";

	public String linkedAnswers = "";

	public String createSRResult = "";

	public String newSRKey = "";

	public String emailSolutionResult;

	public FindObjectNode findObject;

	private final String[] snippetClasses = new String[4];

	private NSMutableArray<RenreviaResult> allResults = new NSMutableArray<RenreviaResult>();

	private NSMutableArray<RenreviaResult> linkedResults = new NSMutableArray<RenreviaResult>();

	private NSMutableArray<RenreviaResult> wizards = new NSMutableArray<RenreviaResult>();

	private NSMutableArray<Portlet> portlets = new NSMutableArray<Portlet>();

	private Page pageObj;

	public void setSnippclass0(String snippetClass)
	{
		snippetClasses[0] = snippetClass;
	}

	public void setSnippclass1(String snippetClass)
	{
		snippetClasses[1] = snippetClass;
	}

	public void setSnippclass2(String snippetClass)
	{
		snippetClasses[2] = snippetClass;
	}

	public void setSnippclass3(String snippetClass)
	{
		snippetClasses[3] = snippetClass;
	}

	/**
	 * @param relevancyLabel put before each answer's relevancy ("Relevancy 67%")
	 * @param validate whether to drop the answers whose content record no longer exists
	 */
	public void parseRawXML(EOEditingContext ec, Site site, String xml, String relevancyLabel, Locale locale, boolean validate)
	{
		Document doc = SearchEngine.parse(xml);
		if (doc == null)
		{
			return;
		}
		Element root = doc.getDocumentElement();
		sessionId = text(root, "session");
		extId = text(root, "extId");
		pageWarp = text(root, "Redirect");
		question = text(root, "question");
		readParams(root);
		Element page = child(root, "page");
		if (page != null)
		{
			pageObj = new Page();
			pageObj.pageNumber = number(page, "number");
			pageObj.pageStart = number(page, "start");
			pageObj.totalResults = number(page, "total");
			pageObj.pageMore = number(page, "more");
		}
		Element facets = child(root, "facets");
		if (facets != null)
		{
			allFacets = facets(facets);
		}
		for (Element answer : children(child(root, "answers"), "answer"))
		{
			RenreviaResult result = answer(answer, relevancyLabel);
			if (validate && ec != null && result.recordId != null && AbstractEO.objectForID(ec, Content.eoEntityName(), result.recordId) == null)
			{
				logger.info("Answer " + result.recordId + " is no longer stored; left out");
				continue;
			}
			foundFeatureContent |= result.isFeatured;
			allResults.addObject(result);
		}
		for (Element wizard : children(child(root, "wizards"), "wizard"))
		{
			RenreviaResult result = new RenreviaResult(wizard.getAttribute("id"));
			result.isWizard = true;
			result.wizardId = wizard.getAttribute("id");
			result.wizard = new Wizard(wizard);
			result.linkText = wizard.getAttribute("label");
			result.excerpt = wizard.getAttribute("description");
			result.docType = "WIZARD";
			wizards.addObject(result);
		}
		for (Element portletElement : children(child(root, "portlets"), "portlet"))
		{
			Portlet portlet = new Portlet();
			portlet.name = portletElement.getAttribute("name");
			portlet.type = portletElement.getAttribute("type");
			for (Element item : children(portletElement, "item"))
			{
				portlet.itemsArr.addObject(answer(item, relevancyLabel));
			}
			portlets.addObject(portlet);
		}
		NodeList linked = doc.getElementsByTagName("RenreviaAnswersEai");
		for (int i = 0; i < linked.getLength(); i++)
		{
			linkedResults.addObject(linkedAnswer((Element) linked.item(i)));
		}
	}

	private void readParams(Element root)
	{
		for (Element param : children(child(root, "params"), "param"))
		{
			String name = param.getAttribute("name");
			String value = param.getTextContent();
			if (name.equals("linkUnlinkResult"))
			{
				linkUnlinkResult = value;
			}
			else if (name.equals("linkedAnswers"))
			{
				linkedAnswers = value;
			}
			else if (name.equals("createSRResult"))
			{
				createSRResult = value;
			}
			else if (name.equals("newSRKey"))
			{
				newSRKey = value;
			}
			else if (name.equals("emailSolutionResult"))
			{
				emailSolutionResult = value;
			}
		}
	}

	private static NSMutableArray<ResultFacet> facets(Element parent)
	{
		NSMutableArray<ResultFacet> facets = new NSMutableArray<ResultFacet>();
		for (Element element : children(parent, "facet"))
		{
			ResultFacet facet = new ResultFacet();
			facet.id = element.getAttribute("id");
			facet.desc = element.getAttribute("desc");
			facet.count = number(element, "count");
			facet.selected = "true".equals(element.getAttribute("selected"));
			facet.more = "true".equals(element.getAttribute("more"));
			facet.subFacets = facets(element);
			facets.addObject(facet);
		}
		return facets;
	}

	private RenreviaResult answer(Element element, String relevancyLabel)
	{
		RenreviaResult result = new RenreviaResult(element.getAttribute("id"));
		result.linkText = text(element, "title");
		result.display = result.linkText;
		result.excerpt = text(element, "excerpt");
		result.url = text(element, "url");
		result.escurl = result.url == null ? null : encode(result.url);
		result.imDocId = attribute(element, "docid");
		result.iqdocid = attribute(element, "iqdocid");
		result.recordId = attribute(element, "recordid");
		result.channel = attribute(element, "channel");
		result.language = attribute(element, "language");
		result.docType = attribute(element, "type");
		result.score = attribute(element, "score");
		result.similarIds = attribute(element, "related");
		result.isFeatured = "true".equals(element.getAttribute("featured"));
		result.isInternalContent = "IM".equals(result.docType);
		String relevancy = attribute(element, "relevancy");
		if (relevancy != null && relevancy.length() > 0)
		{
			result.relevancy = (relevancyLabel == null ? "" : relevancyLabel + " ") + relevancy + "%";
			int percent = Integer.parseInt(relevancy);
			result.snippetClass = snippetClasses[percent >= 75 ? 0 : percent >= 50 ? 1 : percent >= 25 ? 2 : 3];
		}
		for (Element facetElement : children(element, "facet"))
		{
			result.facet.facets.addObject(new AnswerFacet(facetElement.getAttribute("id"), facetElement.getAttribute("type"), facetElement.getAttribute("desc")));
		}
		Element tableElement = child(element, "table");
		if (tableElement != null)
		{
			result.table = new AnswerTable();
			for (Element rowElement : children(tableElement, "row"))
			{
				AnswerTable.Row row = new AnswerTable.Row();
				for (Element cell : children(rowElement, "cell"))
				{
					row.cells.addObject(cell.getTextContent());
				}
				result.table.rows.addObject(row);
			}
		}
		return result;
	}

	private static RenreviaResult linkedAnswer(Element element)
	{
		RenreviaResult result = new RenreviaResult(text(element, "ID"));
		result.imDocId = text(element, "DOCID");
		result.linkText = text(element, "TITLE");
		result.display = result.linkText;
		result.excerpt = text(element, "EXCERPT");
		result.url = text(element, "URL");
		result.escurl = result.url == null ? null : encode(result.url);
		result.encryptedEscUrl = text(element, "encryptedURL");
		result.docType = text(element, "TYPE");
		result.isExternalDocument = result.imDocId == null || result.imDocId.length() == 0;
		return result;
	}

	private static String encode(String url)
	{
		try
		{
			return URLEncoder.encode(url, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Encrypts the answers' escaped urls (encryptedEscUrl), for pages that pass urls encrypted. */
	public void encryptAnswers()
	{
		encrypt(allResults);
		encrypt(linkedResults);
	}

	public void encryptPortlets()
	{
		for (Portlet portlet : portlets)
		{
			encrypt(portlet.itemsArr);
		}
	}

	private static void encrypt(NSArray<RenreviaResult> results)
	{
		for (RenreviaResult result : results)
		{
			if (result.escurl != null && result.encryptedEscUrl == null)
			{
				result.encryptedEscUrl = CVEncryption.encryptUrl(result.escurl);
			}
		}
	}

	/**
	 * Reads a find-documents answer.
	 * @param chunksize at most this many documents are returned (all when not a number)
	 * @param validate whether to leave out the documents without a document id
	 * @return a DocumentDetailObject per document when the answer has details, else the document ids
	 */
	public NSArray<Object> parseFindDocuments(String xml, String siteGuid, String chunksize, boolean validate)
	{
		NSMutableArray<Object> documents = new NSMutableArray<Object>();
		findObject = new FindObjectNode();
		findObject.xml = xml;
		Document doc = SearchEngine.parse(xml);
		if (doc == null)
		{
			return documents;
		}
		sessionId = text(doc.getDocumentElement(), "session");
		Element found = child(doc.getDocumentElement(), "documents");
		if (found == null)
		{
			return documents;
		}
		int max = chunksize != null && chunksize.trim().matches("\\d+") ? Integer.parseInt(chunksize.trim()) : Integer.MAX_VALUE;
		boolean details = "true".equals(found.getAttribute("details"));
		findObject.total = number(found, "total");
		for (Element element : children(found, "document"))
		{
			if (documents.count() >= max)
			{
				break;
			}
			String docid = element.getAttribute("docid");
			if (validate && docid.length() == 0)
			{
				continue;
			}
			if (details)
			{
				DocumentDetailObject detail = new DocumentDetailObject();
				detail.docid = docid;
				detail.recordid = element.getAttribute("recordid");
				detail.title = element.getTextContent();
				detail.channel = element.getAttribute("channel");
				detail.locale = element.getAttribute("locale");
				detail.datemodified = element.getAttribute("modified");
				documents.addObject(detail);
			}
			else
			{
				documents.addObject(docid);
			}
		}
		findObject.count = documents.count();
		logger.debug("Found " + findObject.count + " of " + findObject.total + " documents in " + siteGuid);
		return documents;
	}

	public String getSessionNode()
	{
		return sessionId;
	}

	public NSMutableArray<RenreviaResult> getAllResults()
	{
		return allResults;
	}

	public NSMutableArray<RenreviaResult> getAllCCALinedResults()
	{
		return linkedResults;
	}

	public Page getPageObj()
	{
		return pageObj;
	}

	public NSMutableArray<RenreviaResult> getWizards()
	{
		return wizards;
	}

	public NSMutableArray<Portlet> getPortlets()
	{
		return portlets;
	}

	private static List<Element> children(Element parent, String name)
	{
		List<Element> children = new ArrayList<Element>();
		if (parent != null)
		{
			for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
			{
				if (child instanceof Element && child.getNodeName().equals(name))
				{
					children.add((Element) child);
				}
			}
		}
		return children;
	}

	private static Element child(Element parent, String name)
	{
		List<Element> children = children(parent, name);
		return children.isEmpty() ? null : children.get(0);
	}

	private static String text(Element parent, String name)
	{
		Element child = child(parent, name);
		return child == null ? null : child.getTextContent();
	}

	private static String attribute(Element element, String name)
	{
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	private static int number(Element element, String name)
	{
		String value = element.getAttribute(name);
		return value.matches("-?\\d+") ? Integer.parseInt(value) : 0;
	}
}
