/*
 * Exposes one talkback record as an Item bean and fills that bean from the record's XML. When
 * recordid is set, startTagHandler2 formats the record itself and stores a new Item; otherwise the
 * inherited ChannelItemTag handling supplies the node. The node's DEPTH, title, parent title,
 * reply counts, parent id and date are then copied into the Item.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.Item;
import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.model.Content;
import com.renrevia.model.ContentTextPub;
import com.renrevia.model.EOFactory;
import com.renrevia.services.XMLFormatters.TalkbackFormatter;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSTimestampFormatter;

import java.text.ParseException;
import java.util.Date;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;
import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TalkbackTag extends ChannelItemTag {

	public static Logger logger = Logger.getLogger(TalkbackTag.class);

	public static final String DEFAULT_ID = "talkbackrecord";

	/**
	 * Holds the text of the node's DEPTH element; it is kept as a field and set to -1 when missing
	 * or blank.
	 */
	private String level;

	@Override
	public int startTagHandler() throws JspException {
		int retval = 0;

		// if this tag is not inside an iterator, then we have to query for content
		if ((getRecordid() != null) && (!getRecordid().trim().equals(""))) {
			// startTagHandler2 skips the body when no message content record is found.
			retval = startTagHandler2();
		} else

			retval = super.startTagHandler();

		CachedXPathAPI cachedXpath = new CachedXPathAPI();

		if (super.getNode() != null) {
			try {
				level = DOMHelper.textForElement("DEPTH", super.getNode(), cachedXpath);
			} catch (CVXMLException cvxe) {
				logger.error("Error getting talkback level", cvxe);
			} catch (Throwable t) {
			}

		} else {

			if (logger.isDebugEnabled()) {
				logger.debug("Node is null");
			}
		}

		// Example: with no DEPTH element, or an empty one, level becomes "-1" and the Item's level
		// becomes -1.
		if ((level == null) || (level.trim().equals(""))) {
			level = "-1";
		}

		//Get talkback and set level 
		Item it = null;
		try {
			// The Item is whatever object is stored under the tag id in page scope. A non-numeric
			// level is logged, and the Item's level is left as it was.
			it = (Item) pageContext.getAttribute(id);
			if (it != null)
				it.level = Integer.valueOf(level);
		} catch (NumberFormatException nfe) {
			logger.error("Not able to parse string to number.", nfe);
		} catch (Throwable t) {
			logger.error("Not able to set level", t);
		}
			


		// Get the guid of the contributor of a message
		try {
			if(super.getRecordid() != null){			
			    Content ct = Content.getContentForContentID(EOFactory.editingContext(), super.getSite(), super.getRecordid());
				if(ct != null){
					it.userguid = ct.userID();	
				}
			}
		} catch (Exception e) {
			logger.error("Not able to get message author guid ",e);
		}

		try {
			if ((super.getNode() != null) && (it != null)) {
				it.title = DOMHelper.textForElement("TALKBACK/TITLE", super.getNode(), cachedXpath);

				// A parent title already on the Item, such as one set by startTagHandler2, is
				// kept; otherwise it is taken from the parent element's TALKBACK/TITLE.
				if ((it.parenttitle == null) || (it.parenttitle.trim().equals("")))
					it.parenttitle = DOMHelper.textForElement("../TALKBACK/TITLE", super.getNode(), cachedXpath);

				try {
					// totalreplies counts TALKBACK elements at any depth below the node's
					// children, while replies counts only those directly under its CONTENT
					// children.
					it.totalreplies = cachedXpath.selectNodeList(super.getNode(), "*//TALKBACK").getLength();
					it.replies = cachedXpath.selectNodeList(super.getNode(), "CONTENT/TALKBACK").getLength();

				} catch (Throwable t) {
					logger.warn("Unable to populate number of replies for talkback", t);
				}

				it.parentrecordid = DOMHelper.textForElement("PARENTID", super.getNode(), cachedXpath);

				// dateadded is parsed from DATEADDED only when it is not already set; an
				// unparseable value is logged and leaves the field null.
				if(it.dateadded == null ){
					String dateAddedString = DOMHelper.textForElement("DATEADDED", super.getNode(), cachedXpath);				
					if(dateAddedString != null){
						try{
							NSTimestamp date = null;
							NSTimestampFormatter dFormatter=new NSTimestampFormatter("%Y-%m-%d %H:%M%:%S %Z");
							it.dateadded = (Date) dFormatter.parseObject(dateAddedString);
						}catch(ParseException pException){
							logger.warn("dateadded "+ dateAddedString + " could not be parsed to a date" , pException);
						}
					}
				}
			}
		} catch (CVXMLException cvxe) {
			logger.error("Unable to get title for talkback", cvxe);
		}

		return retval;
	}

	/**
	 * Builds the Item for a standalone record. It formats the message content record as talkback
	 * XML, uses the document's root element as the node and reads RESOURCEPATH from that element.
	 */
	private int startTagHandler2() throws JspException {
		int result = EVAL_BODY_INCLUDE;
		if (logger.isDebugEnabled()) {
			logger.debug("item is not part of iterator, getting content xml for record " + getRecordid());
		}

		Item it = new Item();

		contentRecord = super.getMessageContentRecord();

		if (contentRecord != null) {

			TalkbackFormatter formatter = new TalkbackFormatter();
			try {
				Document d = DOMHelper.stringToDocument((String) formatter.format(contentRecord), true);
				setNode(d.getDocumentElement());

				it.resourcepath = DOMHelper.textForAttribute((Element) getNode(), "RESOURCEPATH");
			} catch (Throwable t) {
				logger.error("Error creating talkback document", t);
			}

			// try to find the parent topic title
			Content parent = ((ContentTextPub) contentRecord).content().parent();
			// The parent content's first published text supplies the parent title, read through
			// //TITLE from its XML.
			try {
				if (parent != null) {
					NSArray arr = parent.contentTextPubs();

					if (arr.count() > 0) {
						String tempXML = ((ContentTextPub) arr.objectAtIndex(0)).xml();
						Document tempDoc = DOMHelper.stringToDocument(tempXML, true);

						CachedXPathAPI cachedXpath = new CachedXPathAPI();

						if (tempDoc != null)
							it.parenttitle = DOMHelper.textForElement("//TITLE", tempDoc, cachedXpath);
					}

				}
			} catch (CVXMLException cxe) {
				logger.error("Error getting title for parent talkback", cxe);
			}

			// The Item is stored under the tag id before startTagHandler fills in its remaining
			// fields, which it reads back from page scope.
			pageContext.setAttribute(id, it);

			if (logger.isDebugEnabled()) {
				if (getNode() != null) {
					if (logger.isDebugEnabled()) {
						logger.debug(getNode());
					}
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("No node was found for this item to use");
					}
				}
			}
		} else {
			// Without a content record, no Item is stored and the body is skipped.
			result = SKIP_BODY;
		}
		return result;
	}

}
