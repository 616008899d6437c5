package com.renrevia.client.tags;

import com.renrevia.client.resources.MessageResources;
import com.renrevia.foundation.exceptions.CVSystemException;

import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
* The message tag writes a localized message from the application resources.
*   The resource name is "ApplicationResources" unless the servlet init
*   parameter "ApplicationResourceClass" names another one.  The key is the
*   name of the message; optional parameters are filled into the message, and
*   an optional locale code (language or language_COUNTRY) selects the locale,
*   otherwise the session locale is used.
*
* // Here's an example of a simple message tag in action
*
*   <iq:message key="name" />
* 
**/
public class MessageTag extends BaseTag {
	
    public static Logger logger = Logger.getLogger(MessageTag.class);

    protected String key;
    protected String[] parameters;
    protected String localeCode;

    /**
     * used to get the key property
     */
    public void setKey(String key) { this.key = key; }
    public String getKey() { return this.key; }

    /**
     * used to get the parameters
     */
    public void setParameters(String[] parameters) { this.parameters = parameters; }
    public String[] getParameters() { return this.parameters; }

    /**
     * used to get the localeCode
     */
    public String getLocaleCode() {
        return localeCode;
    }
    public void setLocaleCode(String localeCode) {
        this.localeCode = localeCode;
    }
    
    /**
     * start the tag and get the requested property
     */
    public int startTagHandler() throws JspException {

    	Locale locale = null;
    	String val = null;

    	try{
    	      // A code like "fr_CA" gives language "fr" and country "CA", and "fr" alone gives a
    	      // language-only locale. A missing or empty code, or one with three or more parts,
    	      // uses the session locale.
    	      ArrayList<String> list = arrayFromLocaleCode(localeCode);
    	      locale = localeFromArray(list);
    		  // With parameters the message is filled in with them; otherwise the message for the
    		  // key is used as is.
    		  if (parameters != null) {							      
    			  val = MessageResources.getString(getPropertyFile(), locale, key, parameters);
    		  }
    		  else {
    			  val = MessageResources.getString(getPropertyFile(), locale, key);
    		  }
    	      pageContext.getOut().write(val);
    	      return EVAL_BODY_BUFFERED;
    	    }
    	    catch (Exception e) {
    	      // Any failure becomes a JspException carrying only the exception's text, not the
    	      // exception itself.
    	      throw new JspException(e.toString());
    	    }
    }
    
    /**
     * Splits on underscores. StringTokenizer drops empty tokens, so "en__US" yields two parts and
     * "_" yields none.
     */
    private ArrayList<String> arrayFromLocaleCode(String localeCode) {
        
        ArrayList<String> localeArray = new ArrayList<String>();
        String separator = "_";
                
        if (localeCode != null && localeCode.length()>0) {
            StringTokenizer st = new StringTokenizer (localeCode,"_");
            while(st.hasMoreTokens()) {
                localeArray.add (st.nextToken());
            }
        }
        return localeArray;
    }

    private Locale localeFromArray(ArrayList<String> arrayFromLocale) {

        Locale locale  = null;
        String language = null;
        String country = null;
        
        if (arrayFromLocale == null || arrayFromLocale.isEmpty()) {
            locale = getDefaultSessionLocale(); 
        }
        else if (arrayFromLocale.size() == 1) { 
            language = (String)arrayFromLocale.get(0);
            locale = new Locale(language);
        }
        else if (arrayFromLocale.size() == 2) {
            language = (String)arrayFromLocale.get(0);
            country = (String)arrayFromLocale.get(1);
	        locale = new Locale(language, country);     
        
	    } // otherwise use the session locale
	    else {
	    	locale = getDefaultSessionLocale();    	
	    }
        return locale;
    }
    
    /**
     * Builds a java.util.Locale from the session's locale code. The country code's first character
     * is dropped and the rest upper-cased, so "_us" becomes "US".
     */
    private Locale getDefaultSessionLocale() {
    	
    	String localeString = super.getLocale().localeCode();
		Locale locale = null;        
	   
        // we are getting language and country code from the super.getLocale().localeCode(); ex: en_US
        String countryCode = "";
        String languageCode = com.renrevia.model.Locale.baseCodeForLocale(localeString);
        try {
            // A failed country lookup is ignored and leaves a language-only locale.
            countryCode = com.renrevia.model.Locale.countryCodeForLocale(localeString);
        }
        catch(CVSystemException ignore) {}
		// create local with default languageCode, countryCode code pair if any.
	    if (countryCode != null && !countryCode.equals(""))
	        locale = new Locale(languageCode, countryCode.substring(1).toUpperCase());
	    // if countryCode is not there, create locale with default languagecode.
	    if(locale == null)
         locale = new Locale(languageCode);
	    
	    return locale;
    }
    
    /**
     * Uses the ApplicationResourceClass init parameter when it is non-blank. Otherwise, or if
     * reading it fails, it keeps "ApplicationResources" and logs the error.
     */
    private String getPropertyFile(){
        String result="ApplicationResources";
        try{
            String temp = pageContext.getServletConfig().getInitParameter("ApplicationResourceClass");
            if(temp != null && !temp.trim().equals(""))
                result = temp;
        } catch (Exception e){
            logger.error(e,e);
        }
        return result;
    }
    
    /**
     * call this method when the tag is closed
     */
    public int endTagHandler() throws JspException {
        this.key = null;	
        this.parameters = null;
        this.localeCode = null;
        return EVAL_PAGE;
    }
}
