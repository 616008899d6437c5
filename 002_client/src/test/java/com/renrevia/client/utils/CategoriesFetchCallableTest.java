/*
 * Integration test that saves a site and subject tags with dotted object IDs and parent links,
 * loads TagCache for the site, then saves two more tags. It then reads record IDs through a
 * prepared statement that skips the PRINTERS tag and lets CategoriesFetchCallable build trees from
 * them. Roots, children and their order are checked against the object IDs.
 */
package com.renrevia.client.utils;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import org.junit.Test;

import com.renrevia.foundation.database.IMConnectionPool;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Site;
import com.renrevia.model.Tag;
import com.renrevia.model.utilities.cache.ParentChildTagVO;
import com.renrevia.model.utilities.cache.TagCache;
import com.webobjects.eocontrol.EOEditingContext;

public class CategoriesFetchCallableTest
{
	/**
	 * Categories read in objectID order come back as trees, each under its nearest parent that was read, and a category
	 * saved after the cache was loaded is found too.
	 */
	@Test
	public void categoriesFormTreesUnderTheirNearestParent() throws Exception
	{
		EOEditingContext ec = EOFactory.actionEditingContext();
		Site repository = new Site();
		ec.insertObject(repository);
		repository.setReferenceKey("TREEREPO");
		Tag hardware = category(ec, repository, "HARDWARE", "70", null);
		Tag printers = category(ec, repository, "PRINTERS", "70.1", hardware);
		Tag laser = category(ec, repository, "LASER", "70.1.5", printers);
		ec.saveChanges();
		// The cache is loaded while only HARDWARE, PRINTERS and LASER exist; SOFTWARE and INKJET
		// are saved afterwards, so finding them in the trees shows they are picked up without
		// reloading the cache.
		TagCache.initializeInstances("treerepo");

		Tag software = category(ec, repository, "SOFTWARE", "71", null);
		// This Tag is not kept, so the assertions identify INKJET by its reference key instead of
		// its guid.
		category(ec, repository, "INKJET", "70.1.6", printers);
		ec.saveChanges();

		List<ParentChildTagVO> trees;
		// The rows come back ordered by OBJECTID as strings: "70", "70.1.5", "70.1.6", "71", since
		// '.' sorts before digits. PRINTERS ("70.1") is filtered out.
		try (Connection connection = IMConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement("SELECT RECORDID FROM TAG WHERE OWNERSITEID = ? AND REFERENCEKEY <> 'PRINTERS' ORDER BY OBJECTID"))
		{
			statement.setString(1, repository.guid());
			CategoriesFetchCallable fetch = new CategoriesFetchCallable();
			// The statement is handed over with its parameter already bound, and the try block
			// keeps it open until call() has returned.
			fetch.setStmt(statement);
			trees = fetch.call();
		}
		assertEquals(2, trees.size());
		assertEquals(hardware.guid(), trees.get(0).getRecordID());
		// With PRINTERS not read, LASER and INKJET hang directly under HARDWARE, their nearest
		// ancestor that was read, in the OBJECTID order traced above.
		assertEquals(2, trees.get(0).getChildren().size());
		assertEquals(laser.guid(), trees.get(0).getChildren().get(0).getRecordID());
		assertEquals("INKJET", trees.get(0).getChildren().get(1).getReferenceKey());
		assertEquals(software.guid(), trees.get(1).getRecordID());
		assertEquals(0, trees.get(1).getChildren().size());
	}

	/**
	 * Builds an unsaved SUBJECTTAG whose name is the lowercased reference key; a null parent makes
	 * it a top-level category.
	 */
	private static Tag category(EOEditingContext ec, Site repository, String referenceKey, String objectID, Tag parent)
	{
		Tag tag = new Tag();
		ec.insertObject(tag);
		tag.setReferenceKey(referenceKey);
		tag.setName(referenceKey.toLowerCase());
		tag.setObjectID(objectID);
		tag.setTagType("SUBJECTTAG");
		tag.setParent(parent);
		tag.setSite(repository);
		return tag;
	}
}
