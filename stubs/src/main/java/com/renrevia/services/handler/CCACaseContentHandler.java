// Stand-in for the IM platform's CRM case handler (not in this project), written from its callers in 002_client.
package com.renrevia.services.handler;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.renrevia.foundation.utilities.CVServerConnectionInfo;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.model.CaseLink;
import com.renrevia.model.CaseLinkContent;
import com.renrevia.model.Content;
import com.renrevia.model.ContentText;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.renrevia.model.utilities.logs.audit.CaseLinkActivityLog;
import com.renrevia.services.application.CVMailInfo;
import com.webobjects.eocontrol.EOEditingContext;

/**
 * Service requests of the local CRM mode: the IM records linked to a service request (its srkey) are the site's
 * case links (CaseLink, CaseLinkContent). A solution XML has the shape listLinkedAnswers gives:
 * {@code <linkedAnswers srkey="SR-1"><RenreviaAnswersEai><DOCID>...</DOCID><SRSUMMARY>...</SRSUMMARY></RenreviaAnswersEai>...</linkedAnswers>}.
 */
public class CCACaseContentHandler
{
	private static Site site;

	private static String caseLinkChannel;

	/**
	 * Sets the site whose records and case links the handler works on, and the reference key of the channel of the
	 * case records (given as each answer's TYPE when it is not the record's own); the servers and settings are those
	 * the platform writes case records with, which the links do not need.
	 */
	public static synchronized void initial(Site caseSite, String channel, Map<?, ?> settings, CVServerConnectionInfo stagingFtp, CVServerConnectionInfo ftp, CVMailInfo mail)
	{
		site = caseSite;
		caseLinkChannel = channel;
	}

	/**
	 * Links the records (by document id) of the solution XML to its service request, in the name of the user with
	 * that login; a record needs a text in one of the locales.
	 * @return "success", or what went wrong ("duplicate", "no such record ...", ...)
	 */
	public static synchronized String linkCase(String solutionXml, String[] localeCodes, String login)
	{
		Site caseSite = requireSite();
		EOEditingContext ec = EOFactory.actionEditingContext();
		Document doc = DOMHelper.stringToDocument(solutionXml);
		String srkey = doc.getDocumentElement().getAttribute("srkey");
		if (srkey.length() == 0)
		{
			return "no service request";
		}
		UserInformation user = UserInformation.userWithLoginInDomain(ec, caseSite, login);
		String result = "success";
		NodeList answers = doc.getElementsByTagName("RenreviaAnswersEai");
		for (int i = 0; i < answers.getLength(); i++)
		{
			Element answer = (Element) answers.item(i);
			String documentID = DOMHelper.textForElement("DOCID", answer);
			Content content = documentID == null ? null : Content.getContentForDocumentID(ec, caseSite, documentID.trim());
			if (content == null || textInLocales(ec, content, localeCodes) == null)
			{
				result = "no such record " + documentID;
				continue;
			}
			CaseLink caseLink = CaseLink.getCaseLinkWithValue(ec, caseSite, srkey);
			CaseLinkContent link;
			if (caseLink == null)
			{
				caseLink = CaseLink.addNewCaseLink(ec, content, srkey, DOMHelper.textForElement("SRSUMMARY", answer));
				caseLink.setSite(caseSite);
				link = CaseLinkContent.getCaseLinkContent(ec, content, caseLink);
			}
			else if (CaseLinkContent.linkExists(content, caseLink))
			{
				result = "duplicate";
				continue;
			}
			else
			{
				link = CaseLinkContent.addCaseLinkContent(ec, content, caseLink, 1);
			}
			ec.saveChanges();
			CaseLinkActivityLog.logAddCaseLink(link, user);
		}
		return result;
	}

	/**
	 * Unlinks the records (document ids, ',') from the service request.
	 * @return "success", or "nothing to remove"
	 */
	public static synchronized String unLinkCase(String srkey, String documentIDs)
	{
		Site caseSite = requireSite();
		EOEditingContext ec = EOFactory.actionEditingContext();
		CaseLink caseLink = CaseLink.getCaseLinkWithValue(ec, caseSite, srkey);
		int removed = 0;
		if (caseLink != null && documentIDs != null)
		{
			for (String documentID : documentIDs.split("\\s*,\\s*"))
			{
				for (CaseLinkContent link : caseLink.caseLinkContents())
				{
					if (link.content() != null && documentID.trim().equals(link.content().documentID()))
					{
						CaseLinkActivityLog.logRemoveCaseLink(link, null);
						ec.deleteObject(link);
						removed++;
					}
				}
			}
			ec.saveChanges();
		}
		return removed > 0 ? "success" : "nothing to remove";
	}

	/** @return the records linked to the service request, as a linkedAnswers element (see the class comment) */
	public static synchronized String listLinkedAnswers(String srkey)
	{
		Site caseSite = requireSite();
		EOEditingContext ec = EOFactory.actionEditingContext();
		Document doc = DOMHelper.createDocumentWithRoot("linkedAnswers", false);
		Element root = doc.getDocumentElement();
		root.setAttribute("srkey", srkey);
		CaseLink caseLink = CaseLink.getCaseLinkWithValue(ec, caseSite, srkey);
		if (caseLink != null)
		{
			for (CaseLinkContent link : caseLink.caseLinkContents())
			{
				Content content = link.content();
				ContentText text = textInLocales(ec, content, new String[] { caseSite.defaultLocale().localeCode() });
				Element answer = DOMHelper.addElement(root, "RenreviaAnswersEai");
				DOMHelper.addElement(answer, "ID", content.guid());
				DOMHelper.addElement(answer, "DOCID", content.documentID());
				DOMHelper.addElement(answer, "TITLE", text == null || text.indexMasterIdentifiers() == null ? content.documentID() : text.indexMasterIdentifiers());
				DOMHelper.addElement(answer, "TYPE", content.contentChannel() != null ? content.contentChannel().referenceKey() : caseLinkChannel);
				DOMHelper.addElement(answer, "SRSUMMARY", caseLink.descriptionValue() == null ? "" : caseLink.descriptionValue());
			}
		}
		return DOMHelper.printOmitXMLDeclaration(root);
	}

	private static Site requireSite()
	{
		if (site == null)
		{
			throw new IllegalStateException("CCACaseContentHandler.initial has not been called");
		}
		return site;
	}

	private static ContentText textInLocales(EOEditingContext ec, Content content, String[] localeCodes)
	{
		for (String code : localeCodes)
		{
			Locale locale = Locale.localeForLocaleCode(ec, code);
			ContentText text = locale == null ? null : content.latestContentTextForLocale(locale);
			if (text != null)
			{
				return text;
			}
		}
		return null;
	}
}
