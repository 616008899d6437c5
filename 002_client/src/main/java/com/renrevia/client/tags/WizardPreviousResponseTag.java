package com.renrevia.client.tags;

import com.renrevia.search.WizardPreviousResponse;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * <P>
 * Provides access to previous questions/response for a wizard step. 
 * {@link HistoryTag} 
 * </P>
 * 
 * The id defaults to id
 * In addition, it provides some variabels accroding to the id:
 * <table border="1">
 * 	<tr>
 * 		<td>Description</td>
 * 		<td>Variable Name(according to ID)</td>
 * 		<td>Variable Type</td>
 * 	</tr>
 * 	<tr>
 * 		<td>The whole response object.</td>
 * 		<td>${id}</td>
 * 		<td>com.renrevia.search.WizardPreviousResponse</td>
 * 	</tr>
 * </table>
 *
 * @jsp.tag 
 * 	name="wizardpreviousresponse"
 * 	bodycontent="JSP" 
 * 	tei-class="com.renrevia.client.tags.WizardPreviousResponseTagTEI"
 * @jsp.variable name-from-attribute="id" 
 * 	class="com.renrevia.search.WizardPreviousResponse" 
 * 	variable-class="com.renrevia.search.WizardPreviousResponse" 
 * 	scope="NESTED"
 * 
 */
public class WizardPreviousResponseTag extends BaseTag
{
	
	public static Logger logger = Logger.getLogger(WizardPreviousResponseTag.class);
	public static String DEFAULT_ID="id";
	private WizardPreviousResponse wresponse=null;

	public WizardPreviousResponseTag() {
		super();
		id=DEFAULT_ID;
	}
	
	
	/**
	 * Publishes the enclosing iterator's current response under id and evaluates the body only
	 * when a response is available.
	 */
	public int startTagHandler() throws JspException {
		int result=EVAL_BODY_INCLUDE;
		WizardPreviousResponseIteratorTag parentIteratorTag = (WizardPreviousResponseIteratorTag) findAncestorWithClass(
				this, WizardPreviousResponseIteratorTag.class);
		if (parentIteratorTag==null) {
			if (logger.isDebugEnabled()) {
				logger.debug(" WizardPreviousResponseIteratorTag is null.");
			}			
		} else {
			// A repetition index below zero means the iterator has no current item, so nothing is
			// taken from it.
			if (parentIteratorTag.getArray() != null
					&& parentIteratorTag.getRepetitonIndex() > -1) {
				if (logger.isDebugEnabled()) {
					logger.debug("Found iterator. The parent is "
							+ parentIteratorTag + " " + parentIteratorTag.getCurrentObject());
				}
				wresponse=(WizardPreviousResponse)parentIteratorTag.getCurrentObject(); 
			}
			if (logger.isDebugEnabled()) {
				if (wresponse!=null) {
					logger.debug(" Response question = "+ wresponse.question);
					logger.debug(" Response answer = "+ wresponse.answer);
				} 
			}	
		}
		// Without a parent iterator, a response given through setWresponse is still published; if
		// there is none, the body is skipped.
		if (wresponse!=null) {
			this.pageContext.setAttribute(id,wresponse);
		} else {
			result=SKIP_BODY;
		}
		return result;
	}
	
	public void doInitBody() throws JspException {
	}
	
	public int endTagHandler() throws JspException {
		// Clears both the page attribute and the field, so a reused handler never shows the
		// previous response.
		this.pageContext.removeAttribute(id);
		wresponse=null;
		return EVAL_PAGE;
	}
	
	public String toString() {
		StringBuffer sb=new StringBuffer("WizardFieldTag:");
		if (wresponse!=null) {
			sb.append("renrevia result="+wresponse.question+" "+wresponse.answer);
		} else {
			sb.append("No attributes set");
		}
		return sb.toString();
	}
	/**
	 * Gets the wresponse
	 * @return Returns a WizardPreviousResponse
	 */
	public WizardPreviousResponse getWresponse() {
		return wresponse;
	}
	/**
	 * Sets the wresponse
	 * @param wresponse The wresponse to set
	 */
	public void setWresponse(WizardPreviousResponse wresponse) {
		this.wresponse = wresponse;
	}

}
