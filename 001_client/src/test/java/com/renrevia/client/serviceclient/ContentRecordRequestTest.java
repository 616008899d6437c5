/*
 * Exercises IQContentRecordRequest create, version and list calls against the LOCAL server, and
 * each test signs in a new user. The content helper builds an en_US record whose XML wraps the
 * title in FAQ and ANSWER, so each title also appears in its body. The tests cover reading a
 * published record back by its record id, modifyContent producing a draft version 2 beside
 * published version 1, and a sorted published list limited to one channel and capped at two.
 */
package com.renrevia.client.serviceclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrevia.client.serviceclient.request.IQContentRecordRequest;
import com.renrevia.im.enums.ContentRecordSortField;
import com.renrevia.im.ito.ContentRecordDataITO;
import com.renrevia.im.ito.ContentRecordITO;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

public class ContentRecordRequestTest
{
	private static ContentRecordITO content(String channel, String title)
	{
		ContentRecordITO content = new ContentRecordITO();
		content.setChannelReferenceKey(channel);
		content.setLocaleCode("en_US");
		content.setName(title);
		content.setXml("<FAQ><ANSWER>" + title + "</ANSWER></FAQ>");
		return content;
	}

	@Test
	public void createdContentIsReadBackByItsContentId() throws IQServiceClientException
	{
		IQContentRecordRequest request = LocalServer.connect().getContentRecordRequest();
		ContentRecordITO created = request.createContent(content("FAQ", "Reset a password"), true);

		// The record id from createContent is used here rather than the document id, and the first
		// assert ties it back to the same document.
		ContentRecordITO read = request.getPublishedContentRecordByContentIDAndLocale(created.getRecordId(), "en_US");

		assertEquals(created.getDocumentId(), read.getDocumentId());
		assertEquals("Reset a password", read.getName());
		assertEquals("<FAQ><ANSWER>Reset a password</ANSWER></FAQ>", read.getXml());
		// Creation with true yields version 1, already published.
		assertEquals(1, read.getVersion());
		assertTrue(read.isPublished());
	}

	@Test
	public void modifyContentMakesANewLatestVersionWhileThePublishedOneStays() throws IQServiceClientException
	{
		IQContentRecordRequest request = LocalServer.connect().getContentRecordRequest();
		ContentRecordITO draft = request.createContent(content("FAQ", "First wording"), true);
		draft.setName("Second wording");

		// With false the new version is expected to stay unpublished, while the earlier published
		// version remains readable.
		request.modifyContent(draft, false);

		ContentRecordITO latest = request.getLatestContentRecordByDocumentIDAndLocale(draft.getDocumentId(), "en_US");
		ContentRecordITO published = request.getPublishedContentRecordByDocumentIDAndLocale(draft.getDocumentId(), "en_US");
		assertEquals("Second wording", latest.getName());
		assertEquals(2, latest.getVersion());
		assertFalse(latest.isPublished());
		assertEquals("First wording", published.getName());
		assertEquals(1, published.getVersion());
	}

	@Test
	public void filteredListHonoursChannelAndLimit() throws IQServiceClientException
	{
		IQContentRecordRequest request = LocalServer.connect().getContentRecordRequest();
		// A full random UUID gives each run its own channel, so records from other tests cannot
		// enter the list.
		String channel = "FAQ_" + UUID.randomUUID();
		request.createContent(content(channel, "Charlie"), true);
		request.createContent(content(channel, "Alpha"), true);
		// Aardvark would sort before Alpha by title, but it belongs to another channel and must
		// not appear in the result.
		request.createContent(content("OTHER_" + channel, "Aardvark"), true);
		request.createContent(content(channel, "Bravo"), true);

		// Sorting by TITLE with a cap of 2 turns the channel's Charlie, Alpha and Bravo into
		// Alpha, Bravo, Charlie, and the cap cuts Charlie off.
		List<ContentRecordDataITO> records = request.getPublishedSortedContentRecordDataITOs(channel, "en_US", false, null, null, null, null, null, false, null, null, null, true,
				Collections.singletonList(ContentRecordSortField.TITLE), 2);

		assertEquals(2, records.size());
		assertEquals("Alpha", records.get(0).getName());
		assertEquals("Bravo", records.get(1).getName());
	}
}
