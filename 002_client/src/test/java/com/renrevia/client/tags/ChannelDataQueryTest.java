/*
 * Integration test that saves two published records of one channel and locale, one under the null
 * security tag and one under a staff security tag, and checks which of them each set of user
 * groups gets back. The records are read three ways: QueryProcessor.contentForQueryXML with no
 * tags and then with the staff tag, QueryResultFormatter's XML for the staff result, and a direct
 * SQL join over the publication, content, channel and publication-tag tables. Both the editing
 * contexts and IMConnectionPool must reach the same database.
 */
package com.renrevia.client.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;
import org.w3c.dom.Document;

import com.renrevia.foundation.database.IMConnectionPool;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.model.Content;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.ContentTextPub;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.Tag;
import com.renrevia.services.XMLFormatters.QueryResultFormatter;
import com.renrevia.services.adaptor.QueryProcessor;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

public class ChannelDataQueryTest
{
	/**
	 * A channel's published records reach a channel data tag (get-channel-data, DiscussionTag) only for the user groups
	 * they are published for, and ContentDataTag's SQL reads the same rows.
	 */
	@Test
	public void publishedRecordsAreQueriedForTheirUserGroups() throws Exception
	{
		EOEditingContext ec = EOFactory.actionEditingContext();
		Site site = new Site();
		ec.insertObject(site);
		site.setReferenceKey("QUERYSITE");
		Locale locale = new Locale();
		ec.insertObject(locale);
		locale.setLocaleCode("qq_QQ");
		ContentChannel channel = new ContentChannel();
		ec.insertObject(channel);
		channel.setReferenceKey("QUERYNEWS");
		channel.setSite(site);
		Tag staff = new Tag();
		ec.insertObject(staff);
		staff.setReferenceKey("QUERYSTAFF");
		// The staff tag is a SECURITYTAG of this site and serves as the user group of the second
		// record only.
		staff.setTagType("SECURITYTAG");
		staff.setSite(site);
		// The open record gets Tag.nullSecurityTag(ec) as its group and the internal one gets
		// staff; every count asserted below depends on this split.
		ContentTextPub open = published(ec, site, channel, locale, "DOC-OPEN", "<QUERYNEWS><TITLE>For everyone</TITLE></QUERYNEWS>", Tag.nullSecurityTag(ec));
		ContentTextPub internal = published(ec, site, channel, locale, "DOC-STAFF", "<QUERYNEWS><TITLE>For staff</TITLE></QUERYNEWS>", staff);
		// Must come before any query: the reader context and the JDBC statement see only saved
		// rows, not objects still pending in ec.
		ec.saveChanges();

		EOEditingContext reader = new EOEditingContext();
		QueryProcessor processor = new QueryProcessor(reader);
		// The query selects by the channel reference key and locale code set above, so both
		// records match it and only the user groups tell them apart.
		String query = "<QUERY><CHANNEL>QUERYNEWS</CHANNEL><LOCALE>qq_QQ</LOCALE></QUERY>";
		// An empty tag array gives a caller in no user group, so only the record under the null
		// security tag is expected.
		NSArray<ContentTextPub> guests = processor.contentForQueryXML(query, null, null, site, null, null, Integer.valueOf(10), new NSArray<Tag>());
		assertEquals(1, guests.count());
		assertEquals(open.guid(), guests.objectAtIndex(0).guid());

		// Holding the staff tag adds the staff record without hiding the open one, hence 2 rather
		// than 1.
		NSArray<ContentTextPub> members = processor.contentForQueryXML(query, null, null, site, null, null, Integer.valueOf(10), new NSArray<Tag>(staff));
		assertEquals(2, members.count());

		// The formatter output is parsed back into a DOM: each record becomes one CONTENT element,
		// and the XPath picks the one whose DOCUMENTID is DOC-STAFF and reads the TITLE from the
		// record's own stored XML nested inside it.
		Document doc = DOMHelper.stringToDocument((String) new QueryResultFormatter().format(members));
		assertEquals(2, doc.getElementsByTagName("CONTENT").getLength());
		assertEquals("For staff", DOMHelper.textForElement("//CONTENT[DOCUMENTID='DOC-STAFF']/QUERYNEWS/TITLE", doc));

		// The three placeholders take the channel guid, the locale guid and the staff tag guid as
		// strings. Because only staff is bound in the tag list, the join through PUBSECURITYTAG
		// drops the open record. Rows with an ALIASID set are also excluded, so exactly one row is
		// expected.
		try (Connection connection = IMConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement("SELECT DISTINCT a.*, c.REFERENCEKEY as CHANNEL FROM CONTENTTEXTPUB a, CONTENT b, CONTENTCHANNEL c, PUBSECURITYTAG f"
					+ " WHERE a.CONTENTID = b.RECORDID AND b.CONTENTCHANNELID=c.RECORDID AND b.CONTENTCHANNELID IN (?) AND b.ALIASID is NULL AND a.LOCALEID = ? AND f.PUBID = a.RECORDID AND (f.TAGID IN (?))"))
		{
			statement.setString(1, channel.guid());
			statement.setString(2, locale.guid());
			statement.setString(3, staff.guid());
			try (ResultSet rs = statement.executeQuery())
			{
				assertTrue(rs.next());
				// CONTENTID on the publication row holds its Content's guid, so it is compared
				// with internal.content().guid() rather than internal.guid().
				assertEquals(internal.content().guid(), rs.getString("CONTENTID"));
				assertEquals("DOC-STAFF", rs.getString("DOCUMENTID"));
				assertEquals("QUERYNEWS", rs.getString("CHANNEL"));
				// A second row would mean the join duplicated the staff record or let the open one
				// through.
				assertTrue(!rs.next());
			}
		}
	}

	/**
	 * Creates a Content and one ContentTextPub for it in the given locale, both carrying the same
	 * document ID, with the current time as publish date. The user group is stored into the
	 * userGroups relationship through key-value coding; a null group leaves that list empty.
	 * Nothing is saved here, so the caller must call saveChanges.
	 */
	private static ContentTextPub published(EOEditingContext ec, Site site, ContentChannel channel, Locale locale, String documentID, String xml, Tag userGroup)
	{
		Content content = new Content();
		ec.insertObject(content);
		content.setDocumentID(documentID);
		content.setContentChannel(channel);
		content.setOwnerSite(site);
		ContentTextPub pub = new ContentTextPub();
		ec.insertObject(pub);
		pub.setContent(content);
		pub.setLocale(locale);
		pub.setDocumentID(documentID);
		pub.setXml(xml);
		pub.setPublishDate(new NSTimestamp());
		NSMutableArray<Tag> groups = new NSMutableArray<Tag>();
		if (userGroup != null)
		{
			groups.addObject(userGroup);
		}
		pub.takeStoredValueForKey(groups, "userGroups");
		return pub;
	}
}
