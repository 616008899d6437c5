/*
 * Switches the session's default locale to the locale whose code arrives in the localechanger
 * parameter. init decodes that parameter to UTF-8, performAction looks up the Locale and stores
 * its primary key, rather than the object, under defaultlocale, and release clears the code.
 */
package com.renrevia.client.actions;

import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.utilities.StringUtils;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;

import java.io.UnsupportedEncodingException;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * Switches the session's default locale to the one given in the request.
 */
public class ChangeLocaleAction extends ActionBase {

    public static Logger logger = Logger.getLogger(ChangeLocaleAction.class);

    String newLocale;

	public ChangeLocaleAction() {
		super();
	}
	
	public void init() {

        try{
			if (request != null) {
				newLocale = StringUtils.stringToUTF8(getServletRequest().getCharacterEncoding(), request.getParameter("localechanger"));
			}
		} catch (UnsupportedEncodingException ex){
            // Flagging failure makes performAction throw instead of looking up an undecoded code.
            super.errors.add(new ActionError(1007));
            super.initializationFailed = true;
            super.initFailureMsg = ex.getMessage();
			logger.error(ex, ex);
		}
	}

	public void release() {
		newLocale = null;
	}

    public boolean performAction() throws JspException {
        boolean result = false;

        if (initializationFailed) throw new JspException(initFailureMsg);

        EOEditingContext ec = EOFactory.editingContext();

        try {
            Locale locale = Locale.localeForLocaleCode(ec, newLocale);
            
            // getSession(false) returns null when there is no session, so a session must already
            // exist; the value stored is the primary key dictionary from EOUtilities.
            request.getSession(false).setAttribute("defaultlocale", EOUtilities.primaryKeyForObject(ec, locale));
            
            if (logger.isDebugEnabled()) {
                logger.debug("Active Locale changed to " + newLocale);
            }
            
            result = true;
        } catch (CVDatabaseException ex) {
            // A failed lookup records 1006 and returns false, leaving the session's locale as it
            // was.
            logger.error("Error getting locale with code " + newLocale + " from database", ex);
            errors.add(new ActionError(1006));
        }
        
        return result;
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        
        sb.append("ChangeLocaleAction {\n");
        sb.append("localechanger = " + newLocale);
        sb.append("}");
        
        return sb.toString();
    }
}
