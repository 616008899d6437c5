/*
 * Iterates over the content related to the enclosing channel item. Before the inherited iterator
 * starts, it fetches the published versions of the item's related content in the page locale and
 * keeps those that pass the page's security tags. It appends them as a RELATED_CONTENT element
 * under the item's DOM node, and the inherited iterator is pointed at RELATED_CONTENT/CONTENT. The
 * node and record are borrowed from the ChannelItemTag ancestor and cleared at the end tag.
 */
package com.renrevia.client.tags;

import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.exceptions.CVException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.model.Content;
import com.renrevia.model.ContentTextPub;
import com.renrevia.model.EOFactory;
import com.renrevia.services.XMLFormatters.ContentTextPubFormatter;
import com.renrevia.services.adaptor.QueryProcessor;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class RelatedContentIteratorTag extends ChannelIteratorTag {

    public static Logger logger = Logger.getLogger(RelatedContentIteratorTag.class);
    
    private Node node;
    private ContentTextPub contentRecord;

	public static final String DEFAULT_ID = "child";
    /**
     * Current context implementation searches
     * all ancestors looking for the first
     * channel item tag and uses that 
     */
	public int startTagHandler() throws JspException {
		int result = SKIP_BODY;
		
		// Set before the ancestor check so the path is in place whenever the inherited start
		// handler runs.
		super.setNode("RELATED_CONTENT/CONTENT");
		
		ChannelItemTag parent = (ChannelItemTag) findAncestorWithClass(this, ChannelItemTag.class);
		if(parent != null) {
		    node = parent.getNode();
		    contentRecord = parent.getContentRecord();
		    if(node != null && contentRecord != null) {
		    	addRelatedContent();
		    	result = super.startTagHandler();
		    } else {
		        logger.info("No published content record was found - therefore related content can't not be fetched."); 
		    }
		} else {
			// Without a ChannelItemTag ancestor the inherited handler is never called and the body
			// is skipped.
			messages.add("A related content iterator can only be used inside an item tag");
		}	
		return result;
	}

	private void addRelatedContent() {
    	if(logger.isDebugEnabled()) {
    		logger.debug("adding related content");
    	}
    	Document fullDocument = node.getOwnerDocument();
	    try {
    		ContentTextPubFormatter formatter = new ContentTextPubFormatter();

    		NSArray associatedcontent = (NSArray)this.contentRecord.content().relatedContents();
    		
    		if(logger.isDebugEnabled()) {
    			logger.debug("number of related records is " + associatedcontent.count());
    		}
    		if(associatedcontent.count() > 0) {
        		//create mutable array to hold IDS for the related content
        		NSMutableArray contentIDs = new NSMutableArray();
        		
        		// Walks from the last related record to the first, so the IDs are collected in
        		// reverse order; with three related records the indexes visited are 2, 1, 0.
        		for(int i = associatedcontent.count();i>0;) {
        			 --i;
        			contentIDs.addObject(((Content)(associatedcontent.objectAtIndex(i))).guid());
        		}
        		
        		EOEditingContext ec = EOFactory.editingContext();
        		NSArray associatedPublished = new NSArray();
        		try {
					associatedPublished = ContentTextPub.valuesForContentIDs(ec, super.getLocale(), contentIDs);
				} catch (CVDatabaseException e) {
					// On a lookup failure associatedPublished stays empty, so an empty
					// RELATED_CONTENT element is still appended.
					logger.error(e,e);
				}
	        	StringBuffer result = new StringBuffer("<RELATED_CONTENT>");
	
	        	NSArray security = super.getSecurityTags();
	
	        	if(logger.isDebugEnabled()) {
	            	logger.debug("Checking that related content passes security");
	            }
	
	    		// Also walks in reverse, so the formatted XML lists the published records
	    		// last-to-first relative to the lookup's order.
	    		for(int j = associatedPublished.count(); j>0; ) {
	    			--j;
	    			ContentTextPub rec = (ContentTextPub)associatedPublished.objectAtIndex(j);
	    			
	    			if(logger.isDebugEnabled()) {
	                	logger.debug("related content id " + rec.guid());
	                }
	    			
	                if(QueryProcessor.userPassesContentSecurity(rec, security)) {
	                	String resXML = (String)formatter.format(rec);
	                	result.append(resXML);
	    			}
	        	}
	        	result.append("</RELATED_CONTENT>");
	        	
	        	Document doc = DOMHelper.stringToDocument(result.toString(), true);

	        	// The parsed fragment belongs to its own document, so it has to be imported into
	        	// the item node's owner document before it can be appended.
	        	Node importedNode = fullDocument.importNode(doc.getDocumentElement(),true);
	        	
	        	node.appendChild(importedNode);
    		}
    		
		} catch (CVException e) {
			messages.add("There was an issue retrieving the related content");
		}
		
	}
	
	public int endTagHandler() throws JspException {
        node = null;
        contentRecord = null;
        return super.endTagHandler();        
	}
}
