package com.renrevia.client.tags;

import com.renrevia.model.ContentChannel;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.webobjects.foundation.NSArray;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * This abstract class is responsible for loading an the WYSIWYG javascript
 * include, as well as providing error handling for any form that utilizes the
 * RTE editor.
 */
public abstract class WysiwygFormTag extends FormTag {
	/** logger or category */
	public static Logger logger = Logger.getLogger(WysiwygFormTag.class);

	/**
	 * Attribute which determines if the WYSIWYG editor is used.
	 */
	private boolean useEditor = true;

	/**
	 * Boolean which turns on/off the inference file browser
	 */
	private boolean allowFileBrowsing = true;

	/** The ContentChannel that this content item is directly associated with. */
	protected ContentChannel contentChannel = null;

	private static final int CONTENT_FORM = 1;
	private static final int USER_FORM = 2;
	private static final int RECOMMENDATION_FORM = 3;
	private static final int NOT_DEFINED = -1;

	/**
	 * Web path to the editor files
	 */
	public static final String EDITOR_PATH = "/resources/application/components/ckeditor/";

	/**
	 * Real path to editor files.
	 */
	public static final String EDITOR_REAL_PATH = "resources" + File.separator
			+ "application" + File.separator + "components" + File.separator
			+ "ckeditor" + File.separator;

	/**
	 * Web path to the finder files.
	 */
	public static final String FINDER_PATH = "/resources/application/components/ckfinder/";

	/**
	 * Gets the allowfilebrowsing
	 * 
	 * @return Returns a boolean
	 * @jsp.attribute required="false" rtexprvalue="true"
	 */
	public boolean getAllowfilebrowsing() {
		return allowFileBrowsing;
	}

	/**
	 * Sets the allowfilebrowsing
	 * 
	 * @param allowFileBrowsing
	 *            The allowfilebrowsing to set
	 */
	public void setAllowfilebrowsing(boolean allowFileBrowsing) {
		this.allowFileBrowsing = allowFileBrowsing;
	}

	/**
	 * Returns the boolean useEditor
	 * 
	 * @return a boolean
	 * @jsp.attribute required="false" rtexprvalue="true"
	 */
	public boolean getUseeditor() {
		return this.useEditor;
	}

	/**
	 * Sets the boolean which determines whether the editor is being used or not.
	 * 
	 * @param b
	 *            The useEditor to set
	 */
	public void setUseeditor(boolean b) {
		this.useEditor = b;
	}

	/**
	 * Determines the sites the user may associate content with. For the
	 * content form these are the user's views; for the user and
	 * recommendation forms it is the user's default subsite, or the current
	 * site when the user has none.
	 * 
	 * @param user -
	 *            set of views (channels/tags)
	 * @param formType determine which form is being referenced   
	 * @return List of sites that the user is allowed to associate to pages
	 *         that he creates, or null for an unknown form type.
	 */
	private NSArray<Site> sitesAllowed(UserInformation user, int formType) {
		NSArray<Site> results = null;
		try {
			if (formType == CONTENT_FORM) {
				results = user.views(true);
			} else if (formType == USER_FORM) {
				if (user.defaultSubsite() != null) {
					results = new NSArray<Site>(user.defaultSubsite());
				} else {
					results = new NSArray<Site>(super.getSite());
				}
			} else if (formType == RECOMMENDATION_FORM) {
				if (user.defaultSubsite() != null) {
					results = new NSArray<Site>(user.defaultSubsite());
				} else {
					results = new NSArray<Site>(super.getSite());
				}
			}
		} catch (Throwable e) {
			logger.error(e, e);
		}
		return results;
	}

	/**
	 * Determines which form is being referred to based on the form action.
	 * 
	 * @return formType - an int representing the form being referred to. if the
	 *         action is not set or not known then it returns -1 aka NOT DEFINED.
	 */
	private int determineFormType() {
		if (super.action != null) {
			if (super.action.equalsIgnoreCase("ContributeAction")) {
				return CONTENT_FORM;
			} else if (super.action.equalsIgnoreCase("EditProfileAction")) {
				return USER_FORM;
			} else if (super.action.equalsIgnoreCase("RecommendAction")) {
				return RECOMMENDATION_FORM;
			} else {
				return NOT_DEFINED;
			}
		} else {
			return NOT_DEFINED;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renrevia.client.tags.FormTag#startTagHandler()
	 */
	public int startTagHandler() throws JspException {
		// Determines if the editor should be used
		if (useEditor) {
			try {

				// Prefixing the context path lets the script resolve when the application is not
				// at the server root, e.g. context "/app" gives
				// "/app/resources/application/components/ckeditor/ckeditor.js".
				String wysiwygPath = ((HttpServletRequest) pageContext
						.getRequest()).getContextPath()
						+ EDITOR_PATH;

				StringBuffer sb = new StringBuffer();
				sb.append("<script type=\"text/javascript\" src=\""
						+ wysiwygPath + "ckeditor.js\"></script>");
				// Declares the page-wide rtaArray and rtaIndex script variables
				sb.append("<script type=\"text/javascript\"> var rtaArray=new Array();var rtaIndex=0;</script>");

				// Printed before super.startTagHandler runs, so the editor script and the rtaArray
				// and rtaIndex variables precede anything the parent form tag writes.
				this.pageContext.getOut().print(sb.toString());
			} catch (Exception e) {
				// If the write fails, the parent start handler is never reached.
				throw new JspException(e);
			}

		}
		// Called whether or not the editor is used, so the form is rendered in both cases.
		return super.startTagHandler();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renrevia.client.tags.FormTag#endTagHandler()
	 */
	public int endTagHandler() throws JspException {
		contentChannel = null;
		// Restores the attribute defaults so a reused handler does not keep a previous page's
		// settings.
		useEditor = true;
		allowFileBrowsing = true;
		return super.endTagHandler();
	}
}
