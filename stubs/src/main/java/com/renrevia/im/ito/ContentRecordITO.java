// Stand-in for the IM platform's ITO (not in this project), written from its callers in 001_client.
package com.renrevia.im.ito;

public class ContentRecordITO extends ContentRecordDataITO
{
	private static final long serialVersionUID = 1L;

	private String xml;

	private String metaDataXml;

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
