/*
 * Builds the HTML for the client admin console: a full home page and a cache-statistics table
 * fragment. toHtml returns a static page whose navigation links call an embedded JavaScript get().
 * That function fetches a URL relative to the current page and writes the response text into the
 * contentBody div. getCacheList turns the statistics from ClientCacheLoader into table rows, using
 * zebraStripes for alternate-row attributes. Neither method reads the instance fields, so the
 * output depends only on the cache loader's state when it is called.
 */
package com.renrevia.client.controller;

import com.renrevia.client.beans.ClientCacheLoader;

import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;

public class AdminClientHome 
{
	public static Logger logger = Logger.getLogger(Sitemap.class);

	private Hashtable map = null;
	public static final int PAGE_NAME = 1;
	public static final int SSL = 2;
	public static final int REQUIRES_LOGON = 3;
	public static final int LOGON_PAGE = 4;
	public static final int DEFAULT_PAGE = 5;
	public static final int FILE_PATH = 6;
	public static final int NAMESPACE = 7;
	
	private String defaultPage = null;
	private Hashtable reverseMap = null;
	private Hashtable namespaceMap = null;
	
	/**
	 * Returns a string representation of the client application
	 * caches and their statistics
	 * 
	 * @return A String representation of the client application caches
	 */
	public String getCacheList()
	{
		// If an exception is thrown inside the try block, it is logged and whatever markup was
		// built so far is returned, possibly without the closing TABLE tag.
		String html = "";
		// Each entry maps a cache name to that cache's statistics, which are read below by the
		// keys "Cache Size", "Cache Hit Ratio" and "Cache Gets".
		Map<String, Map<String, Object>> clientCacheStats = ClientCacheLoader.instance().allStats();
		
		// Both a null and an empty result produce plain placeholder text instead of an empty
		// table.
		if (clientCacheStats == null || clientCacheStats.isEmpty()) {
			html = "--- No caches defined ---";
		} else {
			try {
				html = "<TABLE CELLSPACING=0 CELLPADDING=0 WIDTH=\"98%\" BORDER=0  ID=listbox>" +
					   "<TR CLASS=header><TD WIDTH=\"70%\"> Cache Name</TD><TD WIDTH=\"15%\">Size</TD>" +
					   "<TD WIDTH=\"9%\">Hit ratio</TD><TD WIDTH=\"9%\">Request</TD></TR>";
				
				// i starts at -1 so the first increment makes it 0, and rows 0, 2, 4… get the
				// striped attributes. With three caches, the first and third rows are striped.
				int i=-1;
				for (Map.Entry<String, Map<String, Object>> e : clientCacheStats.entrySet()) {
					i=i+1;
					String cacheName = e.getKey();
					Map<String, Object> stats = e.getValue();
					html += "<TR";
					if (i % 2 == 0)
						html += zebraStripes();
					// A missing statistics key makes Map.get return null, which string
					// concatenation prints as "null". The cache name is inserted into the cell as
					// is.
					html += "><TD>" + cacheName + "</TD><TD>" + stats.get("Cache Size") + "</TD><TD>" +
						    stats.get("Cache Hit Ratio") + "</TD><TD>" + stats.get("Cache Gets") + "</TD></TR>";
				}
				html += "</TABLE>";
			} catch(Exception e) {
				logger.error(e,e);
			}
		}				
		return html;
	}
	
	/**
	 * The string starts with a space so it can be appended directly after "<TR". On hover the
	 * row's class switches to "selected" and reverts to "odd" when the mouse leaves.
	 */
	public String zebraStripes() {
		return " class=\"odd\" onmouseover=\"javascript:this.className='selected';\" onmouseout=\"javascript:this.className='odd';\"";
	}
	
	/**
	 * Return the HTML for the admin home page as a string.
	 * 
	 * @return A String containing the HTML of the first page
	 */
	public String toHtml()
	{		
		StringBuffer sb = new StringBuffer();
		
		sb.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
		sb.append("<head>\n");
		
		// makeRequest tries XMLHttpRequest first, then two ActiveX fallbacks. If none can be
		// created, it alerts and returns false without sending anything.
		sb.append("<script language=\"javascript\">\n");
		sb.append("function makeRequest(url) {\n");
		sb.append("http_request = false;\n");
		sb.append("if (window.XMLHttpRequest) { // Mozilla, Safari,...\n");
		sb.append("http_request = new XMLHttpRequest();\n");
		sb.append("if (http_request.overrideMimeType) {\n");
		sb.append("http_request.overrideMimeType('text/xml');\n");
		sb.append("}\n");
		sb.append("} else if (window.ActiveXObject) { // IE\n");
		sb.append("try {\n");
		sb.append("http_request = new ActiveXObject(\"Msxml2.XMLHTTP\");\n");
		sb.append("} catch (e) {\n");
		sb.append("try {\n");
		sb.append("http_request = new ActiveXObject(\"Microsoft.XMLHTTP\");\n");
		sb.append("} catch (e) {}\n");
		sb.append("}\n");
		sb.append("}\n");
		sb.append("if (!http_request) {\n");
		sb.append("alert('Cannot create XMLHTTP instance');\n");
		sb.append("return false;\n");
		sb.append("}\n"); 
		// http_request and strDiv are page-level globals shared with alertContents. A second
		// request started before the first completes replaces http_request, so only the latest
		// request's response is handled.
		sb.append("http_request.onreadystatechange = alertContents;\n");
		sb.append("http_request.open('GET', url, true);\n");
		sb.append("http_request.send(null);\n");
		sb.append("}\n");
					
		sb.append("function alertContents() {\n");
		// Only a completed request (readyState 4) with status 200 writes its text into the element
		// named by strDiv; any other final status shows an alert.
		sb.append("if (http_request.readyState == 4) {\n");
		sb.append("if (http_request.status == 200) {\n");
		sb.append("result = http_request.responseText;\n");
		sb.append("document.getElementById(strDiv).innerHTML = result;\n");
		sb.append("} else {\n");
		sb.append("alert('There was a problem with the request.');\n");
		sb.append("}\n");
		sb.append("}\n");
		sb.append("}\n");			
		
		sb.append("function getBaseUrl() {\n"); 
		sb.append("var baseURL = self.location.href;\n");
		sb.append("return baseURL.substr(0,baseURL.lastIndexOf(\"/\"))+\"/\";\n");
		sb.append("}\n");
					
		sb.append("function get(url) {\n");
		sb.append("strDiv = \"contentBody\";\n");
		sb.append("var fullUrl = getBaseUrl() + url;\n"); 
		sb.append("makeRequest(fullUrl);\n");
		sb.append("}\n");
		sb.append("</script>\n");
		
		sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n");
		sb.append("<title>IM Client Admin</title>\n");
		
		sb.append("<style>\n");
		sb.append("* {margin: 0; padding: 0;}\n");
		sb.append("body { font-family:Arial, Helvetica, sans-serif; font-size:12px; background-color: #fff; }\n");
		// The navigation column is floated left at 175px wide plus padding; the 180px left margin
		// on #pgBody keeps the page body beside it rather than underneath.
		sb.append("#nav { background: #5B85AD url(img/index_logo.gif) top center no-repeat; width: 175px; font-weight: bold; color:#FFF; padding: 50px 6px 25px 6px; float: left; }\n");
		sb.append("#appname { border-top: 1px solid #fff; font-style:italic; text-align: right; margin: 0px 0px 8px 0px; }\n");
		sb.append("#nav a { font-weight: bold; color:#e0f0ff; text-decoration: none; }\n");
		sb.append("#nav a:hover, #nav a:active { font-weight: bold; color:#f2d861; text-decoration:underline; }\n");
		sb.append("#nav ul { list-style-type:none; padding: 0px; margin: 0px; font-size:14px; }\n");	
		sb.append("#nav ul ul { margin: 0px 0px 8px 0px; }\n");
		sb.append("#nav ul ul li { padding: 0px 0px 0px 15px; font-size:12px; }\n");
		sb.append("#nav .node { border-top: 1px solid #fff; margin: 8px 0px 0px 0px; padding: 4px 0px 0px 0px; }\n");
		sb.append("#pgBody { margin-left: 180px; }\n");
		sb.append("h1 { text-transform:capitalize; background-color:#5B85AD; color:#fff; font-size:16px;}\n");
		sb.append("#pgBody h1 { padding: 25px 0px 8px 8px; }\n");
		sb.append("#pgBody .node { padding: 0px 0px 0px 8px; }\n");
		sb.append("#pgBody p { margin: 0px 0px 8px 0px; }\n");
		sb.append("</style>\n");
		
		sb.append("</head>\n");
		sb.append("<body>\n");
		sb.append("<div id=\"container\">\n");
		sb.append("<div id=\"nav\">\n");
		sb.append("<div id=\"appname\">IM Client Admin</div>\n");
		sb.append("<ul>\n");
		sb.append("<li>Sitemap</li>\n");
		sb.append("<ul>\n");
		sb.append("<li><a href=javascript:get('index?action=sitemap')>List</a></li>\n");
		// This link is identical to the List link except that it adds refresh=true to the same
		// sitemap request.
		sb.append("<li><a href=javascript:get('index?action=sitemap&refresh=true')>Refresh</a></li>\n");
		sb.append("</ul>\n");
		sb.append("<li>Cache</li>\n");
		sb.append("<ul>\n");
		sb.append("<li><a href=javascript:get('index?action=cachelist')>List</a></li>\n");
		sb.append("<li><a href=\"#\">Refresh All</a></li>\n");
		sb.append("</ul>\n");
		sb.append("</ul>\n");
		sb.append("<div class=\"node\"><a href=\"#\">Logout</a></div>\n");
		sb.append("</div>\n");
		sb.append("<div id=\"pgBody\">\n");
		sb.append("<h1>IM client admin home</h1>\n");
		// contentBody is empty when the page loads and is filled only by responses fetched through
		// get().
		sb.append("<div id=\"contentBody\" class=\"node\">\n");
		
		
		sb.append("</div>\n");
		sb.append("</div>\n");
		sb.append("</body>\n");
		sb.append("</html>");
			
		return sb.toString();
	}

}
