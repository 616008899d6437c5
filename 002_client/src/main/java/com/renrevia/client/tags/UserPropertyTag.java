/*
 * Looks up one value from a user's XML profile and either writes it HTML-escaped to the page or,
 * with body processing on, exposes it as an Attribute under the tag id for the body to read. The
 * value comes from the first context that applies: the current element of an enclosing
 * UserNodeIteratorTag, the document held by an enclosing UserRecordTag, or a document built for
 * the logged-in user and cached in page scope. A fixed property name is mapped to a known path;
 * otherwise the attribute path is used. In the document cases both are evaluated under //USER/.
 * endTagHandler clears all state so the handler can be reused.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.Attribute;
import com.renrevia.client.beans.UserData;
import com.renrevia.client.beans.UserXmlFormatter;
import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.foundation.xml.XPathHelper;
import com.renrevia.model.EOFactory;
import com.renrevia.model.ReputationLevel;
import com.renrevia.model.UserInformation;
import com.renrevia.services.reputation.ReputationServices;
import com.webobjects.eocontrol.EOEditingContext;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UserPropertyTag extends BaseTag
{
    public static Logger logger = Logger.getLogger (UserPropertyTag.class) ;
	public static String DEFAULT_ID = "userattribute" ;
    /**
     ** Assigns the basic property name of an attribute. The name is stored in upper case.
     **/
    protected String property ;
	/**
	** Specifies an xpath expression to locate an XML node within a user's XML document.
	**/
	protected String propertypath ;
	/**
	** Set if valid nodes in the xml were found.
	**/
	protected boolean nodesFound ;
	/**
	** Value of node found.
	**/	
	protected String nodeValue = "" ;
	/**
	**	Set to true if the body processing is enabled
	**/
	private boolean processbody = false ;
	
	/**
	**	Constructs a UserPropertyTag 
	**/
	public UserPropertyTag()
	{
		super() ;
		// Gives doInitBody and endTagHandler a page attribute name even when the page sets no id.
		this.id = UserPropertyTag.DEFAULT_ID ;
	}
	
	/**
	**	Enables or disables processing the body of the JSP tag. When processbody is false, the 
	**	value found is written directly to the page.
	**	@param val boolean value
	**/
	public void setProcessbody(boolean val)
	{
		this.processbody = val ;
	}
	/**
	**	Returns the current value of the processbody field.
	**	@return processbody boolean value
	**/
	public boolean getProcessbody()
	{
		return this.processbody ;
	}

	/**
	 **	Returns the basic property name of an attribute.
	 **	@return property
	 **/
    public String getSystemattribute()
    {
        return this.property ;
    }
	/**
	**Sets the basic property name for an attribute. Use either
	**<code>systemattribute</code>or <code>attribute</code>to
	**reference an attribute.
	**@param val String basic property name
	**/
    public void setSystemattribute(java.lang.String val)
    {
        // The value is upper-cased, then trimmed, and a null value throws NullPointerException.
        // Because of this, determineProperty can compare against upper-case names such as
        // FIRSTNAME whatever case the page uses.
        this.property = val.toUpperCase().trim() ;
    }
	
	public String getAttribute()
	{
	    // Returns the path already upper-cased and trimmed by setAttribute.
	    return this.propertypath ;
	}
	
	/**
	**	Sets the xpath reference to a value within the user's profile XML document.
	**	@param val String xpath reference to a value within the user's profile XML 
	**	document.
	**/
    public void setAttribute(String val)
    {
        // The whole expression is upper-cased, including any literals or function names in it, so
        // its name tests only match upper-case element and attribute names.
        this.propertypath = val.toUpperCase().trim() ;
    }
	
    /**
     * Looks up the value and either writes it out or enables body processing.
     */
    public int startTagHandler() throws JspException
    {
        int result = Tag.SKIP_BODY ;
        // check for parent
        UserNodeIteratorTag parentIteratorTag = (UserNodeIteratorTag)findAncestorWithClass(this,UserNodeIteratorTag.class) ;
		// Inside a UserNodeIteratorTag the path is evaluated relative to the iterator's current
		// element; otherwise it is evaluated against a whole user document.
		if (parentIteratorTag == null)
		{
            if (logger.isDebugEnabled())
                logger.debug("getting user property") ;
			getUserProperty() ;
		}
		else
		{
		    if (logger.isDebugEnabled())
		        logger.debug("getting user node property") ;
		    getNodeProperty(parentIteratorTag) ;
		}
		
		// Only resolveProperty returns null. Lookups that assign nothing keep the initial empty
		// string and still count as found, and doInitBody then treats that blank value as not
		// existing.
		if (nodeValue != null)
		{
		    if (logger.isDebugEnabled())
		        logger.debug("found node with value : "+nodeValue) ;
		    nodesFound = true ;
		}
		else
		{
		    if (logger.isDebugEnabled())
		        logger.debug("Node not found!") ;
		    nodesFound = false ;
		    nodeValue = "" ;
		}
		
        if (processbody)
        {
            // The body is buffered, so doInitBody publishes the Attribute before the body runs and
            // doAfterBody copies the buffered output out.
            result = BodyTag.EVAL_BODY_TAG ;
        }
        else
        {
			try
			{
	 			// Escaped so the value is not read as markup; for example, Tom & <b> is written as
	 			// Tom &amp; &lt;b&gt;.
	 			this.pageContext.getOut().write(escapeHtml(nodeValue)) ;
			}
			catch (IOException e)
			{
				// Only the message text is kept; the IOException is not attached as the cause.
				throw new JspException(e.toString() ) ;
			}
        }
        return result ;
    }

    /**
     * Replaces each of the five HTML-special characters with its entity, one character at a time.
     * All other characters pass through unchanged, and an empty string gives an empty string.
     */
    private static String escapeHtml(String text)
    {
        StringBuffer sb = new StringBuffer(text.length()) ;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i) ;
            switch (c)
            {
                case '&': sb.append("&amp;") ; break ;
                case '<': sb.append("&lt;") ; break ;
                case '>': sb.append("&gt;") ; break ;
                case '"': sb.append("&quot;") ; break ;
                case '\'': sb.append("&#39;") ; break ;
                default: sb.append(c) ;
            }
        }
        return sb.toString() ;
    }

    /**
     * Exposes the value found as an Attribute under the tag id.
     */
    public void doInitBody() throws JspException
    {
        Attribute attr = new Attribute() ;
        // An Attribute is published even when nothing was found or the value is blank, such as "
        // ". In that case exists is never set true and value is left at Attribute's default, so
        // the body can test exists.
        if (nodesFound)
        {
			if (nodeValue != null && !nodeValue.trim().equals(""))
			{
			    attr.value = this.nodeValue ;
			    attr.exists = true ;
			}
        }
        
		if (logger.isDebugEnabled())
		    logger.debug("setting attribute : "+id+" "+attr) ;			
	    
	    pageContext.setAttribute(id,attr) ;
    }
    public int doAfterBody() throws JspException
    {
		super.doAfterBody() ;
        try
        {
            BodyContent bc = super.getBodyContent() ;
            if (bc != null)
            {
                JspWriter out = bc.getEnclosingWriter() ;
                // Copies the buffered body to the enclosing writer; returning SKIP_BODY then stops
                // a second pass over the body.
                bc.writeOut(out) ;
            }
            return SKIP_BODY ;
        }
        catch (IOException e)
        {
            throw new JspException(e) ;
        }
    }
    /**
     **	This is the ending tagHandler. Resets the tag state.
     **/
    public int endTagHandler() throws JspException
    {
        // Every field is reset because the container may reuse this handler for another occurrence
        // of the tag. processbody is reset too, so it has to be set again on each use.
        pageContext.removeAttribute(id) ;
        //reset properties
        this.property = null ;
        this.propertypath = null ;
        this.nodesFound = false ;
        this.nodeValue = "" ;
        this.processbody = false ;
        return EVAL_PAGE ;
    }

	/**
	 * Evaluates propertypath relative to the iterator's current element, without the //USER/
	 * prefix. An Element gives its text and an Attr gives its value. Other node types, no match, a
	 * null element or a CVXMLException leave nodeValue unchanged.
	 */
	public void getNodeProperty(UserNodeIteratorTag parentIteratorTag)
	{
        if (propertypath != null)
		{
		    Element element = parentIteratorTag.getCurrentElement() ;
		    if (element != null)
		    {
	    	    try
	    	    {	        
			        org.w3c.dom.Node attrib = XPathHelper.findNodeUsingExpression(this.propertypath, element) ;
			        if (attrib != null)
			        {
						if (attrib instanceof org.w3c.dom.Element)
			            {
			                nodeValue = DOMHelper.textForElement((org.w3c.dom.Element)attrib) ;
			            }
			            else
						if (attrib instanceof org.w3c.dom.Attr)
			            {
		                    nodeValue = ((org.w3c.dom.Attr)attrib).getValue() ;
			            }
			        }
			    }
			    catch (CVXMLException e)
			    {
			        if (logger.isDebugEnabled())
			            logger.debug("can't find property for node with xpath: "+propertypath) ;
			    }
		    }
		}
	}
	
	private void getUserProperty()
	{
	    // An enclosing UserRecordTag supplies its prebuilt document; without one, the logged-in
	    // user's document is built here.
	    UserRecordTag parentRecordTag = (UserRecordTag)findAncestorWithClass(this,UserRecordTag.class) ;
        UserInformation userToUse = null ;
        Document doc = null ;
        EOEditingContext ec = EOFactory.editingContext() ;
		if (parentRecordTag == null)
		{
	        // get user logged in from app/page
	        userToUse = super.getUser() ;
			if (userToUse != null)
			{
			    try
			    {			            
			        // The document is cached per user guid in page scope, so several property tags
			        // on one page build it once; each new page builds it again.
			        doc = (Document)this.pageContext.getAttribute("USERATTDOC_"+userToUse.guid(),PageContext.PAGE_SCOPE) ;
					if (doc == null)
					{
			            // get xml of user
			            UserXmlFormatter formatter = new UserXmlFormatter(userToUse, super.getLocale(),ec) ;
                        // Reputation data is attached only when the user has points. A level with
                        // no number gives level 0 but still supplies its name and description.
                        if (userToUse.reputationPoints() != null)
                        {
                            UserData data = new UserData() ; 
                            data.reputationPoints = userToUse.reputationPoints().intValue() ;
                            
	                        ReputationLevel level = ReputationServices.levelForUser(super.reputationForRepository(), userToUse) ;
	                        if (level != null)
	                        {
		                        data.reputationLevel = (level.reputationLevel() != null ? level.reputationLevel().intValue() : 0) ;
		                        data.reputationLevelName = level.name(super.getLocale()) ;
		                        data.reputationLevelDescription = level.description(super.getLocale()) ;
	                        }
                            formatter.setUserData(data) ;						
                        }
			            doc = formatter.xmlDoc() ;
						if (doc != null)
						{
			                // Only a non-null document is cached, so after a failed build the next
			                // tag on the page tries again.
			                this.pageContext.setAttribute("USERATTDOC_"+userToUse.guid(),doc,PageContext.PAGE_SCOPE) ;	
		  		  		}
					}
			    }
			    catch (CVXMLException e)
			    {
			        // Failures are logged and swallowed; no document reaches determineProperty,
			        // and the tag outputs an empty value.
			        logger.error("Could not create xml for logger in user. Exception: "+e.loggedInfo()) ;
			    }
			    catch (Throwable e)
			    {
			        logger.error("Could not create xml for logger in user. Exception: "+e.getMessage()) ;
			    }
			}
			else
			{
			    if (logger.isDebugEnabled())
			        logger.debug("there is no logged in user") ;
			}
	    }
	    else
	    {
		    // get doc from parent
		    UserData data = parentRecordTag.getData() ;
		    // A parent whose data is null gives no document.
		    if (data != null)
		    {
		        doc = data.doc ;
		    }
	    }
	    
	    if (doc != null)
	    {
	        determineProperty(doc) ;
		}
		else
		{
	        if (logger.isDebugEnabled())
	            logger.debug("There is no document to use. User might be null") ;
		}
	}
	
	/**
	 * Returns null when the document or path is null, nothing matches, the match is neither an
	 * Element nor an Attr, or evaluation throws.
	 */
	private String resolveProperty(Document doc, String xpath)
	{
	    String result = null ;
		if (doc != null && xpath != null)
		{
    	    try
    	    {
				// include default path for user document to user properties query. USER path is implied.
				xpath = "//USER/"+xpath.trim() ;
		        if (logger.isDebugEnabled())
		            logger.debug("Attempt to find value for xpath: "+xpath) ;
		        // For example, LOCALE/CODE is evaluated as //USER/LOCALE/CODE after surrounding
		        // spaces are trimmed.
		        org.w3c.dom.Node attrib = XPathHelper.findNodeUsingExpression(xpath, doc) ;
		        if (attrib != null)
		        {
			        if (attrib instanceof org.w3c.dom.Element)
			        {
			            result = DOMHelper.textForElement((org.w3c.dom.Element)attrib) ;
			        }
			        else
			        if (attrib instanceof org.w3c.dom.Attr)
			        {
		                result = ((org.w3c.dom.Attr)attrib).getValue() ;
			        }
		        }
		    }
		    catch (CVXMLException e)
		    {
		        logger.error("can't resolve value for xpath: "+xpath+" \nException: "+e.loggedInfo()) ;
		    }
		    catch (Throwable e)
		    {
		        logger.error("can't resolve value for xpath: "+xpath+" \nException: "+e.getMessage()) ;
		    }
		}
		return result ;
	}
	
	private void determineProperty(Document doc)
	{
		// A system property name wins over an attribute path when both are set.
		if (this.property != null)
		{
		    logger.info("Getting property "+this.property);
   			String xpath = null ;
		    // Maps each supported name to a path below USER; for example, LOCALECODE becomes
		    // LOCALE/CODE and DEFAULTVIEW becomes DEFAULTVIEW/REFERENCEKEY.
		    if (property.equals("FIRSTNAME"))
		    {
				xpath = "FIRSTNAME" ;
			}
		    else
			if (this.property.equals("LASTNAME"))
		    {
				xpath = "LASTNAME" ;
			}
			else
		    if (this.property.equals("EMAIL"))
		    {
				xpath = "EMAIL" ;
		    }
		    else
			if (this.property.equals("LOGIN"))
		    {
				xpath = "LOGIN" ;
			}
		    else
			if (this.property.equals("LOCALECODE"))
		    {
				xpath = "LOCALE/CODE" ;
		    }
		    else
			if (this.property.equals("LOCALEDESC"))
		    {
				xpath = "LOCALE/DESCRIPTION" ;
			}
		    else
			if (this.property.equals("DEFAULTVIEW"))
		    {
				xpath = "DEFAULTVIEW/REFERENCEKEY" ;
			}
		    else
		    {
		        // An unknown name records a message and writes an error to the page. xpath stays
		        // null, so nodeValue keeps its empty string.
		        messages.add("Invalid property value - "+this.property) ;
		        super.writeErrorMessageToJsp("Invalid property value - "+this.property) ;
		    }	
			
			if (xpath != null && !xpath.trim().equals(""))
			{
			    this.nodeValue = resolveProperty(doc, xpath) ;				
			}
		}
		else
		if (this.propertypath != null)
		{
			String xpath = null ;
		    // A path that starts with the site's reference key is read from under EXTENDED. For
		    // example, with key K, the path K_COLOR resolves as //USER/EXTENDED/K_COLOR.
		    // startsWith is case-sensitive and compares against the upper-cased path.
		    if (this.propertypath.startsWith(super.getSite().referenceKey()))
			{
				xpath = "EXTENDED/"+this.propertypath ;
			}
		    else
			{
			    xpath = this.propertypath ;
			}
			
			if (xpath != null && !xpath.trim().equals(""))
			{
			    this.nodeValue = resolveProperty(doc, xpath) ;				
			}
		}
		else
		{
		    // With neither name nor path set, an error is written and nodeValue stays empty.
		    super.writeErrorMessageToJsp("Either property or propertypath must be set") ; 
		}
	}

    /**
     * The toString() method, useful for debugging
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer("UserPropertyTag:") ;
        // Shows property in preference to propertypath, the same order determineProperty uses.
        if (property != null)
        	sb.append("property="+property) ;
        else
        if (propertypath != null)
        	sb.append("propertypath="+propertypath) ;
        else
            sb.append("No attributes set") ;
        return sb.toString() ;
    }
	
}
