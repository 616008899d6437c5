/*
 * Groups the state of one search as public fields: a RenreviaSearchHolder, a search Page, parsed
 * HTML and XML strings, facet, wizard and portlet counts, highlight and similarity flags, and
 * session and unique ids. All start null, zero or false, and it adds no methods.
 */
package com.renrevia.client.beans;

import com.renrevia.search.Page;

public class SearchObject {

	public RenreviaSearchHolder searchholder = null;
	public String parsedHTML = null;
	public String iqxml = null;
	public Page pageobj = null;
	public int facetcount = 0;
	public int wizardcount = 0;
	public int portletcount = 0;
	public String question = null;
	public String clickthrough = null;
	public boolean allowhighlight = false;
	public boolean allowsimilar = false;
	public boolean showingsimilar = false;
	public String pagewarp = null;
	public boolean foundFeatureContent = false;
	public String sessionid = null;
	public String sessionextid = null;
	public String uniqueid = null;
	public String nextuniqueid = null;
	
}
