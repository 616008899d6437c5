package com.renrevia.client.tags;

import com.renrevia.client.actions.ActionWrapper;
import com.renrevia.client.configuration.Configuration;
import com.renrevia.foundation.utilities.CVEncryption;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * The abstract form tag, used to wrap all forms created into a class hierarchy.
 */
abstract class FormTag extends BaseTag {

	/**
	 * Static reference for log4j
	 */
	public static Logger logger = Logger.getLogger(FormTag.class);

	/**
	 * Names of the three hidden fields written at the top of every form.
	 */
	public static final String ACTION_ATTRIBUTE = "action";

	public static final String SUCCESS_ATTRIBUTE = "success";
	public static final String ERROR_ATTRIBUTE = "error";
	protected String action = "";
	protected String method = "post";
	protected String target = "";
	protected String enctype = "";
	protected String onsubmit = "";
	protected String onreset = "";
	protected String success = "";
	protected String error = "";

	/**
	 * Markup for extra hidden inputs, kept in the order added. It is null until first use and
	 * again after endTagHandler.
	 */
	private Vector hiddenFields;
	protected String formName = "";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renrevia.client.tags.BaseTag#endTagHandler()
	 */
	public int endTagHandler() throws JspException {
		// Removes this action's ActionWrapper once the form is closed, so stored values prefill a
		// single render. getSession(false) creates no session, so one must already exist. action
		// is not reset here, which keeps an action set in a subclass constructor.
		try {
			pageContext.getOut().print(getEndFormTagString());
		} catch (IOException e) {
			throw new JspException(e);
		}

		if (this.getAction() != null)
			super.getRequest().getSession(false).removeAttribute(getAction());

		method = "post";
		target = "";
		enctype = "";
		onsubmit = "";
		onreset = "";
		success = "";
		error = "";
		formName = "";
		hiddenFields = null;

		return EVAL_PAGE;
	}
	public FormTag() {
	    }

	/**
	 * @return the action wrapper stored in the session under this form's action
	 */
	public ActionWrapper actionWrapper() {
		// must call this tag's wrapper from the session, using the action as
		// the string key
		ActionWrapper wrapper = null;

		if (this.getAction() != null) {
			wrapper = (ActionWrapper) super.getRequest()
					.getSession(false).getAttribute(
							this.getAction());
		}

		return wrapper;
	}

	/**
	 * @param name
	 * @param val
	 */
	public void addHiddenField(final String name, final String val) {
		// A null or blank name or value adds nothing. The value is inserted as given.
		if (name == null || name.trim().equals(""))
			return;
		if (val == null || val.trim().equals(""))
			return;
		if (hiddenFields == null)
			hiddenFields = new Vector();
		hiddenFields.add("<div><input type=\"hidden\" name=\"" + name
				+ "\" value=\"" + val + "\" /></div>\n");
	}

	/**
	 * Hidden fields must be added before this runs, because they are printed only here with the
	 * opening form tag.
	 */
	public int startTagHandler() throws JspException {
		int result;
		try {
			pageContext.getOut().print(getStartFormTagString());
			result = (EVAL_BODY_INCLUDE);
		} catch (IOException e) {
			throw new JspException(e);
		}
		return result;
	}

	public void setTarget(String string) {
		target = string;
	}

	public String getTarget() {
		String result = "";
		if (target != null && !target.equals(""))
			result = "target=\"" + target + "\"";
		return result;
	}

	public String getAction() {
		return this.action;
	}

	/**
	 * @param action
	 */
	public void setAction(String action) {
		this.action = action;
	}

	public String getSuccess() {
		return this.success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getError() {
		return this.error;
	}

	public void setError(String error) {
		this.error = error;
	}

	/**
	 * @return returns "method" attribute of the "form" tag
	 */
	public String getMethod() {
		// A null or empty method falls back to post.
		String result = "method=\"post\"";
		if (method != null && !method.equals(""))
			result = "method=\"" + method + "\"";
		return result;
	}

	/**
	 * @param val
	 *            the "method" accepted by the HTML "Form" tag; however,
	 *            accepted values are post and get
	 */
	public void setMethod(String val) {
		method = val;
	}

	/**
	 * @return returns "enctype" attribute of the "form" tag
	 */
	public String getEnctype() {
		String result = "";
		if (enctype != null && !enctype.equals(""))
			result = "enctype=\"" + enctype + "\"";
		return result;
	}

	/**
	 * @param val
	 *            is "enctype" of the "form" tag
	 */
	public void setEnctype(String val) {
		enctype = val;
	}

	/**
	 * @return returns "onsubmit" attribute of the "form" tag
	 */
	public String getOnsubmit() {
		String result = "";
		if (onsubmit != null && !onsubmit.equals(""))
			result = "onsubmit=\"" + onsubmit + "\"";
		return result;
	}

	/**
	 * @param val
	 *            is the "onsubmit" attribute of the "form" tag
	 */
	public void setOnsubmit(String val) {
		onsubmit = val;
	}

	/**
	 * @return returns "onreset" attribute of the "form" tag
	 */
	public String getOnreset() {
		String result = "";
		if (onreset != null && !onreset.equals(""))
			result = "onreset=\"" + onreset + "\"";
		return result;
	}

	/**
	 * @param val
	 *            is the "onreset" attribute of the "form" tag
	 */
	public void setOnreset(String val) {
		onreset = val;
	}

	/**
	 * @return formName
	 */
	public String getName() {
		String result = "";
		if (formName != null && !formName.equals(""))
			result = "name=\"" + formName + "\"";
		return result;
	}

	/**
	 * @param formName
	 *            the "name" of the "form" tag
	 */
	public void setName(String formName) {
		this.formName = formName;
	}

	/**
	 * The form name doubles as its id.
	 */
	public String getId() {
		String result = "";
		if (formName != null && !formName.equals(""))
			result = "id=\"" + formName + "\"";
		return result;
	}

	/**
	 * @return the start of the form tag and all necessary components
	 */
	public String getStartFormTagString() {
	    // Ampersands are escaped before the optional encryption, so the encrypted text is the
	    // escaped URL.
	    String success = escapeAmpersand(getSuccess());
	    String error   = escapeAmpersand(getError());
	    if(Configuration.getBooleanForKey("PageSuccessErrorUrlEncrypt"))
	    {
            success = CVEncryption.encryptUrl(success);
            error   = CVEncryption.encryptUrl(error);
	    }//end if   
	    
		StringBuffer sb = new StringBuffer();
		sb.append("<form ");
		// The form always posts to "index", and the real action travels in the hidden action
		// field. novalidate stops the browser from enforcing the required attributes that
		// FormInputTag writes.
		sb.append(("action=\"index\" "+getId() + " " + getMethod() + " "
				+ getEnctype() + " " + getOnsubmit() + " " + getOnreset() + " " + getTarget()));
		sb.append(" novalidate=\"novalidate\">\n");
		sb.append(("<div><input type=\"hidden\" name=\"" + ACTION_ATTRIBUTE
				+ "\" value=\"" + getAction() + "\"/></div>\n"));
		sb.append(("<div><input type=\"hidden\" name=\"" + SUCCESS_ATTRIBUTE
				+ "\" value=\"" + success + "\"/></div>\n"));
		sb.append(("<div><input type=\"hidden\" name=\"" + ERROR_ATTRIBUTE
				+ "\" value=\"" + error + "\"/></div>\n"));

		if (hiddenFields != null && hiddenFields.size() > 0) {
			Enumeration fields = hiddenFields.elements();

			while (fields.hasMoreElements()) {
				sb.append((String) fields.nextElement());
			}
		}
		return sb.toString();
		
	}
	
	
    /**
	 * Helper method to escape special characters(&) in URL's
	 * @param str
	 *            - the string to process
	 * @return - the processed string
	*/
	private String escapeAmpersand(String str)
	{
		// Each & that has an = after it becomes &amp;, unless the text from it to that = already
		// contains &amp;. Scanning stops at the first & with no = after it. "p?a=1&b=2" becomes
		// "p?a=1&amp;b=2", while "a=1&amp;b=2" is left unchanged.
		StringBuilder sb = new StringBuilder(str);
		int i = 0, j = 0;
		while ((i = sb.indexOf("&", i + 1)) != -1)
		{
			j = sb.indexOf("=", i + 1);
			if(j != -1)
			{
				if (!sb.substring(i, j).contains("&amp;"))
				{
					sb.replace(i, i + 1, "&amp;");
				}
			}
			else break;
		}
		return sb.toString();
	}//end escapeAmpersand(String str)

	/**
	 * @return the end form tag
	 */
	public String getEndFormTagString() {
		return "</form>";
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("FormTag:");
		if (success != null)
			sb.append("success=" + success + " ");
		if (error != null)
			sb.append("error=" + error + " ");
		if (onreset != null)
			sb.append("onreset=" + onreset + " ");
		if (onsubmit != null)
			sb.append("onsubmit=" + onsubmit + " ");
		if (target != null)
			sb.append("target=" + target);
		return sb.toString();
	}
}
