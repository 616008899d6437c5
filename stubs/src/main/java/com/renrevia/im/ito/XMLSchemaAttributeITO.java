// Stand-in for the IM platform's ITO (not in this project), written from its callers in 001_client.
package com.renrevia.im.ito;

public class XMLSchemaAttributeITO extends BaseITO
{
	private static final long serialVersionUID = 1L;

	// the attribute's data type, e.g. TEXT, DATE or FILE
	private String type;

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}
}
