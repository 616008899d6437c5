/*
 * Writes one field of the locale record held by the nearest enclosing LocaleRecordTag into the
 * page output. setAttribute stores the requested field name, resolveProperty maps that name to a
 * value from the parent's SessionLocaleData, and startTagHandler writes the value when one is
 * found. endTagHandler clears the name so a reused handler starts empty.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.SessionLocaleData;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

import org.apache.log4j.Logger;

public class LocalePropertyTag extends BaseTag
{
	public static Logger logger = Logger.getLogger(CategoryPropertyTag.class);

    /**
     * Holds the requested field name, kept upper-cased and trimmed by setAttribute; null means no
     * attribute has been given since the last endTagHandler.
     */
    protected String property;

    /**
     * return the tag's attribute
     * @return the attribute
     */
    public String getAttribute()
    {
        return property;
    }

    /**
     * Set the attribute, upper-cased and trimmed
     *
     * @param val    The attribute to set.
     */
    public void setAttribute(String val)
    {
        // A null argument leaves the previous name in place. For example, " dateFormat " is stored
        // as "DATEFORMAT".
        if (val != null)
        {
            property = val.toUpperCase().trim();
        }
    }
    /**
     * Returns null when no name is set, when there is no enclosing LocaleRecordTag, or when the
     * name matches none of the known fields.
     */
    public String resolveProperty()
    {
        String propertyValue = null;

        if (property != null)
        {
            LocaleRecordTag parentTag =
                (LocaleRecordTag) findAncestorWithClass(this, LocaleRecordTag.class);

            //we must assume that the only way we get attributes is within an getLocaleRecordTag
            if (parentTag != null)
            {
                if(logger.isDebugEnabled()){logger.debug("getting locale property");}

                //Get the session locale data bean from the locale record
                SessionLocaleData data = parentTag.getData();

                // The stored name is upper-case, so each match uses equalsIgnoreCase; for example,
                // "DATEFORMAT" matches "dateformat".
                if(property.equalsIgnoreCase("encoding"))
                {
                    propertyValue = data.encoding;
                }
                else if(property.equalsIgnoreCase("dateformat"))
                {
                    propertyValue = data.dateformat;
                }
                else if(property.equalsIgnoreCase("recordid"))
                {
                    // The attribute name "recordid" reads the record's guid.
                    propertyValue = data.guid;
                }
                else if(property.equalsIgnoreCase("dateformatdisplay"))
                {
                    propertyValue = data.dateformatdisplay;
                }
                else if(property.equalsIgnoreCase("timeformat"))
                {
                    propertyValue = data.timeformat;
                }
                else if(property.equalsIgnoreCase("timeformatdisplay"))
                {
                    propertyValue = data.timeformatdisplay;
                }
                else if(property.equalsIgnoreCase("code"))
                {
                    propertyValue = data.code;
                }
                else if(property.equalsIgnoreCase("description"))
                {
                    propertyValue = data.description;
                }
                else if(property.equalsIgnoreCase("active"))
                {
                    // The boolean active flag is rendered as "Y" or "N" rather than "true" or
                    // "false".
                    if(data.active){propertyValue = "Y";}
                    else{propertyValue = "N";}
                }
                else if(property.equalsIgnoreCase("value"))
                {
                    propertyValue = data.value;
                }
            }
            else
            {
                if(logger.isDebugEnabled()){logger.debug("tag is not embedded inside a getLocaleData tag");}
            }

        }
        else
        {
            if(logger.isDebugEnabled()){logger.debug("Found locale attribute tag with no attribute specified");}
        }

        return propertyValue;
    }

    public int startTagHandler() throws JspException
    {
        int result = SKIP_BODY;

        String propertyValue = resolveProperty();
        try
        {
            // A null result writes nothing, so an unknown attribute produces empty output instead
            // of an error.
            if (propertyValue != null)
            {
                pageContext.getOut().write(propertyValue);
            }
        }
        catch (IOException e)
        {
            // Only the exception's text is carried into the JspException, not the exception
            // itself.
            throw new JspException(e.toString());
        }

        return result;
    }
    public int doAfterBody() throws JspException
    {
        super.doAfterBody();
        try
        {
            // Copies any buffered body text to the enclosing writer, then returns SKIP_BODY so the
            // body is not evaluated again.
            BodyContent bc = super.getBodyContent();
            if (bc != null)
            {
            		JspWriter out = bc.getEnclosingWriter();
            		bc.writeOut(out);
            }
            return SKIP_BODY;
        }
        catch (java.io.IOException e)
        {
            throw new JspException(e);
        }

    }

    public int endTagHandler() throws JspException
    {
        // Clearing the name here stops a pooled handler from reusing the previous attribute.
        property = null;

        return EVAL_PAGE;
    }
}
