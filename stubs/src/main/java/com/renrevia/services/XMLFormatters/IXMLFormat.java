// Stand-in for the IM platform's XML formatters (not in this project), written from their callers in 002_client.
package com.renrevia.services.XMLFormatters;

import com.renrevia.foundation.exceptions.CVXMLException;

/**
 * Formats model objects as XML text; the feature set (ContentFormatter.FEATURE_*) adds optional parts.
 */
public interface IXMLFormat
{
	Object format(Object object) throws CVXMLException;

	void addFeatureSet(int features);
}
