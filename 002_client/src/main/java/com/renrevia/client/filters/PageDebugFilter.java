/*
 * Logs each request at debug level on the logger named above: a banner before and after the rest
 * of the filter chain, the page parameter and request hash, the page's file location looked up in
 * the sitemap held in the servlet context, and how long the downstream chain took. When debug
 * logging is off, it does nothing but pass the request on.
 */
package com.renrevia.client.filters;

import com.renrevia.client.controller.Sitemap;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * The page debug filter is used to log the request and the page components
 * being displayed. The debug logger is named:
 * com.renrevia.client.page.debug To Enable, logging the must be at Debug Level.
 * 
 */
public class PageDebugFilter implements Filter {

    /**
     * Standard log4j logger.
     */
    public static Logger logger = Logger
            .getLogger("com.renrevia.client.page.debug");

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.Filter#destroy()
     */
    @Override
    public void destroy() {

    } // %% destroy

    @Override
    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain) throws IOException, ServletException {

        // The debug level is checked once per request, so when it is off the sitemap lookup,
        // timing and all logging are skipped together.
        if ( logger.isDebugEnabled() ) {
            String fileLocation = null;
            logger.debug("===============================================================================");
            logger.debug("== Begin Page: ["
                    + request.getParameter("page")
                    + "] in Request:" + request.hashCode());

            if ( request.getParameter("page") != null ) {
                HttpServletRequest req = (HttpServletRequest) request;

                // getSession(true) creates a session if none exists, so this debug path can start
                // a session for a request that had none.
                Sitemap map = (Sitemap) req.getSession(true)
                        .getServletContext().getAttribute("sitemap");
                if ( map != null ) {
                    // attribute 6 holds the page location
                    fileLocation = map.valueForAttribute(
                            request.getParameter("page"),
                            6, null);
                    logger.debug("== Page Location = " + fileLocation);
                }
            }
            logger.debug("===============================================================================");
            // The timing covers only the downstream chain, not the lookup above; for example start
            // 1000 and end 1250 logs "Took 250 ms".
            long start = System.currentTimeMillis();
            chain.doFilter(request, response);
            long end = System.currentTimeMillis();
            logger.debug("===============================================================================");
            logger.debug("== End Page: ["
                    + request.getParameter("page")
                    + "] in Request:" + request.hashCode() + ". Took "
                    + (end - start) + " ms to load");
            // The location is repeated in the closing banner only when the sitemap lookup at the
            // start found one.
            if ( fileLocation != null ) {
                logger.debug("== Page Location = " + fileLocation);
            }
            logger.debug("===============================================================================");

        } else {
            chain.doFilter(request, response);
        }

    } // %% doFilter

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.servlet.Filter#init(javax.servlet.FilterConfig)
     */
    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        logger.info("Starting Page Debug Filter");
    } // %% init

}
