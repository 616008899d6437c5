/*
 * Iterates over the talkback replies of one content item. The item comes from the enclosing
 * ChannelItemTag or from an explicit contentid. addTalkback formats the item's talkbacks into XML
 * before the inherited iterator walks the CONTENT nodes under TALKBACK. The fields shared by these
 * steps are cleared in endTagHandler.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.Data;
import com.renrevia.client.beans.Iterator;
import com.renrevia.foundation.exceptions.CVException;
import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.model.Content;
import com.renrevia.model.ContentTextPub;
import com.renrevia.model.EOFactory;
import com.renrevia.services.XMLFormatters.TalkbackFormatter;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class TalkbackIteratorTag extends ChannelIteratorTag {

	public static Logger logger = Logger.getLogger(TalkbackIteratorTag.class);

	public static final String DEFAULT_ID = "talkback";

	private int talkbackdepth = -1;

	private ContentTextPub contentRecord;

	private Node contentNode;

	private String contentid;

	public int endTagHandler() throws JspException {
		super.endTagHandler();
		// The defaults are restored after the parent's cleanup so that a reused instance does not
		// keep one page's id, depth or content.
		id = DEFAULT_ID;
		talkbackdepth = -1;
		contentRecord = null;
		contentNode = null;
		contentid     = null;
		return EVAL_PAGE;
	}

	public TalkbackIteratorTag() {
		super();
		id = DEFAULT_ID;
	}
	
	public void setTalkbackdepth(int val) {
		talkbackdepth = val;
	}

	public int getTalkbackdepth() {
		return talkbackdepth;

	}
	
	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public String getContentid() {
		return contentid;
	}

	public int startTagHandler() throws JspException {
		super.setNode("//CONTENT/TALKBACK/CONTENT");

		// if it hasn't been provided, pick up the ChannelItemTag object to be the
		// content.
		if (contentid == null) {
			// Without a contentid, the talkbacks are grafted into the DOM node of the enclosing
			// channel item.
			ChannelItemTag parent = (ChannelItemTag) findAncestorWithClass(this, ChannelItemTag.class);
			contentNode = parent.getNode();
			contentRecord = parent.getContentRecord();
		} else {
			// With a contentid, the Content is fetched by its recordID primary key, and its first
			// published text record supplies the XML.
			Content content = (Content) EOFactory.objectForPrimaryKey(new NSDictionary(contentid, "recordID"), Content.eoEntityName());
			NSArray arr = content.contentTextPubs();

			if (arr.count() > 0) {
				contentRecord = (ContentTextPub) arr.objectAtIndex(0);
				try {
					contentNode = DOMHelper.stringToDocument(contentRecord.xml(), true);
				} catch (CVXMLException cvxe) {
					logger.error("Error creating talkback document", cvxe);
				}
			} else {
				messages.add("Invalid content id for talkback iterator");
				// With no published record, the error is queued and EVAL_PAGE is returned without
				// any iteration setup.
				return EVAL_PAGE;
			}
		}
		
		// addTalkback must run before the inherited start, so that the talkback nodes already
		// exist when the iterator selects them.
		addTalkback();

		int result = super.startTagHandler();
		Iterator it = (Iterator) pageContext.getAttribute(id);
		// Copies the iterator's count into the page-scoped Iterator bean that the TEI exposes
		// under the tag id.
		it.count = super.getIterator().count();

		return result;
	}

	protected void addTalkback() {
		if (logger.isDebugEnabled()) {
			logger.debug("adding talkbacks");
		}
		try {

			TalkbackFormatter formatter = new TalkbackFormatter();
			formatter.setDepth(talkbackdepth);
			String talkbacks = (String) formatter.format(contentRecord);

			if (talkbacks.length() > 0) {
				Document doc;

				// The formatter output is wrapped in a single TALKBACK root so that it parses as
				// one document; an empty result adds nothing.
				StringBuffer newTalkbacks = new StringBuffer("<TALKBACK>");
				newTalkbacks.append(talkbacks);
				newTalkbacks.append("</TALKBACK>");

				doc = DOMHelper.stringToDocument(newTalkbacks.toString(), true);
				if (contentid == null) {
					Document fullDocument = contentNode.getOwnerDocument();
					Node importedNode = fullDocument.importNode(doc.getDocumentElement(), true);
					contentNode.appendChild(importedNode);
				} else {
					// without a parent item, expose the talkbacks as a separate dataset
					Data hack = new Data();
					String bighack = "<CONTENT>" + newTalkbacks.toString() + "</CONTENT>";
					Document hackDoc = DOMHelper.stringToDocument(bighack, true);
					hack.doc = hackDoc;
					super.setDataset("majorH_A_C_K");
					super.setNode("*//CONTENT");
					pageContext.setAttribute(getDataset(), hack);

				}
			}
		} catch (CVException cve) {
			messages.add("There was an issue retrieving the talkback messages");
		}

	}

	public String toString() {
		return "TalkbackIteratorTag:" + super.toString() + " talkbackdepth=" + talkbackdepth;
	}
}
