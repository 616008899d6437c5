/*
 * Links a case number to one Content record. It creates CaseLink and CaseLinkContent rows when
 * needed, rewards the owner of the content's latest text, and logs each new link. startTagHandler
 * locks an action editing context, finds the Content by document id or else by record id, and
 * calls addNewCaseValueLink. Exceptions are logged, not rethrown, and the context is unlocked in a
 * finally block. endTagHandler clears the attributes, so a reused handler starts empty.
 */
package com.renrevia.client.tags;

import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.CaseLink;
import com.renrevia.model.CaseLinkContent;
import com.renrevia.model.Content;
import com.renrevia.model.ContentText;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.renrevia.model.utilities.logs.audit.CaseLinkActivityLog;
import com.renrevia.services.reputation.ReputationServices;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;

import javax.servlet.jsp.JspException;

public class SetContentCaseNumber extends BaseTag
{
    /**
     * When non-empty, takes precedence over recordid.
     */
    private String documentid = null;
    private String recordid = null;
    /**
     * Required; an empty or null value makes startTagHandler do nothing.
     */
    private String casenumber = null;
    private String casedescription = null;
    /**
     * Parsed as an int; null or empty becomes "1".
     */
    private String caseincident = null;

    public SetContentCaseNumber()
    {
       
    }

    @Override
    protected int endTagHandler() throws JspException
    {
        documentid = null;
        recordid = null;
        casenumber = null;
        casedescription = null;
        caseincident = null;
        return SKIP_BODY;
    }

    /**
     * Matches on both owning site and document id and returns the first match, or null when none
     * matches; lookup errors are logged and give null.
     */
    public Content getContentForDocID(EOEditingContext ec, Site site)
    {
        Content ret = null;
        try
        {
            NSMutableDictionary nsd = new NSMutableDictionary();
            nsd.takeValueForKey(site, Content.ownerSiteKey());
            nsd.takeValueForKey(this.documentid, Content.documentIDKey());
            NSArray nsa = 
                EOUtilities.objectsMatchingValues(ec, Content.eoEntityName(), 
                                                  nsd);
            if (nsa.count() > 0)
            {
                ret = (Content)nsa.objectAtIndex(0);
            }
        }
        catch (Exception e)
        {
            logger.error("No existing Content found with the docid of " +
                         this.documentid);
        }
        return ret;
    }

    /**
     * Adds a new case value for a given Content object and case description.
     *
     * @param ec The editing context to work in.
     * @param content The Content object to add the case link for.
     * @param site The site the case link belongs to.
     */
    public void addNewCaseValueLink(EOEditingContext ec, Content content, 
                                    Site site)
    {
        // Defaults are applied before any lookup, so a later blank incident still counts as 1.
        if (caseincident == null || caseincident.equals(""))
            caseincident = "1";
        if (casedescription == null)
            casedescription = "";
        
        CaseLink caseLink = CaseLink.getCaseLinkWithValue(ec, site, casenumber);
        CaseLinkContent clc = null;

        if (caseLink == null)
        {
            // Parsed before anything is created, so a value such as two throws
            // NumberFormatException before any link exists; startTagHandler logs it.
            int incidentValue = Integer.parseInt(this.caseincident);

            // Create the CaseLink record
            caseLink = 
                    CaseLink.addNewCaseLink(ec, content, this.casenumber, this.casedescription);
            // Saves the new link, then fetches the CaseLinkContent for this content and link so it
            // can be logged at the end.
            ec.saveChanges();
            // Fetch the CaseLinkContent record
            clc = CaseLinkContent.getCaseLinkContent(ec, content, caseLink);
            updateReputationModel(ec, content, incidentValue);
        }
        else
        {
            boolean updateReputation = false;
            // If description is provided and caseLink already exists, save the new
            // description.
            if (casedescription.trim().length() > 1)
                caseLink.setDescriptionValue(casedescription);

            // The join record and the reputation award happen only when this content is not
            // already linked, so repeating the tag does not reward twice.
            if (!CaseLinkContent.linkExists(content, caseLink))
            {
                // Create the CaseLinkContent record
                int incidentValue = Integer.parseInt(this.caseincident);
                clc = CaseLinkContent.addCaseLinkContent(ec, content, caseLink, incidentValue);
                updateReputation = true;
            }
            // Saves the description change even when no new join record was made.
            ec.saveChanges();
            if(updateReputation)
            {
            int incidentValue = Integer.parseInt(this.caseincident);
            updateReputationModel(ec, content, incidentValue);
          }
        }

        // clc stays null when the content was already linked, so only newly made links reach the
        // activity log.
        if (clc != null)
        {
        	CaseLinkActivityLog.logAddCaseLink(clc, getUser());
        }
    }

    //--------------------------------------------------------------------------
    /** Update the reputation model with the proper rewards for a caselink
     *  to content object */
    //--------------------------------------------------------------------------
    private void updateReputationModel(EOEditingContext ec, Content content,
                                       int incidentValue)
    {
        // Update the reputation model
        try
            {
                // Find the owner of the latest content text
                ContentText latestContentText =
                        content.latestContentTextForLocale(content.locale());
                // No reward when there is no latest text for the content's locale or its owner
                // cannot be found.
                if (latestContentText != null)
                {
                    UserInformation usr =
                        (UserInformation)AbstractEO.objectForID(ec,
                                                                UserInformation.eoEntityName(),
                                                                latestContentText.ownerID());

                    if (usr != null)
                    {
                        // Award the proper reputation
                      ReputationServices.updateFloatRewardsForUserAndType(usr,super.getSite(),
                                                                          incidentValue,
                                                                          4);
                        
                            
                    }
                }
            }
            catch (CVDatabaseException e)
            {
                // A failed award is only logged; the case link saved earlier stays.
                super.logger.error(e,e);
            } 
    }
    
    @Override
    protected int startTagHandler() throws JspException
    {
        // Called by the JSP every time the tag is started.
        
        // Stop right here if you do not have a case number to proceed
        if (casenumber == null || casenumber.equals(""))
            return SKIP_BODY;

        // Get an editing context to work in
        EOEditingContext ec = EOFactory.actionEditingContext();

        // 1. Lock the EC
        EOFactory.lock(ec);

        try
        {
            // The site is brought into this editing context so the fetch and new records use
            // objects from the same context.
            Site site = (Site)EOUtilities.localInstanceOfObject(ec, super.getSite());
            
            // Get the content to apply the case number to.
            if (documentid != null && !documentid.equals(""))
            {
                try
                {
                    Content con = getContentForDocID(ec, site);
                    addNewCaseValueLink(ec, con, site);
                }
                catch (Exception e)
                {
                    logger.error("Could not assign casenumber " + 
                                 this.casenumber + "to content documentid " +
                                 this.documentid);
                }
            }
            else
            {   
                // The record-id path is taken whenever documentid is null or empty.
                try
                {
                    Content con = (Content)Content.objectForID(ec, "Content", recordid);
                    
                    addNewCaseValueLink(ec, con, site);
                }
                catch (CVDatabaseException e)
                {
                    logger.error("Could not assign casenumber " + 
                                 this.casenumber + "to content recordid " +recordid);
                }
            }
        }
        catch (Exception e)
        {
            logger.error("Failed adding caselink ", e);
        }
        finally
        {
            // 2. Unlock the EC
            EOFactory.unlock(ec);
        }

        return SKIP_BODY;
    }

    public String getDocumentid()
    {
        return documentid;
    }

    public void setDocumentid(String documentid)
    {
        this.documentid = documentid;
    }

    public String getRecordid()
    {
        return recordid;
    }

    public void setRecordid(String recordid)
    {
        this.recordid = recordid;
    }

    public String getCasenumber()
    {
        return casenumber;
    }

    public void setCasenumber(String value)
    {
        this.casenumber = value;
    }

    public String getCasedescription()
    {
        return casedescription;
    }

    public void setCasedescription(String casedescription)
    {
        this.casedescription = casedescription;
    }

    public String getCaseincident()
    {
        return caseincident;
    }

    public void setCaseincident(String caseincident)
    {
        this.caseincident = caseincident;
    }
}
