// Stand-in for the IM search engine's client objects (not in this project), written from their callers in 002_client.
package com.renrevia.search;

import com.renrevia.giml.Wizard;

/**
 * One answer (or portlet item, or offered wizard) of a search response: what to show (link text, excerpt, relevancy),
 * where it leads (url, escaped url), which document it is (IM document id, search document id, language, type), what
 * it is filed under, and for a wizard the wizard itself.
 */
public class RenreviaResult
{
	public String id;

	public String linkText;

	public String excerpt;

	public String display;

	public String url;

	public String escurl;

	public String encryptedEscUrl;

	public String imDocId;

	public String iqdocid;

	public String recordId;

	public String channel;

	public String language;

	public String docType;

	public String score;

	public String relevancy;

	public String similarIds;

	public String snippetClass;

	public boolean isTipMessageRecord = false;

	public boolean isWizard = false;

	public boolean isExternalDocument = false;

	public boolean isExternalContent = false;

	public boolean isInternalContent = false;

	public boolean isFeatured = false;

	public String wizardId;

	public Wizard wizard;

	public AnswerTable table;

	public Facet facet = new Facet();

	public RenreviaResult(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}

	public String getLinkText()
	{
		return linkText;
	}

	public void setLinkText(String linkText)
	{
		this.linkText = linkText;
	}

	public String getExcerpt()
	{
		return excerpt;
	}

	public String getUrl()
	{
		return url;
	}

	public String getRelevancy()
	{
		return relevancy;
	}

	public String toString()
	{
		return "RenreviaResult[" + id + " " + imDocId + " " + linkText + (isWizard ? " wizard " + wizardId : "") + "]";
	}
}
