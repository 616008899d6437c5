/*
 * Renders one form field inside an enclosing form tag as HTML: a plain input, textarea, date,
 * date-time or time box, select list, special checkbox, or view checkbox tree. Setters collect
 * attributes and the chosen kind, each attribute getter returns a ready-made `key="value"`
 * fragment or an empty string, and getInputTagString joins those fragments for the chosen kind.
 * startTagHandler finds the parent form, which getValue needs in order to read stored values from
 * the session, and writes the markup. endTagHandler then resets the per-use flags and collections
 * so the next use starts clean.
 */
package com.renrevia.client.tags;

import com.renrevia.client.actions.ActionValues;
import com.renrevia.client.actions.ActionWrapper;
import com.renrevia.client.components.ViewCheckboxTreeHelper;
import com.renrevia.client.components.ViewReferenceKeyNode;
import com.renrevia.client.components.ViewRefrenceKeyNodeTree;
import com.renrevia.client.resources.MessageResources;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.services.components.CalendarHelper;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSComparator;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * The input form tag is a tag extension used to make to easier to create form
 * input tags from the code page instead of hard-coding the HTML.
 */

public class FormInputTag extends BaseTag {

	/**
	 * Static reference for log4j
	 */
	public static Logger logger = Logger.getLogger(FormInputTag.class);

	protected String name = "";
	protected String type = "text";
	protected String size = "25";
	protected String maxlength = "50";
	protected String value = "";
	protected String src = "";
	protected String css;
	protected FormTag parent;
	protected String rows = "5";
	protected String cols = "20";
	/**
	 * Holds either "checked" or "" so it can be placed directly into the special checkbox's input
	 * tag.
	 */
	private String checked = "";
	/**
	 * Option value that shouldSelectThis marks as selected when the dropdown is rendered; null
	 * means no option is marked.
	 */
	private String selectTarget = null;
	public boolean shouldUseSpecialCheckBox = false;
	protected String required = "false";
	private boolean isTextArea = false;
	private boolean isDate = false;
	private boolean isDateTime = false;
	private boolean isTime = false;
	private boolean isDropdown = false;
	private boolean isViewCheckboxTree = false;
	/**
	 * Each entry is a finished `<option>` string built by addToDropDownOptions, kept in insertion
	 * order; null until the first option is added.
	 */
	private NSMutableArray dropDownOptions = null;
	private ViewRefrenceKeyNodeTree viewTree = null;

	protected String getPreFill() {
		return "";
	}

	public String shouldCheckInputBox() {
		return checked;
	}

	public void markCheckBox(boolean val) {
		if (val) {
			checked = "checked";
		} else {
			checked = "";
		}
	}

	public String getSelectTarget() {
		return selectTarget;
	}

	public void setSelectTarget(String value) {
		selectTarget = value;
	}

	/**
	 * @return the value attribute, falling back to the form action's stored
	 *         values when no value was given
	 */
	public String getValue() {
		// The result is built in steps and written back into the value field, so later calls in
		// the same render see the trimmed, escaped value. Escaping again leaves it unchanged,
		// because the entities it produces contain no quote or angle characters.
		String res = "";

		if (!type.equals("image")) {
			// Only an empty value falls back to the ActionValues in the session, stored under the
			// parent form's action name and looked up by this field's name.
			if (value != null && value.trim().equals("")) {
				ActionValues vals = null;

				if (parent != null) {
					String actionName = parent.getAction();

					if (actionName != null) {
						ActionWrapper wrapper = (ActionWrapper) super
								.getSession().getAttribute(actionName);

						if (wrapper != null)
							vals = wrapper.getActionValues();
					}
				}

				if (vals != null) {
					value = vals.get(name);
				}
			}

			if (value == null)
				value = "";
			else {
				value = value.trim();
				// escape double quotes and angle brackets so the value stays
				// inside the attribute or textarea
				value = value.replace("\"", "&quot;").replace("<", "&lt;")
						.replace(">", "&gt;");
			}
			// An unchecked checkbox with no value is sent as "N", matching the Y/N values the
			// special checkbox script writes.
			if (type.equals("checkbox") && value.trim().equals(""))
				value = "N";

			// A textarea takes its value as body text, not as an attribute, so the `value="..."`
			// wrapper is left off.
			if (!type.equals("textarea")) {
				res = "value=\"" + value + "\"";
			} else {
				res = value;
			}
		}

		return res;
	}

	public void setValue(String string) {
		value = string.trim();
	}

	public void setName(String string) {
		name = string.trim();
	}

	public String getName() {
		String res = "";

		if (!name.equals(""))
			res = "name=\"" + name + "\"";

		return res;
	}

	public void setCss(String string) {
		css = string.trim();

	}

	public String getCss() {
		String res = "";

		if (css != null && !css.trim().equals(""))
			res = "class=\"" + css + "\"";

		return res;
	}

	public void setSrc(String string) {
		src = string.trim();

	}

	public String getSrc() {
		String res = "";

		if (type.equals("image"))
			res = "src=\"" + src + "\"";

		return res;
	}

	/**
	 * Option values and display text are appended as given. Options appear in the select in the
	 * order they were added.
	 */
	public void addToDropDownOptions(String val, String display) {
		if (dropDownOptions == null)
			dropDownOptions = new NSMutableArray();

		StringBuffer sb = new StringBuffer();

		sb.append("<option value=\"").append(val).append("\" >").append(display)
				.append("</option>");

		dropDownOptions.addObject(sb.toString());
	}

	public void addToDropDownOptions(String val, String display,
			boolean selected) {
		if (dropDownOptions == null)
			dropDownOptions = new NSMutableArray();

		StringBuffer sb = new StringBuffer();

		sb.append("<option value=\"").append(val).append("\"");

		if (selected)
			sb.append(" selected=\"selected\"");

		sb.append(" >").append(display).append("</option>");

		dropDownOptions.addObject(sb.toString());
	}

	public void setType(String string) {
		// The comparison is case-insensitive because the input is lower-cased first. Date,
		// datetime and time render as type "text" and use a flag to pick their extra markup.
		// "dropdown" sets only its flag and keeps the previous type. An unrecognised string
		// changes nothing.
		String temp = string.trim().toLowerCase();

		if (temp.equals("text") || 
			temp.equals("file") || 
			temp.equals("submit") ||
			temp.equals("hidden") ||
			temp.equals("password") || 
			temp.equals("checkbox") || 
			temp.equals("radiobutton") ||
			temp.equals("option") || 
			temp.equals("radio") || 
			temp.equals("hidden")) {
			type = temp;
		} else {
			if (temp.equals("textarea")) {
				type = temp;
				isTextArea = true;
			} else if (temp.equals("date")) {
				type = "text";
				isDate = true;
			} else if (temp.equals("datetime")) {
				type = "text";
				isDateTime = true;
			} else if (temp.equals("time")) {
				type = "text";
				isTime = true;
			} else if (temp.equals("dropdown")) {
				isDropdown = true;
			} else if (temp.equals("viewcheckboxtree")) {
				type = "viewcheckboxtree";
				isViewCheckboxTree = true;
			}
		}
	}

	public String getType() {
		String res = "";

		// An empty type still yields a text input rather than a bare, untyped tag.
		if (type.equals(""))
			res = "type=\"text\"";
		else
			res = "type=\"" + type + "\"";

		return res;
	}

	public void setSize(String string) {
		size = string.trim();

	}

	public String getSize() {
		String res = "";

		if (!size.equals(""))
			res = "size=\"" + size + "\"";

		return res;
	}

	public void setMaxlength(String string) {
		maxlength = string.trim();

	}

	public String getMaxlength() {
		String res = "";

		if (!maxlength.equals(""))
			res = "maxlength=\"" + maxlength + "\"";

		return res;
	}

	public String getCols() {
		return "cols=\"" + cols + "\"";
	}

	public void setCols(String cols) {
		this.cols = cols;
	}

	public String getRows() {
		return "rows=\"" + rows + "\"";
	}

	public void setRows(String rows) {
		this.rows = rows;
	}

	public boolean isInputCheckBox() {
		return (type != null && type.trim().equals("checkbox"));
	}

	public String getHtmlName() {
		return name;
	}

	public void setRequired(String value) {
		required = value;
	}

	public String getRequired() {
		String res = "";
		// Only a case-insensitive "true" adds the attribute. Any other value, including null,
		// leaves it out.
		if (required != null && required.equalsIgnoreCase("true")) {
			res = "required=\"true\"";
		}
		return res;
	}

	public String tempName = null;

	/* Calendar Helper Constants */
	public static final String CALENDAR_PATH = "/resources/application/components/calendar/calendar.html";

	/** Calendar Image Path */
	public static final String CALENDAR_IMAGE_PATH = "/resources/application/images/calendar.gif";

	/**
	 * Returns Context Aware Calendar Path
	 * 
	 * @return Calendar Path
	 */
	public String getCalendarPath() {
		// Prefixes the web application's context path; for example, context "/app" gives
		// "/app/resources/application/components/calendar/calendar.html".
		return ((HttpServletRequest) pageContext.getRequest()).getContextPath()
				+ CALENDAR_PATH;
	}

	/**
	 * Returns Context Aware Calendar Image Path
	 * 
	 * @return Calendar Image Path
	 */
	public String getCalendarImage() {
		return ((HttpServletRequest) pageContext.getRequest()).getContextPath()
				+ CALENDAR_IMAGE_PATH;
	}

	/**
	 * @param selectName
	 * @return String
	 */
	public String amPmDropDownScript(String selectName) {
		// Builds a select with id "AMPM_" plus the given name and two options whose submitted
		// values are always AM and PM. The visible labels come from the message resources keys
		// Time.AM and Time.PM.
		StringBuffer sb = new StringBuffer();
		sb.append(
				"<select class=\"" + this.getClass() + "\" name=\"" + selectName)
				.append("\" id=\"AMPM_" + selectName).append("\" >");
		sb.append("<option value=\"AM\">");
		sb.append(MessageResources.get("Time.AM"));
		sb.append("</option>");
		sb.append("<option value=\"PM\">");
		sb.append(MessageResources.get("Time.PM"));
		sb.append("</option>");
		sb.append("</select>");
		return sb.toString();
	}

	public String getInputTagString() {
		StringBuffer sb = new StringBuffer();
		// Exactly one branch runs, tested in this order, so a flag set earlier in the chain wins
		// over any flag set later.
		if (isTextArea) {
			tempName = getHtmlName();
			sb.append("<textarea " + getName() + " " + getCols() + " "
					+ getRows() + " " + getCss() + " id=\"" + getHtmlName()
					+ "\" " + getRequired() + " >" + getValue() + "</textarea>");
		} else if (isDate) {
			// The text box gets the id "DATE_" plus the field name, and the calendar command is
			// given that same id. This lets the calendar popup, formatted by the current locale's
			// code and date format, write the picked date back into this box.
			sb.append("<input " + getType() + " " + getCss() + " " + getName()
					+ " " + getValue() + " " + getSrc() + " " + getSize() + " "
					+ getMaxlength() + " id=\"DATE_" + getHtmlName() + "\" "
					+ getRequired() + " >");
			sb.append("<a href=\""
					+ CalendarHelper.calendarJSCommand(getCalendarPath(),
							super.getLocale().localeCode(),
							super.getLocale().dateFormat(),
							"DATE_" + getHtmlName())
					+ "\"><img style=\"border-width:0px\" alt=\"\" src=\""
					+ getCalendarImage() + "\" /></a>");
		} else if (isDateTime) {
			// Date-time renders two text inputs with the same name attribute but different ids:
			// DATE_name and TIME_name. The time box is narrowed to size 6.
			String timeSize = "size=\"6\"";
			sb.append("<input " + getType() + " " + getCss() + " " + getName()
					+ " " + getValue() + " " + getSrc() + " " + getSize() + " "
					+ getMaxlength() + " id=\"DATE_" + getHtmlName() + "\" "
					+ getRequired() + " >");
			sb.append("<a href=\""
					+ CalendarHelper.calendarJSCommand(getCalendarPath(),
							super.getLocale().localeCode(),
							super.getLocale().dateFormat(),
							"DATE_" + getHtmlName())
					+ "\"><img style=\"border-width:0px\" alt=\"\" src=\""
					+ getCalendarImage() + "\" /></a>");

			sb.append("<input " + getType() + " " + getCss() + " " + getName()
					+ " " + getValue() + " " + getSrc() + " " + timeSize + " "
					+ getMaxlength() + " id=\"TIME_" + getHtmlName() + "\" "
					+ getRequired() + " >");

			String timeFormatDisplay = super.getLocale()
					.timeFormatDisplay();
			String amPMHtml = null;
			// The AM/PM select is left out only when the locale's time display format, trimmed, is
			// exactly "HH:mm". A null or blank format still gets the select.
			if (timeFormatDisplay != null && timeFormatDisplay.trim().length() > 0) {
				if ("HH:mm".equals(timeFormatDisplay.trim())) {
					// No AM PM display needed.
					amPMHtml = "";
				} else {
					amPMHtml = amPmDropDownScript(getHtmlName());
				}
			} else {
				amPMHtml = amPmDropDownScript(getHtmlName());
			}
			sb.append(amPMHtml);
		} else if (isTime) {
			sb.append("<input " + getType() + " " + getCss() + " " + getName()
					+ " " + getValue() + " " + getSrc() + " " + getSize() + " "
					+ getMaxlength() + " id=\"TIME_" + getHtmlName() + "\" "
					+ getRequired() + " >");

			String timeFormatDisplay = super.getLocale()
					.timeFormatDisplay();
			String amPMHtml = null;
			if (timeFormatDisplay != null && timeFormatDisplay.trim().length() > 0) {
				if ("HH:mm".equals(timeFormatDisplay.trim())) {
					// No AM PM display needed.
					amPMHtml = "";
				} else {
					amPMHtml = amPmDropDownScript(getHtmlName());
				}
			} else {
				amPMHtml = amPmDropDownScript(getHtmlName());
			}
			sb.append(amPMHtml);
		} else if (isDropdown) {
			sb.append("<select " + getCss() + " " + getName() + " id=\""
					+ getHtmlName() + "\">");

			// Each stored option goes through shouldSelectThis, so the option matching
			// selectTarget is marked at render time.
			if (dropDownOptions != null) {
				for (int i = 0; i < dropDownOptions.count(); i++) {
					sb.append(shouldSelectThis((String) dropDownOptions
							.objectAtIndex(i)));
				}
			}

			sb.append("</select>");
		} else if (isViewCheckboxTree) {

			// StringBuffer generation through ViewTreeHelper

			String viewTreeId = this.getHtmlName() + "_"
					+ String.valueOf((new NSTimestamp()).getTime());

			// The script block comes before the tree HTML, and both receive the same generated id.
			// That id is the field name plus "_" plus the current time in milliseconds, for
			// example "sites_123456", so each render gets its own id.
			sb.append(ViewCheckboxTreeHelper.generateViewCheckboxTreeScript(
					viewTreeId, getFullJQueryPath(), getFullJQueryUIPath(),
					getFullCheckboxTreePath()));

			// viewTree must be filled beforehand by buildViewTree; endTagHandler clears it after
			// every use.
			sb.append(ViewCheckboxTreeHelper.generateViewCheckboxTreeHtml(
					viewTreeId, this.getHtmlName(), viewTree));

		} else if (shouldUseSpecialCheckBox && isInputCheckBox()) {
			/* we need to generate a visual checkbox manually */
			String onClickScript = "onclick=\"javascript:if(this.checked){document.getElementById('"
					+ getHtmlName()
					+ "').value='Y'}else{document.getElementById('"
					+ getHtmlName() + "').value='N';}\"";

			// The visible box is always named "cvcheckbox", so it does not submit under the
			// field's name. Its onclick writes Y or N into the hidden input below, which carries
			// the real name and an id equal to it, for example id "active".
			sb.append("<input " + getType() + " " + getCss()
					+ " name=\"cvcheckbox\" " + getValue() + " " + getSrc()
					+ " " + getSize() + " " + getMaxlength() + " "
					+ shouldCheckInputBox() + " " + onClickScript + "/> ");
			// need a hidden element to back the visual decoy
			sb.append("<input " + getName() + " type=\"hidden\" " + getValue()
					+ " id=\"" + getHtmlName() + "\"  /> ");
		} else {
			sb.append("<input " + getType() + " " + getCss() + " " + getName()
					+ " " + getValue() + " " + getSrc() + " " + getSize() + " "
					+ getMaxlength() + " " + getRequired() + " />");
		}
		return sb.toString();
	}

	/**
	 * @param suspect
	 *            an option element
	 * @return the option, marked as selected if it holds the select target
	 */
	private String shouldSelectThis(String suspect) {
		// Inserts the selected attribute just before the matching `value="..."` text. For target
		// "B", `<option value="B" >Bee</option>` has the match at index 8, which is above 6, and
		// becomes `<option  selected="selected" value="B" >Bee</option>`. The closing quote in the
		// search text stops "B" from matching `value="BC"`.
		String result = suspect;

		if (suspect != null && getSelectTarget() != null) {
			String victim = "value=\"" + getSelectTarget() + "\"";

			int start = -1;

			if ((start = suspect.indexOf(victim)) > 6) {
				// it should match
				result = suspect.substring(0, start) + " selected=\"selected\" "
						+ suspect.substring(start, suspect.length());
			}
		}

		return result;
	}

	/**
	 * Returns Full JQueryPath
	 * 
	 * @return JQueryPath
	 */
	public String getFullJQueryPath() {
		// Builds the context path plus the jQuery directory, with a trailing slash, for the
		// checkbox tree script.
		StringBuilder sb = new StringBuilder();
		sb.append(((HttpServletRequest) pageContext.getRequest())
				.getContextPath())
				.append("/resources/application/components/")
				.append("jquery/");
		return sb.toString();
	}

	/**
	 * Returns Full JQuery UI Path
	 * 
	 * @return JQuery UI Path
	 */
	public String getFullJQueryUIPath() {
		StringBuilder sb = new StringBuilder();
		sb.append(((HttpServletRequest) pageContext.getRequest())
				.getContextPath())
				.append("/resources/application/components/")
				.append("jquery-ui-1.8.5.custom/");

		return sb.toString();
	}

	/**
	 * Returns Full CheckboxTree Path
	 * 
	 * @return CheckboxTree Path
	 */
	public String getFullCheckboxTreePath() {
		StringBuilder sb = new StringBuilder();
		sb.append(((HttpServletRequest) pageContext.getRequest())
				.getContextPath())
				.append("/resources/application/components/")
				.append("checkboxtree-0.3.1/");

		return sb.toString();
	}


	/**
	 * @param views
	 */
	public void buildViewTree(NSArray<Site> views) {
		// Start time is taken only for the debug timing message logged at the end.
		long startTime = System.currentTimeMillis();
		NSArray<Site> parentViews = null;

		Locale locale = super.getLocale();

		// A null or empty list leaves viewTree as it was, which is null after endTagHandler.
		if (views != null && views.size() > 0) {
			if (viewTree == null) {
				viewTree = new ViewRefrenceKeyNodeTree();
			}

			try {
				// Only the parent sites of the allowed sites become roots, sorted by their display
				// name in the current locale; each root then fills in its own children.
				parentViews = Site.sortListByName(Site.parentSitesForAllowedSites(views), locale);

				/*
				 * Iterate of parent views and create hierarchy
				 */
				for (Site view : parentViews) {
					ViewReferenceKeyNode rootNode = new ViewReferenceKeyNode(
							view.displayName(locale), view.referenceKey());

					rootNode.buildViewReferenceKeyNodeHierarchy(view, locale); /* Update All Children of parents */

					viewTree.addRootNode(rootNode);
				}
			} catch (NSComparator.ComparisonException ce) {
				logger.error(ce, ce);
			} catch (CVDatabaseException dbe) {
				logger.error(dbe, dbe);
			}

		}

		long endTime = System.currentTimeMillis();

		if (logger.isDebugEnabled())
			logger.debug("Total Time to Build ViewTree Structure:  "
					+ (endTime - startTime) + "ms");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renrevia.client.tags.BaseTag#startTagHandler()
	 */
	public int startTagHandler() throws JspException {
		int result;

		try {
			// The parent form is first looked up among enclosing tags. If none is found, it is
			// read from the request attribute "parentContributeTag", which covers fields that sit
			// outside a form in the tag nesting.
			parent = (FormTag) this.findAncestorWithClass(this, FormTag.class);

			if (parent == null)
				parent = (FormTag) pageContext.getRequest().getAttribute(
						"parentContributeTag");

			if (parent == null) {
				// Without a parent form, only an HTML comment is written, because getValue and the
				// form submission both depend on the parent's action.
				pageContext.getOut().print(
						"<!-- <input> Tag only allowed as child of Form -->");
			} else {
				// An empty value is replaced by getPreFill, which returns "" in this class.
				if (value.equals(""))
					value = this.getPreFill();

				String val = getInputTagString();

				pageContext.getOut().println(val);
			}

			// The body is still evaluated whether or not a parent form was found.
			result = (EVAL_BODY_INCLUDE);
		} catch (Exception e) {
			// Any failure, including I/O errors on the page writer, is wrapped in a JspException.
			throw new JspException(e);
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renrevia.client.tags.BaseTag#endTagHandler()
	 */
	public int endTagHandler() throws JspException {

		// The servlet container may reuse tag instances, so these fields are reset for the next
		// use. Name, type, size, maxlength, src, css, required and selectTarget are not reset here
		// and keep their last values.
		checked = "";
		cols = "5";
		rows = "5";
		isTextArea = false;
		shouldUseSpecialCheckBox = false;
		isDate = false;
		isDateTime = false;
		isTime = false;
		isDropdown = false;
		isViewCheckboxTree = false;
		dropDownOptions = null;
		viewTree = null;
		value = "";

		return (EVAL_PAGE);
	}

}
