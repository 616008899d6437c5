/*
 * Handles one submit of a multi-step wizard form. init copies the wizard parameters from the
 * multipart request and turns every other submitted value, except the search string, into a
 * FormResult. performAction loads the search base stored in the session under the wizard id and
 * URL-encodes the search string. It then takes one of three paths: cancel, back one step, or a
 * full check. checkFormResults parses the stored XML, finds the wizard by id, lets WizardCheck
 * pick the next step, and builds the next page's query string while updating the per-wizard
 * history held in the session.
 */
package com.renrevia.client.actions;

import com.renrevia.client.tags.SearchRequest;
import com.renrevia.foundation.utilities.StringUtils;
import com.renrevia.giml.Wizard;
import com.renrevia.model.EOFactory;
import com.renrevia.model.utilities.RenreviaSearchBase;
import com.renrevia.search.FormResult;
import com.renrevia.search.IQXMLParser;
import com.renrevia.search.RenreviaResult;
import com.renrevia.search.WizardCheck;
import com.renrevia.search.WizardPreviousResponse;
import com.renrevia.services.application.CVLocalizedResourceManager;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class SearchWizardAction extends ActionBase
{
  public static Logger logger = Logger.getLogger(SearchWizardAction.class);

  private String wizardid;

  private String wizardstepid;

  private String wizardnextstep;

  /**
   * Form results built in init and handed to WizardCheck; stays null if init saw no request.
   */
  private NSMutableArray fa = null;

  private String messageID = null;

  private String topicID = null;

  private String historyQuestion = "";

  private String historyValue = "";

  private String wizaction = "";

  private String searchstring = "";

  private String uniqueid = "";

  public SearchWizardAction()
  {
    super();
  }

  @Override
  public void init()
  {
    try
    {
      // Without a request every field keeps its default, so fa stays null and the wizard ids are
      // empty.
      if (request != null)
      {

        fa = new NSMutableArray();
        if (logger.isDebugEnabled()) logger.debug("SearchWizardAction request is not null");
        wizardid = multiPartRequest.getParameter("wizardid");
        wizardstepid = multiPartRequest.getParameter("wizardstepid");
        wizardnextstep = multiPartRequest.getParameter("wizardnextstep");
        messageID = multiPartRequest.getParameter("messageid");
        topicID = multiPartRequest.getParameter("topicid");
        wizaction = multiPartRequest.getParameter("wizaction");
        searchstring = multiPartRequest.getParameter("searchstring");
        uniqueid = multiPartRequest.getParameter("searchid");

        if (logger.isDebugEnabled())
        {
          logger.debug(" wizaction " + wizaction);
          logger.debug("wizardid: " + wizardid + "wizardstepid: " + wizardstepid + " wizardnextstep: " + wizardnextstep + searchstring + " " + uniqueid);
          logger.debug("messageID = " + messageID);
          logger.debug("topicID = " + topicID);
        }

        Enumeration parms = multiPartRequest.getParameterNames();
        // The request's character encoding is used to convert each raw parameter value before it
        // is stored.
        String enc = getServletRequest().getCharacterEncoding();
        while (parms.hasMoreElements())
        {
          String name = (String) parms.nextElement();
          String[] values = multiPartRequest.getParameterValues(name);
          // Each value of a multi-valued parameter becomes its own FormResult, so a name sent
          // twice yields two entries with the same name.
          for (int i = 0; i < values.length; i++)
          {
            FormResult fr = new FormResult();
            String value = StringUtils.stringToUTF8(enc, values[i]);
            if (logger.isDebugEnabled()) logger.debug("Name : " + name + " Value : " + value);
            // The question text is kept out of the form results; it travels separately in the
            // searchstring field.
            if (name != null && !(name.equalsIgnoreCase("searchstring")))
            {
              fr.setValue(value);
              fr.setName(name);
              fa.addObject(fr);
            }
          }
        }
      }
    }
    catch (UnsupportedEncodingException e)
    {
      // Setting initializationFailed makes performAction throw a JspException carrying this
      // message instead of running.
      errors.add(new ActionError(1007));
      initializationFailed = true;
      initFailureMsg = e.getMessage();
      logger.error(e, e);
    }
  }

  /**
   * Checks the submitted wizard form values against the current wizard and appends the
   * parameters for the next page to the extra query string.
   */
  public void checkFormResults(RenreviaSearchBase iqsb)
  {
    String xml = "";
    boolean imdocs = false;
    if (logger.isDebugEnabled())
    {
      logger.debug("Check Form Results searchString = " + this.searchstring);
    }

    // With no search base in the session there is nothing to check and no query string is
    // appended.
    if (iqsb == null)
    {
      return;
    }

    xml = iqsb.getIqXML();

    IQXMLParser iparse = new IQXMLParser();
    EOEditingContext ec = EOFactory.editingContext();
    if (logger.isDebugEnabled()) logger.debug("\n\n previous XML to parse, :" + xml + " \n\n");
    // Parses the XML kept from the previous request to recover the wizard definitions and the
    // session node.
    iparse.parseRawXML(ec, this.getSite(), xml, CVLocalizedResourceManager.resourceForKeyAndLocale("RELEVANCY", this.getLocale()), this.getLocale(), false);

    if (logger.isDebugEnabled()) logger.debug(" RenreviaSearchBase = " + iqsb + " IQXMLParser = " + iparse);
    if (iparse != null && iqsb != null)
    {
      // The freshly parsed session node is copied back so the wizardRequest call below uses it.
      iqsb.setSessionNode(iparse.getSessionNode());
      Wizard w = null;
      // loop through the parsed results to find the wizard with the requested id
      if (iparse.getWizards() != null && iparse.getWizards().count() > 0)
      {
        NSArray nsa = iparse.getWizards();
        for (int i = 0; i < nsa.count(); i++)
        {
          RenreviaResult ir = (RenreviaResult) nsa.objectAtIndex(i);
          if (ir.isWizard)
          {
            if (logger.isDebugEnabled()) logger.debug(" RenreviaResult wizardID: " + ir.wizardId);
            // Matching is case-insensitive and the first match wins; if none matches, w stays null
            // and nothing is appended.
            if (this.wizardid != null && this.wizardid.equalsIgnoreCase(ir.wizardId))
            {
              w = ir.wizard;
              if (logger.isDebugEnabled()) logger.debug("Found wizard " + w);
              break;
            }
          }
        }
      }

      if (w != null)
      {
        /*
         * OK, since we have a wizard, first check the form values and validate them and make sure they match.
         */
        WizardCheck wc = new WizardCheck();
        // Get the Existing Question if in Session.
        NSMutableArray hq = (NSMutableArray) this.getSession().getAttribute("HISTORY_QUESTIONS" + this.wizardid);

        // pass in our wizard, the form results, the current step id and the history questions
        String firstid = this.wizardstepid;
        this.wizardstepid = wc.checkWizard(w, this.fa, wizardstepid, hq);
        try
        {
          // tb is true only for a back action, compared case-insensitively.
          boolean tb = ("back".equalsIgnoreCase(this.wizaction)) ? true : false;
          // For "search" and "finish" no further wizard request is made, so the stored XML stays
          // as it was.
          if (!"search".equals(this.wizaction) && !"finish".equals(this.wizaction))
          {
            xml = iqsb.wizardRequest(wizardid, firstid, this.wizardstepid, iqsb.getSessionNode(), wc.nextStepUuid, wc.stepUuid, wc.fvs, tb);
            iqsb.setIqXML(xml);
          }
          // now, store the search base in the session
          this.getSession().setAttribute(SearchRequest.DEFAULT_INQ_SEARCH + this.wizardid, iqsb);
        }
        catch (Throwable e)
        {
          // Any failure is logged and recorded as error 1016, which makes performAction return
          // false; the history below is still saved.
          logger.error("WizardRequest ", e);
          errors.add(new ActionError(1016));
        }
        // Store the history questions for this wizard
        if (logger.isDebugEnabled()) logger.debug("Existing Questions : " + wc.existingQuestions);
        // Replaces the session history with checkWizard's list; decrementStep later reads its last
        // entry.
        this.getSession().setAttribute("HISTORY_QUESTIONS" + wizardid, wc.existingQuestions);

        // A non-null next step leads to another wizard page. Otherwise a search step or collected
        // wizard parameters lead to a search, and any other result finishes the wizard.
        if (this.wizardstepid != null)
        {
          super.appendToExtraQueryString("wizardstepid=" + wizardstepid + "&wizardid=" + this.wizardid + "&type=wizard&question_box=" + this.searchstring + "&searchid=" + this.uniqueid);
        }
        else if (wc.stepIsSearch || (wc.wizmap != null && wc.wizmap.size() > 0))
        {
          // The parameters gathered by WizardCheck are handed to the search base for the search
          // that follows.
          iqsb.wizParams = wc.wizmap;
          super.appendToExtraQueryString("type=search&question_box=" + this.searchstring + "&wizardid=" + this.wizardid + "&wizlabel=" + w.getLabel() + "&wizardstepid=" + wc.stepid
              + "&searchid=" + this.uniqueid + "&stepuid=" + wc.stepUuid);
          // History is dropped once the wizard hands off to a search, so a later run of this
          // wizard starts empty.
          this.getSession().removeAttribute("HISTORY_QUESTIONS" + wizardid);
        }
        else
        {
          // Finish case: no next step, no search step and no wizard parameters.
          super.appendToExtraQueryString("type=FinishWizard&wizardid=" + this.wizardid + "&question_box=" + this.searchstring + "&wizardstepid=" + wc.stepid + "&searchid=" + this.uniqueid
              + "&wizlabel=" + w.getLabel() + "&stepuid=" + wc.stepUuid);
        }
      }
    }
  }

  /**
   * Returns the stepid of the last stored previous response, or "1A" when there is no history. For
   * example, entries with step ids 1A then 2C yield 2C.
   */
  public String decrementStep()
  {
    String ret = "1A";
    NSMutableArray prevresponses = (NSMutableArray) this.getSession().getAttribute("HISTORY_QUESTIONS" + wizardid);
    if (logger.isDebugEnabled()) logger.debug("Previous Response: " + prevresponses);
    if (prevresponses != null && prevresponses.count() > 0)
    {
      WizardPreviousResponse wpr = (WizardPreviousResponse) prevresponses.lastObject();
      if (logger.isDebugEnabled()) logger.debug("Wizard Previous Response: " + wpr);
      ret = wpr.stepid;
    }
    return ret;
  }

  @Override
  public boolean performAction() throws JspException
  {
    boolean resultSuccess = true;

    // A failed init is reported through the JSP exception rather than through the errors list.
    if (initializationFailed)
    {
      throw new JspException(initFailureMsg);
    }

    Object o = this.getSession().getAttribute(SearchRequest.DEFAULT_INQ_SEARCH + this.wizardid);
    RenreviaSearchBase iqsb = null;
    if (logger.isDebugEnabled()) logger.debug("RenreviaSearchBase in session: " + o + " this is the session:" + this.getSession());

    // An attribute of any other type is ignored and iqsb stays null, which checkFormResults treats
    // as nothing to do.
    if (o != null && o instanceof RenreviaSearchBase)
    {
      if (logger.isDebugEnabled()) logger.debug("Found a search base " + o);
      iqsb = (RenreviaSearchBase) o;
    }
    // question on the form
    if (logger.isDebugEnabled()) logger.debug("Question/search string = " + this.searchstring);

    // The literal text "null" counts as missing and falls back to the stored search string, or to
    // "" when there is no search base.
    if (this.searchstring == null || this.searchstring.equals("null"))
    {
      this.searchstring = (iqsb != null) ? iqsb.getSearchString() : "";
    }

    /* Encode the search string */
    try
    {
      // Encoded once here; all three branches below insert the encoded value into the query string
      // unchanged.
      this.searchstring = URLEncoder.encode(this.searchstring, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      errors.add(new ActionError(1007));
      logger.error(e, e);
    }

    if (logger.isDebugEnabled())
    {
      logger.debug("Encoded search string: " + searchstring);
      logger.debug("START WIZARD ACTION TIME: " + new NSTimestamp());
    }

    // Cancel returns to the same results page and discards this wizard's history.
    if (this.wizaction != null && this.wizaction.equalsIgnoreCase("cancel"))
    {
      super.appendToExtraQueryString("type=same&question_box=" + this.searchstring + "&searchid=" + this.uniqueid);
      this.getSession().removeAttribute("HISTORY_QUESTIONS" + this.wizardid);
    }
    else if (this.wizaction != null && this.wizaction.equalsIgnoreCase("back"))
    {
      // go back one step
      super.appendToExtraQueryString("wizardstepid=" + this.decrementStep() + "&wizardid=" + this.wizardid + "&type=wizard&back=true&question_box=" + this.searchstring + "&searchid=" + this.uniqueid);
    }
    else
    {
      // really check results using wizard
      this.checkFormResults(iqsb);
    }

    // Success also requires an empty errors list, so error 1007 from encoding or 1016 from the
    // wizard request yields false.
    return resultSuccess && errors.size() == 0;
  }

  @Override
  public void release()
  {
    // Resets the fields set by init; after this a call to performAction would find wizaction null
    // and go to checkFormResults.
    fa = null;
    messageID = null;
    topicID = null;
    historyQuestion = null;
    historyValue = null;
    wizaction = null;
    wizardid = null;
    wizardstepid = null;
    wizardnextstep = null;
  }
}
