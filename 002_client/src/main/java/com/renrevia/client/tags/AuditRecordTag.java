/*
 * Loads one audited record and exposes it to the page both as XML and as a DOM. getObjectToUse
 * finds the record either by recordid with an entity key, or as the current object of an enclosing
 * GenericIteratorTag. startTagHandler then builds the XML with constructXml, parses it, and places
 * an AuditData holding the XML, DOM, guid, index and attribute names under the tag id. getDocument
 * serves the DOM through IXMLContainerTag until endTagHandler clears it.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.AuditData;
import com.renrevia.client.beans.AuditMappingHelper;
import com.renrevia.client.beans.IXMLContainerTag;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.EOFactory;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import java.util.Enumeration;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.IterationTag;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class AuditRecordTag extends BaseTag implements IXMLContainerTag
{
    public static Logger logger = Logger.getLogger(AuditRecordTag.class);

    public static final String DEFAULT_ID = "auditrecord";
    
    public AbstractEO audit = null;
    private String recordid = null;
    private String entity = null;
    private Document doc = null;
    /**
     * Repetition index of the enclosing GenericIteratorTag when the record came from it; stays 0
     * for a recordid lookup.
     */
    private int index = 0;
    
    /**
     * Uses the same default name that AuditRecordTEI falls back to, so the declared variable and
     * the page attribute match when no id is given.
     */
    public AuditRecordTag()
    {
        super.id = DEFAULT_ID;
    }

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }


    /**
     * This method returns the object that this tag will be
     * working with.
     * 
     * If the value of the recordid attribute is null/empty, it will
     * attempt to inspect its environment to find the appropriate record.
     * If this tag is nested inside a GenericIteratorTag, it
     * will use the current record. 
     * 
     * @return the record, or null if none was found
     */
    public AbstractEO getObjectToUse() throws JspException
    {
		AbstractEO obj = null;
	    if (recordid != null && recordid.trim().length() > 0)
	    {
	        String entityToUse = null;
	        // The entity key is looked up as given, without lower-casing; a missing or blank
	        // mapping is an error before any fetch.
	        if (entity != null)
	            entityToUse = (String) AuditMappingHelper.keysToEntity.objectForKey(entity);
	
	        if (entityToUse == null || entityToUse.trim().length() == 0)
	            throw new JspException("Entity Error. Check the entity attribute and make sure is not null and it is an allowed value.  " +
	                    "ENTITY: " + entity);
	
	        EOEditingContext ec = EOFactory.editingContext();
	        try
	        {
	            obj = AbstractEO.objectForID(ec , entityToUse, recordid);
	        }
	        catch (CVDatabaseException e)
	        {
	            // A recordid that matches nothing is not an error: obj stays null and
	            // startTagHandler publishes nothing.
	            if (logger.isDebugEnabled())
	                logger.debug("No Object found for guid: " + recordid);
	        }
	    }
	    else
	    {
	        // Without a recordid, only an enclosing GenericIteratorTag can supply the record; its
	        // current object and index are taken together.
	        GenericIteratorTag genericParentTag = (GenericIteratorTag) findAncestorWithClass( this , GenericIteratorTag.class );
	        if (genericParentTag != null)
	        {
	        	obj = (AbstractEO) genericParentTag.getCurrentObject();
	        	index = genericParentTag.getRepetitonIndex();
	            if (obj == null && logger.isDebugEnabled())
	                logger.debug("AuditRecordTag.getObjectToUse() --- GenericIteratorTag - " +
	                        "There is no object available for this tag");
	        }
	        else
	        {
	            throw new JspException("this tag should be inside an terator or have a " +
	                    "record id assigned to it");
	        }
	    }
	
	    return obj;        
    }


    /**
     * Wraps ENTITY (the key mapped back from the entity name), SERVERTIME, RECORDID and one
     * upper-cased element per attribute in RECORD, each value in CDATA. An attribute "name" with
     * value abc becomes <NAME><![CDATA[abc]]></NAME>, and a null value is appended as the text
     * null.
     */
    private String constructXml(AbstractEO object)
    {
        StringBuffer sb = new StringBuffer();
        
        sb.append("<RECORD>");

        if (object != null)
        {
            sb.append("<ENTITY><![CDATA[")
	        .append(AuditMappingHelper.entityToKeys.objectForKey(object.entityName()))
	        .append("]]></ENTITY>");
	        
	        sb.append("<SERVERTIME><![CDATA[")
	        .append(new NSTimestamp())
	        .append("]]></SERVERTIME>");
	        
	        sb.append("<RECORDID><![CDATA[")
	        .append(object.guid())
	        .append("]]></RECORDID>");
	        
	        
	        for (Enumeration e = object.attributeKeys().objectEnumerator(); e.hasMoreElements(); )
	        {
	            String attribute = (String) e.nextElement();
	            String key = attribute.toUpperCase();
	            
	            sb.append("<")
	            .append(key)
	            .append("><![CDATA[")
	            .append(object.valueForKey(attribute))
	            .append("]]></")
	            .append(key)
	            .append(">");
	        }
        }
        
        sb.append("</RECORD>");
        
        return sb.toString();
	}



	protected int startTagHandler() throws JspException
	{
		audit = getObjectToUse();
		
		if (audit != null)
		{
		    try
		    {
	            String xml = constructXml(audit);
	            // Parses the same string, so getDocument can expose it as a DOM; a parse error is
	            // wrapped in a JspException.
	            doc = DOMHelper.stringToDocument(xml , true);
	            AuditData data = new AuditData();
	            data.xml = xml;
	            data.doc = doc;
	            data.recordid = audit.guid();
	            data.index = index;
	            data.attributes = audit.attributeKeys().objects();
	            
	            
		        // Published under id only when a record was found; the body is included either
		        // way.
		        pageContext.setAttribute(id , data );
		    }
		    catch (Exception e)
		    {
		        throw new JspException(e);
		    }
		    
		}
		
		return IterationTag.EVAL_BODY_INCLUDE;
	}


	/**
	 * Clears the record and the DOM, so getDocument returns null once the tag has ended.
	 */
	protected int endTagHandler() throws JspException
	{
		doc = null;
		audit = null;
		recordid = null;
		index = 0;
		
		return IterationTag.EVAL_PAGE;
	}

	public Document getDocument()
	{
		return doc;
	}

}
