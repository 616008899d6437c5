/*
 * Resolves the current session's locale and exposes its fields to a JSP, either by printing one
 * field or by buffering the tag body. startTagHandler prefers a locale looked up from the session
 * attribute localecountry, and it caches that lookup in page scope. It falls back to the base
 * locale from BaseTag when that attribute is absent, matches nothing or the lookup throws. The
 * chosen fields are copied into a SessionLocaleData bean, which is stored in page scope under the
 * tag id whether or not a locale exists. With processbody set, doAfterBody copies the evaluated
 * body to the enclosing writer, and endTagHandler clears attribute and processbody so a reused
 * instance starts clean.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.SessionLocaleData;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.webobjects.eocontrol.EOEditingContext;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.log4j.Logger;

/**
 * Inserts a session locale attribute (object or string value) into the page
 * scope.
 * 
 * @jsp.tag name="getsessionlocale" bodycontent="JSP" body-content="JSP"
 * @jsp.variable id="lc" name-given="sessionlocale"
 *               description="session locale as a bean or the requested attribute"
 *               class="java.lang.Object" scope="NESTED" declare="true"
 */
public class GetSessionLocaleTag extends BaseTag {
    public static Logger logger = Logger.getLogger(GetSessionLocaleTag.class);

    /**
     * Name of the field to print when the body is not processed; null prints the locale code.
     */
    private String attribute = null;

    /**
     * When true the tag prints nothing itself and returns EVAL_BODY_BUFFERED so the body can read
     * the bean; GetSessionLocaleValueTag forces it on.
     */
    private boolean processbody = false;

    /**
     * Page attribute name used when the tag has no id.
     */
    public static final String DEFAULT_ID = "sessionlocale";

    /**
     * 
     * see attribute
     * 
     * @jsp.attribute description="any of the following: code, value,
     *                description, dateformat, dateformatdisplay, timeformat,
     *                timeformatdisplay, encoding" required="false"
     *                rtexprvalue="false"
     */
    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        if(attribute != null){
            // A null value is ignored, leaving the previous setting. The name is upper-cased, but
            // startTagHandler compares it ignoring case, so dateFormat and DATEFORMAT select the
            // same field.
            this.attribute = attribute.toUpperCase();
        }
    }

    /**
     * default is false
     * 
     * @jsp.attribute description="use in conjunction
     *                with includes to scope the values to the page"
     *                required="false" rtexprvalue="false"
     */
    public boolean getProcessbody() {
        return processbody;
    }

    public void setProcessbody(boolean processbody) {
        this.processbody = processbody;
    }

    /**
     * Inserts the appropriate sessionlocale attribute as a page scoped
     * attribute or as the default output of the tag
     * 
     */
    public int startTagHandler() throws JspException {
        // Without processbody the body is skipped and the selected field is the tag's only output.
        int result = Tag.SKIP_BODY;
        Locale locale = super.getLocale();
        boolean useSessionLocale = false;
        // The defaulted id stays in the field afterwards, since endTagHandler does not reset it.
        if (id == null)
            id = DEFAULT_ID;

        SessionLocaleData localeData = new SessionLocaleData();
        /*
         * move the session locale into the page scope
         */
        if (locale != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Base Locale is not null");
            }
            // exists is only set in this branch, so a bean stored for a session without a locale
            // is not marked as existing by this method.
            localeData.exists = true;
            /*
             * Try looking for a locale and a country
             */
            String countryCode = (String) pageContext.getAttribute(
                    "localecountry", PageContext.SESSION_SCOPE);
            // Only the session attribute localecountry triggers the database lookup; without it
            // the base locale is used directly.
            if (countryCode != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("trying to get Locale with code: "
                            + countryCode);
                }
                EOEditingContext ec = EOFactory.editingContext();
                try {
                    // The looked-up locale is cached in page scope under a fixed name, so later
                    // tags on the same page reuse it instead of querying again; a lookup that
                    // finds nothing stores nothing and is repeated next time.
                    Locale localeAndCountry = (Locale) pageContext
                            .getAttribute("sc_localeandcountry",
                                    PageContext.PAGE_SCOPE);
                    if (localeAndCountry == null) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Getting Locale From Database");
                        }
                        localeAndCountry = Locale.localeForLocaleCode(ec,
                                countryCode);
                        if (localeAndCountry != null) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("Locale Found and About to set it on Page Scope");
                            }
                            pageContext.setAttribute("sc_localeandcountry",
                                    localeAndCountry, PageContext.PAGE_SCOPE);
                        }
                    } else {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Locale and Country found in page scope");
                        }
                    }

                    if (localeAndCountry != null) { // null means we
                                                    // didn't find the
                                                    // local country
                        if (logger.isDebugEnabled()) {
                            logger.debug("About to set parameters for LocaleAndCountry");
                        }
                        localeData.code = localeAndCountry.localeCode();
                        localeData.value = localeAndCountry.localeValueString();
                        localeData.description = localeAndCountry.localeDesc();
                        localeData.dateformat = localeAndCountry.dateFormat();
                        localeData.dateformatdisplay = localeAndCountry
                                .dateFormatDisplay();
                        localeData.timeformat = localeAndCountry.timeFormat();
                        localeData.timeformatdisplay = localeAndCountry
                                .timeFormatDisplay();
                        localeData.encoding = localeAndCountry.encoding();
                        useSessionLocale = false;
                    } else {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Locale And Country not found");
                        }
                        useSessionLocale = true;
                    }
                } catch (Throwable e) {
                    // Any failure in the lookup, database errors included, is swallowed and the
                    // base locale is used instead.
                    useSessionLocale = true;
                }
            } else {
                useSessionLocale = true;
            }

            // Reached when there is no country code, the code matched no locale, or the lookup
            // threw.
            if (useSessionLocale) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Setting values on session locale");
                }
                localeData.code = locale.localeCode();
                localeData.value = locale.localeValueString();
                localeData.description = locale.localeDesc();
                localeData.dateformat = locale.dateFormat();
                localeData.dateformatdisplay = locale.dateFormatDisplay();
                localeData.timeformat = locale.timeFormat();
                localeData.timeformatdisplay = locale.timeFormatDisplay();
                localeData.encoding = locale.encoding();
            }

            if (logger.isDebugEnabled()) {
                logger.debug("setting attribute : " + id + " " + localeData);
            }
            if (processbody) {
                result = BodyTag.EVAL_BODY_BUFFERED;
            } else {
                try {
                    // Code is the default, and an unrecognised attribute name also leaves the code
                    // selected: attribute="encoding" prints the encoding, while
                    // attribute="currency" prints the code.
                    String valueToPrint = localeData.code;
                    if (attribute != null) {
                        if (attribute.equalsIgnoreCase("code"))
                            valueToPrint = localeData.code;
                        else if (attribute.equalsIgnoreCase("value"))
                            valueToPrint = localeData.value;
                        else if (attribute.equalsIgnoreCase("description"))
                            valueToPrint = localeData.description;
                        else if (attribute.equalsIgnoreCase("dateformat"))
                            valueToPrint = localeData.dateformat;
                        else if (attribute.equalsIgnoreCase("dateformatdisplay"))
                            valueToPrint = localeData.dateformatdisplay;
                        else if (attribute.equalsIgnoreCase("timeformat"))
                            valueToPrint = localeData.timeformat;
                        else if (attribute.equalsIgnoreCase("timeformatdisplay"))
                            valueToPrint = localeData.timeformatdisplay;
                        else if (attribute.equalsIgnoreCase("encoding"))
                            valueToPrint = localeData.encoding;
                    }
                    // A null field writes nothing rather than the text null.
                    if (valueToPrint != null)
                        pageContext.getOut().write(valueToPrint);
                } catch (IOException e) {
                    throw new JspException(e.toString());
                }
            }
        } else {
            // With no session locale an error message is written and the bean is still stored,
            // with its fields unset.
            super.writeErrorMessageToJsp("There is no locale specified for this session");
        }
        // Runs on both branches, so the body and later markup can read the bean under the id.
        pageContext.setAttribute(id, localeData);
        return result;
    }

    /**
     * Only reached when startTagHandler returned EVAL_BODY_BUFFERED. Writes the buffered body to
     * the enclosing writer and returns SKIP_BODY so the body is evaluated once.
     */
    public int doAfterBody() throws JspException {
        super.doAfterBody();
        try {
            BodyContent bc = this.getBodyContent();
            if (bc != null) {
                JspWriter out = bc.getEnclosingWriter();
                bc.writeOut(out);
            }
            return Tag.SKIP_BODY;
        } catch (IOException e) {
            throw new JspException(e);
        }
    }

    /**
     * The id is left as is; only attribute and processbody return to their defaults.
     */
    protected int endTagHandler() throws JspException {
        // resets
        attribute = null;
        processbody = false;

        return Tag.EVAL_PAGE;
    }
}
