/*
 * Reads a MetadataChannel bound under the dataset name and evaluates its body once per element of
 * its metadata list, for nested MetadataItemTag tags to read. startTagHandler loads the list and
 * decides whether the body runs, doAfterBody advances the index, and endTagHandler resets per-use
 * state so a pooled instance starts again at 0.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.MetadataChannel;
import com.webobjects.foundation.NSArray;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/*
 * This tag iterates over the metadata list of a MetadataChannel found under the name given 
 * by the dataset attribute, evaluating its body once for each element.
 * @attribute name="dataset" type="java.lang.String" 
 * @attribute name="id" type="java.lang.String" 
 */
public class MetadataIteratorTag  extends BaseTag 
{
	
	public static Logger logger = Logger.getLogger(MetadataIteratorTag.class);
	public static final String DEFAULT_ID = "metaiterator";
	private NSArray dataList;
	private String dataset;
	private int index = 0;
	/**
	 * -1 means not yet computed: getCount fills it from the list on its first call and keeps it
	 * until endTagHandler resets it.
	 */
	private int count = -1;
	
	public MetadataIteratorTag() 
	{
		super();
		// A default id is set here and restored in endTagHandler, so a tag without an id attribute
		// still has one.
		this.id = DEFAULT_ID;
	}
	
	public int endTagHandler() throws JspException
	{
		this.index = 0; 
		this.count = -1;
		this.dataList = null;
		this.id = DEFAULT_ID;
		return EVAL_PAGE;   
	}

	/**
	 * @jcp:attribute required="true" type="java.lang.String" description="Datasource reference for a resultset."
	 */
	public void setDataset(String dataset) 
	{
	    this.dataset = dataset;
	}	
	
	public String getDataset()
	{
	    return this.dataset;
	}
	
	public Object getCurrentObject()
	{
	    Object obj = null;
	    if(this.dataList != null)
	    {
	        obj = dataList.objectAtIndex(index);
	    }
	    return obj;
	}
	
	public int getCount()
	{
	    if(this.count == -1 && this.dataList != null)
	    {
	        this.count = this.dataList.count();    
	    }
	    return count;
	}
	
	public int getIndex()
	{
	    return this.index;
	}
	
    public int startTagHandler() throws JspException
    {
        int result = SKIP_BODY;
        if(this.dataset == null)
        {
            messages.add("This tag requieres a dataset to be set.");
            return result;
        }
        // Look up the dataset in any scope
        if(this.dataset != null)
        {
        	// findAttribute searches page, request, session and application scope in that order,
        	// so the first binding of the name wins.
        	Object obj = pageContext.findAttribute(dataset);
	        if(obj != null)
	        {
	            this.dataList = ((MetadataChannel)obj).metadataList;
	        }
	        if(this.dataList == null)
	        {
	            messages.add("Unable to retrieve dataset for " + dataset);
	            return result;
	        }
	        // An empty list skips the body entirely, so doAfterBody is only reached with at least
	        // one element.
	        if(this.dataList.count()>0)
	        	result = EVAL_BODY_INCLUDE;
        }
        
        return result;
    }
    
    public int doAfterBody() throws JspException
    {
        int result = SKIP_BODY;
        
        // The body has already run for the current index. With 3 elements it runs at 0, then 0<2
        // moves to 1, 1<2 moves to 2, and 2<2 stops, giving three passes.
        if(index < dataList.count()-1)
        {
            result = EVAL_BODY_AGAIN;
            index++;
        } 
        else
        {
        	result = SKIP_BODY;
        }
        return result;
       
    }    

	public String toString() 
	{
	    StringBuffer sb = new StringBuffer("MetadataIteratorTag:");
	    if(this.dataset!=null)
	        sb.append("dataset=" + this.dataset + " ");
	    if(this.id!=null)
	        sb.append("id=" + this.id + " ");
	    return sb .toString();
	}
}
