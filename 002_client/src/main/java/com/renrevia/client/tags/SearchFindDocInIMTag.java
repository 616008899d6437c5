/*
 * Treats a question_box parameter that looks like a document ID as a direct lookup. The ID is
 * checked as published content for the site and security tags, once for each locale in ichbox[],
 * or otherwise for the page or browser locale. Each hit becomes an HTML table row with a link, and
 * printTableHead runs first to print the header once. counter numbers the rows and is left in the
 * request.
 */
package com.renrevia.client.tags;

import com.renrevia.client.configuration.Configuration;
import com.renrevia.client.resources.MessageResources;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.ContentTextPub;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.webobjects.foundation.NSArray;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class SearchFindDocInIMTag extends BaseTag {
    private static final long serialVersionUID = -4086049424143516929L;
/**
 * Row number for the next answer, reset to 1 at each start tag and stored in the request as
 * "counter".
 */
private int counter = 1;
    private String strLocale;
	/**
	 * Must be true for printTableHead to print. That method clears it, so one header prints per
	 * setOutputHead(true) call.
	 */
	private boolean outputHead;

	@Override
    public int startTagHandler() {
        counter = 1;
        Locale locale = super.getLocale();
        strLocale = "";
        if (locale != null) {
            strLocale = locale.guid();
        } else {
            // get locale from browser
            // Accept-Language: en-us,en;q=0.9,fr;q=0.8,zh-cn;q=0.6,zh;q=0.5
            strLocale = pageContext.getRequest().getLocale().toString();
            try {
                locale = Locale.forGUID(EOFactory.editingContext(), strLocale);
            } catch (CVDatabaseException e1) {
                System.err.println("Unknown locale:" + strLocale);
                // An unknown browser locale ends the tag with the body skipped and nothing
                // written.
                return SKIP_BODY;
            }
        }

        HttpServletRequest request =(HttpServletRequest) pageContext
        .getRequest();
        		
        String questionBox = request.getParameter("question_box");
		String[] resultLocales = request.getParameterValues("ichbox[]");
		
		// Only non-space characters ending in at least one digit count as an ID. For example,
		// "DOC42" and "42" match, but "DOC" and "4 2" do not, and they skip the body.
		if(questionBox!=null && Pattern.matches("^\\S*[0-9]+$", questionBox)){

			if(resultLocales!=null && resultLocales.length > 0){	
				
				for (String x:resultLocales){	
					try {
						System.out.println(x);
						// Hyphens become underscores before the GUID lookup, e.g. "en-us" becomes
						// "en_us". The converted value also becomes the link's viewlocale.
						x = x.replace("-", "_");
						Locale resultlocale = Locale.forGUID(EOFactory.editingContext(), x);
						NSArray ctPubArray = ContentTextPub.publishedContentWithSecurityAndDocumentID(EOFactory.editingContext(), resultlocale, questionBox, new NSArray(super.getSite()), 
								super.getSecurityTags(), null);
        		        if (ctPubArray != null && ctPubArray.size()> 0) outputAnswer(questionBox, x, true);

					} catch (CVDatabaseException e){
						// A failed lookup for one selected locale is printed, and the loop goes on
						// with the others.
						e.printStackTrace();
					}
				}
			}else{
		        NSArray ctPubArray = ContentTextPub.publishedContentWithSecurityAndDocumentID(EOFactory.editingContext(), locale, questionBox, new NSArray(super.getSite()), 
						super.getSecurityTags(), null);
	        	if (ctPubArray != null && ctPubArray.size()> 0){
	        		outputAnswer(questionBox, strLocale, false);
	        	}
        	}	

			// After two rows counter is 3, one more than the rows written.
			pageContext.getRequest().setAttribute("counter", counter);
			return EVAL_BODY_INCLUDE;
		}
		return SKIP_BODY;
	}

	@Override
    protected int endTagHandler() throws JspException {
		return EVAL_PAGE;
	}
	
	/**
	 * The Source and Score header cells follow the same configuration flags that outputAnswer
	 * checks for each row's cells.
	 */
	private void printTableHead(){
		if(!outputHead) return;
		outputHead = false;
		String answersLabel = MessageResources.get("Searchresults.ANSWERS");	
		JspWriter  writer = pageContext.getOut();
		try{
			writer.println("<thead><tr><th nowrap width=\"1%\" class=\"im-first\">&nbsp;</th>");	
			writer.println("<th class=\"im-last\" width=\"97%\" >");	
			writer.println(answersLabel+ "</th>");
		
			if(Configuration.getBooleanForKey("displayAnswerSource")){
				String answerSource = MessageResources.get("Searchresults.Source");	
				writer.println("<th class=\"im-last\" width=\"1%\" >" + answerSource+" </th>");
			}
				
			if(Configuration.getBooleanForKey("displaySearchScore")){
				String score =  MessageResources.get("Searchresults.Score");		
				writer.println("<th class=\"im-last\" width=\"1%\" > "+ score+"  </th>");
			}
					
			writer.println("</thead>");
			writer.flush();

		}catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void outputAnswer(String questionBox, final String strLocale, boolean showLocale){
		printTableHead();		
		String backgroundClass = null;
		// Post-increment: the first row tests 1 and gets "im-even", the second tests 2 and gets
		// "im-odd".
		if ((counter++ % 2) == 0) backgroundClass = "im-odd";
		else backgroundClass = "im-even";
		final String strResourcePath = Configuration.getStringForKey("appResources");
		final String strImgAlt = MessageResources.get("Contrib.article");
		JspWriter  writer = pageContext.getOut();
		try {
			writer.println("<tr class=\""+backgroundClass + "\"><td class=\"im-first\" valign=\"top\" width=\"1%\" nowrap>");
			writer.println("<img src=\""+strResourcePath+"search/icon_text.gif\" alt=\""+ strImgAlt +"\"/>");
			writer.println("</td><td class=\"im-last\" width=\"99%\" valign=\"top\">");
			// ID and locale are URL-encoded as UTF-8 inside the link, while the visible ID is
			// HTML-escaped.
			writer.println("Please click <a href=\"index?page=content&amp;id="+URLEncoder.encode(questionBox, "UTF-8")+"&amp;viewlocale="+URLEncoder.encode(strLocale, "UTF-8")+"\" class=\"im-standard-subject\">here</a>" +" to retrieve the document with ID "+escapeHtml(questionBox));
			// when searching in selected locales, show which locale the document belongs to
			if(showLocale){
				try {
					// The locale is looked up again only for its description. A failure prints the
					// stack trace and leaves the name out.
					Locale locale = Locale.forGUID(EOFactory.editingContext(), strLocale);
					writer.println("("+escapeHtml(locale.localeDesc())+")");
				} catch (CVDatabaseException e) {
					e.printStackTrace();
				}
			}else{
				writer.println(".");
			}
					
			writer.println("</td>");

			if(Configuration.getBooleanForKey("displayAnswerSource")){
				writer.println("<td class=\"im-last\" valign=\"top\" width=\"1%\">");
				writer.println("<div class=\"im-result-excerpt-block\">InfoManager Content</div>"+"</td>");
			}
				
			if(Configuration.getBooleanForKey("displaySearchScore")){
				writer.println("<td class=\"im-last\" valign=\"top\" width=\"1%\"> <div class=\"im-result-excerpt-block\">100.00%</div> </td>"); 
			}
			
			writer.println("</tr>");	
			writer.flush();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Replaces the five HTML-special characters with entities, e.g. a<b"c becomes a&lt;b&quot;c;
	 * null comes back as null.
	 */
	private static String escapeHtml(String value) {
		if (value == null) return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public boolean isOutputHead() {
		return outputHead;
	}

	public void setOutputHead(boolean outputHead) {
		this.outputHead = outputHead;
	}

}
