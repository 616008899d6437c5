// Stand-in for the IM platform's search indexer (not in this project), written from its callers in 002_client.
package com.renrevia.services.search;

import com.renrevia.foundation.database.IMConnectionPool;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.model.ContentText;
import com.renrevia.model.ContentTextPub;
import com.renrevia.model.IContentText;
import com.renrevia.model.Site;
import com.renrevia.model.SurveyResults;
import com.renrevia.model.SurveyResultsDetails;
import com.renrevia.services.wrappers.SurveyResultWrapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.w3c.dom.Node;

/**
 * Keeps the search index: a row of SEARCHINDEX per object indexed (its entity, site and locale, and the words it is
 * found by), replaced each time the object is indexed again.
 */
public class LuceneIndexerConsumer
{
	/** Indexes a data form's result by the texts of its answers. */
	public static void createIndexForSurveyResultsRecords(SurveyResults result, Site site)
	{
		SurveyResultWrapper wrapper = new SurveyResultWrapper(result);
		StringBuilder text = new StringBuilder(result.survey().name(result.locale()));
		for (SurveyResultsDetails detail : result.details())
		{
			text.append(' ').append(wrapper.detailTextToShow(detail, result.locale()));
		}
		writeIndex(result.guid(), SurveyResults.eoEntityName(), site == null ? null : site.guid(), result.locale() == null ? null : result.locale().guid(), text.toString());
	}

	static void writeIndex(String objectID, String entityName, String siteID, String localeID, String text)
	{
		try (Connection connection = IMConnectionPool.getConnection())
		{
			try (PreparedStatement delete = connection.prepareStatement("DELETE FROM SEARCHINDEX WHERE OBJECTID = ?"))
			{
				delete.setString(1, objectID);
				delete.executeUpdate();
			}
			try (PreparedStatement insert = connection.prepareStatement("INSERT INTO SEARCHINDEX (OBJECTID, ENTITYNAME, SITEID, LOCALEID, TEXT, DATEINDEXED) VALUES (?, ?, ?, ?, ?, ?)"))
			{
				insert.setString(1, objectID);
				insert.setString(2, entityName);
				insert.setString(3, siteID);
				insert.setString(4, localeID);
				insert.setString(5, text);
				insert.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
				insert.executeUpdate();
			}
		}
		catch (SQLException e)
		{
			throw new CVDatabaseException("Cannot index " + entityName + " " + objectID + ": " + e.getMessage(), e);
		}
	}

	/** Indexes a staging version of a record by its title and the text of its XML. */
	public static void indexISearchableRecord(ContentText contentText)
	{
		indexContentText(contentText.guid(), ContentText.eoEntityName(), contentText, contentText.indexMasterIdentifiers());
	}

	/** Indexes a published copy of a record by its title and the text of its XML. */
	public static void indexISearchableRecord(ContentTextPub contentTextPub)
	{
		indexContentText(contentTextPub.guid(), ContentTextPub.eoEntityName(), contentTextPub, contentTextPub.indexMasterIdentifiers());
	}

	private static void indexContentText(String objectID, String entityName, IContentText record, String title)
	{
		StringBuilder text = new StringBuilder(title == null ? "" : title);
		if (record.xml() != null && record.xml().trim().length() > 0)
		{
			try
			{
				appendText(DOMHelper.stringToDocument(record.xml()).getDocumentElement(), text);
			}
			catch (CVXMLException e)
			{
				throw new CVDatabaseException("The XML of " + entityName + " " + objectID + " cannot be read: " + e.getMessage(), e);
			}
		}
		Site site = record.content() == null ? null : record.content().ownerSite();
		writeIndex(objectID, entityName, site == null ? null : site.guid(), record.locale() == null ? null : record.locale().guid(), text.toString().replaceAll("\\s+", " ").trim());
	}

	/** Appends the texts under the node, each after a space. */
	private static void appendText(Node node, StringBuilder text)
	{
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
			{
				text.append(' ').append(child.getNodeValue());
			}
			else
			{
				appendText(child, text);
			}
		}
	}
}
