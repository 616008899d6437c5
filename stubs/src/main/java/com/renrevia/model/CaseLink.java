// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

/**
 * A support case (its number is the case value) of a site; content records are linked to it through
 * {@link CaseLinkContent}, each link counting the incidents the record solved.
 */
public class CaseLink extends AbstractEO
{
	static
	{
		EOEntity.define("CaseLink", CaseLink.class)
			.attribute("caseValue", String.class)
			.attribute("descriptionValue", String.class)
			.toOne("site", "Site")
			.toMany("caseLinkContents", "CaseLinkContent", "caseLink");
	}

	public static String eoEntityName()
	{
		return "CaseLink";
	}

	/** @return the case of the site with that number, or null */
	public static CaseLink getCaseLinkWithValue(EOEditingContext ec, Site site, String caseValue)
	{
		NSArray<?> links = fetchWithQualifier(ec, eoEntityName(), and(equalsQualifier("caseValue", caseValue), equalsQualifier("site", site)));
		return links.count() == 0 ? null : (CaseLink) links.objectAtIndex(0);
	}

	/** Makes the case, in the record's site, and links the record to it for one incident. */
	public static CaseLink addNewCaseLink(EOEditingContext ec, Content content, String caseValue, String description)
	{
		return addNewCaseLink(ec, content, caseValue, description, 1);
	}

	/** Makes the case, in the record's site, and links the record to it for the incidents. */
	public static CaseLink addNewCaseLink(EOEditingContext ec, Content content, String caseValue, String description, int incidents)
	{
		CaseLink caseLink = new CaseLink();
		ec.insertObject(caseLink);
		caseLink.setCaseValue(caseValue);
		caseLink.setDescriptionValue(description);
		caseLink.setSite(content.ownerSite());
		CaseLinkContent.addCaseLinkContent(ec, content, caseLink, incidents);
		return caseLink;
	}

	public String caseValue()
	{
		return (String) storedValueForKey("caseValue");
	}

	public void setCaseValue(String value)
	{
		takeStoredValueForKey(value, "caseValue");
	}

	public String descriptionValue()
	{
		return (String) storedValueForKey("descriptionValue");
	}

	public void setDescriptionValue(String value)
	{
		takeStoredValueForKey(value, "descriptionValue");
	}

	public Site site()
	{
		return (Site) storedValueForKey("site");
	}

	public void setSite(Site value)
	{
		takeStoredValueForKey(value, "site");
	}

	@SuppressWarnings("unchecked")
	public NSArray<CaseLinkContent> caseLinkContents()
	{
		return (NSArray<CaseLinkContent>) storedValueForKey("caseLinkContents");
	}
}
