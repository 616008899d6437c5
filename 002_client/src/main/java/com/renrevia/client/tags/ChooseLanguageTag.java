package com.renrevia.client.tags;

import com.renrevia.client.beans.Language;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.webobjects.foundation.NSArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * <chooselanguage width="4" style="styleid of a table"/>
 * 
 * Output: (having width style as the values)
 *<table class="styleid">
 *	<tr>
 *		<td><input type="checkbox" name="ichbox[]" value="en-US"/>English</td>
 *		<td><input type="checkbox" name="ichbox[]" value="de-DE"/>Deutsch</td>
 *   ......
 *	</tr>
 *</table>
 *
 * With outputFormat="bean" no HTML is written; the list of Language beans is
 * stored in the page attribute "languagesList" instead.
 */
public class ChooseLanguageTag extends BaseTag {

	public static Logger logger = Logger.getLogger(ChooseLanguageTag.class);
	
	// 	default value for width
	private static final int DEFAULT_WIDTH = 4;
	
	private int width;
	private String selectedStr = null;
	
	private String style = null;
	
	private String outputFormat = OUTPUT_FORMAT_HTML;
	
	private static final String OUTPUT_FORMAT_HTML = "html";
	private static final String OUTPUT_FORMAT_BEAN = "bean";

	@Override
	public int startTagHandler() throws JspException {
		
		// fetch domain & current locale
		super.getLocale();
		Site domain = super.getSite();
		
		// 	get array of all available locales for this domain
		NSArray available = domain.sortedAvailableLocales();
		StringBuffer selectionTable = new StringBuffer();
		
		// Matched case-insensitively; null or any value other than "bean" gives HTML output.
		boolean isReturnBean = outputFormat != null && OUTPUT_FORMAT_BEAN.equalsIgnoreCase(outputFormat);

		if (!isReturnBean) { //if it is bean output , this part is omitted
			// A blank or whitespace-only style gives a plain table with no class attribute.
			if (style != null && style.trim().length() > 0)
				selectionTable.append("<table class=\"" + style + "\">");
			else
				selectionTable.append("<table>");
		}
		int count = available.count();

		// A width of 0, whether unset or reset by endTagHandler, falls back to 4 columns per row.
		if (width == 0)
			width = DEFAULT_WIDTH;

		boolean selected = false;
		
		String[] selectedList = getSelectedStr().split(",");
		
		List<Language> languagesList = new ArrayList<Language>();
		
		for (int i = 0; i < count; i++) {
			Locale loc = (Locale) available.objectAtIndex(i);
			// Underscores become hyphens, so a code like en_US is written as en-US, the form the
			// selected list is compared in.
			String localeValue = loc.localeCode().replace('_', '-');

			if (!isReturnBean) {
				// Rows open at multiples of width. With width 4 and 6 locales, rows open at items
				// 0 and 4 and close after items 3 and 5.
				if (i % width == 0)
					selectionTable.append("<tr>");
				selectionTable.append("<td><input type=\"checkbox\"");
			}
			
			// Reset for each locale so one match does not mark every later checkbox.
			selected = false;
			for (int j = 0; j < selectedList.length; j++) {
				// A locale is selected when an entry equals its full code (underscores normalised,
				// case ignored) or equals its base code.
				if ((localeValue.trim().equalsIgnoreCase(
						selectedList[j].trim().replace('_', '-')))
						|| Locale.baseCodeForLocale(
								localeValue.trim()).equalsIgnoreCase(
								selectedList[j].trim())) {
					selected = true;
				}
			}

			if (!isReturnBean) {
				if (selected) {
					selectionTable.append(" checked=\"checked\"");
				}
				selectionTable.append(" name=\"ichbox[]\"");
				selectionTable.append(" value=\"" + localeValue + "\"/>"+ loc.localeDesc()+"</td>");
				// The last item also closes its row, so a short final row is still terminated.
				if (i % width == width-1 || (i + 1) == count) 
					selectionTable.append("</tr>");
			}
			
			Language language = new Language(localeValue,loc.localeDesc(),selected);
			languagesList.add(language);
		}		
		
		if(isReturnBean){
			pageContext.setAttribute("languagesList", languagesList);			
		}else{
			selectionTable.append("</table>");	
			try {
				pageContext.getOut().print(selectionTable.toString());
			} catch (IOException e) {
				throw new JspException(e);
			}
		}
		
		// The count is published in both output modes.
		pageContext.setAttribute("lanague_count", count);
		// The body is evaluated so it can read languagesList in bean mode.
		return EVAL_BODY_INCLUDE; //has a subbody
	}	
	
	public String getOutputFormat() {
		return outputFormat;
	}

	public void setOutputFormat(String outputFormat) {
		this.outputFormat = outputFormat;
	}

	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	
	public String getSelectedStr() {
		if(selectedStr == null) {
			selectedStr = "";
		}
		return selectedStr;
	}

	public void setSelectedStr(String selectedStr) {
		this.selectedStr = selectedStr;
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see com.renrevia.client.tags.BaseTag#endTagHandler()
	 */
	@Override
	protected int endTagHandler () throws JspException {
		// Reset all the variables
		width = 0;
		// Handler instances can be reused by the container, so the attributes are cleared for the
		// next use.
		selectedStr = "";
		return EVAL_PAGE;
	}

}
