/*
 * JSP loop tag that walks XML nodes and rebinds one Token to each node in turn. The nodes come
 * from a page-scoped Data document (dataset), from the enclosing ChannelItemTag's node (node), or
 * from both combined into an absolute path. startTagHandler picks the source, counts the nodes,
 * binds the first one and calls doPaging. doAfterBody then advances until the nodes run out.
 * doPaging reads the requested offset, works out the page number and the base URL for page links,
 * and stores an Iterator bean under the tag id. The page-link helpers rely on that state.
 * endTagHandler resets every field for reuse.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.Data;
import com.renrevia.client.beans.Iterator;
import com.renrevia.client.beans.Token;
import com.renrevia.client.beans.XMLNodeIterator;
import com.renrevia.client.controller.Sitemap;
import com.renrevia.foundation.xml.DOMHelper;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.log4j.Logger;
import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ChannelIteratorTag extends BaseTag	
{

	public static Logger logger = Logger.getLogger(ChannelIteratorTag.class);
	public static final String DEFAULT_ID = "iterator";

	public static final int DEFAULT_MAX_ITEMS = Integer.MAX_VALUE;
	public static final int DEFAULT_MAX_PAGE_ITEMS = 10;
	public static final int DEFAULT_MAX_INDEX_PAGES = 10;

	public static final String PAGE_NUMBER = "pagenumber";
	public static final String OFFSET = "offset";
	public static final String MAX_ITEMS = "maxitems";

	/**
	 * The request parameter is the id plus this suffix, so with the default id it is
	 * "iterator.offset".
	 */
	public static final String OFFSET_PARAM = ".offset";

	protected int maxItems = DEFAULT_MAX_ITEMS;
	protected int maxPageItems = DEFAULT_MAX_PAGE_ITEMS;
	protected int maxIndexPages = DEFAULT_MAX_INDEX_PAGES;
	protected boolean pagination = true;
	/**
	 * When true, doPaging replaces itemCount with the requested offset.
	 */
	protected boolean isOffset = false;
	protected int offset = 0;

	/**
	 * startTagHandler sets this to the node count, doPaging may replace it, and nextItem counts it
	 * up toward maxItems.
	 */
	protected int itemCount = 0;
	protected boolean maxItemsReached = false;
	protected String url = null;
	protected String params = null;
	protected int pageNumber = 0;
	protected Integer pageNumberInteger = null;

	protected Object oldPageNumber = null;
	protected Object oldOffset = null;
	protected Object oldMaxItems = null;

	private String xpath;
	private String dataset;
	/**
	 * Zero-based position of the current node, updated in doAfterBody.
	 */
	private Integer index = new Integer(0);
	private Integer level = new Integer(0);
	private XMLNodeIterator nodeIterator;
	
	private Token token = null;
	private CachedXPathAPI cachedXpath = null; 
	
	/**
	 * Root element name placed in front of node when both dataset and node are given.
	 */
	private String topLevelNode = "CONTENT"; 
	
	private Tag parentinlaw;

	/**
	 * Resets the tag state for reuse.
	 */
	public int endTagHandler() throws JspException{
		this.parentinlaw = null;
		
		Iterator it = new Iterator(); //internal iterator
		
		// These values mirror the field initializers; a new field must also be reset here or it
		// leaks into the next use of a pooled instance.
		id = DEFAULT_ID;
		maxItems = DEFAULT_MAX_ITEMS;
		maxPageItems = DEFAULT_MAX_PAGE_ITEMS;
		maxIndexPages = DEFAULT_MAX_INDEX_PAGES;
		pagination = true;
		isOffset = false;
		offset = 0;

		itemCount = 0;
		maxItemsReached = false;
		url = null;
		params = null;
		pageNumber = 0;
		pageNumberInteger = null;

		oldPageNumber = null;
		oldOffset = null;
		oldMaxItems = null;
		
		xpath = null;
		dataset = null;
		index = new Integer(0);
		level = new Integer(0);
		nodeIterator = null;
		this.topLevelNode = "CONTENT";
		
		this.token = null;
		this.cachedXpath = null; 
		
		return EVAL_PAGE;
	}

	public ChannelIteratorTag() 
	{
		id = DEFAULT_ID;
	}

	public void setTopLevelNode(String val) {
		this.topLevelNode = val;
	}
	
	public String getTopLevelNode() {
		return this.topLevelNode;
	}
	

	public XMLNodeIterator getIterator() {
		return this.nodeIterator;  
	}

	public void setIndex(Integer i) {
		this.index = i;
	}

	public Integer getIndex() {
		return this.index;
	}
	
	public void setDataset(String dataset) {
		this.dataset = dataset;
	}
	
	public String getDataset() {
		return this.dataset;
	}
	
	public void setNode(String val) {
		// XPath is case-sensitive, so "item" becomes "ITEM" and matches only upper-case element
		// names.
		this.xpath = val.toUpperCase();
	}
	
	public String getNode() {
		return this.xpath;
	}

	public Token getToken() {
		return this.token;
	}
	
	public CachedXPathAPI getCachedXpath() {
		return this.cachedXpath;
	}
	
	public void setCachedXpath(CachedXPathAPI cachedXpath) {
		this.cachedXpath = cachedXpath;
	}
	
	public void setParentinlaw(Tag parent) {
		this.parentinlaw = parent;
	}


	public Tag getParentinlaw() {
		return this.parentinlaw;
	}

	public int startTagHandler() throws JspException
	{
		int result = SKIP_BODY;
		
		// At least one of dataset and node is required; otherwise a message is recorded and the
		// body is skipped.
		if (dataset == null && xpath == null) {
			messages.add("You must specify a dataset, node, or both");
			return result;
		}
		
		Document data = null;
		
		if (dataset != null) {
			// findAttribute searches page, request, session and application scope in turn, and the
			// value found must be a Data.
			Object obj = pageContext.findAttribute(dataset);
			if (obj != null) {
				data = ((Data) obj).doc;	
				
				if (data != null) {
					if(logger.isDebugEnabled())
						logger.debug("Data is not null");
					
					try{
						if(logger.isDebugEnabled())
						logger.debug(DOMHelper.printOmitXMLDeclaration(data));
					}catch(Exception e){
						if(logger.isDebugEnabled())
							logger.debug("Can't print XML");
					}
				}

				cachedXpath = ((Data) obj).getCachedXpath();
				
				if(logger.isDebugEnabled()){
					logger.debug("Using cachedXpath : "+cachedXpath);
				}
			}

			if(data == null){
				messages.add("Unable to retrieve dataset " + dataset);
				return result;
			}
		}
		
		
		// Three cases. With node only, the path is relative to the enclosing item's node. With
		// dataset only, topLevelNode elements are iterated. With both, an absolute path is built:
		// topLevelNode "CONTENT" and node "ITEM" give "/CONTENT/ITEM", while "//CONTENT" is kept
		// as is, giving "//CONTENT/ITEM".
		if (data == null) {      
			if (xpath != null) {       
				ChannelItemTag parent = null;
				
				Tag tempParent = getParentinlaw();
					 
				// A real ancestor item tag takes precedence over parentinlaw.
				parent = (ChannelItemTag)findAncestorWithClass(this,ChannelItemTag.class);
				if (parent == null && tempParent instanceof ChannelItemTag) {
					parent = (ChannelItemTag)tempParent;
				}
				
				if (parent != null) {
					nodeIterator = new XMLNodeIterator(parent.getNode(), xpath, cachedXpath);
				} else {
					messages.add("An iterator with a node value must be inside an item tag");
					return result;
				}
			}   
		}else if (xpath == null) {
			nodeIterator = new XMLNodeIterator(data, topLevelNode, cachedXpath);

		} else {
			String topLevelString = topLevelNode;
						
			if (topLevelString == null || !topLevelString.startsWith("//")) {
				topLevelString = "/" + topLevelString;
			}         
			nodeIterator = new XMLNodeIterator(data, topLevelString +"/"+ xpath, cachedXpath);  // /CONTENT/
		} 
		
		// nodeIterator is non-null here because every branch that leaves it unset has already
		// returned.
		itemCount = nodeIterator.count();
		if(logger.isDebugEnabled())
			logger.debug("items in iterator : "+itemCount);

		// Without pagination, the page size becomes the whole count, so hasNextPage is false. With
		// zero items, pageNumber later resets the size to the default 10.
		if(!isPagination()){
			setMaxPageItems(itemCount);
		}
				
		if (itemCount > 0) {
			result = EVAL_BODY_INCLUDE;
			// The first node is consumed here so the first body pass sees it; doAfterBody
			// continues from the second.
			Node firstNode = (Node)nodeIterator.nextElement();
			
			// The Token needs an XPath API, so one is created when the dataset supplied none.
			if (this.cachedXpath == null) {
				this.cachedXpath = new CachedXPathAPI();
			}
			
			this.token = new Token(firstNode, this.cachedXpath);
        }

		// Paging runs even with zero items, so the page-number attribute and Iterator bean are
		// still stored.
		doPaging();

		return result;
	}
	

	public int doAfterBody() throws JspException{
		int result = SKIP_BODY;
		if(nodeIterator.hasMoreElements()){
			if(logger.isDebugEnabled())
				logger.debug("doing iteration #"+(nodeIterator.currentElementCount()+1));
			
			token.setNode((Node)nodeIterator.nextElement());
			// index becomes the iterator's currentElementCount minus one.
			index = new Integer(nodeIterator.currentElementCount() -1);
			result = EVAL_BODY_AGAIN;
		}else{
			result = SKIP_BODY;
		}
				
		return result;
	}
	
	protected void doPaging()
	{
		// The base URL is built only when the items overflow one page and no url was set. With
		// context "/app" and URI "/app/news.jsp", the page is "/news.jsp". Its sitemap reverse
		// value becomes the page parameter of "index", and "ERROR" is used when no value is found.
		if (itemCount > maxPageItems && url == null) {
			url = ((HttpServletRequest) pageContext.getRequest()).getRequestURI();			
			
			if(logger.isDebugEnabled())
				logger.debug("url for paging mechanism is "+url);
			
			String page = url.substring(((HttpServletRequest) pageContext.getRequest()).getContextPath().length());
						
			if(logger.isDebugEnabled())
				logger.debug("page name for paging mechanism is "+page);
			
			Sitemap map = (Sitemap)pageContext.getAttribute("sitemap", PageContext.APPLICATION_SCOPE);
			String pageToUse = null;
			
			if (map != null) {
				pageToUse = map.valueForReverseAttribute(page, 1);
			}
			
			if (pageToUse != null) {
				String alias = (String)pageToUse;
				
				url = "index";
				addParam("page", alias);
				
			} else {
				url = "ERROR";

			}
			
		}
		
		String tmp = pageContext.getRequest().getParameter(id + OFFSET_PARAM);
		
		// Negative values are clamped to 0, and non-numeric values are ignored, leaving the
		// previous offset.
		if (tmp != null) {
			try {
				offset = Integer.parseInt(tmp);

				if (offset <= 0) {
					offset = 0;
				}
				
				if (this.isOffset) {
					itemCount = offset;
				} 
					
			}
			catch (NumberFormatException ex) { }
		}
		
		// With offset 20 and maxPageItems 10, pageNumber is 2 and the stored one-based value is 3.
		pageNumber = pageNumber(offset);
		pageNumberInteger = new Integer(1 + pageNumber);
		// The attribute name is the id plus "pagenumber", such as "iteratorpagenumber".
		pageContext.setAttribute(id + PAGE_NUMBER, pageNumberInteger);;
		
		Iterator it = new Iterator(); //internal iterator
		it.pagenumber = pageNumberInteger;
		it.offset = offset;
		
		if (oldMaxItems != null) {
			it.maxitems = (Integer)oldMaxItems;
		}
			
		// This replaces whatever page attribute is stored under the tag id.
		pageContext.setAttribute(id, it); 
	}
	
	public void setUrl(String value)
	{
		url = value;
	}

	public String getUrl()
	{
		return url;
	}

	public void setMaxItems(int value)
	{
		maxItems = value;
	}

	public int getMaxItems()
	{
		return maxItems;
	}

	public void setMaxPageItems(int value)
	{
		maxPageItems = value;
	}

	public int getMaxPageItems()
	{
		return maxPageItems;
	}

	public void setMaxIndexPages(int value)
	{
		maxIndexPages = value;
	}

	public int getMaxIndexPages()
	{
		return maxIndexPages;
	}

	public boolean isPagination(){
		return this.pagination;	
	}

	public void setPagination(boolean pagination){
		this.pagination = pagination;
	}

	
	public void setIsoffset(boolean val)
	{
		isOffset = val;
	}

	public boolean getIsoffset() {
		return isOffset;
	}
	
	/**
	 * A null value falls back to the request parameter of the same name, and nothing is added if
	 * that is also null. The first pair starts with "?" and later ones with "&".
	 */
	public void addParam(String name, String value)
	{
		if (value == null) {
			value = pageContext.getRequest().getParameter(name);
		}
		
		if (value != null) {
			name = URLEncoder.encode(name);
			value = URLEncoder.encode(value);

			if (params == null)
				params = "?" + name + "=" + value;
			else
				params += "&" + name + "=" + value;
		}
	}

	public int getOffset()
	{
		return offset;
	}

	public int getItemCount()
	{
		return itemCount;
	}

	/**
	 * Counts up until maxItems is passed, then sticks. With maxItems 3, the fourth call raises
	 * itemCount to 4, sets the flag and steps back to 3, and later calls return 3.
	 */
	public int nextItem()
	{
		if (!maxItemsReached) {
			itemCount++;

			if (itemCount > maxItems) {
				maxItemsReached = true;
				itemCount--;
			}
		}
		
		return itemCount;
	}

	/**
	 * Positions are one-based, so offset 10 and maxPageItems 10 keep items 11 to 20 and skip the
	 * rest.
	 */
	public boolean skipItem()
	{
		return maxItemsReached || itemCount <= offset || itemCount > offset + maxPageItems;
	}

	/**
	 * Rounds up, so 25 / 10 gives 3. A non-positive page size is first reset to the default, which
	 * changes the field.
	 */
	public int pageNumber(int offset)
	{
		if (maxPageItems <= 0) {
			maxPageItems = DEFAULT_MAX_PAGE_ITEMS;
		}
		
		return offset / maxPageItems + (offset % maxPageItems == 0 ? 0 : 1);
	}

	public boolean hasPrevPage()
	{
		return offset > 0;
	}

	public String getPrevPageUrl()
	{
		// The previous offset is clamped at 0, so offset 5 with page size 10 links to offset 0.
		int prevOffset = offset - maxPageItems;
		
		if (prevOffset < 0) {
			prevOffset = 0;
		}
		
		if (params == null) {
			return url + "?" + id + OFFSET_PARAM + "=" + prevOffset;
		} else {
			return url + params + "&" + id + OFFSET_PARAM + "=" + prevOffset;
		}
	}

	public Integer getPrevPageNumber()
	{
		int prevOffset = offset - maxPageItems;
		
		if (prevOffset < 0) {
			prevOffset = 0;
		}
		
		return new Integer(1 + pageNumber(prevOffset));
	}

	public boolean hasNextPage()
	{
		return itemCount > offset + maxPageItems; 
	}

	public String getNextPageUrl()
	{
		if (params == null) {
			return url + "?" + id + OFFSET_PARAM + "=" + (offset + maxPageItems);
		} else {
			return url + params + "&" + id + OFFSET_PARAM + "=" + (offset + maxPageItems);
		}
	}

	public Integer getNextPageNumber()
	{
		return new Integer(1 + pageNumber(offset + maxPageItems));
	}

	/**
	 * i is a zero-based page index, so i = 2 with page size 10 links to offset 20.
	 */
	public String getPageUrl(int i)
	{
		if (params == null) {
			return url + "?" + id + OFFSET_PARAM + "=" + maxPageItems * i;
		} else {
			return url + params + "&" + id + OFFSET_PARAM + "=" + maxPageItems * i;
		}
	}

	public int getPageNumber()
	{	
		return pageNumber;
	}

	/**
	 * The current page reuses the cached Integer; otherwise i = 2 with page size 10 gives 1 + 2 =
	 * 3.
	 */
	public Integer getPageNumber(int i)
	{
		if (i == pageNumber) {
			return pageNumberInteger;
		}

		return new Integer(1 + pageNumber(maxPageItems * i));
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("ChannelIteratorTag:");

		if (dataset != null) {	
			sb.append("dataset=" + dataset + " ");
		}
		
		if (id != null) {
			sb.append("id=" + id + " ");
		}
		
		if (xpath != null) { 
			sb.append("node=" + xpath + " ");
		}
		
		if (url != null) {
			sb.append("url=" + url + " ");
		}
		
		sb.append("maxPageItems=" + maxPageItems + " ");
		sb.append("maxIndexPages=" + maxIndexPages + " ");
		sb.append("isOffset=" + isOffset);
		
		return sb.toString();
	}


}
