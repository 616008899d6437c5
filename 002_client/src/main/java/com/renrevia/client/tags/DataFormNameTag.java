/*
 * Prints the name, in the page's locale, of the data form (survey) whose reference key is given,
 * for the current site. A missing or empty key only logs a warning and prints nothing. Lookup or
 * print failures are logged and swallowed, so the page carries on without the name; only errors
 * outside that inner block become a JspException.
 */
package com.renrevia.client.tags;

import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.Survey;
import com.webobjects.eocontrol.EOEditingContext;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**************************************************
 * This Tag retrieves and prints the specified dataform name into Html
 *
 **************************************************/

public class DataFormNameTag extends BaseTag {
	public static Logger logger = Logger.getLogger(DataFormNameTag.class);
	private String referencekey = null;

	public void setReferencekey(String value) {
		referencekey = value;
	}

	public String getReferencekey() {
		return referencekey;
	}

	public DataFormNameTag() {
		super();
	}

	@Override
	public int startTagHandler() throws JspException {
		try {
			Locale locale = super.getLocale();
			if (logger.isDebugEnabled()) {
				logger.debug("DataFormNameTag -- referencekey= " + referencekey);
			}

			if (referencekey == null || referencekey.equals("")) {
				logger
						.warn("\n* DataFormNameTag -- No referenceKey has been passed in");
			} else {
				EOEditingContext ec = EOFactory.editingContext();
				String dataFormName = "";
				// Any failure here, including a null survey, is logged and leaves the output
				// unchanged.
				try {
					Survey survey = Survey.surveyForRefKey(ec, super.getSite(),
							referencekey);
					dataFormName = survey.name(locale);
					if (logger.isDebugEnabled()) {
						logger.debug("DataFormNameTag -- dataFormName= "
								+ dataFormName);
					}
					pageContext.getOut().print(dataFormName);
				} catch (Throwable t) {
					logger.error("Error retrieving a dataform from database!!!",
							t);
				}// end try/catch
			}
			return SKIP_BODY;
		} catch (Throwable exception) {
			throw new JspException(exception);
		}
	}

	/**
	 * Releases all state variables to the default value, releases all
	 * references, and so on.
	 *
	 * @return EVAL_PAGE
	 */
	@Override
	public int endTagHandler() throws JspException {
		// Clears the key so that a reused instance does not print the previous form's name.
		referencekey = null;

		return EVAL_PAGE;
	}

	// for debugging purposes
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("DataFormNameTag \n");
		sb.append("\nreferencekey=" + referencekey);
		return sb.toString();
	}
}
