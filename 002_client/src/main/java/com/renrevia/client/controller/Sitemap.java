/*
 * Keeps a registry of SitemapItem entries in three Hashtables: page name to item for items without
 * a namespace, namespace to its own page-name table, and file path to item. setItem fills these
 * tables. Namespaced items go to the namespace table, the rest go to the plain map, and each
 * non-null item is also indexed by file path and may become the default page. Lookups by page name
 * try the given namespace first and fall back to the plain map. valueForAttribute and
 * valueForReverseAttribute then pick one attribute by integer code, and toHtml and toString dump
 * the contents.
 */
package com.renrevia.client.controller;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

public class Sitemap {

	/** Standard Log4j Logger declaration */
	public static Logger logger = Logger.getLogger(Sitemap.class);

	/**
	 * Page name to SitemapItem for items with no namespace. getMap creates it on first access, and
	 * setMap can replace it.
	 */
	private Hashtable map = null;

	/**
	 * Attribute codes understood by valueForMap. Any other int yields null and a warning.
	 */
	public static final int PAGE_NAME = 1;
	public static final int SSL = 2;
	public static final int REQUIRES_LOGON = 3;
	public static final int LOGON_PAGE = 4;
	public static final int DEFAULT_PAGE = 5;
	public static final int FILE_PATH = 6;
    public static final int NAMESPACE = 7;

    public static final int SECURITY_HANDLER = 8;

	/**
	 * Page name of the last item passed to setItem whose isDefaultPage is true. A later default
	 * overwrites an earlier one.
	 */
	private String defaultPage = null;

	// stores mapping from files to pages.
	private Hashtable reverseMap = null;
	
    /**
     * Namespace to (page name to SitemapItem). Unlike map and reverseMap, this table is not
     * created by its getter. It stays null until the first namespaced item arrives or
     * setNamespaceMap is called, so callers of getNamespaceMap must handle null.
     */
    private Hashtable namespaceMap = null;


	/**
	 * Example: if namespace "a" holds "home", sitemapItem("home", "a") returns that item, while
	 * sitemapItem("other", "a") falls back to the plain map entry "other" or null. A null context
	 * skips straight to the plain map, and jspName must be non-null because Hashtable rejects null
	 * keys.
	 */
	public SitemapItem sitemapItem(String jspName, String context) {
        SitemapItem result = null;
        if (context != null) {
            Hashtable contexts = this.getNamespaceMap();
            if (contexts != null) {
                Hashtable vals = (Hashtable) contexts.get(context);
                if (vals != null) {
                    result = (SitemapItem) vals.get(jspName);
                }
            }
        }
        
        if (result == null) { // means we couldn't find a context-specific page
                                // so we return the regular page
            result = (SitemapItem) this.getMap().get(jspName);
        }
        
		return result;
	}

	/**
	 * Looks up an item by its file path, giving null for an unknown path. Hashtable rejects a null
	 * fileName.
	 */
	public SitemapItem reverseSitemapItem(String fileName) {
		return (SitemapItem) this.getReverseMap().get(fileName);
	}

	/**
	 * A null item is ignored. The page name must be non-null, since it is used as a Hashtable key.
	 * A repeated page name within the same namespace, or within the plain map, logs a warning and
	 * the new item replaces the old one.
	 */
	public void setItem(SitemapItem item) {
		if (item != null) {
			if (item.getNamespaceAttr() != null) {
				if (this.namespaceMap == null) {
					this.namespaceMap = new Hashtable();
				}
				Hashtable contextPages = (Hashtable)this.namespaceMap.get(item.getNamespaceAttr());
				if (contextPages == null) {
					contextPages = new Hashtable();
					this.namespaceMap.put(item.getNamespaceAttr(), contextPages);
				}
                if (contextPages.containsKey(item.getPageNameAttr())) {
                    // The old value is fetched through sitemapItem before the put below, so the
                    // log shows the item about to be replaced.
                    Sitemap.logger.warn(new StringBuffer()
                            .append("Found duplicate sitemap item. This is ")
                            .append(
                                    "because there are more than one page in ")
                            .append("the current context with the same ")
                            .append("sitemap tag value. ").append("\nOld ")
                            .append("value: ")
                            .append(
                                    this.sitemapItem(item.getPageNameAttr(),
                                            item.getNamespaceAttr()))
                            .append(" ").append("\nNew value: ").append(item)
                            .toString());
                }
				contextPages.put(item.getPageNameAttr(), item);
			}
			else {
	
				if (this.getMap().containsKey(item.getPageNameAttr())) {
					logger.warn(
						new StringBuffer()
							.append(
								"Found duplicate sitemap item. This is ")
							.append(
								"because there are more than one page with ")
							.append("the same sitemap tag value. ")
							.append("\nOld ")
							.append("value: ")
							.append(this.sitemapItem(item.getPageNameAttr(), null))
							.append(" ")
							.append("\nNew value: ")
							.append(item)
							.toString());
				}
				this.getMap().put(item.getPageNameAttr(), item);
			}

			// Runs for namespaced and plain items alike. Two items with the same file path
			// silently leave only the later one here.
			this.getReverseMap().put(item.getFileAttr(), item);
			// Only a default-page attribute of "true" counts, with case and surrounding spaces
			// ignored, and the last such item wins.
			if (item.isDefaultPage()) {
				this.setDefaultPage(item.getPageNameAttr());
			}
		}

	}

    /**
     * Checks only the namespace table, with no fallback to the plain map. Any null argument, a
     * missing namespace table or an unknown namespace gives false.
     */
    public boolean containsNamespacePage(String namespace, String jspName) {
        boolean result = false;
        if (namespace != null && jspName != null && namespaceMap != null) {
            Hashtable jspContext = (Hashtable) namespaceMap.get(namespace);
            if (jspContext != null) {
                result = jspContext.containsKey(jspName);
            }
        }
        return result;
    }

	/**
	 * getMap creates the table when absent, so this tests only the plain map and ignores
	 * namespaced pages.
	 */
	public boolean containsPage(String jspName) {
		return jspName != null && this.getMap() != null && this.getMap().containsKey(jspName);
	}


	
	/**
	 * Resolves the item with the namespace fallback of sitemapItem, then reads one attribute
	 * through valueForMap. Null comes back both for a missing page, which is logged as an error,
	 * and for an attribute that is simply unset.
	 */
	public String valueForAttribute(String jspName, int attr, String context) {
		
		String result = null;

		SitemapItem item = this.sitemapItem(jspName,context);
		if (item != null) {
			result = this.valueForMap(attr, item);
		}
		else {
			logger.error("Trying to get attribute for non existing SitemapItem. JspName used: " + jspName);
		}
		
		return result;
	}
	
	/**
	 * Like valueForAttribute, but resolves through the file-path table, where namespace plays no
	 * part.
	 */
	public String valueForReverseAttribute(String fileName, int attr) {
		
		String result = null;

		SitemapItem item = this.reverseSitemapItem(fileName);
		if (item != null) {
			result = this.valueForMap(attr, item);
		}
		else {
			logger.error("Trying to get attribute for non existing Reverse SitemapItem. Jsp File Name used: " + fileName);
		}
		
		return result;
	}	
	
	
	/**
	 * Maps an attribute code to the matching getter. For example, valueForMap(Sitemap.SSL, item)
	 * returns item.getSslAttr().
	 */
	private String valueForMap(int attr, SitemapItem item) {
		String result = null;
		
		switch (attr) {
		case Sitemap.PAGE_NAME :
			result = item.getPageNameAttr();
			break;
		case Sitemap.SSL :
			result = item.getSslAttr();
			break;
		case Sitemap.REQUIRES_LOGON :
			result = item.getRequiresLogonAttr();
			break;
		case Sitemap.LOGON_PAGE :
			result = item.getLogonPageAttr();
			break;
		case Sitemap.DEFAULT_PAGE :
			result = item.getDefaultPageAttr();
			break;
		case Sitemap.FILE_PATH :
			result = item.getFileAttr();
			break;
        case Sitemap.NAMESPACE :
            result = item.getNamespaceAttr();
            break;
        case Sitemap.SECURITY_HANDLER :
            result = item.getSecurityHandlerAttr();
            break;
		default :
			logger.warn("Trying to get an undefined attribute for a site map item");
		}

		return result;
	}
	
	
	/**
	 * Creates the table on first access, so callers never get null even after setMap(null).
	 */
	public Hashtable getMap() {
		if (this.map == null) {
			this.map = new Hashtable();
		}
		return this.map;
	}

	public Hashtable getReverseMap() {
		if (this.reverseMap == null) {
			this.reverseMap = new Hashtable();
		}
		return this.reverseMap;
	}

	/**
	 * Replacing the plain map leaves reverseMap, namespaceMap and defaultPage unchanged, so they
	 * may still refer to items that are no longer in this table.
	 */
	public void setMap(Hashtable val) {
		this.map = val;
	}

	public String getDefaultPage() {
		return this.defaultPage;
	}
	
	public void setDefaultPage(String defaultPage) {
		this.defaultPage = defaultPage;
	}
	
	/**
	 * Emits the text "Sitemap: " before the html element. Each namespace then gets one table, and
	 * the plain map follows in a final table. Namespaces appear in Hashtable enumeration order,
	 * while the pages within each table are sorted by name.
	 */
	public String toHtml() {
		StringBuffer sb = new StringBuffer();
		sb.append("Sitemap: \n");
		sb.append("<html><head><title>SiteMap</title></head><body>");
        
        if (this.getNamespaceMap() != null) {
            Enumeration nmspaces = namespaceMap.elements();
            while (nmspaces.hasMoreElements()) {
                Hashtable aContext = (Hashtable) nmspaces.nextElement();
                // Sorting needs mutually comparable keys, and setItem stores page names, which are
                // cast to String below.
                Vector sortedKeys = new Vector(aContext.keySet());
                Collections.sort(sortedKeys);
                SitemapItem item = null;
                
                sb.append("<table width=\"100%\" border=\"1\">");
                
                Enumeration e = sortedKeys.elements();
                while(e.hasMoreElements()) {
                    String name = (String) e.nextElement();
                    item = (SitemapItem) aContext.get(name);
                    if (item != null) {
                        sb.append("<tr bgcolor=\"green\">");
                        sb.append("<td colspan=\"2\"><strong><font color=\"#FFFFFF\">");
                        sb.append(
                            "Namespace: " + item.getNamespaceAttr()
                            + " Page: " + item.getPageNameAttr());
                        sb.append("</font></strong><strong></strong></td>");
                        sb.append("</tr>");
                        sb.append("<tr>");
                        sb.append("<td width=\"16%\">");
                        sb.append("File Path");
                        sb.append("</td>");
                        sb.append("<td width=\"84%\">");
                        sb.append(item.getFileAttr());
                        sb.append("</td></tr><tr>");
                        sb.append("<td>SSL</td>");
                        sb.append("<td>" + item.getSslAttr() + "</td>");
                        sb.append("</tr><tr><td>Requires Logon</td>");
                        sb.append("<td>" + item.getRequiresLogonAttr() + "</td>");
                        sb.append("</tr><tr><td>Logon Page</td>");
                        sb.append("<td>" + item.getLogonPageAttr() + "</td>");
                        sb.append("</tr><tr><td>Default Page</td>");
                        sb.append("<td>" + item.getDefaultPageAttr() + "</td>");
                        sb.append("</tr><tr><td>Namespace</td>");
                        sb.append("<td>" + item.getNamespaceAttr() + "</td>");
                        sb.append("</tr>");
                    }
                    else {
                        sb.append("missing item");
                    }
                }
                sb.append("</table>");
            }
        }
		if (this.getMap() != null) {
			sb.append("<table width=\"100%\" border=\"1\">");
			Vector sortedKeys = new Vector(this.getMap().keySet());
			Collections.sort(sortedKeys);
			SitemapItem item = null;
	
			Enumeration e = sortedKeys.elements();
			while(e.hasMoreElements()) {
				// Keys come from the plain map and the context is null, so the lookup resolves in
				// the plain map only.
				item = this.sitemapItem((String)e.nextElement(),null);
				sb.append("<tr bgcolor=\"#5B85AD\">");
				sb.append("<td colspan=\"2\"><strong><font color=\"#FFFFFF\">");
                sb.append("Page: " + item.getPageNameAttr());
				sb.append("</font></strong><strong></strong></td>");
				sb.append("</tr>");
				sb.append("<tr>");
				sb.append("<td width=\"16%\">");
				sb.append("File Path");
				sb.append("</td>");
				sb.append("<td width=\"84%\">");
				sb.append(item.getFileAttr());
				sb.append("</td></tr><tr>");
				sb.append("<td>SSL</td>");
				sb.append("<td>" + item.getSslAttr() + "</td>");
				sb.append("</tr><tr><td>Requires Logon</td>");
				sb.append("<td>" + item.getRequiresLogonAttr() + "</td>");
				sb.append("</tr><tr><td>Logon Page</td>");
				sb.append("<td>" + item.getLogonPageAttr() + "</td>");
				sb.append("</tr><tr><td>Default Page</td>");
				sb.append("<td>" + item.getDefaultPageAttr() + "</td>");
				sb.append("</tr>");
	
			}
		}
		else {
			sb.append("<tr><td>No Sitemap Available</td></tr>");
		}
		sb.append("</table></body></html>");

		return sb.toString();
	}
	
	/**
	 * Lists namespaced items first, in Hashtable enumeration order, then the plain map, also
	 * unsorted. The plain-map enumeration is taken up front but consumed only after the namespace
	 * listing.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		Enumeration e = this.getMap().keys();
        Hashtable namespaceMap = this.getNamespaceMap();
        if (namespaceMap != null) {
            Enumeration c = namespaceMap.keys();
            sb.append("Namespace Listing:\n");
            while (c.hasMoreElements()) {
                String namespace = (String)c.nextElement();
                sb.append("\n\nNamespace: " + namespace);
                Hashtable ctx = (Hashtable)this.getNamespaceMap().get(namespace);
                if (ctx != null) {
                    Enumeration files = ctx.elements();
                    while (files.hasMoreElements()) {
                        SitemapItem item = (SitemapItem)files.nextElement();
                        sb.append(item + "\n");
                    }
                }
            }
            
        }
        sb.append("\n\nRegular Sitemap:\n");
		while(e.hasMoreElements()) {
			// Each plain-map key is resolved with a null context, so namespaced items with the
			// same name are not picked up here.
			sb.append(this.sitemapItem((String)e.nextElement(),null));
            sb.append("\n");
		}
		return sb.toString();
	}

    /**
     * @return Returns the namespaceMap.
     */
    public Hashtable getNamespaceMap() {
        // Returns null until a namespaced item has been added or a table has been set.
        return namespaceMap;
    }
    /**
     * @param namespaceMap The namespaceMap to set.
     */
    public void setNamespaceMap(Hashtable namespaceMap) {
        this.namespaceMap = namespaceMap;
    }
}
