/*
 * Groups a counter, a DOM Document and a cached Xalan XPath evaluator.
 */
package com.renrevia.client.beans;

import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Document;

public class Data {
	public int count = 0;
	public Document doc = null;
	/**
	 * Unlike count and doc, this field is private and reached only through its accessors.
	 */
	private CachedXPathAPI cachedXpath = null;
	public CachedXPathAPI getCachedXpath() {
		return cachedXpath;
	}
	public void setCachedXpath(CachedXPathAPI obj) {
		this.cachedXpath = obj;
	}
	/*(non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// toString prints all three fields, using the Document's and evaluator's own toString.
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("Data[");
    buffer.append("count = ").append(this.count);
    buffer.append(", doc = ").append(this.doc);
    buffer.append(", cachedXpath = ").append(this.cachedXpath);
    buffer.append("]");
		
		return buffer.toString(); 
	}
}
