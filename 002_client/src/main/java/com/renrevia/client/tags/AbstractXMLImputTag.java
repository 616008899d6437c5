/*
 * Base JSP tag for a form input bound to an XML schema attribute. setInputType chooses the input
 * type from the attribute's lookup code. For rich-text attributes, startTagHandler also writes an
 * editor script after running the parent's start handler. The HTML field name is the tag's name
 * followed by the upper-cased attribute name. endTagHandler resets the per-use state so a reused
 * tag instance starts clean.
 */
package com.renrevia.client.tags;

import com.renrevia.model.XMLSchemaAttribute;
import com.renrevia.model.delegate.SchemaAttributeDelegate;
import com.renrevia.services.components.WYSIWYGHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public abstract class AbstractXMLImputTag extends FormInputTag
{
	public static Logger logger = Logger.getLogger(AbstractXMLImputTag.class); 
	
	protected String attributename;
	private XMLSchemaAttribute attribute = null;
	private boolean isWysiwyg = false;
	public static final String DATE_DATA_KEY = "date";
	public static final String DATETIME_DATA_KEY = "datetime";
	public static final String TIME_DATA_KEY = "time";
	

	/**
	 * Constructor Default de la clase
	 */
	public AbstractXMLImputTag(){}
  
	/**
	 * Obtiene el nombre del atributo
	 * @return
	 */
	public String getAttribute()
	{
		return attributename;
	}
	/**
	 * Establece el nombre especificado para el atributo
	 * @param val
	 */
	public void setAttribute(String val)
	{
		// Upper-casing here means getHtmlName always uses the upper-case form; a null value throws
		// NullPointerException.
		attributename = val.toUpperCase();
	}
	public String getName()
	{
		String res = "";
		// An empty name leaves the name attribute out entirely; name must not be null at this
		// point.
		if (!name.equals(""))
	    	res = "name=\"" + this.getHtmlName() + "\"";
		return res;
		
	}
	public String getHtmlName()
	{
		String res = "";
		if (!name.equals(""))
	    	res = name + attributename;
		return res;
		
	}
	public void setInputType(XMLSchemaAttribute att)
	{
		if (att != null)
		{
			attribute = att;
			// Checks run in this order and the first match wins, so a code matching several
			// predicates takes the earliest type; codes matching none fall back to text.
			if (SchemaAttributeDelegate.isFileType(att.lookupCode()))
			{
				if(logger.isDebugEnabled()) logger.debug("isFile");
				setType("file");
			}
			else if (SchemaAttributeDelegate.isTextAreaType(att.lookupCode()))
			{
				if(logger.isDebugEnabled()) logger.debug("is text area");
				setType("textarea");
			}
			else if (SchemaAttributeDelegate.isTextFieldType(att.lookupCode()))
			{
				if(logger.isDebugEnabled()) logger.debug("is text");
				setType("text");
			}
			else if (SchemaAttributeDelegate.isBooleanType(att.lookupCode()))
			{
				if(logger.isDebugEnabled()) logger.debug("is checkbox");
				setType("checkbox");
			}
			else if (SchemaAttributeDelegate.isWysiwygEditType(att.lookupCode()))
			{
				if(logger.isDebugEnabled()) logger.debug("is Wysiwyg Edit");
				setType("textarea");
				// Rendered as a textarea; the flag tells startTagHandler to add the editor script.
				this.isWysiwyg = true;
			}
			else if( SchemaAttributeDelegate.isDateType(att.lookupCode()) )
					{
						if(logger.isDebugEnabled()) logger.debug("is date");
						setType("date");
						// Replaces the tag's name with a type prefix, so an attribute set as birth
						// gets the HTML name date:BIRTH.
						setName("date:");
					}
					else if( SchemaAttributeDelegate.isDateTimeType(att.lookupCode()) )
						{
							if(logger.isDebugEnabled()) logger.debug("is datetime");
							setType("datetime");
							setName("datetime:");
						}
						else if( SchemaAttributeDelegate.isTimeType(att.lookupCode()) )
							{
								if(logger.isDebugEnabled()) logger.debug("is time");
								setType("time");
								setName("time:");
							}
			else
			{
				if(logger.isDebugEnabled()) logger.debug("attribute not defined; using text");
				setType("text");
			}
		}
		else
		{
			// A null attribute leaves the type, the attribute field and the flag as they were.
			if(logger.isDebugEnabled()) logger.debug("attribute is null");
		}
	}
  
	/**
	 * Ejecuta las acciones necesarias al iniciar el tag
	 * @return el resultado de super.startTagHandler()
	 */
	public int startTagHandler() throws JspException
	{
		int result = super.startTagHandler();
		if (isWysiwyg)
		{
			try
			{
				WysiwygFormTag parentTag = null;
				// The form is taken from tag nesting first, or else from the request attribute
				// parentContributeTag.
				parentTag = ( WysiwygFormTag )findAncestorWithClass( this, WysiwygFormTag .class);
				
				if( parentTag==null ){
					parentTag=( WysiwygFormTag )pageContext.getRequest().getAttribute("parentContributeTag") ;
				}
				
				// With no such form, or when it turns the editor off, no script is written and the
				// field stays a plain textarea.
				if( parentTag != null && parentTag.getUseeditor()){
					boolean allowFileBrowsing = parentTag.getAllowfilebrowsing();
					
					// user not logged on, browsing not allowed
					if( allowFileBrowsing && super.getUser()==null ){
						allowFileBrowsing = false;
					}
					String wysiwygPath = ( ( HttpServletRequest ) pageContext.getRequest() ).getContextPath()
											+ "/resources/application/components/ckeditor/";
					String wysiwygRealPath = ( ( HttpServletRequest ) pageContext.getRequest() ).getSession().getServletContext().getRealPath( "/" )
											+ WysiwygFormTag.EDITOR_REAL_PATH;
					String finderPath = ( ( HttpServletRequest ) pageContext.getRequest() ).getContextPath() 
											+ "/resources/application/components/ckfinder/";
					StringBuffer sb = new StringBuffer();
					sb.append("<script type=\"text/javascript\">");
					// attribute is non-null here because isWysiwyg is set only inside
					// setInputType's non-null branch.
					sb.append(WYSIWYGHelper.getWYSIWYGScript(super.getLocale(),
														attribute.subType(),
														wysiwygPath,
														wysiwygRealPath,
														finderPath,
														attribute.textHeight(),
														super.tempName,
														allowFileBrowsing));
					sb.append("</script>");
					
					pageContext.getOut().print(sb);
				}
			}
			catch( Exception e )
			{
				// Any failure, including the write to the page, is rethrown as JspException.
				throw new JspException( e );
			}
		}
		return result;
	}
  
	/**
	 * Ejecuta las acciones necesarias al terminar de consumir el tag
	 */
	public int endTagHandler() throws JspException
	{
		// The type goes back to text before the parent's end handler runs.
		attributename = null;
		attribute = null;
		isWysiwyg = false;
		setType("text");
		return super.endTagHandler();
	}
}
