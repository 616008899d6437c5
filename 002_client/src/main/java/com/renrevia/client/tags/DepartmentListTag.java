/*
 * Builds an XML tree of a site and all its descendant sites and stores it, wrapped in a Data bean,
 * as a page attribute named by dataset. The tree starts at the current site or, when startview is
 * set, at the site with that reference key. Each site becomes a VIEW element holding NAME and REF,
 * nested under its parent's VIEW.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.Data;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.webobjects.foundation.NSArray;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DepartmentListTag extends BaseTag {
	public static Logger logger = Logger.getLogger(DepartmentListTag.class);

	private String dataset = null;

	private String startview = null;

	public DepartmentListTag() {
		super();
	}

	@Override
	protected int endTagHandler() throws JspException {
		this.dataset = null;
		this.startview = null;
		return EVAL_PAGE;
	}

	public void setDataset(String val) {
		this.dataset = val;
	}

	public void setStartview(String val) {
		// Upper-cased for the reference key lookup; the value must not be null.
		this.startview = val.toUpperCase();
	}

	private Document createDocument(Site site, Locale locale) {
		Document doc = DOMHelper.createDocumentWithRoot("QUERY_RESULT", true);
		Element elt = DOMHelper.addElement(doc, "CONTENT");

		doRecursion(site, locale, elt);
		return doc;
	}

	/**
	 * Children are visited from the last index down, so siblings come out reversed: a site with
	 * children A then B yields VIEW(B) before VIEW(A), both inside the parent's VIEW.
	 */
	private void doRecursion(Site site, Locale locale, Element elt) {
		int i = 0;

		NSArray childrenArray = site.children();

		elt = DOMHelper.addElement(elt, "VIEW");
		DOMHelper.addElement(elt, "NAME", site.displayName(locale));
		DOMHelper.addElement(elt, "REF", site.referenceKey());

		i = childrenArray.count();
		while (i > 0) {
			i--;

			doRecursion((Site) childrenArray.objectAtIndex(i), locale, elt);
		}
	}

	@Override
	protected int startTagHandler() throws JspException {
		Site site = null;
		Locale locale = super.getLocale();

		if (locale != null) {
			try {
				if (startview == null || startview.trim().equals("")) {
					site = super.getSite();
				} else {
					site = Site.siteFromRefKey(EOFactory.editingContext(),
							super.getSite(), startview);
				}

				if (site != null) {
					Document doc = this.createDocument(site, locale);
					if (logger.isDebugEnabled()) {
						logger.debug(doc);
					}
					Data data = new Data();
					data.doc = doc;
					// setAttribute without a scope argument stores the bean in page scope.
					pageContext.setAttribute(this.dataset, data);
				} else {
					// A missing site leaves no attribute set and only adds a message.
					this.messages
							.add("Unable to find site with specified reference key");
				}

			} catch (Throwable t) {
				logger.error("Error building department list", t);
			}
		} else {
			StringBuffer sb = new StringBuffer();
			if (locale == null) {
				sb.append("The locale was not set! ");
			}
			throw new JspException(sb.toString());
		}
		return SKIP_BODY;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("DepartmentListTag:dataset="
				+ this.dataset);

		return sb.toString();
	}

}
