/*
 * Checks IQCategoryRequest lookups on a child category added under a parent, with one view key and
 * one required channel key. An 8-character random suffix keeps the keys apart from other tests
 * that share the LOCAL server. After the child is added, a separate de_DE update gives it a second
 * name, and the asserts read it back by parent, view, channel, locale and record id.
 */
package com.renrevia.client.serviceclient;

import static org.junit.Assert.assertEquals;

import com.renrevia.client.serviceclient.request.IQCategoryRequest;
import com.renrevia.im.ito.CategoryITO;

import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;

public class CategoryRequestTest
{
	@Test
	public void addedCategoryIsFoundUnderItsParentInItsViewAndChannelAndInAnotherLocale() throws IQServiceClientException
	{
		IQCategoryRequest request = LocalServer.connect().getCategoryRequest();
		String unique = UUID.randomUUID().toString().substring(0, 8);
		CategoryITO parent = new CategoryITO();
		parent.setReferenceKey("PARENT_" + unique);
		request.addCategory(parent, "en_US");
		CategoryITO child = new CategoryITO();
		child.setReferenceKey("CHILD_" + unique);
		child.setName("Printers");
		child.setParentReferenceKey(parent.getReferenceKey());
		child.setViewReferenceKeys(Arrays.asList("VIEW_" + unique));
		child.setRequiredChannelReferenceKeys(Arrays.asList("CHANNEL_" + unique));
		CategoryITO added = request.addCategory(child, "en_US");
		// The returned object is renamed but never sent back, and the last assert expects the
		// stored name Printers to be unaffected.
		added.setName("Scanners");
		String childId = added.getRecordId();
		CategoryITO german = new CategoryITO();
		german.setReferenceKey(child.getReferenceKey());
		german.setName("Drucker");
		// The update carries only the reference key and a name and targets de_DE, so the en_US
		// name is expected to stay Printers.
		request.updateCategory(german, "de_DE");

		assertEquals(childId, request.categoryKeyITOChildrenForParent(parent.getReferenceKey()).get(0).getRecordId());
		assertEquals(childId, request.getCategoryKeyListAssignedToView("VIEW_" + unique, 0).get(0).getRecordId());
		assertEquals(childId, request.getCategoryDataListForChannel("CHANNEL_" + unique, 0).get(0).getRecordId());
		assertEquals("Drucker", request.getCategoryByReferenceKeyAndLocale(child.getReferenceKey(), "de_DE").getName());
		assertEquals("Printers", request.getCategoryForID(childId).getName());
	}
}
