/*
 * Tests that run the model's editing contexts against the database. The first builds a site, a
 * locale, a user, the FAQ channel, a user-group tag and a topic with its latest text, then saves
 * them. It has FAQWrapper write a question under that topic and checks the result three ways: the
 * topic's child list in a fresh context, a qualifier fetch of the latest text, and a raw JDBC
 * query. The second checks that a save reaches the shared context, and that a context holding an
 * outdated copy fails to save, then reverts and refetches.
 */
package com.renrevia.client.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

import com.renrevia.foundation.database.IMConnectionPool;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.Content;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.ContentText;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.Tag;
import com.renrevia.model.UserInformation;
import com.webobjects.eoaccess.EOGeneralAdaptorException;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

public class FAQWrapperTest
{
	/** A question asked under an FAQ topic is saved through the model and read back by the client's own SQL. */
	@Test
	public void questionUnderTopicIsSavedWhereTheClientsSqlReadsIt() throws Exception
	{
		// Nothing inserted here reaches the database until the single saveChanges below, which
		// writes all the fixtures together.
		EOEditingContext ec = EOFactory.actionEditingContext();
		Site site = new Site();
		ec.insertObject(site);
		site.setReferenceKey("FAQSITE");
		Locale locale = new Locale();
		ec.insertObject(locale);
		locale.setLocaleCode("qq_FQ");
		UserInformation user = new UserInformation();
		ec.insertObject(user);
		user.setLogin("asker");
		user.setFirstName("Ann");
		// An FAQ channel already stored is reused rather than inserted again; the SQL below
		// expects the channel's reference key to read FAQ.
		ContentChannel channel = ContentChannel.faq(ec);
		if (channel == null)
		{
			channel = new ContentChannel();
			ec.insertObject(channel);
			channel.setReferenceKey(ContentChannel.FAQ);
		}
		// The tag becomes a user group of the topic's text. The wrapper is given no group, yet the
		// test expects the question's text to carry this one, both through userGroups and through
		// the CONTENTTEXTUSERGROUP join.
		Tag group = new Tag();
		ec.insertObject(group);
		group.setReferenceKey("CUSTOMERS");
		Content topic = new Content();
		ec.insertObject(topic);
		topic.setContentChannel(channel);
		ContentText topicText = new ContentText();
		ec.insertObject(topicText);
		topicText.setContent(topic);
		topicText.setLocale(locale);
		// The topic's text is flagged as latest version; both read-backs look only for a
		// latest-version text of the question.
		topicText.setLatestVersion(AbstractEO.yes());
		topicText.addObjectToBothSidesOfRelationshipWithKey(group, ContentText.userGroupsKey());
		// Saving before the wrapper runs puts the topic and its text in the database, where the
		// wrapper and the later queries find them.
		ec.saveChanges();

		FAQWrapper wrapper = new FAQWrapper();
		wrapper.setUser(user);
		wrapper.setLocale(locale);
		wrapper.setOwnerSite(site);
		wrapper.setQuestion("How do I reset my password?");
		wrapper.setParentID(topic.guid());
		// The wrapper works from the values set above, and the question's guid is read afterwards
		// through getNewContentID; the assert treats null as a failed save.
		wrapper.writeContent();
		String contentID = wrapper.getNewContentID();
		assertNotNull("the question was not saved", contentID);

		// A second, fresh action context reads the objects again instead of reusing ec's
		// instances.
		EOEditingContext other = EOFactory.actionEditingContext();
		NSArray<?> children = ((Content) EOUtilities.localInstanceOfObject(other, topic)).childList();
		// The topic has exactly one child, and it must be the new question.
		assertEquals(1, children.count());
		assertEquals(contentID, ((Content) children.objectAtIndex(0)).guid());
		// The format's %@ is bound to contentID from the array, so the fetch finds only
		// latest-version texts of the new content.
		NSArray<?> found = AbstractEO.fetchWithQualifier(other, ContentText.eoEntityName(),
				EOQualifier.qualifierWithQualifierFormat("content.guid = %@ and latestVersion = 'Y'", new NSArray<Object>(contentID)));
		assertEquals(1, found.count());
		assertEquals("CUSTOMERS", ((Tag) ((ContentText) found.objectAtIndex(0)).userGroups().objectAtIndex(0)).referenceKey());

		// The query joins text, content, channel and group link, keeps only latest versions of
		// content with no ALIASID, and filters by locale, tag and parent; try-with-resources
		// closes the statement and connection.
		try (Connection connection = IMConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement("SELECT DISTINCT a.*, c.REFERENCEKEY as CHANNEL FROM CONTENTTEXT a, CONTENT b, CONTENTCHANNEL c, CONTENTTEXTUSERGROUP f"
						+ " WHERE a.CONTENTID = b.RECORDID AND b.CONTENTCHANNELID=c.RECORDID AND f.CONTENTTEXTID = a.RECORDID AND a.LATESTVERSION='Y'"
						+ " AND b.ALIASID is NULL AND a.LOCALEID = ? AND f.TAGID = ? AND b.PARENTID = ?"))
		{
			statement.setString(1, locale.guid());
			statement.setString(2, group.guid());
			statement.setString(3, topic.guid());
			try (ResultSet rs = statement.executeQuery())
			{
				assertTrue(rs.next());
				// The question is stored plainly in INDEXMASTERIDENTIFIERS and, inside the XML
				// column, wrapped in a CDATA section of a QUESTION element.
				assertEquals("How do I reset my password?", rs.getString("INDEXMASTERIDENTIFIERS"));
				assertEquals("FAQ", rs.getString("CHANNEL"));
				assertEquals(contentID, rs.getString("CONTENTID"));
				assertTrue(rs.getString("XML").contains("<QUESTION><![CDATA[How do I reset my password?]]></QUESTION>"));
				// DISTINCT and the filters must leave a single row for this question.
				assertFalse(rs.next());
			}
		}
	}

	/**
	 * A change saved in an action's editing context shows in the shared one; a second context that changes the same
	 * value from the old one fails to save instead of overwriting it, and sees the saved value once it reverts and
	 * fetches again.
	 */
	@Test
	public void savedChangeReachesOtherContextsAndStaleChangeFails()
	{
		// The user is saved first so that the other contexts below copy a stored row.
		EOEditingContext ec = EOFactory.actionEditingContext();
		UserInformation user = new UserInformation();
		ec.insertObject(user);
		user.setLogin("locked");
		user.setEmail("old@example.com");
		ec.saveChanges();

		// The shared context's copy is taken before the second save, so the later assertion shows
		// the save updating it.
		UserInformation shared = EOUtilities.localInstanceOfObject(EOFactory.editingContext(), user);
		// This context copies the user while the first saved value is still current, then changes
		// it locally.
		EOEditingContext stale = EOFactory.actionEditingContext();
		UserInformation staleUser = EOUtilities.localInstanceOfObject(stale, user);
		staleUser.setEmail("stale@example.com");

		user.setEmail("new@example.com");
		// After this save the row no longer holds the value that the stale context read.
		ec.saveChanges();
		assertEquals("new@example.com", shared.email());

		try
		{
			// The test expects EOGeneralAdaptorException, because the stale context's change rests
			// on an outdated value; a save that succeeds fails the test.
			stale.saveChanges();
			fail("a change made from an outdated value was saved");
		}
		catch (EOGeneralAdaptorException expected)
		{
			// The revert drops the stale context's pending change before the refetch.
			stale.revert();
		}
		// refetchWithQualifier updates the copy the context already holds: the identity check
		// shows the same staleUser object now carrying the saved value.
		NSArray<?> refetched = AbstractEO.refetchWithQualifier(stale, UserInformation.eoEntityName(), AbstractEO.equalsQualifier("login", "locked"));
		assertEquals(1, refetched.count());
		assertTrue(refetched.objectAtIndex(0) == staleUser);
		assertEquals("new@example.com", staleUser.email());
	}
}
