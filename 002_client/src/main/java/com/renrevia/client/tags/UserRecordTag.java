package com.renrevia.client.tags;

import com.renrevia.client.beans.ClientResourcePath;
import com.renrevia.client.beans.UserData;
import com.renrevia.client.beans.UserXmlFormatter;
import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.model.EOFactory;
import com.renrevia.model.ReputationLevel;
import com.renrevia.model.UserInformation;
import com.renrevia.services.reputation.ReputationServices;
import com.webobjects.eocontrol.EOEditingContext;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.log4j.Logger;

/**
	*	An instance of a user data object instance.
**/
public class UserRecordTag extends BaseTag
{
    public static Logger logger = Logger.getLogger (UserRecordTag.class) ;
	private UserInformation user = null ;
	/**
	**	Find an user with recordid.
	**/
	private String recordid = null ;
	/**
	*	Find a user using a user login.	
	**/		
	private String login = null ;	
	
	/**
	 * Read by nested UserPropertyTag through getData. Its doc is set only when generatexml is
	 * true, so with XML disabled nested property tags find no document.
	 */
	private UserData data = null ;
	/**
	 **	Enables or disables generation of the xml for this tag.
	**/
	public boolean generatexml = true ;
	/**
	**	The default id for this tag.
	**/
	public static final String DEFAULT_ID = "userrecord" ;
	/**
	**	Returns the array index of the current object managed by this tag.
	**/
	public int index = 0 ;	
	/**
	**	Holds a reference to the parent of this tag
	**/
	private javax.servlet.jsp.tagext.Tag parentinlaw ;
	/**
	 * 	Constructs a UserRecordTag
	**/
	public UserRecordTag()
	{
		super() ;
		this.id = UserRecordTag.DEFAULT_ID ;
	}
	/**
	**	This is the ending tagHandler. Resets the tag state.
	**/
	public int endTagHandler() throws JspException
	{
		parentinlaw = null ;
		pageContext.removeAttribute(id) ;
		this.user = null ;
		this.recordid = null ;
		this.login = null ;
		this.index = 0 ;
		this.data = null ;
		this.generatexml = true ;
		// The id is restored as well, because a reused handler may have had it changed by the
		// page.
		this.id = UserRecordTag.DEFAULT_ID ;
		return EVAL_PAGE ;
	}
	/**
	**	Returns the User object referenced by this tag.
	**	@return UserInformation
	**/
	public UserInformation getUserRecord()
	{
		return this.user ;		
	}
	
	/**
	**	Returns the guid that identifies a user.
	**	@return recordid
	**/
	public String getRecordid()
	{
		return this.recordid ;		
	}
	/**
	**	Sets the guid that is used to identify a user.
	**	@param recordid guid that identifies a user
	**/
	public void setRecordid(String recordid)
	{
		this.recordid = recordid ;
	}
	/**
	**	Returns the login used to uniquely identify a user.
	**	@return login
	**/
	public String getLogin()
	{
		return this.login ;		
	}
	/**
	 **	Sets the login used to identify a user.
	**	@param login used to identify a user
	**/
	public void setLogin(String login)
	{
		this.login = login ;
	}
	/**
	**	Represents the object exposed by this tag
	**	@return data 
	**/
	public UserData getData()
	{
		return this.data ;
	}
	
	/**
	**	Sets the parent for this tag.
	**	@param parentinlaw
	**/
	public void setParentinlaw(javax.servlet.jsp.tagext.Tag parentinlaw)
	{
		this.parentinlaw = parentinlaw ;
	}
	
	/**
	**	Returns the parent for this tag.
	**	@return parentinlaw
	**/
	public javax.servlet.jsp.tagext.Tag getParentinlaw()
	{
		return this.parentinlaw ;
	}
	/**
	 * Returns the user this tag refers to, found by guid, login, a parent
	 * iterator or the logged in user.
	 * 
	 * @return the user, or null if none was found
	 */
	public UserInformation getCurrentObject(EOEditingContext ec)
	{
        // Lookup order is recordid, then login, then an iterator, then the logged-in user. Blank
        // values count as unset. Lookup failures are swallowed and give null.
        UserInformation obj = null ;
		if (recordid != null && recordid.trim().length() > 0)
		{
			try
			{
				obj = super.getUserForId(recordid) ;
			}
			catch (Throwable e)
			{
				if (logger.isDebugEnabled())
					logger.debug("No User found for guid: "+recordid) ;
			}
		}
		else
		if (login != null && login.trim().length() > 0)
		{
			try
			{
			    obj = super.getUserForLogin(login) ;
			}
			catch (Throwable e)
			{
				if (logger.isDebugEnabled())
					logger.debug("No User found for login: "+login) ;				
			}
		}
		else
		{
			GenericIteratorTag genericParentTag = null ;
	        javax.servlet.jsp.tagext.Tag tempParent = this.getParentinlaw() ;
	        // the explicitly set parent is used when no ancestor iterator is found
	        genericParentTag = (GenericIteratorTag)findAncestorWithClass(this,GenericIteratorTag.class) ;
	        // An ancestor iterator takes precedence. parentinlaw is used only when it is a
	        // GenericIteratorTag.
	        if (genericParentTag == null && tempParent instanceof GenericIteratorTag)
	        {
	            genericParentTag = (GenericIteratorTag)tempParent ;
	        }
			if (genericParentTag != null)
			{
			    // The iterator's current object must be a UserInformation, or this cast throws
			    // ClassCastException.
			    obj = (UserInformation)genericParentTag.getCurrentObject() ;
				// index is taken only in the iterator case. Otherwise it keeps 0 from construction
				// or endTagHandler.
				index = genericParentTag.getRepetitonIndex() ;
				if (obj == null && logger.isDebugEnabled())
					logger.debug("UserRecordTag.getCurrentObject() --- GenericIteratorTag - There is no object available for this tag") ;
			}
			else
			{
			    // get user logged in from app/page
			    obj = super.getUser() ;
				if (obj == null && logger.isDebugEnabled())
					logger.debug("No user object was found for get user record tag") ;				
			}
		}
		return obj ;
	}
	
	/**
	 * Requires user to be non-null, as set by startTagHandler. Replaces any existing data.
	 */
	public void doScripting() throws CVXMLException
	{
		data = new UserData() ;
		
		data.firstname = user.firstName() ;
		data.lastname = user.lastName() ;
		data.email = user.email() ;
		data.login = user.login() ;
		data.guid = user.guid() ;
		data.dateadded = user.dateAdded() ;
		data.datemodified = user.dateModified() ;
		data.showEmail = user.showEmailBool() ;
		data.showName = user.showNameBool() ;
		data.alias = user.alias() ;
		
		data.isBanned = user.isBanned() ;
		data.bannedUntil = user.banUntilDate() ;
		
		data.isAdmin = user.isAdminUser() ;
		if (user.locale() != null)
			data.locale = user.locale().localeCode() ;
		if (user.userImage() != null)
		{
			data.avatarPath = ClientResourcePath.avatarResourceURL(super.getSite().referenceKey(), user) + user.userImage() ;
			data.hasAvatar = true ;
		}
		else
		{
			data.hasAvatar = false ;
		}
		
        // Without points, all reputation fields keep their defaults.
        if (user.reputationPoints() != null)
        {
        data.reputationPoints = user.reputationPoints().intValue() ;
        
        ReputationLevel level = ReputationServices.levelForUser(super.reputationForRepository(), user) ;
        if (level != null)
        {
	        data.reputationLevel = (level.reputationLevel() != null ? level.reputationLevel().intValue() : 0) ;
	        data.reputationLevelName = level.name(super.getLocale()) ;
	        data.reputationLevelDescription = level.description(super.getLocale()) ;
        }
        }
		
		if (generatexml)
		{
			try
			{
				// get xml of user
				UserXmlFormatter formatter = new UserXmlFormatter(user, super.getLocale(), EOFactory.editingContext()) ;
				// Set after the reputation fields are filled so that the XML includes them.
				formatter.setUserData(data) ;
				data.doc = formatter.xmlDoc() ;
				data.xml = formatter.xmlString() ;
			}
			catch (CVXMLException e)
			{
				// Rethrown so that startTagHandler wraps it in a JspException.
				throw e ;
			}
		}
	    data.index = this.index ;
		if (logger.isDebugEnabled())
			logger.debug("\nxml for user:\n "+data.xml) ;
	}
	
	/**
	 * Finds the user and exposes its data, using the request cache when available.
	 */
	public int startTagHandler() throws JspException
	{
		int result = Tag.EVAL_BODY_INCLUDE ;
		EOEditingContext ec = EOFactory.editingContext() ;
		user = getCurrentObject(ec) ;
		if (user != null)
		{
			if (logger.isDebugEnabled())
				logger.debug("found user with login : " + user.login()) ;
			try
			{ 
				// The key includes both the guid and the XML flag, e.g.
				// "USERRECORDTAG_DATA_1_<guid>_xml_true", so a copy built without XML is never
				// served where XML is needed. Request scope shares it across includes in the same
				// request.
				String cacheKey = "USERRECORDTAG_DATA_1_"+user.guid()+"_xml_"+this.generatexml ;
				data = (UserData)pageContext.getAttribute(cacheKey,PageContext.REQUEST_SCOPE) ;
				if (data == null)
				{
					if (logger.isDebugEnabled())
						logger.debug("-->DATA NOT FOUND IN CACHE") ;
					doScripting() ;
				}
				else
				{
					if (logger.isDebugEnabled())
						logger.debug("-->DATA FOUND IN CACHE") ;
				}
				if (data != null)
				{
					pageContext.setAttribute(id, data) ;
					pageContext.setAttribute(cacheKey,data,PageContext.REQUEST_SCOPE) ;
				}
			}
			catch (CVXMLException e)
			{
			    logger.error("Problem formating user data",e) ;
				throw new JspException(e) ;
			}
			catch (Throwable e)
			{
			    logger.error("General exception occurred",e) ;
				throw new JspException(e) ;
			}
		}
		else
			result = Tag.SKIP_BODY;
		return result;

	}

	public boolean getGeneratexml()
	{
		return generatexml;
	}

	public void setGeneratexml(boolean generatexml)
	{
		this.generatexml = generatexml;
	}
}
