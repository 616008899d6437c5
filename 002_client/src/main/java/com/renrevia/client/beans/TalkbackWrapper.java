/*
 * Creates a talkback, meaning a reply Content record under a published parent item, from values
 * the caller sets. A caller sets the parent, user, locale, owner site, title, text and author,
 * calls writeContent, then reads getNewContentID. writeContent copies the supplied objects into a
 * fresh editing context and inserts a Content and a ContentText. The ContentText takes the parent
 * text's user groups, views and categories. When neither the channel nor the parent is moderated,
 * it also inserts a ContentTextPub marking the reply published. The stored XML body comes from
 * createXML, which escapes user text for CDATA. Any failure is logged, the context is reverted,
 * and the new ID is left unset. The email and connection-info fields are only stored and returned
 * here.
 */
package com.renrevia.client.beans;

import com.renrevia.foundation.database.DataBaseTypes;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.utilities.CVServerConnectionInfo;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.Content;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.ContentText;
import com.renrevia.model.ContentTextPub;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.LookupCode;
import com.renrevia.model.Site;
import com.renrevia.model.Tag;
import com.renrevia.model.UserInformation;
import com.renrevia.model.XMLSchemaAttribute;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSTimestampFormatter;

import org.apache.log4j.Logger;

public class TalkbackWrapper {

  public static Logger logger = Logger.getLogger(TalkbackWrapper.class);

  private ContentTextPub      parent;
  private UserInformation            user;
  private Site        ownerSite;
  private Locale      locale;
  private String      title;
  private String      text;
  private String                     author;
  /**
   * Month/day/year pattern; used only for the DATEADDED element of the generated XML.
   */
  private NSTimestampFormatter _nsGDF;

  private String                     emailFrom = null,
                                     emailTo = null,
                                     emailFooter = null;

  /**
   * Null until a save succeeds; a later failed call leaves any earlier value in place.
   */
  private String                     newContentID = null;

  private CVServerConnectionInfo stagingConnectionInfo = null;
  private CVServerConnectionInfo connectionInfo = null;

  public TalkbackWrapper() {
    _nsGDF = new NSTimestampFormatter("%m/%d/%Y");
  }

  public void setLocale(Locale val) {
    locale = val;
  }

  public void setUser(UserInformation val) {
    user = val;
  }

  public void setOwnerSite(Site val) {
    ownerSite = val;
  }

  public void setParent(ContentTextPub val) {
    parent = val;
  }

  public void setTitle(String val) {
    title = val;
  }

  public void setText(String val) {
    text = val;
  }

  public void setAuthor(String val) {
    author = val;
  }

  /**
   * @return Returns the emailFrom.
   */
  public String getEmailFrom() {
    return emailFrom;
  }

  /**
   * @param emailFrom
   *            The emailFrom to set.
   */
  public void setEmailFrom(String emailFrom) {
    this.emailFrom = emailFrom;
  }

  /**
   * @return Returns the emailTo.
   */
  public String getEmailTo() {
    return emailTo;
  }

  /**
   * @param emailTo
   *            The emailTo to set.
   */
  public void setEmailTo(String emailTo) {
    this.emailTo = emailTo;
  }

  /**
   * @return Returns the emailFooter.
   */
  public String getEmailFooter() {
    return emailFooter;
  }

  /**
   * @param emailFooter
   *            The emailFooter to set.
   */
  public void setEmailFooter(String emailFooter) {
    this.emailFooter = emailFooter;
  }

  /**
   * @return the stagingConnectionInfo
   */
  public CVServerConnectionInfo getStagingConnectionInfo() {
    return stagingConnectionInfo;
  }

  /**
   * @param stagingConnectionInfo the stagingConnectionInfo to set
   */
  public void setStagingConnectionInfo(CVServerConnectionInfo stagingConnectionInfo) {
    this.stagingConnectionInfo = stagingConnectionInfo;
  }

  /**
   * @return the connectionInfo
   */
  public CVServerConnectionInfo getConnectionInfo() {
    return connectionInfo;
  }

  /**
   * @param connectionInfo the connectionInfo to set
   */
  public void setConnectionInfo(CVServerConnectionInfo connectionInfo) {
    this.connectionInfo = connectionInfo;
  }
  
  /**
   * Must be called after setParent. The parent is dereferenced to find the content to attach to,
   * and a missing parent ends up in the generic catch below.
   */
  public void writeContent() {
    EOEditingContext ec = EOFactory.actionEditingContext();

    EOFactory.lock(ec);
    try {
      UserInformation userTmp = null;
      // The supplied objects may belong to another editing context, so each one is copied into ec
      // before being related to new records; a null input stays null.
      if (user != null)
        userTmp = (UserInformation) EOUtilities.localInstanceOfObject(ec, user);

      Locale localeTmp = null;
      if (locale!=null)
        localeTmp = (Locale) EOUtilities.localInstanceOfObject(ec, locale);

      Site ownerSiteTmp = null;
      if (ownerSite != null)
        ownerSiteTmp = (Site) EOUtilities.localInstanceOfObject(ec, ownerSite);

      ContentTextPub parentTmp = null;
      if (parent != null)
        parentTmp = (ContentTextPub) EOUtilities.localInstanceOfObject(ec, parent);

      Content parentContent = parentTmp.content();
      // A parent whose top text for its own locale is not the latest version is rejected. The
      // Exception is caught below, so it is logged and reverted, not thrown to the caller.
      if (!parentTmp.topContentTextForLocale(parentTmp.locale()).isLatestVersion())
        throw new Exception("Article must be at latest version to accept comments.");
      ContentText parentContentText = parentTmp.contentTextForLocale(parentTmp.locale());

      ContentChannel channel = ContentChannel.talkback(ec);
      XMLSchemaAttribute.rootAttributeForSchemaTypeAndOwner(ec, "RESPONSE", channel);
      
      // The new Content gets the talkback channel, the default display window, the owner site and
      // the parent Content as its parent.
      Content content = new Content();
      ec.insertObject(content);
      content.setContentChannel(channel);
      content.setUserInformation(userTmp);
      content.setLocale(localeTmp);
      
      content.setDisplayStartDate(DataBaseTypes.defaultStartDateTimestamp());
      content.setDisplayEndDate(DataBaseTypes.defaultEndDateTimestamp());
      
      content.setOwnerSite(ownerSiteTmp);
      content.setParent(parentContent);
      content.setLocale(localeTmp);

      ContentText contentText = new ContentText();
      ec.insertObject(contentText);

      // **** talkbacks inherit the usergroups of their parents ****
      for(int i=parentContentText.userGroups().count(); i>0;)
        contentText.addToUserGroups((Tag)parentContentText.userGroups().objectAtIndex(--i));

      // **** talkbacks inherit the views of their parents ****
      NSArray siteList = parentContentText.views();
      // Views are copied in reverse index order as user groups are: with 3 entries the loop adds
      // indexes 2, 1, 0. A null view list only logs a warning and the save still goes ahead.
      if (siteList != null)
          for(int i=siteList.count(); i>0;)
            contentText.addToViews((Site)siteList.objectAtIndex(--i));
      else
          logger.warn("encountered a parent Content with no children. Parent's GUID is " + parent.guid());

      // **** talkbacks inherit the categories of their parents ****
      NSArray tagList = parentContentText.categories();
      // A null category list is skipped silently.
      if (tagList != null)
        for(int i=tagList.count(); i>0;)
          contentText.addToCategories((Tag) tagList.objectAtIndex(--i));

      // One default priority is fetched once and used for both the ContentText and the
      // ContentTextPub, so the two always match.
      LookupCode defaultPriority = LookupCode.defaultPriorityCode(ec);
      // ********** set the fields of the ContentText object ***********
      contentText.setXml(createXML());
      contentText.setIndexMasterIdentifiers(title);
      contentText.addObjectToBothSidesOfRelationshipWithKey(content, ContentText.contentKey());
      contentText.setUserInformation(userTmp);
      contentText.setLocale(localeTmp);
      contentText.setPriority(defaultPriority);
      // Comes after every Content setter above, so whatever it reads from the Content is already
      // filled in.
      contentText.copyDatafromContentRecord(content);

      // **** setup a ContentTextPub record if the node is not moderated ****
      ContentTextPub contentTextPub = null;

      // Both the channel and the parent Content must be unmoderated for the reply to be published
      // right away; otherwise no ContentTextPub is created.
      if (!parentContent.contentChannel().isModerated() && !parentContent.isModerated()) {
        contentTextPub = new ContentTextPub();

        contentText.setPublished(AbstractEO.yes());
        // The publish date is set on the text first and then copied, so both records carry the
        // same timestamp.
        contentText.setPublishDate(new NSTimestamp());
        contentTextPub.setPublishedDate(contentText.publishDate());

        ec.insertObject(contentTextPub);
        contentTextPub.setIndexMasterIdentifiers(title);
        contentTextPub.addObjectToBothSidesOfRelationshipWithKey(content, ContentTextPub.contentKey());
        contentTextPub.setLocale(localeTmp);
        contentTextPub.setPriority(defaultPriority);
        contentTextPub.addObjectToBothSidesOfRelationshipWithKey(contentText, ContentTextPub.contentTextKey());
        // The published record copies the XML data and all date fields from the ContentText, so it
        // must come after every ContentText setter above.
        contentTextPub.setXmlData(contentText.xmlData());
        contentTextPub.setCreateDate(contentText.createDate());
        contentTextPub.setDisplayStartDate(contentText.displayStartDate());
        contentTextPub.setDisplayEndDate(contentText.displayEndDate());
        contentTextPub.setEventStartDate(contentText.eventStartDate());
        contentTextPub.setEventEndDate(contentText.eventEndDate());
      }

      // One save commits the Content, ContentText and any ContentTextPub together; the GUID is
      // read afterwards so it belongs to the saved record.
      ec.saveChanges();
      newContentID = content.guid();
    } catch (CVDatabaseException e) {
      logger.error(e, e);
      // Reverting discards every object inserted in this call, so a failure leaves none of them in
      // the context.
      ec.revert();
      return;
    } catch (Exception e) {
      logger.error(e, e);
      ec.revert();
      return;
    } finally {
      EOFactory.unlock(ec);
    }
  }

  /**
   * Builds the TALKBACK document from the fields as set, not from the copies in ec. The date is
   * today's in month/day/year form, and CURRENTUSER appears only when a user is set. A null title,
   * author or body is appended by StringBuffer as the text "null".
   */
  private String createXML() {
    StringBuffer sb = new StringBuffer("<TALKBACK>");
    sb.append("<DATEADDED>");
    sb.append(_nsGDF.format(new NSTimestamp()));
    sb.append("</DATEADDED>");
    if (user!=null) {
      sb.append("<CURRENTUSER>");
      sb.append("<FIRSTNAME><![CDATA[");
      sb.append(escapeCData(user.firstName()));
      sb.append("]]></FIRSTNAME>");
      sb.append("<LASTNAME><![CDATA[");
      sb.append(escapeCData(user.lastName()));
      sb.append("]]></LASTNAME></CURRENTUSER>");
    }
    sb.append("<TITLE><![CDATA[");
    sb.append(escapeCData(this.title));
    sb.append("]]></TITLE>");
    sb.append("<AUTHOR><![CDATA[");
    sb.append(escapeCData(this.author));
    sb.append("]]></AUTHOR>");
    sb.append("<BODY><![CDATA[");
    sb.append(escapeCData(this.text));
    sb.append("]]></BODY></TALKBACK>");
    return sb.toString();
  }

  // Splits any CDATA terminator so user text cannot close the section early
  private static String escapeCData(String value) {
    // For example "a]]>b" becomes "a]]]]><![CDATA[>b", which an XML parser joins back into
    // "a]]>b".
    return value == null ? null : value.replace("]]>", "]]]]><![CDATA[>");
  }

  public String getNewContentID() {
    return newContentID;
  }
}
