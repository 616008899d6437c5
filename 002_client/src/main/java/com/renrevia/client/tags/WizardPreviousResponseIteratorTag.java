package com.renrevia.client.tags;

import com.renrevia.search.WizardPreviousResponse;
import com.webobjects.foundation.NSMutableArray;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * <P>
 * Iterates over the responses for previous questions in a wizard step. {@link HistoryTag} This
 * tag should be enclosed by a wizard form.
 * </P>
 * 
 * <P>
 * The bean id is implicitly wizardprev.
 * </P>
 * In addition, it provides some variabels accroding to the id:
 * <table border="1">
 * 	<tr>
 * 		<td>Description</td>
 * 		<td>Variable Name(according to ID)</td>
 * 		<td>Variable Type</td>
 * 	</tr>
 * 	<tr>
 * 		<td>contains the array used for iteration.</td>
 * 		<td>${id}</td>
 * 		<td>com.renrevia.client.beans.Iterator</td>
 * 	</tr>
 *  <tr>
 * 		<td>The Page number of the current iteration.</td>
 * 		<td>${id}pagenumber</td>
 * 		<td>Integer</td>
 * 	</tr>
 *  <tr>
 * 		<td>The ofsett of the first item that can be iterated.</td>
 * 		<td>${id}offset</td>
 * 		<td>Integer</td>
 * 	</tr>
 *  <tr>
 * 		<td>The maximum number of items displayed on one page.</td>
 * 		<td>${id}maxitems</td>
 * 		<td>Integer</td>
 * 	</tr>
 * </table>
 * @jsp.tag 
 * 	name="wizardpreviousresponseiterator" 
 * 	bodycontent="JSP" 
 * 	tei-class="com.renrevia.client.tags.WizardPreviousResponseIteratorTagTEI"
 * @jsp.variable name-from-attribute="id" 
 * 	class="com.renrevia.client.beans.Iterator" 
 * 	variable-class="com.renrevia.client.beans.Iterator" 
 * 	scope="NESTED"
 * @jsp.variable name-given="${id}pagenumber" 
 * 	class="java.lang.Integer" 
 * 	declare="true" 
 * 	scope="NESTED"
 * @jsp.variable name-given="${id}offset" 
 * 	class="java.lang.Integer" 
 * 	declare="true" 
 * 	scope="NESTED"
 * @jsp.variable name-given="${id}maxitems" 
 * 	class="java.lang.Integer" 
 * 	declare="true" 
 * 	scope="NESTED"
 */
public class WizardPreviousResponseIteratorTag extends AbstractGenericIteratorTag
{
    public static Logger logger = Logger.getLogger(WizardPreviousResponseIteratorTag.class);

    public static String DEFAULT_ID = "wizardprev";

    private String stepid = null;

    public WizardPreviousResponseIteratorTag()
    {
        super();
        // Default bean name when the JSP gives no id; endTagHandler restores it so a reused
        // handler starts from it again.
        id = DEFAULT_ID;
    }

    @Override
    public int startTagHandler() throws JspException
    {
        // Stays SKIP_BODY when the session holds no history for this wizard.
        int result = SKIP_BODY;
        WizardFormTag wft = (WizardFormTag) findAncestorWithClass(this,
            WizardFormTag.class);
        if (logger.isDebugEnabled())
            logger.debug("The WizardFormTag = " + wft);
        // History is stored per wizard, under "HISTORY_QUESTIONS" followed by the wizard id of the
        // enclosing form.
        NSMutableArray prevresponses = (NSMutableArray) getSession().getAttribute(
            "HISTORY_QUESTIONS" + wft.getWizardid());
        if (prevresponses == null)
            return result;
        try
        {
            super.startTagHandler();
            WizardPreviousResponse wpr = null;
            // Drop the responses recorded at or after the current step
            for (int i = prevresponses.count() - 1; i > -1; i--)
            {
                wpr = (WizardPreviousResponse) prevresponses.objectAtIndex(i);
                if (logger.isDebugEnabled())
                    logger.debug(" stepid = " + stepid + " wpr.stepid = " + wpr.stepid + "  ");
                // A stepid of "defaultStep", in any case, keeps the whole history; any other step
                // drops every entry whose compare(stepid) is zero or more.
                if (!stepid.equalsIgnoreCase("defaultStep") && wpr.compare(stepid) >= 0)
                {
                    if (logger.isDebugEnabled())
                        logger.debug("Removing wpr " + wpr);
                    prevresponses.removeObject(wpr);
                }
                if (i == 0)
                    break;
            }
            // Stores the trimmed list back so later requests in the session see it without the
            // dropped entries.
            getSession().setAttribute("HISTORY_QUESTIONS" + wft.getWizardid(),
                prevresponses);
            prevresponses = removeBlanks(prevresponses);
            // handleData runs even when nothing is left; the body is then skipped below.
            handleData(prevresponses);
            // The body is evaluated only when at least one response remains.
            if (prevresponses == null || prevresponses.count() == 0)
                return SKIP_BODY;
            else
                result = EVAL_BODY_INCLUDE;
        }
        catch (Exception e)
        {
            // Any failure is logged against the form tag and rethrown as a JspException, so the
            // page stops here.
            logger.error(wft, e);
            throw new JspException(e);
        }
        return result;
    }

    public NSMutableArray removeBlanks(NSMutableArray in)
    {
        NSMutableArray resp = new NSMutableArray();
        if (logger.isDebugEnabled())
            logger.debug("Removing blanks from " + in);
        for (int i = 0; i < in.count(); i++)
        {
            WizardPreviousResponse wpr = (WizardPreviousResponse) in.objectAtIndex(i);
             {
                resp.addObject(wpr);
            }
        }
        if (logger.isDebugEnabled())
            logger.debug("now it is " + resp);
        return resp;
    }

    @Override
    public int doAfterBody() throws JspException
    {
        return super.doAfterBody();
    }

    @Override
    public int endTagHandler() throws JspException
    {
        super.endTagHandler();
        // Resets id and stepid so a reused handler does not carry this use's values into the next.
        id = DEFAULT_ID;
        stepid = null;
        return EVAL_PAGE;
    }

    /**
     * Gets the stepid
     * 
     * @return Returns a String
     */
    public String getStepid()
    {
        return stepid;
    }

    /**
     * Sets the stepid
     * 
     * @param stepid The stepid to set
     */
    public void setStepid(String stepid)
    {
        this.stepid = stepid;
    }

}
