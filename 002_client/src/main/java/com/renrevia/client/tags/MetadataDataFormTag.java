/*
 * Resolves a site, either the view named by the view attribute or the request's own site, fetches
 * the user forms assigned to it in the current locale, and stores them as a MetadataChannel page
 * attribute named by dataset. startTagHandler does all the work and never evaluates the body, so a
 * MetadataIteratorTag placed after it can read the list under the same dataset name. endTagHandler
 * clears dataset and view between uses of a pooled instance.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.MetadataChannel;
import com.renrevia.foundation.exceptions.CVException;
import com.renrevia.model.EOFactory;
import com.renrevia.model.LookupCode;
import com.renrevia.model.Site;
import com.renrevia.model.Survey;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class MetadataDataFormTag  extends BaseTag 
{
	
	public static Logger logger = Logger.getLogger(MetadataDataFormTag.class);

	private String dataset; 
	private String view;
	/**
	 * Passed as the last argument of the survey query, and set through the parentviews attribute
	 * rather than a setter of its own name.
	 */
	private boolean includeParents = false;
	
	public String getDataset() {
		return dataset;
	}
	
	/**
	 * @jcp:attribute required="true" type="java.lang.String" description="Datasource reference for a resultset."
	 */
	public void setDataset(String val)
	{
		this.dataset = val;
	}
	

	/**
	 * @jcp:attribute required="false" type="java.lang.String" description="Preferred view key for this request."
	 */
	public void setView(String val)
	{
		this.view = val;
	}	
	
    public String getView()
    {
        return view;
    }
    
	/**
	 * @jcp:attribute required="false" type="boolean" description="Flag to return forms with parents formset assignments."
	 */
	public void setParentviews(boolean val)
	{
		this.includeParents = val;
	}	
	
    public boolean getParentviews()
    {
        return includeParents;
    }
    
    public int startTagHandler() throws JspException
    {
        NSArray results = null;
        EOEditingContext ec = EOFactory.editingContext();
        Site site = null;
        try{ 
        	
            MetadataChannel data = new MetadataChannel();
	        // The view key is upper-cased before lookup, so view="main" and view="MAIN" resolve
	        // the same site.
	        if(this.view != null)
	        	site = Site.siteFromRefKey(ec,super.getSite(), this.view.toUpperCase());
	        else
        		site = super.getSite();
            	
            if(site != null)
            {
	            // The query takes a list of sites, so the single resolved site is wrapped in a
	            // one-element array.
	            NSArray sites = new NSArray(site);
	            results = Survey.surveysAssignedToSitesInLocaleAndType(ec,super.getLocale(), sites, LookupCode.userFormCode(ec), this.includeParents);
            }
            else
            	messages.add("Application unable to find a view or domain with the passed in reference key: " + this.view);
            
            // When no site was found results stays null, and the bean is still stored with its
            // default list and count so the dataset name is bound either way.
            if(results != null)
            {
	            data.metadataList = results;
	            data.count = results.count();
            }
            
            pageContext.setAttribute(this.dataset, data);
        } 
        catch (CVException e) 
        {
            messages.add(e);
            throw new JspException(e);
        }
        return SKIP_BODY;
    }
    
	public int endTagHandler() throws JspException
	{
		this.dataset = null; 
		this.view = null;
		return EVAL_PAGE;
	}

	public String toString() 
	{
	    StringBuffer sb = new StringBuffer("MetadataDataFormTag:");
	    sb.append("id=" + this.id + " ");
	    sb.append("dataset=" + this.dataset + " ");
	    sb.append("view=" + this.view + " ");
	    return sb .toString();
	}
	  
}
