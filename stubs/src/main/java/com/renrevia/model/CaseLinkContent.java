// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

/**
 * The link of a content record to a support case, with the number of incidents the record solved.
 */
public class CaseLinkContent extends AbstractEO
{
	static
	{
		EOEntity.define("CaseLinkContent", CaseLinkContent.class)
			.attribute("incidents", Integer.class)
			.toOne("caseLink", "CaseLink")
			.toOne("content", "Content");
	}

	public static String eoEntityName()
	{
		return "CaseLinkContent";
	}

	public static CaseLinkContent getCaseLinkContent(EOEditingContext ec, Content content, CaseLink caseLink)
	{
		NSArray<?> links = fetchWithQualifier(ec, eoEntityName(), and(equalsQualifier("content", content), equalsQualifier("caseLink", caseLink)));
		return links.count() == 0 ? null : (CaseLinkContent) links.objectAtIndex(0);
	}

	public static boolean linkExists(Content content, CaseLink caseLink)
	{
		for (CaseLinkContent link : caseLink.caseLinkContents())
		{
			if (content.equals(link.content()))
			{
				return true;
			}
		}
		return false;
	}

	public static CaseLinkContent addCaseLinkContent(EOEditingContext ec, Content content, CaseLink caseLink, int incidents)
	{
		CaseLinkContent link = new CaseLinkContent();
		ec.insertObject(link);
		link.setIncidents(Integer.valueOf(incidents));
		link.setContent(content);
		link.setCaseLink(caseLink);
		return link;
	}

	/** @return how many content records are linked to the case with that number in the site of that guid */
	public static int caselinkCount(String caseValue, String siteID)
	{
		int count = 0;
		for (Object object : fetchWithQualifier(EOFactory.editingContext(), eoEntityName(), null))
		{
			CaseLink caseLink = ((CaseLinkContent) object).caseLink();
			if (caseLink != null && caseValue.equals(caseLink.caseValue()) && caseLink.site() != null && caseLink.site().guid().equals(siteID))
			{
				count++;
			}
		}
		return count;
	}

	public Integer incidents()
	{
		return (Integer) storedValueForKey("incidents");
	}

	public void setIncidents(Integer value)
	{
		takeStoredValueForKey(value, "incidents");
	}

	public CaseLink caseLink()
	{
		return (CaseLink) storedValueForKey("caseLink");
	}

	public void setCaseLink(CaseLink value)
	{
		takeStoredValueForKey(value, "caseLink");
	}

	public Content content()
	{
		return (Content) storedValueForKey("content");
	}

	public void setContent(Content value)
	{
		takeStoredValueForKey(value, "content");
	}
}
