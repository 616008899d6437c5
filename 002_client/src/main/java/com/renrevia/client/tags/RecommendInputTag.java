/*
 * Renders one field of a recommendation form through FormInputTag. determineType reads attribute
 * and sets the field name and input type, filling dropdown options for channel, priority and
 * locale and building a view tree for views. startTagHandler calls determineType before
 * super.startTagHandler so the parent renders with that configuration. For the text field it then
 * prints a script that attaches the WYSIWYG editor when the enclosing WysiwygFormTag enables it.
 * endTagHandler resets attribute, the editor flag and the type before the parent's cleanup.
 */
package com.renrevia.client.tags;

import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.LookupCode;
import com.renrevia.model.Site;
import com.renrevia.services.application.CVLocalizedResourceManager;
import com.renrevia.services.components.WYSIWYGHelper;
import com.webobjects.foundation.NSArray;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class RecommendInputTag  extends FormInputTag {

	public static Logger logger = Logger.getLogger(RecommendInputTag.class);
	
	/**
	 * Set only for the text attribute; tells startTagHandler to emit the editor script.
	 */
	public boolean isWysiwyg = false;
	
	public String attribute = null;
	
	public RecommendInputTag() {
		super();
	}

	
	
	/**
	 * Fetches the LEVEL_1 lookup code of the HTMLAREA_LEVEL system list, which is passed to the
	 * editor script; a database error is logged and null is returned.
	 */
	public LookupCode htmlAreaType() {
		LookupCode _htmlAreaType = null;
		try {	
			_htmlAreaType = LookupCode.lookupCodeForSystemValue(EOFactory.editingContext(), "HTMLAREA_LEVEL", "LEVEL_1");
		} catch (CVDatabaseException e) {
			logger.error(e,e);
		};
		return _htmlAreaType;
	}
	
	
	
	
	/**
	 * A null or unrecognized attribute changes nothing, so the field keeps whatever name and type
	 * the parent already had. Matching is case-insensitive; text and locale post under the names
	 * textvalue and localecode.
	 */
	public void determineType(){
		if (attribute != null) {
			if (attribute.equalsIgnoreCase("title")) {
				super.setName("title");
				super.setType("text");
				
			} else if (attribute.equalsIgnoreCase("text")) {
				super.setName("textvalue");
				super.setType("textarea");
				isWysiwyg = true;
			} else if (attribute.equalsIgnoreCase("casenumber")) {
				super.setName("casenumber");
				super.setType("text");
				
			} else if (attribute.equalsIgnoreCase("channel")) {
				super.setName("channel");
				super.setType("dropdown");
				try {
					NSArray contenChannels = ContentChannel.contentChannelForRecommendations(EOFactory.editingContext(), super.getSite(), super.getLocale()); 
					// An empty-valued "select one" option comes first, then one option per channel
					// keyed by reference key and labelled in the current locale; on a database
					// error only the options added so far remain.
					super.addToDropDownOptions("", CVLocalizedResourceManager.resourceForKeyAndLocale("SITE_WIDE_SELECT_ONE_LABEL", super.getLocale()));
					if (contenChannels != null) {
						for (int i=0; i < contenChannels.count();i++) {
							ContentChannel nextChanel = (ContentChannel)contenChannels.objectAtIndex(i);
							super.addToDropDownOptions(nextChanel.referenceKey(),nextChanel.name(super.getLocale()));
						}
					}
					
					
				} catch (CVDatabaseException e) {
					logger.error(e,e);
				}
			} else if (attribute.equalsIgnoreCase("categories")) {
				super.setName("categories");
				super.setType("text");
			}  else if (attribute.equalsIgnoreCase("priority")) {
				super.setName("priority");
				super.setType("dropdown");
				// Option values low, medium and high are the words
				// RecommendDataTag.determinePriority accepts.
				super.addToDropDownOptions("", CVLocalizedResourceManager.resourceForKeyAndLocale("SITE_WIDE_NONE_LABEL", super.getLocale()));
				super.addToDropDownOptions("low",CVLocalizedResourceManager.resourceForKeyAndLocale("SITE_WIDE_LOW_LABEL", super.getLocale()));
				super.addToDropDownOptions("medium",CVLocalizedResourceManager.resourceForKeyAndLocale("SITE_WIDE_MEDIUM_LABEL", super.getLocale()));
				super.addToDropDownOptions("high",CVLocalizedResourceManager.resourceForKeyAndLocale("SITE_WIDE_HIGH_LABEL", super.getLocale()));
			}  else if (attribute.equalsIgnoreCase("locale")) {
				super.setName("localecode");
				super.setType("dropdown");
				NSArray locales = super.getSite().availableLocales();
				super.addToDropDownOptions("", CVLocalizedResourceManager.resourceForKeyAndLocale("SITE_WIDE_SELECT_ONE_LABEL", super.getLocale()));
				if (locales != null) {
					for (int i=0; i < locales.count();i++) {
						Locale nextLocale = (Locale)locales.objectAtIndex(i);
						super.addToDropDownOptions(nextLocale.localeCode(),nextLocale.localeDesc());
					}
				}
			}
			else if (attribute.equalsIgnoreCase("views"))
			{	
				 NSArray<Site> userViews=null;
				 super.setName("views");
				 super.setType("viewcheckboxtree");
				 long startTime = System.currentTimeMillis();
				 // Site administrators get every site in their owner site's family; other users
				 // get views(true). The lookup time is logged at debug level.
				 if (super.getUser().isSiteAdministrator()) {
						userViews = super.getUser().ownerSite().allSitesInFamily();
					} else {
						userViews = super.getUser().views(true);
					}
				long endTime = System.currentTimeMillis();
			    if (logger.isDebugEnabled()) {
					logger.debug("Total Time to Get User's Views:  " + (endTime - startTime) + "ms");
				}
				 
				 //Now Build the Tree
				 super.buildViewTree(userViews);
				 
				 
			}
			else if (attribute.equalsIgnoreCase("contentid")) {
				super.setName("contentid");
				super.setType("text");
			}
			else if (attribute.equalsIgnoreCase("docid")) {
				super.setName("docid");
				super.setType("text");
			}
		}
	}
	public int startTagHandler() throws JspException {
		determineType();
		int result = super.startTagHandler();
		if (isWysiwyg) {
		
			try {
				// The editor script is printed only inside a WysiwygFormTag whose useeditor is on.
				WysiwygFormTag parentTag = (WysiwygFormTag)AbstractXMLImputTag.findAncestorWithClass(this, WysiwygFormTag.class);
				if (parentTag != null && parentTag.getUseeditor()) {
					boolean allowFileBrowsing = parentTag.getAllowfilebrowsing();
					// File browsing is turned off for anonymous users even if the form allows it.
					if( allowFileBrowsing && (super.getUser() == null) ) {
						allowFileBrowsing = false;
					}
					// URL path of the ckeditor resources under the web context, e.g. context /app
					// gives /app/resources/application/components/ckeditor/; the real path below
					// is the file-system location of the context root plus EDITOR_REAL_PATH.
					String wysiwygPath = ((HttpServletRequest) pageContext.getRequest()).getContextPath() 
							+ "/resources/application/components/ckeditor/";
					String wysiwygRealPath = ((HttpServletRequest) pageContext.getRequest()).getSession().getServletContext().getRealPath("/") 
							+ WysiwygFormTag.EDITOR_REAL_PATH;
					
					String finderPath = ((HttpServletRequest) pageContext.getRequest()).getContextPath() 
							+ "/resources/application/components/ckfinder/";

					StringBuffer sb = new StringBuffer();
					sb.append("<script type=\"text/javascript\">");
					sb.append(WYSIWYGHelper.getWYSIWYGScript(super.getLocale(), this.htmlAreaType(), wysiwygPath, wysiwygRealPath, finderPath, super.rows, super.name,allowFileBrowsing));
					sb.append("</script>");
					pageContext.getOut().print(sb);
				}
			} catch (Exception e) {
				// Any failure while building or printing the script is wrapped in a JspException.
				throw new JspException(e);
			}
		}
		return result;
	}
	
	/**
	 * Resets the type to text so a reused instance does not keep a dropdown or textarea type.
	 */
	public int endTagHandler() throws JspException {
		attribute = null;
		isWysiwyg = false;
		this.setType("text");
		
		return super.endTagHandler();
	}


	/**
	 * @return the attribute
	 */
	public String getAttribute() {
		return attribute;
	}


	/**
	 * @param attribute the attribute to set
	 */
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}
}
