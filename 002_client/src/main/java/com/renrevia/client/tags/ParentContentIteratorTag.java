/*
 * Iterates over the parent content of the enclosing channel item. At start it takes the item
 * record's master contents, fetches their published records for the current locale and keeps those
 * the user passes security for. It formats them to XML and appends them under a PARENT_CONTENT
 * element of the item node, and the inherited channel iterator then walks the
 * PARENT_CONTENT/CONTENT path. The item node and record are held only between the start and end
 * tag.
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

public class ParentContentIteratorTag extends ChannelIteratorTag
{
	public static Logger logger = Logger.getLogger(ParentContentIteratorTag.class);

	private Node node;	
	private ContentTextPub contentRecord;
	
	/**
     * The default value for the id attribute
     */
    public static final String DEFAULT_ID="parent";

	
	
	public ParentContentIteratorTag()
		{
		super();
		super.setNode("PARENT_CONTENT/CONTENT");
		}
	
	
      public int startTagHandler() 
        throws JspException
        {
        int result = SKIP_BODY;
        // The node path is set again on every start, not only in the constructor, so it holds even
        // if a different path was set since construction.
        super.setNode("PARENT_CONTENT/CONTENT");
        ChannelItemTag parent = (ChannelItemTag)findAncestorWithClass(this,ChannelItemTag.class);
        if (parent != null)
            {
		    this.node = parent.getNode();
		    this.contentRecord = parent.getContentRecord();
		    // Both are needed: the record supplies the parent contents and the node receives them.
		    // Without either, the result stays SKIP_BODY and the body is skipped.
		    if((this.node != null)&&(this.contentRecord != null))
    		    {
    		    addParentContent();
    		    // Runs after the content is appended, so the inherited handler sees the
    		    // PARENT_CONTENT element.
    		    result = super.startTagHandler();
    		    }
    		else
    		    logger.error("No item node or content record was received - therefore parent content can't be added.");
        }
        
        else
    		messages.add("A parent content iterator can only be used inside an item tag"); 

        return result;        
    
    }


    private void addParentContent()
       {
       //get the parent records of the content and append those passing security as PARENT_CONTENT
    	if (logger.isDebugEnabled())logger.debug("adding parent content");
       Document fullDocument= this.node.getOwnerDocument();
       try
           {
           ContentTextPubFormatter formatter = new ContentTextPubFormatter();
           NSArray parentcontent = this.contentRecord.content().masterContents();
           
           if (logger.isDebugEnabled())logger.debug("number of parent records is "+parentcontent.count());
           // With no parent contents nothing is appended, and the PARENT_CONTENT path selects
           // nothing.
           if(parentcontent.count()>0)
               {
        	   NSMutableArray contentIDs = new NSMutableArray();
               // Walks from the last element to the first, so the IDs are collected in reverse
               // order.
               for(int i = parentcontent.count();i>0;)
                   {
                   --i;
                   Content rec = (Content)parentcontent.objectAtIndex(i);
                   contentIDs.addObject(rec.guid());
                   }
               EOEditingContext ec = EOFactory.editingContext();
               NSArray parentPublished= new NSArray();
               try
               	{
               	parentPublished = ContentTextPub.valuesForContentIDs(ec, super.getLocale(), contentIDs);
               	}
               catch (CVDatabaseException e)
               	{
               	// A database failure is logged and leaves the list empty, so an empty
               	// PARENT_CONTENT element is still appended.
               	logger.error(e,e);
               	}
               StringBuffer result = new StringBuffer("<PARENT_CONTENT>");
               NSArray security  = super.getSecurityTags();
               if (logger.isDebugEnabled())logger.debug("Checking that parent content passes security");
               for(int i = parentPublished.count();i>0;)
                   {
                   --i;
                   ContentTextPub rec = (ContentTextPub)parentPublished.objectAtIndex(i);
                   if (logger.isDebugEnabled())logger.debug("parent content id "+rec.guid());
                   if(QueryProcessor.userPassesContentSecurity(rec, security))
                       {
                       result.append(formatter.format(rec));
                       }
                   }
               result.append("</PARENT_CONTENT>");
               // The formatted records are parsed as one document whose root is PARENT_CONTENT.
               // That root is then imported into the item node's own document, since DOM does not
               // allow appending a node that belongs to another document.
               Document doc = DOMHelper.stringToDocument(result.toString(),true);
               Node importedNode = fullDocument.importNode(doc.getDocumentElement(),true);
               this.node.appendChild(importedNode);
               }                 
           }
       catch(CVException e)
           {
           // Other failures leave the item node untouched and are reported through messages, while
           // the start result still comes from the inherited handler.
           messages.add("There was an issue retrieving the parent content");
           logger.error(e,e);           
           }      
         
       }

	public int endTagHandler()
		throws JspException
		{
		this.contentRecord = null;
		this.node = null;
		return super.endTagHandler();
		}
	
	
    
    }
