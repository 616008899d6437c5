// Stand-in for the IM platform's ITO (not in this project), written from its callers in 001_client.
package com.renrevia.im.ito;

public class ContentTranslationITO extends BaseITO
{
	private static final long serialVersionUID = 1L;

	private String documentId;

	private String localeCode;

	private String xml;

	private String metaDataXml;

	public String getDocumentId()
	{
		return documentId;
	}

	public void setDocumentId(String documentId)
	{
		this.documentId = documentId;
	}

	public String getLocaleCode()
	{
		return localeCode;
	}

	public void setLocaleCode(String localeCode)
	{
		this.localeCode = localeCode;
	}

	public String getXml()
	{
		return xml;
	}

	public void setXml(String xml)
	{
		this.xml = xml;
	}

	public String getMetaDataXml()
	{
		return metaDataXml;
	}

	public void setMetaDataXml(String metaDataXml)
	{
		this.metaDataXml = metaDataXml;
	}
}
