package com.renrevia.client.tags;

import com.renrevia.foundation.exceptions.CVSystemException;
import com.renrevia.model.Content;
import com.renrevia.model.ContentText;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.webobjects.foundation.NSArray;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/** 
 * 
 * GetPrivilegesTag is a tag that is a child of ChannelItemTag. It will
 * determine the privileges a user has on the content of the parent tag. 
 * 
 * If the content text is not null, it will get the privileges
 * associated with its views and return Tag.EVAL_BODY_INCLUDE
 * when the user has any of the following privileges:
 * 	1. edit
 * 	2. add
 *  3. delete
 * 
 * 
 */
public class GetPrivilegesTag extends ConditonalBaseTag
{
	/**
	 * Logging support
	 */
	public static Logger logger = Logger.getLogger(GetPrivilegesTag.class);
	
	
	/**
	 * Edit privilege
	 */
	 private boolean _edit = false;
	 public boolean edit() {return _edit;}
	 public void setEdit(boolean value) {_edit = value;}

	  
	 	/**
	 * add privilege
	 */
	 private boolean _add = false;
	 public boolean add() {return _add;}
	 public void setAdd(boolean value) {_add = value;}
	 

	 /**
	 * delete privilege
	 */
	
	 private boolean _delete = false;
	 public boolean delete() {return _delete;}
	 public void setDelete(boolean value) {_delete = value;}
	
	 

	/**
	 * Default Constructor
	 */
	public GetPrivilegesTag()
	{
		super();
		// The flags are reset here and again at each start, because child tags read them and must
		// not see values from an earlier use.
		this.resetValuesToFalse();
	}
	
	
	/**
	 * Resets values to false so that there is no warm start
	 */
	private void resetValuesToFalse()
	{
		_edit = false;
		_add = false;
		_delete = false;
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
		this.resetValuesToFalse();
		int returnType = SKIP_BODY;
		UserInformation user = super.getUser();
		
		
		if (user != null)
		{
			
			try
			{
			
				ChannelItemTag parent = (ChannelItemTag) findAncestorWithClass(this,
						ChannelItemTag.class);
				Site activeSite = super.getSite();
				Content content = null;
				ContentText contentText = null;
				
				// The tag must be nested inside a ChannelItemTag. Otherwise it fails with a
				// JspException instead of skipping.
				if (parent == null)
				{
					CVSystemException e = new CVSystemException();
					e
							.appendLogInfo("***** This tag should be a descendent from ChannelItemTag in order to get the contentid. ");
					throw e;
				}
				
				contentText = parent.getStagingRecord();
				if (contentText != null)
				{
					content = contentText.content();
					
				}
				else
					logger.warn("Could not find a ContentText record");
				// All three flags stay false when there is no active site, no content, or the user
				// lacks the current locale.
				if ((activeSite != null) && (content != null) && user.hasLocale(super.getLocale()))
				{
					NSArray<Site> sites = contentText.views();
					if (sites != null)
					{
						// Edit and delete are granted if any view grants them. Each check is
						// skipped once its flag is true, and the loop stops when both are set.
						for (Site site:sites)
						{
							if (! this.edit())
							{
								boolean hasEditPrivilege = user.hasModifyPrivilegeForContentChannelAndSite(content.contentChannel(), site);
								this.setEdit(hasEditPrivilege);
							}
							if (! this.delete())
							{
								boolean hasDeletePrivilege = user.hasDeletePrivilegeForContentChannelAndSite(content.contentChannel(), site);
								this.setDelete(hasDeletePrivilege);
							}
							if (this.edit() && this.delete())
								break;
						}
						
					}
					// Add depends only on the content channel, not on the views, and is checked
					// even when views() returns null.
					boolean hasAddPrivilege = user.hasModifyPrivilegeForContentChannel(content.contentChannel());
					this.setAdd(hasAddPrivilege);
				}

			}
			catch (CVSystemException e)
			{
				
				throw new JspException(e);
			}
			
			catch (Throwable exception)
			{
				throw new JspException(exception);
			}
			// Any one privilege includes the body, and nested GetPrivilegeDetailTag tags then test
			// the individual flags.
			if (this.edit() || this.add() || this.delete())
				returnType = EVAL_BODY_INCLUDE;

		}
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
		return super.endTagHandler();
	}
	
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("GetPrivilegesTag \n");
		sb.append("\nedit=" + edit());
		sb.append("\ndelete=" + delete());
		sb.append("\nadd=" + add());
		return sb.toString();
	}
}
