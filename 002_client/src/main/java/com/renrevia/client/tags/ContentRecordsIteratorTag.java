package com.renrevia.client.tags;

import com.renrevia.client.beans.ContentObject;
import com.renrevia.client.beans.ContentRecordsUserVisitedIteratorData;

import java.util.Date;
import java.util.Map;

import javax.servlet.jsp.JspException;

/**
 * This tag is similar to the content record iterator tag but it will work with
 * the content records iterator data class that will keep a record of the viewed
 * contentobjects for the user
 */
public class ContentRecordsIteratorTag extends GenericIteratorTag {

	// Instance Variables
	private Map visitedData = null;

	/** Getter for property visitedData.
    * @return Value of property visitedData.
    *
    */
   public java.util.Map getVisitedData() {
       return visitedData;
   }

   /** Setter for property visitedData.
    * @param visitedData New value of property visitedData.
    *
    */
   public void setVisitedData( java.util.Map visitedData ) {
       this.visitedData = visitedData;
   }

   /**
	 * This method is called when the start tag is encountered during the JSP
	 * execution.
	 */
	public int startTagHandler() throws JspException {
		int result = 0;
		// The parent start logic runs first, and its result is returned unchanged.
		result = super.startTagHandler();
		// The visited map comes from the bean stored under VISITED_CONTENTRECORDS in any scope.
		// When there is none, visitedData keeps its previous value.
		if (pageContext.findAttribute(ContentDataTag.VISITED_CONTENTRECORDS) != null) 
        {
			 visitedData =
             ( ( ContentRecordsUserVisitedIteratorData )
            	pageContext.findAttribute(ContentDataTag.VISITED_CONTENTRECORDS)).getVisitedMap();
			 if( logger.isDebugEnabled() ) {
				logger.debug( "found content records visiteddata : "+ visitedData );
		     }
		}
		return result;
	}

	/**
	 * When the record id is a key of the visited map, a copy flagged as viewed is returned, so the
	 * cached object is never modified. hasChanges is also set when the record was modified after
	 * the stored visit date.
	 */
	public ContentObject getCurrentObject() {
		ContentObject cachedObject = (ContentObject) super.getCurrentObject();
		ContentObject object = null;
        if( getVisitedData() != null && 
          getVisitedData().size() > 0 &&
          getVisitedData().containsKey( cachedObject.getRecordid() ) )
        {
            object = new ContentObject( cachedObject );
            object.setHasViewed( true );
            if( object.getDatemodified() != null &&
               getVisitedData().get( object.getRecordid() ) != null &&
               object.getDatemodified().after( ( Date )getVisitedData().get( object.getRecordid() ) ) )
            {
                object.setHasChanges( true );
            }
        }
        if( object != null )
        {
            return object;
        }
        return cachedObject;
	}

   /**
    * The visited bean is removed from every scope so a later iterator on the page does not pick it
    * up.
    */
   protected int endTagHandler() throws JspException {
      visitedData = null;
      pageContext.removeAttribute(ContentDataTag.VISITED_CONTENTRECORDS);
   	return super.endTagHandler();
      

   }
}
