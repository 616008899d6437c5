/*
 * Loads a survey response by GUID and tells the users chosen for that survey and view about it,
 * meant to run on its own thread through run(). Callers set the GUID strings first; performAction
 * then resolves each one into objects in a locked editing context. It builds a plain-text summary:
 * the survey name, the response date, who answered, and optionally every question with its
 * answers. That text only goes to the debug log. The posted CreateSurveyAnswerTask event gets the
 * user list, the SMTP settings, the domain, the locale and a new SurveyResultWrapper. Every
 * failure is logged and swallowed, so the caller never sees an exception.
 */
package com.renrevia.client.beans;

import com.renrevia.client.Application;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.Survey;
import com.renrevia.model.SurveyQuestion;
import com.renrevia.model.SurveyResults;
import com.renrevia.model.SurveyResultsDetails;
import com.renrevia.model.UserInformation;
import com.renrevia.services.application.CVLocalizedResourceManager;
import com.renrevia.services.application.CVMailInfo;
import com.renrevia.services.tasks.events.CreateSurveyAnswerTask;
import com.renrevia.services.wrappers.SurveyResultWrapper;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestampFormatter;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;

public class TakeSurveyEmails implements Runnable {
  public static Logger logger       = org.apache.log4j.Logger.getLogger(TakeSurveyEmails.class);
  /**
   * Reassigned from Application on each run that finds users; it works as a cache of localized
   * labels shared between runs through servlet attributes.
   */
  public ServletContext context   = null;
  
  /**
   * Each GUID is optional in the lookup step: a null GUID skips its fetch and leaves the matching
   * object null.
   */
  public String localeGuid  = null;
  public String surveyGuid  = null;
  public String viewGuid    = null;
  public String responseGuid    = null;
  public String domainGuid  = null;
  
  public String getDomain(){
    return domainGuid;
  }
  
  public void setDomain(String s){
    this.domainGuid = s;
  }
  
  public String getLocale(){
    return localeGuid;
  }
  
  public void setLocale(String s){
    this.localeGuid = s;
  }
  
  public String getResponse(){
    return responseGuid;
  }
  
  public void setResponse(String guid){
    this.responseGuid = guid;
  }
  
  public String getSurvey(){
    return surveyGuid;
  }
  
  public void setSurvey(String s){
    this.surveyGuid = s;
  }
  
  public String getView(){
    return viewGuid;
  }
  
  public void setView(String s){
    this.viewGuid = s;
  }
  
  /**
   * Runs synchronously on the calling thread, so every setter must be called before the object is
   * handed to a thread or executor.
   */
  public void run() {
    performAction();
  }
  
  public void performAction()
  {
     Survey survey = null;
     Locale locale = null;
     Site domain = null;
     Site view = null;
     SurveyResults response = null;
     
     // Grab a local editing context
     EOEditingContext ec = EOFactory.actionEditingContext();
     // The lock is taken before any fetch and released in the finally block, so an exception
     // anywhere below still unlocks the context.
     EOFactory.lock(ec);
     try {
       long start = System.currentTimeMillis();
       if (viewGuid != null){
         view = (Site)(Object)AbstractEO.objectForID(ec, Site.eoEntityName(), viewGuid);
       }
       if (localeGuid != null){
         locale = (Locale)AbstractEO.objectForID(ec, Locale.eoEntityName(), localeGuid);
       }
       if (surveyGuid != null){
         survey = (Survey)AbstractEO.objectForID(ec, Survey.eoEntityName(), surveyGuid);
       }
       if (domainGuid != null){
         domain = (Site)(Object)AbstractEO.objectForID(ec, Site.eoEntityName(), domainGuid);
       }
       if (responseGuid != null){
         response = (SurveyResults)(Object)AbstractEO.objectForID(ec, SurveyResults.eoEntityName(), responseGuid);
       }
       
       // The recipients depend only on the survey and the view; the domain and response are used
       // later for the text and the event.
       NSArray users = UserInformation.usersForSurveyResultEmail(ec, survey, view);
       long end = System.currentTimeMillis();
       if (logger.isDebugEnabled()){
         logger.debug("After fetching user took: " + (end - start));
       }
       // With a null or empty user list nothing is built or posted, and only the fetch timing is
       // logged.
       if (users != null && users.count() > 0){
         context = Application.getServletContext();
         StringBuffer text = new StringBuffer();
         text.append("\n");
         // Cache key is the locale GUID plus a fixed suffix, so a locale with GUID "abc" uses
         // "abc_TAKESURVEY_CLIENT_SURVEY_NAME_LABEL"; a null resource is not stored and is looked
         // up again on the next run.
         String surveyNameLabel = (String)context.getAttribute(locale.guid() + "_TAKESURVEY_CLIENT_SURVEY_NAME_LABEL");
         if (surveyNameLabel == null) {
             surveyNameLabel = CVLocalizedResourceManager
                 .resourceForKeyAndLocale("CLIENT_SURVEY_NAME_LABEL", locale);
             if (surveyNameLabel != null) {
               context.setAttribute(locale.guid() + "_TAKESURVEY_CLIENT_SURVEY_NAME_LABEL",
                     surveyNameLabel);
             }
         }
         text.append(surveyNameLabel);
         text.append(" " + survey.name(locale));
         // The response timestamp is formatted with the locale's own date-time pattern rather than
         // a fixed one.
         NSTimestampFormatter dateFormatter = new NSTimestampFormatter(locale.dateTimeFormat());
         String dateDescription = dateFormatter.format(response.dateAdded());
         text.append("\n\n");
         text.append(CVLocalizedResourceManager.resourceForKeyAndLocale("SITEWIDE_DATE_LABEL", locale));
         text.append(": ");
         text.append(dateDescription);
         text.append("\n");
         text.append(CVLocalizedResourceManager.resourceForKeyAndLocale("SITE_WIDE_USER_LABEL", locale));
         text.append(": ");
         // A response with no user gets the localized anonymous label instead of a name.
         if (response.user() != null) {
           text.append(response.user().firstName());
           text.append(" ");
           text.append(response.user().lastName());
         }else{
           text.append(CVLocalizedResourceManager.resourceForKeyAndLocale("SITE_WIDE_ANONYMOUS_USER_LABEL", locale));
         } 
         // Answers for each question follow ": " and are joined by a comma, with each one prefixed
         // by a space; answers A and B give ":  A, B", and the last has no trailing comma.
         if (survey.includeContentInEmail()) {
           SurveyResultWrapper wrapper = new SurveyResultWrapper(response);
           NSArray questions = wrapper.surveyQuestions();
           int count = questions.count();
           for (int i = 0; i < count; i++) {
             SurveyQuestion question = (SurveyQuestion)questions.objectAtIndex(i);
             text.append("\n\n" + question.name(locale));
             text.append(": ");
             NSArray answers = wrapper.answersForQuestion(question);
             int cnt = answers.count();
             for (int j = 0; j < cnt; j++) {
               text.append(" ");
               SurveyResultsDetails detail = (SurveyResultsDetails)answers.objectAtIndex(j);
               text.append(wrapper.detailTextToShow(detail, locale));
               if(j != (cnt-1)){
                 text.append(",");
               }
             }
           }
         }
         text.append("\n");
         
         if(logger.isDebugEnabled()){
           logger.debug("Email Content Generated: " + text.toString());
         }
                 
         // SMTP settings are read on every run, so parameter changes apply without a restart.
         String host = ClientApplicationParameters.getParameter("SMTP_HOST");
         String useAuth = ClientApplicationParameters.getParameter("SMTP_USE_AUTHENTICATION");
         String userName = ClientApplicationParameters.getParameter("SMTP_USER_NAME");
         String password = ClientApplicationParameters.getParameter("SMTP_PASSWORD");
         boolean auth = false;
         
         // Authentication is on only for a case-insensitive "true"; a missing or any other value
         // leaves it off.
         if(useAuth != null && useAuth.equalsIgnoreCase("true")){
             auth = true; 
         }
         CVMailInfo info = new CVMailInfo();
         info.host = host;
         info.useAuth = auth;
         info.userName = userName;
         info.authPass = password;
         // Email delivery is handed to the posted task, so the timing logged next covers only
         // building and posting, not sending.
         CreateSurveyAnswerTask.postEvent(users, info, domain, locale, new SurveyResultWrapper(response));
         end = System.currentTimeMillis();
         if(logger.isDebugEnabled()){
           logger.debug("SENDING MAIL SURVEY ACTION TOOK: " + (end - start));
         }
       }
     } catch (CVDatabaseException dbE) {
         // A database failure here is logged and ends the run, and the finally block still unlocks
         // the context.
         logger
        .error(
            "TakeSurveyEmails.performAction() -- action performed succesfully but application was unable to fetch users in order to send email notification",
            dbE);
         return;
     }
     catch (Throwable e) {
        // Catching Throwable, including Errors, keeps the worker thread from dying on a failed
        // notification.
        logger
            .error(
                "TakeSurveyEmails.performAction() -- action performed succesfully but application was unable to send email notification",
                e);
        return;
      } finally {
      EOFactory.unlock(ec);
    }
  }
}
