package com.renrevia.client.tags;

import com.renrevia.client.beans.CategoryData;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

import org.apache.log4j.Logger;

/**
 * Attribute tag will display the properties of a category defined in the category record tag
 * surrounding this tag.
 * 
 * 
 */
public class CategoryPropertyTag extends BaseTag {
	public static Logger logger = Logger.getLogger(CategoryPropertyTag.class);
	  
	  protected String property;


	  /**
	   * returns the attribute
	   */
	  public String getAttribute() { return property; }


      /**
	   * sets the value of the attribute
	   */
	  public void setAttribute( String val ) {
          // normlize the attribute
          if ( val != null ){
              // Stored upper-cased and trimmed, and matched below with equalsIgnoreCase, so "
              // name" and "Name" both work. A null value keeps the previous property.
              this.property = val.toUpperCase().trim();
          }
	  }


      /**
       * looks at the enclosing tags to see if a category record tag is available, if it
       * is found the value of the requested property of the category is returned
       *
       * @return String of data value
       */
      public String resolveProperty() {
          // Returns null when no property is set, when there is no enclosing CategoryRecordTag, or
          // when the name is not one of the six below.
          String propertyValue = null;

          if ( this.property != null ){
              // see if we can find ancestor
              CategoryRecordTag parentTag = ( CategoryRecordTag )findAncestorWithClass( this, CategoryRecordTag.class );

              // parent tag defined so we can continue
              if ( parentTag != null ){
                  if (logger.isDebugEnabled()){
                	  logger.debug("getting category property");
                  }
                  // The record tag evaluates its body only after filling data, so data is non-null
                  // whenever this tag runs inside that body.
                  CategoryData data = parentTag.getData();

                  // do check on property
                  if ( this.property.equalsIgnoreCase("name") ){
                      propertyValue = data.name;
                  }else if ( this.property.equalsIgnoreCase("referencekey") ){
                      propertyValue = data.referencekey;
                  }else if ( this.property.equalsIgnoreCase("recordid") ){
                      propertyValue = data.guid;
                  }else if ( this.property.equalsIgnoreCase("level") ){
                      // level is an int, so it always prints, for example "2" for an object ID of
                      // "a.b.c".
                      propertyValue = String.valueOf(data.level);
                  }else if ( this.property.equalsIgnoreCase("parentreferencekey") ){
                      propertyValue = data.parentreferencekey;
                  }else if ( this.property.equalsIgnoreCase("parentid") ){
                      propertyValue = data.parentid;
                  }
              }else{
                  if (logger.isDebugEnabled()) logger.debug("tag is not embeded inside a getCategoryData tag");
              }
          }else{
              if (logger.isDebugEnabled()) logger.debug("Found category attribute tag with no attribute specified");
          }

          return propertyValue;
      }


	    /**
	     * <p>
	     * Writes the resolved property value, if any, and skips the body.
	     * </p>
	     *
	     */
	    public int startTagHandler() throws JspException {
	        int result = SKIP_BODY;

            String propertyValue = this.resolveProperty();


	        try{
                if ( propertyValue != null ){
                    // Escaped so that names containing markup characters print as text.
                    pageContext.getOut().write( escapeHtml( propertyValue ) );
                }
	        }catch ( IOException e ){
			    // Only the message text is passed on, not the original exception.
			    throw new JspException(e.toString());
	        }

	        return result;
	    }



	    /**
	     * Writes out any body content and returns SKIP_BODY.
	     *
	     * @throws JspException if an error occurs
	     */
		public int doAfterBody() throws JspException {
			super.doAfterBody();
			try{
				// getBodyContent() is null unless the body was buffered, hence the check.
				BodyContent bc = super.getBodyContent();
	
				if (bc != null) {
					JspWriter out = bc.getEnclosingWriter();
					bc.writeOut(out);
				}
			}catch ( IOException e ){
				throw new JspException(e);
			}
	        return SKIP_BODY;
	    }


	    /**
	     * Processing of the end tag; resets the property.
	     *
	     * @throws JspException if an error occurs
	     */
	    public int endTagHandler() throws JspException {
	    	// Reset so a reused instance does not keep the previous property.
	    	this.property = null;
	        return EVAL_PAGE;
	    }

	    /**
	     * Replaces the five HTML-special characters, so Tom & "Jo" becomes Tom &amp;
	     * &quot;Jo&quot;. s must not be null, and the caller checks first.
	     */
	    private static String escapeHtml( String s ) {
	        StringBuffer sb = new StringBuffer( s.length() );
	        for ( int i = 0; i < s.length(); i++ ) {
	            char c = s.charAt( i );
	            switch ( c ) {
	                case '<': sb.append( "&lt;" ); break;
	                case '>': sb.append( "&gt;" ); break;
	                case '&': sb.append( "&amp;" ); break;
	                case '"': sb.append( "&quot;" ); break;
	                case '\'': sb.append( "&#39;" ); break;
	                default: sb.append( c );
	            }
	        }
	        return sb.toString();
	    }


}
