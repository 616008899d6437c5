package com.renrevia.client.tags;

import com.renrevia.client.beans.Data;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.XMLFormatter;
import com.renrevia.foundation.xml.XPathHelper;
import com.webobjects.eocontrol.EOEditingContext;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Performs an XSLT transformation on an XML dataset. Optionally you can use 
 * indicate a guid parameter to perform a transformation on only one record
 * within the dataset. This is useful for transforming data to produce a 
 * detail page.
 * 
 * @jsp.tag name="channel-format" 
 *  body-content="empty" 
 *  description="performs an XSLT transformation on an XML dataset" 
 *  display-name="channel-format" 
 *  small-icon="/resources/cm_logo_jsptag.gif" 
 *  large-icon="/resources/cm_logo_jsptag_large.gif"
 *
 */
public class ChannelFormatTag extends BaseTag {
	
	public static Logger logger = Logger.getLogger(ChannelFormatTag.class);
	protected String template;
	protected String dataset;
	
	/**
	 * @param stylesheet The template to set.
	 */
	public void setTemplate(String stylesheet) {
		this.template = stylesheet;
	}

	/**
	 * @return Returns the template.
	 */
	public String getTemplate() {
		return template;
	}
	
	/**
	 * @param dataset The dataset to set.
	 */
	public void setDataset(String dataset) {
		this.dataset = dataset;
	}

	/**
	 * @return Returns the dataset.
	 */
	public String getDataset() {
		return dataset;
	}
	
	@Override
	public int startTagHandler() throws JspException {
		String guid = null;
		Node xmlDataSet = null;
		String val = "";
		String ds = dataset;
		
		try {
			// Request parameters are read only when no dataset attribute is set, so guid filtering
			// applies only in that case.
			if ( ds == null ) {
				ds  = pageContext.getRequest().getParameter("dataset");
				guid = pageContext.getRequest().getParameter("guid");
			}
		
			// Expects a Data bean in page scope under this name. If none is there, the output is
			// empty.
			Object obj = pageContext.getAttribute(ds,PageContext.PAGE_SCOPE);
			if (obj != null) {			
				xmlDataSet = ((Data)obj).doc;
								
				if (guid == null) {	// Perform full formatting
					val = doTransformation(xmlDataSet);
				} else {
					// Only transform the single record matching the guid
					String xpath = "/QUERY_RESULTS/CONTENT[@RECORDID = " + xpathLiteral(guid) + "]";
					// A missing record leaves val empty rather than producing the error text.
					xmlDataSet = XPathHelper.findNodeUsingExpression(xpath, xmlDataSet);
						
					if (logger.isDebugEnabled()) {
						logger.debug("GUID (for detail page) : " + guid);
					}
					if (xmlDataSet != null) {
						val = doTransformation(xmlDataSet);
					}
				}
			}
			pageContext.getOut().write(val);
		}
		catch(java.io.IOException e) {
			messages.add("Error writing output of transformation to screen.");
		}
		catch(Exception e) {
			throw new JspException(e);
		}
		return SKIP_BODY;
	}
	
	/**
	 * Quotes a value as an XPath 1.0 string literal so it cannot alter the expression.
	 */
	private static String xpathLiteral(String value) {
		// Examples: abc becomes 'abc', and it's becomes "it's". a'b"c has both quote kinds, so it
		// becomes concat('a', "'", 'b"c').
		if (value.indexOf('\'') < 0)
			return "'" + value + "'";
		if (value.indexOf('"') < 0)
			return "\"" + value + "\"";
		return "concat('" + value.replace("'", "', \"'\", '") + "')";
	}
	
	@Override
	public int endTagHandler() throws JspException {
		return EVAL_PAGE;
	}
	
	/**
	 * Needs both a site and a locale. Otherwise it returns null and records a message.
	 */
	private com.renrevia.model.StylesheetResource fetchXSLT() throws CVDatabaseException {
		com.renrevia.model.StylesheetResource resource = null;
		com.renrevia.model.Locale locale = super.getLocale();
		com.renrevia.model.Site root = super.getSite();
		super.getUser();
		
		EOEditingContext ec = com.renrevia.model.EOFactory.editingContext();
		try {
			if (root != null) {
				if (locale != null) {
					resource = com.renrevia.model.Stylesheet.stylesheetresourceWithReferenceKeyAndSite(ec, template, locale, root);
				} else {
					messages.add("Unable to get a locale.");
				}
			}
		} catch (CVDatabaseException e) {
			throw e;
		}

		if (resource == null)
			messages.add("Stylesheet " + template + " does not exist for this locale.");
			
		return resource;	
	}
		
	private String doTransformation(Node xmlDataSet) throws CVDatabaseException, CVXMLException {
		// Returned as-is when no stylesheet is found for the template and locale.
		String results = "Unable to process transformation<br/>";
		com.renrevia.model.StylesheetResource resource = fetchXSLT();
		if (resource != null) {
			logger.info("doing XSLT transformation");
			if (logger.isDebugEnabled()) {
				logger.debug("XSL : " + resource.xml());
				logger.debug("XML : ");
				logger.debug(xmlDataSet);
			}
			XMLFormatter formatter = new XMLFormatter(xmlDataSet, resource.xml());
			results = formatter.getOutput();
		}
		return results;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("ChannelFormatTag:");
		if (dataset != null)
			sb.append("dataset=" + dataset + " ");
		
		sb.append("template=" + template);
		return sb.toString();
	}
}
