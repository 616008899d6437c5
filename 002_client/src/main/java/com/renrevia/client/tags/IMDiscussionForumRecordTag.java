/*
 * JSP tag that finds one discussion forum and publishes an IMDiscussionForumData bean describing
 * it under the tag's id in page scope, so the body can read it. startTagHandler gets the forum
 * from getCurrentObject, picks a locale, and lets doScripting fill the bean with names, category,
 * board, metrics, user-visit flags and security data. When no forum is found, the body is skipped.
 * endTagHandler removes the page attribute and resets every attribute field to its default,
 * because the container may reuse one tag instance for several uses on a page.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.IMDiscussionForumData;
import com.renrevia.model.DBForum;
import com.renrevia.model.DBForumMetrics;
import com.renrevia.model.DBUserVisit;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.Tag;
import com.renrevia.services.discussion.ForumServices;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class IMDiscussionForumRecordTag extends BaseTag {
    
    public static Logger logger = Logger.getLogger( IMDiscussionForumRecordTag.class );
        

    /**
     * If both recordid and referencekey are non-blank, getCurrentObject uses recordid and ignores
     * referencekey.
     */
    private String recordid = null;
    private String referencekey = null;
    /**
     * When non-blank, this overrides the locale inherited from the base tag for every localized
     * field in the bean.
     */
    private String localecode = null;

    
    /**
     * doScripting builds this bean and also stores it in page scope; discussionForumData returns
     * the same object.
     */
    public IMDiscussionForumData data = null;
    private DBForum forum = null;
    /**
     * The repetition index of the enclosing iterator. It is set only when the forum comes from a
     * GenericIteratorTag; otherwise it stays 0 and is copied into the bean as 0.
     */
    public int index = 0;
    
    /** Specifies whether or not to set the user view data for this user */
    public boolean userviews = false;
    
    
    
    /**
     * Used as both page attribute and scripting variable name when the page gives no id; the TEI
     * class falls back to the same constant, so the two names agree.
     */
    public static final String DEFAULT_ID = "discussionforumrecord";
    

    /** Creates a new instance of IMDiscussionForumRecordTag */
    public IMDiscussionForumRecordTag() {
        super();
        // Set here and again in endTagHandler, so a reused instance with no id attribute still
        // publishes under the default name.
        this.id = DEFAULT_ID;
    }

    protected int startTagHandler()
    throws JspException {
        
       
        
        int result = SKIP_BODY;
      
        try {    
            // Kept in a field as well as passed on, because doScripting reads the category through
            // this.forum; it must be set before doScripting runs.
            this.forum = this.getCurrentObject();
            
            
    
            if ( this.forum != null ) {
            
                if ( logger.isDebugEnabled() ) logger.debug("found discussion forum tag with refkey : " + this.forum.referenceKey() );
                
                Locale locale = null;
                // A blank or whitespace-only localecode counts as absent, so the base tag's locale
                // is used.
                if ( this.localecode != null && this.localecode.trim().length() > 0 )
                    locale = Locale.determineLocaleForCode( EOFactory.editingContext(), this.localecode );
                else
                    locale = super.getLocale();
                
                this.doScripting(this.forum,locale);
                // Only reached when a forum was found; the body is then rendered directly.
                result = EVAL_BODY_INCLUDE;
            }
            else {
                if ( logger.isDebugEnabled() ) logger.debug("discussion forum not found" );
                result = SKIP_BODY;
            }
                
            return result;
        
        }
        catch(Throwable e) {
            // Any failure during lookup or bean building, runtime errors included, is logged and
            // rethrown as JspException.
            logger.error("General exception occurred", e );
            throw new JspException(e);
        }
        
        
    }

    protected int endTagHandler()
    throws JspException {
     
        // Removes the bean under the id it was published with, which is why this comes before id
        // is reset; in the other order the default-named attribute would be removed instead.
        this.pageContext.removeAttribute(this.id);
        this.id = DEFAULT_ID;
        
        
        this.forum = null;
        
        this.recordid = null;
        this.referencekey = null;
        this.localecode = null;
        this.data = null;
        this.index = 0;
        this.userviews = false;
        
        return EVAL_PAGE;
    }

   
    /**
     * Checks three sources in order: a non-blank recordid, then a non-blank referencekey looked up
     * within the current site, then the current object of the nearest enclosing
     * GenericIteratorTag. Lookup errors are logged and give null, and startTagHandler then skips
     * the body.
     */
    public DBForum getCurrentObject() {
        
        DBForum obj = null;

        if    ( this.recordid != null && this.recordid.trim().length() > 0 ) {
            try {
                obj = super.forumForID(this.recordid);

            } catch(Throwable e) {
                logger.error("No Discussion Forum found for guid: " + this.recordid,e);

            }
        }
        else if ( this.referencekey != null && this.referencekey.trim().length() > 0 ) {
           
           try {
            		obj = DBForum.forReferenceKey( EOFactory.editingContext(), super.getSite(), this.referencekey );
            }
    		catch(Throwable e) {
				logger.error("No Discussion Forum found for refkey: " + this.referencekey,e);
    		}

		}
        else {
            
            GenericIteratorTag parentTag = (GenericIteratorTag)super.findAncestorWithClass(this, GenericIteratorTag.class);
            
            if ( parentTag != null ) {
                // With neither attribute set, the enclosing iterator's current object must be a
                // DBForum; any other type throws ClassCastException, which startTagHandler turns
                // into a JspException.
                obj = (DBForum)parentTag.getCurrentObject();
                // The index is only taken in this branch; lookups by id or key leave it at 0.
                this.index = parentTag.getRepetitonIndex();
                if ( obj == null && logger.isDebugEnabled() )
                    logger.debug( "DBForum.getCurrentObject() --- There is no object available for this tag" );
            }
            else {
                if ( logger.isDebugEnabled() ) logger.debug( "No DBForum object was found for get Discussion Forum record tag" );
            }
        }
        
        return obj;
    }
    
    /**
     * Copies the forum's fields, resolved in the given locale, into a new bean and stores it in
     * page scope under id. A null value does nothing, so data and the page attribute keep whatever
     * they held.
     */
    public void doScripting(DBForum value, Locale locale) {

        if ( value != null ) {

           
            this.data = new IMDiscussionForumData();
            data.guid = value.guid();
            data.referenceKey = value.referenceKey();
            data.name = value.name(locale);
            data.index = this.index;
            data.description = value.description(locale);
            
            data.discussionID = value.discussionBoard().guid();
            data.discussion = value.discussionBoard().referenceKey();
            
            // A forum with no category leaves all four category fields at the bean's defaults.
            Tag forumCat = this.forum.category();
            
            if ( forumCat != null ) {
                data.categoryID = forumCat.guid();
                data.categoryName = forumCat.name(locale);
                data.categoryReferenceKey = forumCat.referenceKey();
                data.categoryDescription = forumCat.description(locale);
            }

            // Each rating flag is true exactly when the board returns a non-null rating object of
            // that kind.
            data.hasMessageRating = value.discussionBoard().messageRating() != null;
            data.hasTopicRating = value.discussionBoard().topicRating() != null;
            
            
            // Metrics are per locale; when the locale has none, the counts and last-post fields
            // keep the bean's defaults.
            DBForumMetrics metrics = value.metricsForLocale ( locale );
            
            if ( metrics != null ) {
            
                data.topicCount = metrics.topicCountInt();
                data.messageCount = metrics.messageCountInt();
                data.lastPost = metrics.lastPostDate();
                data.lastPostID = metrics.lastPostMessageID();                
                data.lastPostTopicID = metrics.lastPostTopicID();                
                data.lastPostUser = metrics.lastPostUserName();       
                data.lastPostUserID = metrics.lastPostUserID();
                data.viewCount = metrics.viewCountInt();
                
            }
            
            
            // The seen check runs only when the page sets userviews and a user is present, so
            // anonymous pages skip it.
            if ( this.userviews && super.getUser() != null ) 
                data.hasViewed = ForumServices.hasUserSeenForum ( value, super.getUser(), locale );

            if ( super.getUser() != null ) {
            		try {
	                DBUserVisit visit =  DBUserVisit.lastVisitForForumAndUserAndLocale(value, super.getUser(), locale);
	    			// hasChanges becomes true only when the user has a recorded visit and the last
	    			// post is strictly later than that visit's modification time. For example, a
	    			// post at 10:05 after a visit stamped 10:00 sets it, but equal times do not.
	    			// Lookup errors are logged and leave the flag unset.
	    			if ( visit != null && data.lastPost != null && data.lastPost.after(visit.dateModified()) ) {
	    				data.hasChanges = true;
	    			}
            		}
            		catch(Throwable e) {
            			logger.error(e,e);
            		}    			
            }
            	
            	
            
            	// setUseOwner(false) is called before handleSecurity, which then runs with the
            	// page context, repository reputation, forum, user, site and security tags.
            	data.setUseOwner(false);            
            data.handleSecurity(this.pageContext,super.reputationForRepository(), value,super.getUser(), null, this.getSite(), this.getSecurityTags() );
            
            // The bean is published last, after every field and the security data are set.
            this.pageContext.setAttribute( this.id, data );
        }
    }
    
    public IMDiscussionForumData discussionForumData() {
        return this.data;
    }
    
    public DBForum forum() {
        return this.forum;
    }
    
    public String getLocalecode() {
        return localecode;
    }

    public void setLocalecode(String localecode) {
        this.localecode = localecode;
    }
    
        /**
     * Returns the recordid.
     * @return String
     */
    public String getRecordid() {
        return recordid;
    }

    /**
     * Sets the recordid.
     * @param recordid The recordid to set
     */
    public void setRecordid(String recordid) {
        
        this.recordid = recordid;
    }

    
    /** Returns the referencekey. */
    public String getReferencekey() {
        return this.referencekey;
    }
    /** Sets the referencekey. */
    public void setReferencekey(String referencekey) {
        // A null is ignored rather than stored, so an earlier value stays until endTagHandler
        // clears it. Other values are upper-cased, so forReferenceKey always receives upper-case
        // keys.
        if ( referencekey != null )
            this.referencekey = referencekey.toUpperCase();    
    }
    
    /** Returns the userviews. */
    public boolean getUserviews() {
        return this.userviews;
    }
    
    /** Sets the userviews. */
    public void setUserviews(boolean userviews) {
        this.userviews = userviews;
    }
    
    
    
}
