/*
 * Caches the rendered text of a JSP tag body in ClientCacheLoader and replays it on later
 * requests. startTagHandler builds a key from the tag id, request URL, query string and locale. It
 * then either finds a stored string, keeps it in data and skips the body, or asks for the body to
 * be buffered. endTagHandler takes the buffered body, stores it with a lifetime chosen from
 * minutes, hours, days, hourly or daily, prints what is in data, and resets all fields. Both
 * handlers must test the same caching condition and build the same key, or a stored entry is never
 * found again.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.ClientCacheLoader;
import com.renrevia.model.Tag;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import java.io.IOException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.log4j.Logger;

/**
 * This tag is used to cache the output of the body of tags it surrounds.
 * <p>
 * The cached content is stored based on the following Key:
 * <p>
 * <b>id + ":" + request URL + "?" + Query String (parameters) + locale</b>
 * <p>
 * The locale code is only appended when the key does not already contain a <tt>locale=</tt> parameter.
 * <p>
 * If <tt>idonlykey="true"</tt>, then the key is built from the ID only (plus the locale code).
 * <p>
 * Caching is only done when no user is logged into the application.  This check can be disabled
 * with the attribute <tt>disablelogin="true"</tt>; in that case the user's security tags and admin status
 * are appended to the key.  Caching can be switched off entirely with <tt>disablecache="true"</tt>.
 * <p>
 * The request parameter <tt>cache=off</tt> renders the body without using the cache, <tt>cache=refresh</tt>
 * renders the body and stores it under the key without the <tt>cache=refresh</tt> parameter.
 */
public class ContentCacheTag extends BaseTag
{

    /**
     * The logger
     */
    public static Logger logger = Logger.getLogger(ContentCacheTag.class);

    /**
     * Lifetime amounts: the first positive one of minutes, hours and days decides how long an
     * entry lives, and each is converted to minutes when stored.
     */
    private int minutes;
    private int days;
    private int hours;
    /**
     * hourly and daily pick a relative cache type in getCacheType only when minutes, hours and
     * days are all zero; if both are true, hourly wins.
     */
    private boolean hourly;
    private boolean daily;
    private String exacttime;
    private String relativetime;
    private boolean reloadcachedentry;
    private boolean disablelogin = false;
    private boolean disablecache = false;
    /**
     * Carries the cached string found in startTagHandler over to endTagHandler; a non-null value
     * tells endTagHandler to print it and not to store the body again.
     */
    private String data;
    /**
     * When true, the key is the id plus the locale code, so every URL and query string shares one
     * entry.
     */
    private boolean idonlykey = false;

    public void setHourly(boolean val)
    {
        hourly = val;
    }

    public void setDaily(boolean val)
    {
        daily = val;
    }

    public void setExacttime(String val)
    {
        exacttime = val;
    }
    
	public String getExacttime() 
	{
		return exacttime;
	}

    public void setrelativetime(String val)
    {
        relativetime = val;
    }
    
    public String getrelativetime() 
    {
		return relativetime;
	}

    public void setReloadcachedentry(boolean val)
    {
        reloadcachedentry = val;
    }

    public void setDays(int days)
    {
        this.days = days;
    }

    public int getDays()
    {
        return days;
    }

    public void setHours(int hours)
    {
        this.hours = hours;
    }

    public int getHours()
    {
        return hours;
    }

    public void setMinutes(int minutes)
    {
        this.minutes = minutes;
    }

    public int getMinutes()
    {
        return this.minutes;
    }

    /**
     * This method creates a sorted string of the users groups.
     *
     * @return a sorted string of the user groups.
     */
    private String userGroupString()
    {
        // Joins the reference keys of the user's security tags, sorted ascending and separated by
        // "+", so the same groups give the same key in any order; e.g. tags with keys "B" and "A"
        // give "A+B". With no tags it returns an empty string.
        final StringBuffer sb = new StringBuffer();
        NSArray ugs = super.getSecurityTags();
        if (ugs != null && ugs.count() > 0)
        {
            final EOSortOrdering refKeyOrdering = EOSortOrdering.sortOrderingWithKey("referenceKey",
                                                                                     EOSortOrdering.CompareAscending);
            ugs = EOSortOrdering.sortedArrayUsingKeyOrderArray(ugs, new NSArray(refKeyOrdering));
            Tag ug;
            Enumeration e = ugs.objectEnumerator();
            for (; e.hasMoreElements(); )
            {
                ug = (Tag) e.nextElement();
                sb.append(ug.referenceKey());

                // The separator goes only between entries, so there is no trailing "+".
                if (e.hasMoreElements())
                    sb.append("+");
            }
        }
        return sb.toString();
    }

    public String generateKey(String queryString)
    {
        String key = null;

        if (idonlykey)
        {
            key = id;
        }
        else
        {
            key = id + ":" + ((HttpServletRequest)pageContext.getRequest()).getRequestURL().toString() + "?" + queryString;
        }

        // indexOf returns -1 when "locale=" is absent, and then the locale code is appended; when
        // the query already carries a locale= parameter, that parameter already keeps the locales
        // apart.
        if (key.indexOf("locale=") <= 0)
        {
            key += super.getLocale().localeCode();
        }

        // With disablelogin a logged-in user can be served cached content, so the user's groups
        // and admin flag are added to keep output for different permissions apart, e.g.
        // "...A+BADMIN=true"; anonymous requests get no suffix.
        if (disablelogin && super.getUser() != null)
        {
            key += userGroupString();
            key += "ADMIN=" + super.isAdminUser();
        }
       
        return key;
    }

    @Override
    protected int startTagHandler() throws JspException
    {
        int result = EVAL_BODY_BUFFERED;

        // Caching applies unless disablecache is set, or unless a user is logged in and
        // disablelogin is false; endTagHandler tests the same condition.
        if (!disablecache && (disablelogin || super.getUser() == null))
        {
            if (logger.isDebugEnabled())
                logger.debug("There is not a user logged in.. Process Tag normally");

            //check for "cache=off" or "cache=refresh" parameter
            final String param = pageContext.getRequest().getParameter("cache");
            // cache=off and cache=refresh both skip the lookup but still buffer the body, because
            // endTagHandler needs the body content to print or store it.
            if (param != null && (param.equals("off") || param.equals("refresh")))
            {
                result = EVAL_BODY_BUFFERED;
                if (logger.isDebugEnabled())
                    logger.debug("cache=off || cache=refresh -- running body");
            }
            else
            {
                try
                {
                    final int cacheType = getCacheType();

                    if (cacheType == -1)
                        throw new JspException("Caching mechanism was not initialized!");

                    String key = "";

                    // A forwarded request may have no query string of its own, so the original one
                    // is taken from the javax.servlet.forward.query_string attribute;
                    // endTagHandler uses the same fallback, so both build the same key.
                    if (((HttpServletRequest)pageContext.getRequest()).getQueryString() != null)
                    {
                        key = generateKey(((HttpServletRequest)pageContext.getRequest()).getQueryString());
                    }
                    else
                    {
                        key = generateKey((String)((HttpServletRequest)pageContext.getRequest()).getAttribute("javax.servlet.forward.query_string"));
                    }

                    if (logger.isDebugEnabled())
                    {
                        logger.debug("Trying to find cache object for key: " + key);
                    }

                    // On a hit the string stays in data and SKIP_BODY is returned, so the body
                    // does not run and endTagHandler prints the cached text.
                    data = (String)ClientCacheLoader.instance().get(ContentCacheTag.class.getSimpleName(), cacheType, key);
                    if (data != null)
                    {
                        if (logger.isDebugEnabled())
                            logger.debug("found cache entry");
                        result = SKIP_BODY;
                        if (logger.isDebugEnabled())
                            logger.debug("skipping cached body");
                    }
                    else
                    {
                        if (logger.isDebugEnabled())
                            logger.debug("cache entry not found");
                        result = EVAL_BODY_BUFFERED;
                        if (logger.isDebugEnabled())
                            logger.debug("running body");
                    }
                }
                catch (Exception e)
                {
                    logger.error("Unable to find cached object", e);
                    // Any failure in the lookup falls back to writing the body straight to the
                    // page, so the page still renders.
                    result = EVAL_BODY_INCLUDE;
                }
            }
        }
        else
        {
            if (logger.isDebugEnabled())
                logger.debug("Cache is disable or there is a user logged in and disable login is false.. Process Body normally");

            // The body goes straight to the output, and endTagHandler's matching check then skips
            // both storing and printing, so nothing is written twice.
            result = EVAL_BODY_INCLUDE;
        }
        return result;
    }    

    /**
     * Stores the rendered body in the cache if needed and writes the data to the page.
     */
    @Override
    public int endTagHandler() throws JspException
    {       
        if (!disablecache && (disablelogin || super.getUser() == null))
        {
            //check for "cache=off" parameter
            final String param = pageContext.getRequest().getParameter("cache");
            if (param != null && param.equals("off"))
            {
                // cache=off prints the freshly buffered body and never stores it.
                this.data = super.getBodyContent().getString();
            }
            else
            {
                String originalQuery = ((HttpServletRequest)pageContext.getRequest()).getQueryString();

                if (originalQuery == null)
                {
                    originalQuery = (String)((HttpServletRequest)pageContext.getRequest()).getAttribute("javax.servlet.forward.query_string");
                }

                final StringBuffer queryStr = new StringBuffer();

                //refresh the cache
                if (param != null && param.equals("refresh"))
                {
                    if (logger.isDebugEnabled())
                    {
                        logger.debug("refreshing cache entry");
                    }

                    // Removes cache=refresh so the entry is stored under the key a normal request
                    // looks up; e.g. "a=1&cache=refresh&b=2" becomes "a=1&b=2". The first token is
                    // copied without this check.
                    final StringTokenizer tokenizer = new StringTokenizer(originalQuery, "&");

                    queryStr.append(tokenizer.nextToken());

                    while (tokenizer.hasMoreElements())
                    {
                        final String current = tokenizer.nextToken();
                        if (!current.equals("cache=refresh"))
                        {
                            queryStr.append("&");
                            queryStr.append(current);
                        }
                    }
                }
                else
                {
                    queryStr.append(originalQuery);
                }

                final String key = generateKey(queryStr.toString());

                if (logger.isDebugEnabled())
                    logger.debug("END key = " + key);

                // data is null after a miss or a refresh; after a hit it holds the stored string,
                // and nothing is written back.
                if (this.data == null && super.getBodyContent() != null)
                {
                    this.data = super.getBodyContent().getString();

                    int amt = 0;
                    int field = 0;

                    // minutes take precedence over hours and hours over days; all are stored as
                    // minutes, e.g. hours=2 gives 120 and days=1 gives 24*60 = 1440.
                    if (this.minutes > 0)
                    {
                        amt = this.minutes;
                        field = Calendar.MINUTE;
                        ClientCacheLoader.instance().put(ContentCacheTag.class.getSimpleName(), ClientCacheLoader.MINUTE, amt, key, this.data);
                    }
                    else if (this.hours > 0)
                    {
                        amt = this.hours;
                        field = Calendar.HOUR;
                        ClientCacheLoader.instance().put(ContentCacheTag.class.getSimpleName(), ClientCacheLoader.MINUTE, amt * 60, key, this.data);
                    }
                    else if (this.days > 0)
                    {
                        amt = this.days;
                        field = Calendar.DATE;
                        ClientCacheLoader.instance().put(ContentCacheTag.class.getSimpleName(), ClientCacheLoader.MINUTE, amt * 24 * 60, key, this.data);
                    }                    
                    else
                    {
                    	// With no fixed amount the entry is stored under the type getCacheType
                    	// picks, HOURLY, DAILY or DEFAULT, and without a minute count.
                    	ClientCacheLoader.instance().put(ContentCacheTag.class.getSimpleName(), getCacheType(), key, this.data);                    	
                    }
                }
            }

            final JspWriter writer = pageContext.getOut();

            try
            {
                // Prints the cached string after a hit, or the body rendered in this request
                // otherwise.
                writer.print(this.data);

            }
            catch (IOException e)
            {
                logger.error("Error writing data to page", e);
            }
        }

        // The container may reuse a pooled handler and set only the attributes present on the next
        // tag, so every field goes back to its default here.
        this.data = null;
        this.minutes = 0;
        this.days = 0;
        this.hours = 0;
        this.disablelogin = false;
        this.disablecache = false;
        this.hourly = false;
        this.daily = false;
        this.exacttime = null;
        this.relativetime = null;
        this.reloadcachedentry = false;
        this.idonlykey = false;
        return EVAL_PAGE;
    }
    

    /**
     * This method determines whether the cache type is time based (minutes)
     * or relative period based (hourly, daily).
     *
     * @return the cache type.
     */
    private int getCacheType()
    {
        // Any positive minutes, hours or days give MINUTE; otherwise hourly comes before daily,
        // and with neither set the result is DEFAULT.
        int cacheType = -1;

        //TIME
        if (minutes > 0 || hours > 0 || days > 0)
            cacheType = ClientCacheLoader.MINUTE;
        //RELATIVE
        else if (hourly)
            cacheType = ClientCacheLoader.HOURLY;
        else if (daily)
            cacheType = ClientCacheLoader.DAILY;
        else
			cacheType = ClientCacheLoader.DEFAULT;
        
        return cacheType;
    }

    public boolean getDisablelogin()
    {
        return this.disablelogin;
    }

    public void setDisablelogin(boolean disablelogin)
    {
        this.disablelogin = disablelogin;
    }

    public boolean getDisablecache()
    {
        return this.disablecache;
    }

    public void setDisablecache(boolean disablecache)
    {
        this.disablecache = disablecache;
    }

    public boolean getIdonlykey()
    {
        return this.idonlykey;
    }

    public void setIdonlykey(boolean idonlykey)
    {
        this.idonlykey = idonlykey;
    }
}
