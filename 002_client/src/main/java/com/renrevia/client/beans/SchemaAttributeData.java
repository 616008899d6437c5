/*
 * Public-field holder for one schema attribute: name, xpath, reference key, type, height and width
 * as strings, sort order, index and several flags. Strings start null, numbers zero and flags
 * false. It adds no methods.
 */
package com.renrevia.client.beans;

/**
 * Schema attribute data bean.
 *
 */
public class SchemaAttributeData {

	public String name = null;
	public String xpath = null;
	public String referencekey = null;
	public String type = null;
	public boolean isnode = false;
	public boolean ismasteridentifier = false;
	public boolean isreadonly = false;
	public boolean issearchable = false;
	public boolean isindexable = false;
	public boolean isrequired = false;
	public boolean issecured = false;
	public String height = null;
	public String width = null;
	public int sortorder = 0;
	public int index  = 0;
	public boolean isrepeatingnode = false;

}
