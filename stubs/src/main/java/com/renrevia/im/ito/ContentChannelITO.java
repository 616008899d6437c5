// Stand-in for the IM platform's ITO (not in this project), written from its callers in 001_client.
package com.renrevia.im.ito;

import java.util.List;

public class ContentChannelITO extends ContentChannelDataITO
{
	private static final long serialVersionUID = 1L;

	private List<StylesheetITO> stylesheets;

	private List<XMLSchemaAttributeITO> schemaAttributes;

	public List<StylesheetITO> getStylesheets()
	{
		return stylesheets;
	}

	public void setStylesheets(List<StylesheetITO> stylesheets)
	{
		this.stylesheets = stylesheets;
	}

	public List<XMLSchemaAttributeITO> getSchemaAttributes()
	{
		return schemaAttributes;
	}

	public void setSchemaAttributes(List<XMLSchemaAttributeITO> schemaAttributes)
	{
		this.schemaAttributes = schemaAttributes;
	}
}
