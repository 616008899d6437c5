package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/** 
 * 
 * GetPrivilegeDetailTag is a tag that is a child of GetPrivilegesTag. 
 * It will get checked the type of privilege and it if the privilege matches the 
 * the privilege of the tag then this will return a Tag.EVAL_BODY_INCLUDE;
 *  
 * 
 * 
 */
public class GetPrivilegeDetailTag extends ConditonalBaseTag
{
	/**
	 * Logging support
	 */
	public static Logger logger = Logger.getLogger(GetPrivilegeDetailTag.class);
	
	
	/**
	 * The privilege of the tag
	 */
	 private String privilege = null;
	 public void setPrivilege(String value) {privilege = value;}
	 public String getPrivilege() {return privilege;}

	  
	 /**
	  * privilege indicies
	  */
	 private static final int EDIT = 1;
	 private static final int ADD = 2;
	 private static final int DELETE = 3;
	
	
	/**
	 * Default Constructor
	 */
	public GetPrivilegeDetailTag()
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

		
		// -1 stands for a null or unrecognised privilege. Matching is trimmed and
		// case-insensitive, and with -1 the result stays false.
		int privilegeSelection = -1;
		if (logger.isDebugEnabled())
			logger.debug(" \n\n ****** privilege = " + privilege);
		if (this.privilege != null && this.privilege.trim().equalsIgnoreCase("EDIT"))
			privilegeSelection = EDIT;
		else if (this.privilege != null && this.privilege.trim().equalsIgnoreCase("DELETE"))
			privilegeSelection = DELETE;
		else if (this.privilege != null && this.privilege.trim().equalsIgnoreCase("ADD"))
			privilegeSelection = ADD;
		
		if (logger.isDebugEnabled())
			logger.debug(" \n\n ****** privilegeSelection = " + privilegeSelection);
		try
		{
			// The parent's flags were set in its own startTagHandler. Without a GetPrivilegesTag
			// ancestor the body is skipped before negation.
			GetPrivilegesTag parent = (GetPrivilegesTag) findAncestorWithClass(this,
					GetPrivilegesTag.class);
			if (parent != null)
			{
				boolean result = false;
				if (privilegeSelection == EDIT)
					result = parent.edit();
				else if (privilegeSelection == DELETE)
					result = parent.delete();
				else if (privilegeSelection == ADD)
					result = parent.add();
				
				if (logger.isDebugEnabled())
					logger.debug(" \n\n ****** result = " + result);
				if (result)
					returnType = EVAL_BODY_INCLUDE;

			}

		}
		catch (Throwable exception)
		{
			throw new JspException(exception);
		}
		// Negation is applied after the parent lookup, so a missing parent includes the body when
		// negated.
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
		sb.append("GetPrivilegeDetail \n");
		sb.append("\nprivilege=" + getPrivilege());
		return sb.toString();
	}
}
