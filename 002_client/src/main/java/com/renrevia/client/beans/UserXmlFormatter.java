package com.renrevia.client.beans;

import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.model.Locale;
import com.renrevia.model.SecurityRole;
import com.renrevia.model.Site;
import com.renrevia.model.Tag;
import com.renrevia.model.UserCategory;
import com.renrevia.model.UserInformation;
import com.renrevia.model.UserProperty;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import org.w3c.dom.Document;

/**
 * This class is responsible for generating the user xml data.  This class
 * takes user information and formats it in an
 * xml Document.  The <code>generateXmlString()</code> method is used to
 * generate the xml string attached to the user.  This xml string will be parsed
 * into an xml Document.
 */
public class UserXmlFormatter {

  private UserInformation user = null;
  private String xmlString = null;
  private Document xmlDoc = null;
  private Locale locale = null;
  private EOEditingContext ec = null;
  
  private UserData userData = null;
  
  
  /**
   * Constructor that takes the user, the locale for translations and the
   * editing context used to look up user metrics.
   * @param user The user information object
   * @param userLocale The locale object for translations.
   * @param editingContext The editing context to use.
   */
  public UserXmlFormatter( UserInformation user, Locale userLocale, EOEditingContext editingContext )
    throws CVXMLException
  {
    this.user = user;
    this.locale = userLocale;
    this.ec = editingContext;
    // With a null user no XML is built, and both accessors return null.
    if( this.user != null )
    {
      // generate the user xml
      xmlString = generateXmlString();
      // generateXmlString always returns a string, so the parse always runs when there is a user.
      if( xmlString != null )
    	// Convert the xml string into a document
        xmlDoc = DOMHelper.stringToDocument(xmlString,true);
    }
  }

  /**
   * Returns the user's information as an XML Document object.
   * @return The user's information as XML Document
   */
  public Document xmlDoc(){ return xmlDoc; }

  /**
   * Returns the user's information as an XML String.
   * @return The user's information as a String
   */
  public String xmlString(){ return xmlString; }

  /**
   * Using the user information, generate an
   * xml string  for the user data.
   * @return The XML String for the user information.
   */
  private String generateXmlString(){
    // The append order defines the element order of the document. Text values go inside CDATA
    // sections, while the document counts and notify flags are appended as returned.
    StringBuffer sb = new StringBuffer();

    // Begin User Data
    sb.append("<USER>");
    sb.append("<LOGIN>");
    generateCDataSection(sb,user.login());
    sb.append("</LOGIN>");
    sb.append("<FIRSTNAME>");
    generateCDataSection(sb,user.firstName());
    sb.append("</FIRSTNAME>");
    sb.append("<LASTNAME>");
    generateCDataSection(sb,user.lastName());
    sb.append("</LASTNAME>");
    sb.append("<EMAIL>");
    generateCDataSection(sb,user.email());
    sb.append("</EMAIL>");
    sb.append("<ACTIVE>");
    generateCDataSection(sb,user.active());
    sb.append("</ACTIVE>");
    sb.append("<USERIMAGE>");
    generateCDataSection(sb,user.userImage());
    sb.append("</USERIMAGE>");

    sb.append("<ALIAS>");
    generateCDataSection(sb,user.alias());
    sb.append("</ALIAS>");
    // generate default view
    generateDefaultViewSection( sb );
    // Generates view list
    generateViewsSection( sb );
    // Generates the user's default locale
    generateDefaultLocaleSection( sb );

    sb.append("<GUID>");
    generateCDataSection(sb,user.guid());
    sb.append("</GUID>");
    //Process users groups
    generateUserGroupsSection( sb );

    // Generates users selected categories sections
    generateCategoriesSection( sb );
    // Generate roles section for an user
    generateRolesSection( sb );

    // These counts are read before METRICS is opened, all through the constructor's editing
    // context.
    String docsAccessed =  user.documentsAccessCount( ec );
    String docsAuthored =  user.documentsAuthored( ec );
    String docsValue = user.documentsValue();
    sb.append("<METRICS>");
      sb.append("<DEFAULT>");
        sb.append("<USERLEVEL>");
        
          // User level data comes from the UserData value object, if set
          if (userData != null) {            
              sb.append("<TITLE>");
                generateCDataSection(sb,userData.reputationLevelName);
              sb.append("</TITLE>");
              sb.append("<DESCRIPTION>");
                generateCDataSection(sb,userData.reputationLevelDescription);
              sb.append("</DESCRIPTION>");
              sb.append("<NUMBER>");
                // The int overload wraps the number in CDATA. Example: level 3 gives
                // <![CDATA[3]]>.
                generateCDataSection(sb,userData.reputationLevel);
              sb.append("</NUMBER>");
              sb.append("<POINTS>");
                generateCDataSection(sb,userData.reputationPoints);
              sb.append("</POINTS>");
          } else {
              sb.append("<TITLE/>");
              sb.append("<DESCRIPTION/>");
              sb.append("<NUMBER/>");
              sb.append("<POINTS/>");      
          }
        sb.append("</USERLEVEL>");
        sb.append("<DOCUMENTACCESSCOUNT>");
          sb.append(docsAccessed);
        sb.append("</DOCUMENTACCESSCOUNT>");
        sb.append("<DOCUMENTSAUTHORED>");
          sb.append(docsAuthored);
        sb.append("</DOCUMENTSAUTHORED>");
        sb.append("<DOCUMENTSOWNED>");
          sb.append(user.documentsOwned(ec));
        sb.append("</DOCUMENTSOWNED>");
        sb.append("<DOCUMENTREUSECOUNT>");
          sb.append(user.documentsReuseCount());
        sb.append("</DOCUMENTREUSECOUNT>");
        sb.append("<DOCUMENTVALUE>");
          sb.append(docsValue);
        sb.append("</DOCUMENTVALUE>");
      sb.append("</DEFAULT>");
    sb.append("</METRICS>");
    // add notify assigned info for users
    sb.append("<NOTIFYASSIGNED>");
      sb.append(user.receiveAssigned());
    sb.append("</NOTIFYASSIGNED>");
    // add notify perform info for users
    sb.append("<NOTIFYPERFORM>");
      sb.append(user.receivePerform());
    sb.append("</NOTIFYPERFORM>");
    //Add any associated extended attributes for users
    generateExtendedAttributes( sb );
    // Finish User Data
    sb.append("</USER>");


    return sb.toString();
  }
  
  /**
   * This method generates xml string object for extended user attributes.
   */
  private void generateExtendedAttributes( StringBuffer stringBuffer ) {
    // begin user attributes data
    stringBuffer.append("<EXTENDED>");
    // get user property list from the user information object
      NSArray<UserProperty> userPropertyList = user.userPropertyList();      
     
      if ( userPropertyList != null && userPropertyList.count() > 0 ) {
        for ( int i = 0; i < userPropertyList.count(); i++ ) {
          UserProperty property = userPropertyList.objectAtIndex( i );
          // append the xml content of the user's property
          if ( property.xmlContent() != null ) {
            // Property XML is inserted verbatim, so it must already be well-formed or the parse
            // that follows can fail.
            stringBuffer.append(property.xmlContent());
          }        
        }
      }
    // end user attributes data
    stringBuffer.append("</EXTENDED>");    
  }
  
  private void generateDefaultViewSection( StringBuffer stringBuffer ) {
    // Begin Default View Data
    stringBuffer.append("<DEFAULTVIEW>");
        stringBuffer.append("<REFERENCEKEY>");
            // REFERENCEKEY and NAME remain as empty elements when there is no default subsite.
            if (user.defaultSubsite() != null) {
                generateCDataSection(stringBuffer,user.defaultSubsite().referenceKey());
            } 
        stringBuffer.append("</REFERENCEKEY>");
        // include name of the default view in the xml object
        stringBuffer.append("<NAME>");
            if (user.defaultSubsite() != null) {
                generateCDataSection(stringBuffer,user.defaultSubsite().displayName(locale));
            }
        stringBuffer.append("</NAME>");
    stringBuffer.append("</DEFAULTVIEW>");
  }
  
  private void generateDefaultLocaleSection( StringBuffer stringBuffer ) {
    // Begin Locale Data
      stringBuffer.append("<LOCALE>");
      // Without a locale, LOCALE is written empty, with no CODE or DESCRIPTION children.
      if (user.locale() != null) {
        stringBuffer.append("<CODE>");
            generateCDataSection(stringBuffer,user.locale().localeCode());
        stringBuffer.append("</CODE>");
        stringBuffer.append("<DESCRIPTION>");
            generateCDataSection(stringBuffer,user.locale().localeDesc());
        stringBuffer.append("</DESCRIPTION>");
      }
      stringBuffer.append("</LOCALE>");    
  }
  
  /**
   * This method generates xml string object for user related category tags.
   */
  private void generateCategoriesSection(StringBuffer stringBuffer) {
    // get user selected category list from the user information object
      NSArray<UserCategory> userCategoryList = user.userCategoryList();      
     
      // CATEGORY elements sit directly under USER with no wrapping element, and none are written
      // for an empty list.
      if ( userCategoryList != null && userCategoryList.count() > 0 ) {
        Tag category = null;
        for ( int i = 0; i < userCategoryList.count(); i++ ) {
          category = ((UserCategory)userCategoryList.objectAtIndex( i ) ).category();
          // added category node for each single category element in the list
          stringBuffer.append("<CATEGORY>");
              // added name node for the category from the category list
            stringBuffer.append("<NAME>");
                generateCDataSection(stringBuffer,category.displayName( locale ) );
            stringBuffer.append("</NAME>");
                //Added category reference key details 
            stringBuffer.append("<REFERENCEKEY>");
                generateCDataSection(stringBuffer,category.referenceKey());
            stringBuffer.append("</REFERENCEKEY>");
            // close category node
          stringBuffer.append("</CATEGORY>");
        }
      }    
    // end categories data
  }
  
  /**
   * This method generate xml string object for user selected views against user object.
   */
  private void generateViewsSection( StringBuffer stringBuffer ) {
    // get user selected views from the user information object 
    NSArray<Site> userSelectedViews = user.views();
    if ( userSelectedViews != null && userSelectedViews.count() > 0 ) {
      Site site = null;
      for ( int i = 0; i < userSelectedViews.count(); i++ ) {
        site = (Site)userSelectedViews.objectAtIndex( i );
        // added node for each site(views explored by end user)
        stringBuffer.append("<VIEW>");
          // added name node for particular site
          stringBuffer.append("<NAME>");
            generateCDataSection(stringBuffer,site.displayName( locale ) );
          stringBuffer.append("</NAME>");
          //Added view reference key details 
          stringBuffer.append("<REFERENCEKEY>");
            generateCDataSection(stringBuffer,site.referenceKey());
          stringBuffer.append("</REFERENCEKEY>");
          // close site node in xml object
        stringBuffer.append("</VIEW>");
      }
    }
    // get total number of views that can be available to end user
    int userAllowedViewCount = user.numberOfAllowedViews( ec );
    // add data in xml object
    stringBuffer.append("<ALLOWED_VIEWS_COUNT>");
      generateCDataSection(stringBuffer,userAllowedViewCount);
    stringBuffer.append("</ALLOWED_VIEWS_COUNT>");
  }
  
  /**
   * This method generates xml string object for roles associated with the user.
   */
  private void generateRolesSection(StringBuffer stringBuffer) {
    // get security roles  array from user information object
      NSArray<SecurityRole> securityRoles = user.securityRoles();
      // ROLE elements are written directly under USER with no wrapping element, like categories.
      if ( securityRoles != null && securityRoles.count() > 0 ) {
        SecurityRole role = null;
        for ( int i = 0; i < securityRoles.count(); i++ ) {
          role = (SecurityRole)securityRoles.objectAtIndex( i );
          // generate xml string for each single security role
          stringBuffer.append("<ROLE>");
            stringBuffer.append("<NAME>");
                generateCDataSection(stringBuffer,role.displayName( locale ) );
            stringBuffer.append("</NAME>");
            stringBuffer.append("<REFERENCEKEY>");
                generateCDataSection(stringBuffer,role.referenceKey());
            stringBuffer.append("</REFERENCEKEY>");
        stringBuffer.append("</ROLE>");
        }
      }
  }
  
  private void generateUserGroupsSection(StringBuffer stringBuffer) {
    // get user groups for the user information object
      NSArray userGroups = user.contentSecurityTagsForUser();
      // Each content security tag is cast to Tag and written as a USERGROUP element.
      if ( userGroups != null && userGroups.count() > 0 ) {
        Tag userGroup = null;
        for ( int i = 0; i < userGroups.count(); i++ ) {
          userGroup = (Tag)userGroups.objectAtIndex( i );
          // generate UserGroup xml object for each single user group
          stringBuffer.append("<USERGROUP>");
            stringBuffer.append("<NAME>");
            generateCDataSection(stringBuffer,userGroup.displayName( locale ) );
            stringBuffer.append("</NAME>");
            stringBuffer.append("<REFERENCEKEY>");
            generateCDataSection(stringBuffer,userGroup.referenceKey());
            stringBuffer.append("</REFERENCEKEY>");
          stringBuffer.append("</USERGROUP>");
        }
      }
  }
  
  /**
   * This method generates the XML String representing the CData section.
   * @param stringBuffer The string buffer to which the CData section should
   *        be appended to.
   * @param value The value to use as the CData section.
   */
  private void generateCDataSection(StringBuffer stringBuffer,String value){
    // A null value gives an empty section. Example: "a]]>b" becomes <![CDATA[a]]]]><![CDATA[>b]]>,
    // which parses back to "a]]>b".
    stringBuffer.append("<![CDATA[");
      // a "]]>" inside the value would end the section early, so split it across two sections
      if (value!=null) stringBuffer.append(value.replace("]]>", "]]]]><![CDATA[>"));
    stringBuffer.append("]]>");
  }

  /**
   * This method generates the XML String representing the CData section.
   * @param stringBuffer The string buffer to which the CData section should
   *        be appended to.
   * @param value The value to use as the CData section.
   */
  private void generateCDataSection(StringBuffer stringBuffer,int value){
    // No escaping is needed here, since a formatted int cannot contain "]]>".
    stringBuffer.append("<![CDATA[");
      stringBuffer.append(value);
    stringBuffer.append("]]>");
  }

public UserData getUserData() {
	return userData;
}

/**
 * Both the string and the document are rebuilt. Passing null rebuilds them with empty USERLEVEL
 * children.
 */
public void setUserData(UserData userData) throws CVXMLException {
	this.userData = userData;
	// With no user, userData is stored but the XML stays null.
	if( this.user != null )
	{
	  // regenerate the user xml so it reflects the user level data
	  xmlString = generateXmlString();
	  xmlDoc = DOMHelper.stringToDocument(xmlString,true);
	}
}


}
