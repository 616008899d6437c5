/*
 * Shows its tag body only when the current user may add content to a content channel, optionally
 * for a named view. The start handler resolves the view's Site and the channel from uppercased
 * refkeys against the active site, then checks the user's locale. It then checks either the user's
 * modify privilege for that channel and site or, when no view is given, whether the user has any
 * views at all. Lookup failures and any other thrown error become a JspException, and the decision
 * passes through reverseIfNegate before it is returned.
 */
package com.renrevia.client.tags;

import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.exceptions.CVSystemException;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/** 
 * 
 *GetAddPrivilege
 */
public class GetAddPrivilege extends ConditonalBaseTag
{
	/**
	 * Logging support
	 */
	public static Logger logger = Logger.getLogger(ManageContentTag.class);
	
	
	/**
	 * The content channel refkey
	 */
	 private String _channel = null;
	 public void setChannel(String value) {_channel = value;}
	 public String channel() {return _channel;}
	 
	 
	 /**
	  * The view refkey
	  */
	 private String _view = null;
	 public void setView(String value) {_view = value;}
	 public String view() {return _view;}
	 

	
	/**
	 * Default Constructor
	 */
	public GetAddPrivilege()
	{
		super();
	}
	
	/**
	 * Handles the JSPTag start
	 * 
	 * @return check to see if the tag body should be evaluated.
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	@Override
	public int startTagHandler() throws JspException
	{
		int returnType = SKIP_BODY;
		boolean canAdd = false;
		UserInformation user = super.getUser();
		if (logger.isDebugEnabled())
			logger.debug("Got user");
		if (user != null)
		{
			if (logger.isDebugEnabled())
				logger.debug("user not null");
			NSArray exisitngViews = null;
			boolean useUserViews = false;
			EOEditingContext ec = EOFactory.editingContext();
			try
			{
				Site siteObject = null;
				ContentChannel contentChannel = null;
				if (super.getSite() != null)
				{
					if (logger.isDebugEnabled())
						logger.debug("site not null");

					if (view() != null)
					{
						siteObject = Site.siteFromRefKey(ec, super.getSite(), view().toUpperCase());
					}
					else
					{
						siteObject = super.getSite();
						useUserViews = true;
					}
					if (channel() != null)
					{
						contentChannel = ContentChannel.contentChannelForRefKey(ec, super.getSite(),channel().toUpperCase());
					}
				}
				else
				{
					logger.warn("** GetAddPrivilege -- Unable to retrieve view and contentChannel because there is no active domain ***");
				}

				if (logger.isDebugEnabled())
				{
					logger.debug("site object " + siteObject);
					logger.debug(" content channel " + contentChannel);
				}
				// Both lookups are required even on the user-views path, so a missing or unknown
				// channel refkey fails the tag there too. With no active site both stay null and
				// this always throws.
				if (siteObject == null || contentChannel == null)
				{
					CVSystemException e = new CVSystemException();
					if (contentChannel == null)
						e.appendLogInfo("**** Unable to retrieve contentChannel with referenceKey:  " + channel());
					if (siteObject == null)
						e.appendLogInfo("**** Unable to retrieve a Site from the information given ");
					throw e;
				}
				// A user lacking the page locale gets no add privilege, so the body stays skipped
				// before any reversal.
				if (user.hasLocale(super.getLocale()))
				{
					if (useUserViews)
					{
						exisitngViews = user.views();
						if (exisitngViews != null && exisitngViews.count() > 0)
							canAdd = true;
					}
					else
						canAdd = user.hasModifyPrivilegeForContentChannelAndSite(contentChannel, siteObject);
				}
			}
			catch (CVSystemException e)
			{
				logger.error(e,e);
				throw new JspException(e);
			}
			catch (CVDatabaseException e)
			{
				logger.error(e,e);
				throw new JspException(e);
			}
			catch (Throwable exception)
			{
				logger.error(exception,exception);
				throw new JspException(exception);
			}
			if (canAdd)
				returnType = EVAL_BODY_INCLUDE;
			
		}
		// A null user reaches here with SKIP_BODY, so reverseIfNegate is the only step that can
		// change its outcome.
		returnType = super.reverseIfNegate(returnType);
		if (logger.isDebugEnabled())
			logger.debug(" \n\n ****** returnType = " + returnType);

		return returnType;
	}
	/**
	 * Handles JSPTag End
	 * 
	 * @return check to see if the rest of the page should be evaluated.
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	@Override
	public int endTagHandler() throws JspException
	{
		// Clears the channel and view so a reused instance does not carry them into its next use.
		_channel = null;
		_view = null;
		
		return super.endTagHandler();
	}
	
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("GetAddPrivilege \n");
		// The view refkey is printed under the label site.
		sb.append("\nsite=" + view());
		sb.append("\nchannel=" + channel());
		return sb.toString();
	}
}
