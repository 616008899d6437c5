/*
 * Records a user-submitted FAQ question as new content in the FAQ channel. A caller sets the user,
 * locale, owner site, question and an optional parent topic guid through the setters, then calls
 * writeContent. writeContent builds a Content and a ContentText in one editing context, stores the
 * question as a small XML document from createXML, and saves. On success getNewContentID returns
 * the saved content's guid; on failure the changes are reverted and the id keeps its previous
 * value.
 */
package com.renrevia.client.beans;

import com.renrevia.foundation.database.DataBaseTypes;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.Content;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.ContentText;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.Tag;
import com.renrevia.model.UserInformation;
import com.renrevia.model.XMLSchemaAttribute;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSTimestampFormatter;

public class FAQWrapper
{
    public static org.apache.log4j.Logger logger =
        org.apache.log4j.Logger.getLogger(FAQWrapper.class);

    private UserInformation user;
    private Site ownerSite;
    private Locale locale;
    private String question;
    private String parentid;
    private NSTimestampFormatter _nsGDF; //for xml formatting
    /**
     * Set only after saveChanges succeeds, so it holds null until a write succeeds.
     */
    private String newContentID = null;

    public FAQWrapper()
    {
        //Formatter set to correctly format date for xml
        _nsGDF = new NSTimestampFormatter("%m/%d/%Y");
    }

    public void setLocale(Locale val)
    {
        locale = val;
    }

    public void setUser(UserInformation val)
    {
        user = val;
    }

    public void setOwnerSite(Site val)
    {
        ownerSite = val;
    }

    public void setQuestion(String val)
    {
        question = val;
    }

    public void setParentID(String val)
    {
        parentid = val;
    }

    public void writeContent()
    {
        Content topic = null;
        ContentText topicContentText = null;
        EOEditingContext ec = EOFactory.actionEditingContext();

        // The context is locked before any object is touched and unlocked in the finally block, so
        // every exit path releases it, including the early returns in the catch blocks.
        EOFactory.lock(ec);

        try
        {
            // The setter values may belong to another editing context, so local copies are taken
            // before they are related to the objects inserted here.
            UserInformation userTmp = (UserInformation)EOUtilities.localInstanceOfObject(ec, user);
            Locale localeTmp = (Locale)EOUtilities.localInstanceOfObject(ec, locale);
            Site ownerSiteTmp = (Site)EOUtilities.localInstanceOfObject(ec, ownerSite);
            ContentChannel channel = ContentChannel.faq(ec);
            XMLSchemaAttribute.rootAttributeForSchemaTypeAndOwner(ec,
                                               "RESPONSE",
                                               channel);
            Content content = new Content();
            ec.insertObject(content);

            //Relationship objects and values to the content eo
            content.setContentChannel(channel);
            content.setUserInformation(userTmp);
            content.setLocale(localeTmp);

            //Set the start and end date with the database default
            content.setDisplayStartDate(DataBaseTypes.defaultStartDateTimestamp());
            content.setDisplayEndDate(DataBaseTypes.defaultEndDateTimestamp());

            //Get parent (topic)
            if (parentid != null)
            {
                // The topic is looked up by its guid key. Any failure in the lookup is logged and
                // treated as no parent, so the question is still saved, without a topic and with
                // the default security tag.
                NSDictionary dict = new NSDictionary(parentid,AbstractEO.guidKey());

                try
                {
                    Content topicTmp = (Content)EOFactory.objectForPrimaryKey(dict, "Content");
                    topic = (Content)EOUtilities.localInstanceOfObject(ec, topicTmp);
                }
                catch(Throwable t)
                {
                    logger.error("Unable to retreive faqtopic "+parentid+" to assign user question "+question, t);
                    topic = null;
                }

                //If we were successful in retrieving the topic, link it and the user response.
                if(topic != null)
                {
                     // Linking both sides makes the new content a child of the topic.
                     topic.addObjectToBothSidesOfRelationshipWithKey(content,Content.childListKey());
                }
            }

            //Relate site
            content.addObjectToBothSidesOfRelationshipWithKey(ownerSiteTmp, Content.ownerSiteKey());
            content.addObjectToBothSidesOfRelationshipWithKey(localeTmp, Content.localeKey());

            //Must grab the content text from the topic and add the same Tags as UserGroups
            if(topic != null)
            {
                try
                {
                    // A database error here is logged and leaves topicContentText null, which
                    // selects the default security tag below.
                    topicContentText = topic.latestContentTextForLocale(localeTmp);
                }
                catch (com.renrevia.foundation.exceptions.CVDatabaseException t)
                {
                    logger.error(t,t);
                }
            }

            ContentText contentText = new ContentText();
            ec.insertObject(contentText);

            if(topicContentText != null)
            {
                //Add all security from topic to this new content text
                int i = topicContentText.userGroups().count();

                while(i > 0)
                {
                    // Pre-decrementing walks indices count-1 down to 0, so three groups are added
                    // as indices 2, 1, 0. A topic text with no groups adds no tag at all.
                    contentText.addObjectToBothSidesOfRelationshipWithKey((Tag)topicContentText.userGroups().objectAtIndex(--i),"userGroups");
                }
            }
            else
            {
                //No topic content text, set default
                contentText.addObjectToBothSidesOfRelationshipWithKey(Tag.nullSecurityTag(ec),ContentText.userGroupsKey());
            }
            // createXML reads the fields rather than the local copies, and writes the AUTHOR
            // element only when user is not null.
            contentText.setXml(createXML());
            contentText.setIndexMasterIdentifiers(question);
            // Marked unanswered, matching the empty ANSWER element in the XML.
            contentText.setAnswered("N");
            contentText.addObjectToBothSidesOfRelationshipWithKey(content,ContentText.contentKey());
            contentText.setUserInformation(userTmp);
            contentText.addObjectToBothSidesOfRelationshipWithKey(localeTmp, ContentText.localeKey());
            contentText.addObjectToBothSidesOfRelationshipWithKey(com.renrevia.model.LookupCode.defaultPriorityCode(ec), ContentText.priorityKey());
            contentText.copyDatafromContentRecord(content);

            //Finally we can commit the actual content.
            ec.saveChanges();
            // Read after saving, so the id always belongs to a committed object.
            newContentID = content.guid();
        }
        catch(com.renrevia.foundation.exceptions.CVDatabaseException e)
        {
            logger.error(e, e);
            // Reverting discards the inserted Content and ContentText, so a failed attempt leaves
            // nothing pending in the context.
            ec.revert();
            return;
        }
        catch(Throwable e)
        {
            logger.error(e, e);
            ec.revert();
            return;
        }
        finally
        {
            EOFactory.unlock(ec);
        }
    }

    private String createXML()
    {
        // The document holds DATEADDED in month/day/four-digit-year form, an optional AUTHOR, the
        // QUESTION and an empty ANSWER, with text values inside CDATA sections passed through
        // cdata.
        StringBuffer sb = new StringBuffer("<FAQ>");
        sb.append("<DATEADDED>");
        sb.append(_nsGDF.format(new NSTimestamp()));
        sb.append("</DATEADDED>");
        if(user != null)
        {
            sb.append("<AUTHOR>");
            sb.append("<FIRSTNAME><![CDATA[");
            sb.append(cdata(user.firstName()));
            sb.append("]]></FIRSTNAME>");
            sb.append("<LASTNAME><![CDATA[");
            sb.append(cdata(user.lastName()));
            sb.append("]]></LASTNAME>");
            sb.append("</AUTHOR>");
        }
        sb.append("<QUESTION><![CDATA[");
        sb.append(cdata(question));
        sb.append("]]></QUESTION>");
        sb.append("<ANSWER><![CDATA[]]></ANSWER>");
        sb.append("</FAQ>");
        return sb.toString();
    }

    /**
     * String.valueOf turns null into the text "null". Each "]]>" is split across two sections:
     * a]]>b becomes a]]]]><![CDATA[>b, which a parser reads back as a]]>b.
     */
    private static String cdata(String value)
    {
        //Split any CDATA terminator so the value cannot close the section early
        return String.valueOf(value).replace("]]>", "]]]]><![CDATA[>");
    }

    public String getNewContentID()
    {
        return newContentID;
    }

}
