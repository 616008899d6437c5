/*
 * Renders one field of a user-profile form, chosen by the case-insensitive, trimmed attribute
 * value. It sets the inherited form input's name and type, its checkbox state and its dropdown
 * options, and supplies a prefill value from the user being edited. startTagHandler runs
 * applyNameAndTypeValue before handing control to FormInputTag. getPreFill reads the enclosing
 * EditProfileTag's user only when that tag is not creating a new user. endTagHandler clears the
 * attribute.
 */
package com.renrevia.client.tags;

import com.renrevia.model.AbstractEO;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.Tag;
import com.renrevia.model.UserInformation;
import com.renrevia.services.application.CVLocalizedResourceManager;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * Input Tag for user information.
 */
public class UserInputTag extends FormInputTag {

    public static Logger logger = Logger.getLogger(UserInputTag.class);

    /**
     * Key that selects which field this tag renders; null or an unrecognised value leaves the name
     * and type as they were.
     */
    private String attribute = null;
    /**
     * Both "userid" and "login" map to a field named with this key, in field setup and in prefill
     * alike.
     */
    public static final String USERID_KEY = "userid";

    public UserInputTag() {
	super();
    }

    public int startTagHandler() throws JspException {

	// Field setup must come before the parent handler runs, so the name, type and options are
	// already set when it does; the special-checkbox flag is set on every use, whatever the
	// attribute.
	applyNameAndTypeValue();
	super.shouldUseSpecialCheckBox = true;

	return super.startTagHandler();
    }

    public int endTagHandler() throws JspException {
	// Clears the attribute before the parent cleanup so a reused tag instance does not keep the
	// previous field choice.
	attribute = null;
	return super.endTagHandler();
    }

    /**
     * Maps the trimmed attribute to a field name and input type; checkbox fields also get their
     * checked state here, and dropdown fields get their options. An unmatched attribute changes
     * nothing.
     */
    public void applyNameAndTypeValue() {
	if (attribute != null) {
	    String trimmedAtt = attribute.trim();
	    String tempValue = "";

	    if (trimmedAtt.equalsIgnoreCase("firstname")) {
		setName("firstname");
		setType("text");
	    } else if (trimmedAtt.equalsIgnoreCase("lastname")) {
		setName("lastname");
		setType("text");
	    } else if (trimmedAtt.equalsIgnoreCase(USERID_KEY) || trimmedAtt.equalsIgnoreCase("login")) {
		setName(USERID_KEY);
		setType("text");
	    } else if (trimmedAtt.equalsIgnoreCase("useridtoemail")) {
		setName("useridtoemail");
		setType("checkbox");
		tempValue = super.getValue();
		// Strips the text "value", equals signs and double quotes from the inherited value, so
		// value="Y" becomes Y; only an exact uppercase Y marks the box, and a null value leaves it
		// unmarked.
		if (tempValue != null) tempValue = tempValue.replaceAll("value", "").replaceAll("=", "").replaceAll("\"", "").trim();

		if ("Y".equals(tempValue)) {
		    super.markCheckBox(true);
		} else {
		    super.markCheckBox(false);
		}

	    } else if (trimmedAtt.equalsIgnoreCase("email")) {
		setName("email");
		setType("text");
	    } else if(trimmedAtt.equalsIgnoreCase("password")) {
		setName("password");
		setType("password");
        } else if (trimmedAtt.equalsIgnoreCase("showname")) {
		setName("showname");
		setType("checkbox");
		tempValue = super.getValue();
		// Same stripping and exact-Y check as the useridtoemail checkbox.
		if (tempValue != null) tempValue = tempValue.replaceAll("value", "").replaceAll("=", "").replaceAll("\"", "").trim();

		if ("Y".equals(tempValue)) {
		    super.markCheckBox(true);
		} else {
		    super.markCheckBox(false);
		}
	    } else if (trimmedAtt.equalsIgnoreCase("showemail")) {
		setName("showemail");
		setType("checkbox");
		tempValue = super.getValue();
		// Same stripping and exact-Y check as the other flag checkboxes.
		if (tempValue != null) tempValue = tempValue.replaceAll("value", "").replaceAll("=", "").replaceAll("\"", "").trim();
		if ("Y".equals(tempValue)) {
		    super.markCheckBox(true);
		} else {
		    super.markCheckBox(false);
		}
	    } else if (trimmedAtt.equalsIgnoreCase("avatar")) {
		setName("avatar");
		setType("file");
	    } else if (trimmedAtt.equalsIgnoreCase("alias")) {
		setName("alias");
		setType("text");
	    } else if (trimmedAtt.equalsIgnoreCase("defaultlocale")){
		super.setName("defaultlocale");
		super.setType("dropdown");
		// When the site allows locale self-administration, every available site locale is offered;
		// otherwise only the edited user's current locale is offered, and only for an existing
		// user, so a new-user form gets an empty dropdown.
		if (canSelfAdministerLocales()) {
		    NSArray<Locale> localeList = super.getSite().availableLocales();
		    for (Locale item: localeList) {
			super.addToDropDownOptions(item.localeCode(), item.localeDesc());
		    }
		} else {
		    EditProfileTag parent = (EditProfileTag) this.findAncestorWithClass(this, EditProfileTag.class);
		    if (parent != null && ! parent.getCreatenew()) {
			UserInformation user = parent.getUserToUse();
			super.addToDropDownOptions(user.locale().localeCode(), user.locale().localeDesc());
		    }
		}
            } else if (trimmedAtt.equalsIgnoreCase("subscribeoncreate")) {
		setName("subscribeoncreate");
		setType("checkbox");
	    } else if (trimmedAtt.equalsIgnoreCase("subscribeonreply")) {
		setName("subscribeonreply");
		setType("checkbox");
	    } else if (trimmedAtt.equalsIgnoreCase("schedule")) {
		super.setName("schedule");
		super.setType("dropdown");
		// getPreFill selects among these options with String.valueOf(user.subscriptionSchedule()),
		// so the option values "0" to "4" must match what that returns.
		super.addToDropDownOptions("0", CVLocalizedResourceManager.resourceForKeyAndLocale("USERINFO_DONTSEND", super.getLocale()));
		super.addToDropDownOptions("1", CVLocalizedResourceManager.resourceForKeyAndLocale("USERINFO_IMMEDIATELY", super.getLocale()));
		super.addToDropDownOptions("2", CVLocalizedResourceManager.resourceForKeyAndLocale("USERINFO_DAILY", super.getLocale()));
		super.addToDropDownOptions("3", CVLocalizedResourceManager.resourceForKeyAndLocale("USERINFO_EVERYTWODAYS", super.getLocale()));
		super.addToDropDownOptions("4", CVLocalizedResourceManager.resourceForKeyAndLocale("USERINFO_WEEKLY", super.getLocale()));
	    } else if (trimmedAtt.equalsIgnoreCase("reportingusergroup")) {
		setName("reportingusergroup");
		setType("dropdown");
		EOEditingContext ec = EOFactory.editingContext();
		Locale locale  = super.getLocale();
		NSArray<Tag> userGroups = super.getSite().securityTagList(ec, locale);

		// Additional option with empty value for 'SELECT ONE' label
		super.addToDropDownOptions("", CVLocalizedResourceManager.resourceForKeyAndLocale("SITE_WIDE_SELECT_ONE_LABEL", locale));

		// Options are keyed by reference key, because getPreFill selects the entry that matches
		// the user's reporting group reference key.
		for (Tag userGroup : userGroups) {
		    super.addToDropDownOptions(userGroup.referenceKey(), userGroup.displayName(locale));
		}
	    }
	}
    }

    /**
     * Returns the chosen field's current value for the enclosing EditProfileTag's user. It returns
     * an empty string when there is no such ancestor, when a new user is being created, when the
     * user or attribute is null, or when the attribute is unmatched. As side effects, checkbox
     * branches mark the box and dropdown branches set the selected target.
     */
    protected String getPreFill() {
	String result = "";
	EditProfileTag parent = (EditProfileTag) this.findAncestorWithClass(this, EditProfileTag.class);
	if (parent != null && ! parent.getCreatenew()) {
	    UserInformation user = parent.getUserToUse();
	    if (user != null && attribute != null) {
		String trimmedAtt = attribute.trim();
		if (trimmedAtt.equalsIgnoreCase("firstname")) {
		    result = user.firstName();
		} else if (trimmedAtt.equalsIgnoreCase("lastname")) {
		    result = user.lastName();
		} else if (trimmedAtt.equalsIgnoreCase("alias")) {
		    result = user.alias();
		} else if (trimmedAtt.equalsIgnoreCase(USERID_KEY) || trimmedAtt.equalsIgnoreCase("login")) {
		    result = user.login();
		} else if (trimmedAtt.equalsIgnoreCase("email")) {
		    result = user.email();
		} else if (trimmedAtt.equalsIgnoreCase("showname")) {
		    // The returned text is "true" or "false", and the checkbox state follows the same
		    // boolean.
		    result = String.valueOf(user.showNameBool());
		    if (user.showNameBool()) {
			super.markCheckBox(true);
		    } else {
			super.markCheckBox(false);
		    }
		} else if (trimmedAtt.equalsIgnoreCase("showemail")) {
		    result = String.valueOf(user.showEmailBool());
		    if (user.showEmailBool()) {
			super.markCheckBox(true);
		    } else {
			super.markCheckBox(false);
		    }
		} else if (trimmedAtt.equalsIgnoreCase("avatar")) {
		    result = user.userImage();
		} else if (trimmedAtt.equalsIgnoreCase("defaultlocale")) {
		    // The locale code doubles as the select target, matching the option values added in
		    // applyNameAndTypeValue.
		    result = user.locale().localeCode();
		    super.setSelectTarget(result);
		} else if (trimmedAtt.equalsIgnoreCase("subscribeoncreate")) {
		    result =  String.valueOf(user.subscribeOnCreate());
		    if (user.subscribeOnCreate()) {
			super.markCheckBox(true);
		    } else {
			super.markCheckBox(false);
		    }
		} else if (trimmedAtt.equalsIgnoreCase("subscribeonreply")) {
		    result =  String.valueOf(user.subscribeOnReply());
		    if (user.subscribeOnReply()) {
			super.markCheckBox(true);
		    } else {
			super.markCheckBox(false);
		    }
		} else if (trimmedAtt.equalsIgnoreCase("schedule")) {
		    result = String.valueOf(user.subscriptionSchedule());
		    super.setSelectTarget(result);
		} else if (trimmedAtt.equalsIgnoreCase("reportingusergroup")) {
		    result = user.reportingUserGroup().referenceKey();
		    super.setSelectTarget(result);
		}
	    }
	}
	return result;
    }

    public String getAttribute() {
	return attribute;
    }

    public void setAttribute(String attribute) {
	this.attribute = attribute;
    }

    /**
     * True only when the site's selfAdminLocales value equals AbstractEO.yes(), ignoring case;
     * null gives false.
     */
    private boolean canSelfAdministerLocales() {
        String isAuthorized = super.getSite().selfAdminLocales();
        if (isAuthorized != null && isAuthorized.equalsIgnoreCase(AbstractEO.yes())) return true; else return false;
    }

}
