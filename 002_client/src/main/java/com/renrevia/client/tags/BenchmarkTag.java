package com.renrevia.client.tags;

import com.renrevia.client.beans.TagStatistic;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;

public class BenchmarkTag extends BaseTag
{
    public static Logger logger = Logger.getLogger(DebugTag.class);

    /**
     * Assemble all the error and message blocks in some toggle "boxes"
     */
	protected int endTagHandler() throws JspException
    {
	   try
	   {
		    // Build up a table of all the benchmark data so it can be printed
		    StringBuffer sb = new StringBuffer();
            // The hash code of this instance goes into the link and SPAN ids, so each benchmark
            // block on a page toggles its own elements.
            int hashcode = this.hashCode();
            
            // Script that toggles the visibility of the benchmark block
            
    		sb.append("<SCRIPT TYPE=text/javascript>");
    		// toggle flips the SPAN between shown and hidden and keeps the link text in step. The
    		// block starts shown.
    		sb.append("function toggle(hashID) {");
    			sb.append("var spanObject= document.getElementById('SPAN' + hashID);");
    			sb.append("var linkObject= document.getElementById(hashID);");
    			sb.append("if (spanObject.style.display==\"none\") {");
    				sb.append("spanObject.style.display=\"block\";");
    				sb.append("linkObject.innerHTML=\"Hide Benchmark Information\";");
    			sb.append("} else { ");
    				sb.append("spanObject.style.display=\"none\";");
    				sb.append("linkObject.innerHTML=\"View Benchmark Information\";");
    			sb.append("}");
    		sb.append("}");
    		sb.append("</SCRIPT>");
		   
		    // Print out the benchmark statistics that were gathered during this request
		    sb.append("<a id=\""+hashcode+"\" href=\"#\" onclick=\"javascript:toggle("+hashcode+");\">Hide Benchmark Information</a>");
		    sb.append("<SPAN STYLE=\"display:block\" ID=\"SPAN"+hashcode+"\">");
		    sb.append("<hr>");
			// Reads the page-scope "tagstats" Vector. Each TagStatistic's toString output is
			// appended inside the table as is.
			Vector tagstats = (Vector)pageContext.getAttribute("tagstats", PageContext.PAGE_SCOPE);
			// The buffer is written only in this branch. Without tagstats, nothing is output, not
			// even the script or the link.
			if (tagstats != null)
		    {
		    	sb.append("<table border=\"1\" cellpadding=\"2\" cellspacing=\"0\" bgcolor=\"#FFFFCC\" bordercolor=\"#FF9966\">");
		    	sb.append("<th colspan=\"2\">IM JSP Tag Benchmark Metrics</th>");
		    	for (int i = 0; i < tagstats.size(); i++)
		    	{
					TagStatistic tagstat = (TagStatistic) tagstats.elementAt(i);
					sb.append(tagstat.toString());
		    	}
		    	sb.append("</table>");
		    	sb.append("<hr>");
			    sb.append("</SPAN>");
			    
			    // Print out the page
			    pageContext.getOut().write(sb.toString());
		    }
		}
		catch (IOException e)
		{
			logger.error(e,e);
		}
		return EVAL_PAGE;
	}

	/**
	 * Skip the body of this tag
	 */
    protected int startTagHandler() throws JspException 
    {
		// The body is always skipped; all output comes from the end handler.
		return SKIP_BODY;
    }
}
