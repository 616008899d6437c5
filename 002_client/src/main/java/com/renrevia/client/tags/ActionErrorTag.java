/*
 * Writes the localized message for an error that the enclosing form's action recorded against this
 * tag's id. It finds the form and reads the ActionWrapper stored in the session under the form's
 * action name. It then looks up the error code in the errorcodes bundle for the tag's locale.
 * Nothing is written when no form, wrapper or matching error exists.
 */
package com.renrevia.client.tags;

import com.renrevia.client.actions.ActionError;
import com.renrevia.client.actions.ActionErrors;
import com.renrevia.client.actions.ActionWrapper;
import com.renrevia.client.resources.MessageResources;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * Component (tag handler class) for previous action erros
 */
public class ActionErrorTag extends BaseTag
{ 
	public static Logger logger = Logger.getLogger(ActionErrorTag.class);
  	/**
  	 * Constructor Default de la clase
  	 */
	public ActionErrorTag(){}
  
	/**
	 * Ejecuta las operaciones requeridas al iniciar el tag
	 */
	public int startTagHandler() throws JspException
	{
		
		try
		{
			String errorCode = "";
			ActionErrors errs = null; 
			FormTag parent = null;
			ActionError error = null;
			
			parent = (FormTag)findAncestorWithClass( this, FormTag.class );            
			if( parent==null )//polymorphism
			{
				// Falls back to a form placed on the request when this tag is not nested inside
				// one.
				parent =(FormTag) pageContext.getRequest().getAttribute("parentContributeTag");                
			}
			if( parent!=null )
			{
				String actionName = parent.getAction();
				if (actionName!=null)
				{
					ActionWrapper wrapper = 
					(ActionWrapper)super.getSession().getAttribute(actionName);
					if (wrapper != null)
					{
						errs = wrapper.getActionErrors();
					}
				}
			}
			//// si hay errores...
			if (errs!= null )
			{
				//// obtiene el error para el ID particular
				if(logger.isDebugEnabled()) logger.debug("looking error for " + id);
				error = errs.getActionError(id);
				// A missing error becomes an empty code, which skips any output.
				errorCode = (error!=null)? Integer.toString(error.getErrorCode()) : "";
				if (!errorCode.trim().equals(""))
				{
					if(logger.isDebugEnabled()) logger.debug("found error " + errorCode);
					// The locale code is split on underscores: en_US gives Locale("en", "US") and
					// en gives Locale("en"); any third part is ignored.
					StringTokenizer tokenizer = new StringTokenizer(super.getLocale().localeCode(), "_");
					String lang = null;
					String country = null;
					if (tokenizer.hasMoreElements())
						lang = (String) tokenizer.nextElement();
					
					if (tokenizer.hasMoreElements())
						country = (String) tokenizer.nextElement();
					else
						country = null;
					
					Locale javaLocale = null;
					if (country == null)
					{
						javaLocale = new Locale(lang);
					}
					else
					{
						javaLocale = new Locale(lang,country);
					}
					String message = "";
					List<String> parameters = error.getErrorMessageParameters();
					// With no parameters the plain lookup is used; otherwise the list becomes the
					// {0}, {1}... substitutions.
					if(parameters ==null || parameters.isEmpty()) {
						message = MessageResources.getString("errorcodes", javaLocale, errorCode);
					}else {
						String[] parametersArray = (String[]) parameters.toArray(new String[parameters.size()]);
						message = MessageResources.getString("errorcodes", javaLocale, errorCode,parametersArray);
					}
					
					pageContext.getOut().write(message);
				}
			}
			return EVAL_BODY_BUFFERED;  
		}
		catch(IOException e)
		{
			// Write failures are rethrown as JspException carrying only the exception's text.
			throw new JspException(e.toString());
		}
	}

	public int endTagHandler() throws JspException
	{
		return EVAL_PAGE;   
	}
}
