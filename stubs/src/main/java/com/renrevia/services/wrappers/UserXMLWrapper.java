// Stand-in for the IM platform's wrappers (not in this project), written from their callers in 002_client.
package com.renrevia.services.wrappers;

import com.renrevia.foundation.exceptions.CVValidationException;
import com.renrevia.foundation.utilities.CVEncryption;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.Locale;
import com.renrevia.model.LookupCode;
import com.renrevia.model.SecurityRole;
import com.renrevia.model.Site;
import com.renrevia.model.Tag;
import com.renrevia.model.UserInformation;
import com.renrevia.model.UserProperty;
import com.renrevia.model.XMLProperty;
import com.renrevia.model.XMLSchema;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

/**
 * Collects a user's profile (new or existing) and writes it to the user's record on doSave: names, login, e-mail,
 * password (encrypted), roles, locale, subscriptions and the extended attributes' XML (the user's property).
 */
public class UserXMLWrapper
{
	private final boolean newUser;

	private UserInformation user;

	private String firstName;

	private String lastName;

	private String email;

	private String password;

	private String login;

	private String passwordHint;

	private String alias;

	private String status;

	private Boolean adminUser;

	private Boolean showEmail;

	private Boolean showName;

	private Boolean subscribeOnCreate;

	private Boolean subscribeOnReply;

	private Integer subscriptionSchedule;

	private Site selectedSite;

	private Locale selectedLocale;

	private Tag selectedReportingUserGroup;

	private LookupCode emailType;

	private XMLSchema schema;

	private NSArray<?> roleArray;

	private NSArray<?> selectedRoles;

	private XMLProperty property;

	private String xml;

	public UserXMLWrapper()
	{
		this(false);
	}

	public UserXMLWrapper(boolean newUser)
	{
		this.newUser = newUser;
	}

	public UserInformation user()
	{
		return user;
	}

	public void setUser(UserInformation value)
	{
		user = value;
	}

	public void setFirstName(String value)
	{
		firstName = value;
	}

	public void setLastName(String value)
	{
		lastName = value;
	}

	public void setEmail(String value)
	{
		email = value;
	}

	public void setPassword(String value)
	{
		password = value;
	}

	public void setLogin(String value)
	{
		login = value;
	}

	public String login()
	{
		return login != null ? login : user == null ? null : user.login();
	}

	public void setPasswordHint(String value)
	{
		passwordHint = value;
	}

	public void setAlias(String value)
	{
		alias = value;
	}

	public String getAlias()
	{
		return alias;
	}

	/** @param value Y for an active account */
	public void setStatus(String value)
	{
		status = value;
	}

	public void setAdminUser(boolean value)
	{
		adminUser = Boolean.valueOf(value);
	}

	public void setShowEmail(boolean value)
	{
		showEmail = Boolean.valueOf(value);
	}

	public void setShowName(boolean value)
	{
		showName = Boolean.valueOf(value);
	}

	public void setSubscribeOnCreate(boolean value)
	{
		subscribeOnCreate = Boolean.valueOf(value);
	}

	public void setSubscribeOnReply(boolean value)
	{
		subscribeOnReply = Boolean.valueOf(value);
	}

	public void setSubscriptionSchedule(Integer value)
	{
		subscriptionSchedule = value;
	}

	public void setSelectedSite(Site value)
	{
		selectedSite = value;
	}

	public void setSelectedLocale(Locale value)
	{
		selectedLocale = value;
	}

	public void setSelectedReportingUserGroup(Tag value)
	{
		selectedReportingUserGroup = value;
	}

	public void setEmailType(LookupCode value)
	{
		emailType = value;
	}

	public void setSchema(XMLSchema value)
	{
		schema = value;
	}

	public void setRoleArray(NSArray<?> value)
	{
		roleArray = value;
	}

	/** The roles the user gets; when none are selected the user keeps (or gets) the role array. */
	public void setSelectedRoles(NSArray<?> value)
	{
		selectedRoles = value;
	}

	/** @return a new property for the extended attributes of the schema, not yet in an editing context */
	public XMLProperty createProperty(XMLSchema propertySchema)
	{
		UserProperty created = new UserProperty();
		created.setSchemaForXMLContent(propertySchema != null ? propertySchema : schema);
		return created;
	}

	public void addProperty(EOEditingContext ec, XMLProperty value)
	{
		ec.insertObject(value);
		if (user != null && value instanceof UserProperty)
		{
			((UserProperty) value).setUser(user);
		}
	}

	public void setProperty(XMLProperty value)
	{
		property = value;
	}

	public void setXML(String value)
	{
		xml = value;
	}

	public String xml()
	{
		return xml != null ? xml : property == null ? null : property.xmlContent();
	}

	/** @return the user's reputation points (after doSave), or null when there is no user yet */
	public Integer getReputationPoints()
	{
		return user == null ? null : user.reputationPoints();
	}

	/**
	 * Writes the profile into the user (a new user is created in the editing context); the caller saves the editing
	 * context.
	 */
	public void doSave(EOEditingContext ec, Site site)
	{
		if (newUser && user == null)
		{
			if (login == null || login.trim().length() == 0 || password == null || password.length() == 0)
			{
				throw new CVValidationException("A new user needs a login and a password");
			}
			user = new UserInformation();
			ec.insertObject(user);
			user.setOwnerSite(selectedSite != null ? selectedSite : site);
			user.setDateAdded(new NSTimestamp());
			user.setReputationPoints(Integer.valueOf(0));
			if (status == null)
			{
				status = AbstractEO.yes();
			}
		}
		if (user == null)
		{
			throw new CVValidationException("There is no user to save");
		}
		if (login != null && login.trim().length() > 0)
		{
			user.setLogin(login.trim());
		}
		if (firstName != null)
		{
			user.setFirstName(firstName);
		}
		if (lastName != null)
		{
			user.setLastName(lastName);
		}
		if (email != null && email.trim().length() > 0)
		{
			user.setEmail(email.trim());
		}
		if (passwordHint != null)
		{
			user.setPasswordHint(passwordHint);
		}
		if (alias != null)
		{
			user.setAlias(alias);
		}
		doPassword();
		doStatus();
		if (adminUser != null)
		{
			user.setAdminUser(adminUser.booleanValue());
		}
		if (showEmail != null)
		{
			user.setShowEmailBool(showEmail.booleanValue());
		}
		if (showName != null)
		{
			user.setShowNameBool(showName.booleanValue());
		}
		if (subscribeOnCreate != null)
		{
			user.setSubscribeOnCreate(subscribeOnCreate.booleanValue());
		}
		if (subscribeOnReply != null)
		{
			user.setSubscribeOnReply(subscribeOnReply.booleanValue());
		}
		if (subscriptionSchedule != null)
		{
			user.setSubscriptionSchedule(subscriptionSchedule.intValue());
		}
		if (selectedLocale != null)
		{
			user.setLocale(selectedLocale);
		}
		if (selectedReportingUserGroup != null)
		{
			user.setReportingUserGroup(selectedReportingUserGroup);
		}
		if (emailType != null)
		{
			user.setEmailType(emailType);
		}
		NSArray<?> roles = selectedRoles != null && selectedRoles.count() > 0 ? selectedRoles : roleArray;
		if (roles != null && roles.count() > 0)
		{
			for (Object role : roles)
			{
				if (!user.securityRoles().containsObject(role))
				{
					user.addObjectToBothSidesOfRelationshipWithKey((SecurityRole) role, "securityRoles");
				}
			}
		}
		if (property instanceof UserProperty)
		{
			if (property.editingContext() == null)
			{
				ec.insertObject(property);
			}
			((UserProperty) property).setUser(user);
			if (xml != null)
			{
				property.setXmlContent(xml);
			}
		}
		user.setDateModified(new NSTimestamp());
	}

	/** Sets the user's password (encrypted) when one was given. */
	public void doPassword()
	{
		if (user != null && password != null && password.length() > 0)
		{
			user.setPassword(CVEncryption.encryptPassword(password));
		}
	}

	/** Sets the account's status; an active account is unlocked. */
	public void doStatus()
	{
		if (user != null && status != null)
		{
			user.setActive(status);
			if (AbstractEO.yes().equals(status))
			{
				user.setAccountLocked(AbstractEO.no());
				user.setAccountImported(AbstractEO.no());
			}
		}
	}

	/** Ends the reset link of the user: its token can't be used again. */
	public void resetURLToken()
	{
		if (user != null)
		{
			user.setUrlToken(null);
			user.setUrlTokenExpiration(null);
		}
	}
}
