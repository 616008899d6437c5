/*
 * Conditional JSP tag that includes its body when a category is among a discussion board's parent
 * categories; the base class's reverseIfNegate can flip the outcome. The board comes from
 * discussionid, else the reference key in discussion, else the enclosing
 * IMDiscussionBoardRecordTag. The category comes from categoryid, else the reference key in
 * category. Board-by-key lookups, category lookups and each board's parent-category list are
 * cached in page scope under prefixed keys, so repeated tags on one page reuse earlier lookups.
 * endTagHandler clears the attributes and then returns the base class's end result.
 */
package com.renrevia.client.tags;

import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.DiscussionBoard;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Tag;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import java.util.Enumeration;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class IMDiscussionHasCategoryTag extends ConditonalBaseTag {
    
    public static Logger logger = Logger.getLogger( IMDiscussionHasCategoryTag.class );
    
    /**
     * For both board and category, the id attribute takes priority over the reference-key
     * attribute when both are non-blank.
     */
    private String discussion = null;
    private String discussionid = null;
    private String category = null;
    private String categoryid = null;
    
    public static final String DEFAULT_ID = "discussionhascat";
    
    /** Creates a new instance of IMDiscussionHasCategoryTag */
    public IMDiscussionHasCategoryTag() {
        super();
        this.id = DEFAULT_ID;
    }
    
    protected int startTagHandler()
    throws JspException {
        
        
        int result = SKIP_BODY;
        
        
        
        try {
            DiscussionBoard board = this.getBoardObject();
            
            if ( board != null ) {
                
                
                Tag cat = this.getCatObject();
                
                if ( cat != null ) {
                    
                    NSArray cats = null;
                    
                    
                    // The key depends only on the board's guid, so every tag on the page that
                    // tests the same board shares one list.
                    String key = "getcatsfordiscussion-" + board.guid();
                    // A cached list has already gone through parentTagsForAllowedTags, so both
                    // paths give the same kind of list to isCatValid.
                    cats = (NSArray) this.getFromPageScope(key);
                    
                    if ( cats == null ) {
                        if ( logger.isDebugEnabled() )logger.debug ( "Cats not in page cache" );
                        
                        cats = board.categories();
                        
                        // A null category list is not cached, so the next tag for this board asks
                        // the board again.
                        if ( cats != null ) {   
                            // The board's tags are mapped to their parent tags before caching, so
                            // the category is tested against these parents, not against the raw
                            // board categories.
                            cats = Tag.parentTagsForAllowedTags(cats);
                            putInPageScope(key, cats);
                        }
                    }
                    else {
                        if ( logger.isDebugEnabled() )logger.debug ( "Cats are in page cache" );
                    }
                    
                    
                    
                    
                    
                    if ( cats != null ) {
                        
                        if ( logger.isDebugEnabled() ) logger.debug ( "ABOUT TO CHECK CAT" );
                        
                        if  ( isCatValid(cats,cat) ) {
                            result = EVAL_BODY_INCLUDE;   
                        }
                        else {
                            if ( logger.isDebugEnabled() ) logger.debug ( "Category is not valid for board" );
                        }
                    }
                    else if ( logger.isDebugEnabled() ) logger.debug ( "CATS IS NULL" );
                    
                    
                }
                else if ( logger.isDebugEnabled() ) logger.debug ( "CATEGORY IS NULL" );
                
            }
            else {
                if ( logger.isDebugEnabled() ) logger.debug("discussion topic not found" );
                result = SKIP_BODY;
            }
            
        } catch(Throwable e) {
            logger.error("General exception occurred", e );
            // Any exception from the lookups, such as a failure other than CVDatabaseException in
            // getCatObject, ends the tag here, before negation is applied.
            throw new JspException(e);
        }
        
        // Applied to every normal outcome, including a missing board, category or list. With
        // negation set, those cases are flipped as well.
        result = super.reverseIfNegate(result);
        
        return result;
        
    }
    
    
    
    
    
    public int endTagHandler()
    throws JspException {
        
        
        // Removes the attribute under the current id before id is reset to the default.
        this.pageContext.removeAttribute(this.id);
        
        this.id = DEFAULT_ID;
        
        this.discussion = null;
        this.discussionid = null;
        this.category = null;
        this.categoryid = null;
        
        return super.endTagHandler();
        
    }
    
    
    /**
     * Returns true on the first listed tag whose objectID occurs anywhere inside the category's
     * objectID (an indexOf test), and stops there. For example, if both are "T42", indexOf gives 0
     * and the result is valid. A null category, a null list or an empty list gives false without
     * looping.
     */
    public boolean isCatValid( NSArray cats, Tag cat ) {
        boolean valid = false;
        
        if ( logger.isDebugEnabled() ) logger.debug ( "IS CAT VALID?" );
        
        if ( cat != null && cats != null && cats.count() > 0 ) {
            Enumeration e = cats.objectEnumerator();
            Tag suspect = null;
            
            String catObjectID = cat.objectID();
            
            while ( e.hasMoreElements() ) {
                
                suspect = (Tag) e.nextElement();
                
                if ( logger.isDebugEnabled() ) {
                    
                    
                    
                    logger.debug ( "    CAT OBJECT ID = " + catObjectID  );
                    logger.debug ( "SUSPECT OBJECT ID = " + suspect.objectID()  );
                }
                
                if ( catObjectID.indexOf(suspect.objectID()) > -1 ) {
                    
                    if ( logger.isDebugEnabled() ) logger.debug("Category IS VALID :)");
                    
                    valid = true;
                    break;
                }
            }
        }
        
        return valid;
    }
    
    
   
    
      
    /**
     * Only the reference-key path uses the page cache; the guid path calls discussionBoardForID
     * every time. A failed guid lookup is logged as an error, a failed key lookup only at debug
     * level, and both return null.
     */
    public DiscussionBoard getBoardObject() {
        
        DiscussionBoard obj = null;
        
        
        if     ( this.discussionid != null && this.discussionid.trim().length() > 0 ) {
            try {
                obj = super.discussionBoardForID(this.discussionid);
                
            } catch(Throwable e) {
                logger.error("No DiscussionBoard found for guid: " + this.discussionid,e);
                
            }
        }
        else if ( this.discussion != null && this.discussion.trim().length() > 0 ) {
            
            String key = "DBHASCAT_BOARD_" + this.discussion;
            obj = (DiscussionBoard) this.getFromPageScope(key);
            
            if ( obj == null ) {
                
                EOEditingContext ec = EOFactory.editingContext();
                
                try {
                    obj = DiscussionBoard.forReferenceKey( ec, super.getSite(), this.discussion );
                    // The board is cached only when forReferenceKey returns without throwing.
                    putInPageScope(key, obj);
                    
                } catch(Throwable e2) {
                    if ( logger.isDebugEnabled() ) 
                        logger.debug("No DiscussionBoard found for refkey: " + this.discussion);
                    
                }
            }
        }
        else {
            
            
            // Falls back to the board of the enclosing board record tag; if there is none, the
            // result is null and the body is skipped before negation.
            IMDiscussionBoardRecordTag parentTag = (IMDiscussionBoardRecordTag)super.findAncestorWithClass(this, IMDiscussionBoardRecordTag.class);
            
            if ( parentTag != null ) {
                obj = (DiscussionBoard)parentTag.discussionBoard();
                if ( obj == null && logger.isDebugEnabled() )
                    logger.debug( "IMDiscussionHasCategoryTag.getCurrentObject() --- There is no object available for this tag" );
            }
            else {
                if ( logger.isDebugEnabled() ) logger.debug( "No DiscussionBoard object was found for IMDiscussionHasCategoryTag" );
            }
        }
        
        return obj;
    }
    
    /**
     * Looks up the category by guid or by reference key, caching each under its own prefix so the
     * two kinds of value never share a key. With neither attribute set it returns null.
     */
    public Tag getCatObject() {
        
        Tag obj = null;
        
        if      ( this.categoryid != null && this.categoryid.trim().length() > 0 ) {
            
            String key = "DBHASCAT_CATID_" + this.categoryid;
            obj = (Tag) this.getFromPageScope(key);
            
            if ( obj == null ) {
                EOEditingContext ec = EOFactory.editingContext();
                try {
                    // Only CVDatabaseException is caught here; any other failure reaches
                    // startTagHandler and becomes a JspException.
                    obj = (Tag) AbstractEO.objectForID(ec, Tag.eoEntityName(), categoryid);
                    putInPageScope(key, obj);
                    
                } catch(CVDatabaseException e) {
                    if ( logger.isDebugEnabled() )
                        logger.debug("No category found for guid: " + this.categoryid);
                    
                }
            }
        }
        else if ( this.category != null && this.category.trim().length() > 0 ) {
            
            String key = "DBHASCAT_CAT_" + this.category;
            obj = (Tag) this.getFromPageScope(key);
            
            if ( obj == null ) {
                EOEditingContext ec = EOFactory.editingContext();
                try {
                    // The reference key is resolved as a subject tag within the current site's
                    // domain.
                    obj = Tag.subjectTagForReferenceKeyInDomain(ec, category, super.getSite() );
                    putInPageScope(key, obj);
                    
                } catch(Throwable e) {
                    if ( logger.isDebugEnabled() ) 
                        logger.debug("No category found for refkey: " + this.category);
                    
                }
            }
        }
        
        return obj;
    }
    
    public String getCategory() {
        return category;
    }
    
    public void setCategory(String category) {
        this.category = category;
    }
    
    public String getCategoryid() {
        return categoryid;
    }
    
    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }
    
    public String getDiscussion() {
        return discussion;
    }
    
    public void setDiscussion(String discussion) {
        this.discussion = discussion;
    }
    
    public String getDiscussionid() {
        return discussionid;
    }
    
    public void setDiscussionid(String discussionid) {
        this.discussionid = discussionid;
    }
    
    
}
