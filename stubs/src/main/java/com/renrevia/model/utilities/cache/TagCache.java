// Stand-in for the IM platform's tag cache (not in this project), written from its callers in 002_client.
package com.renrevia.model.utilities.cache;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

import com.renrevia.foundation.database.IMConnectionPool;
import com.webobjects.foundation.NSNotificationCenter;

/**
 * The tags of one type (categories or user groups) of the repository, read from the TAG table and kept in memory by
 * record id and reference key. A tag asked for that is not cached yet is read on its own, and the cache posts its
 * changed notification (object: the owner site id) so that the TagCacheTimer loads the other new tags.
 */
public class TagCache
{
	private static final Logger logger = Logger.getLogger(TagCache.class);

	public static final String CATEGORY_CHANGED_NOTIFICATION = "TAG_CACHE_CATEGORY_CHANGED_NOTIFICATION";

	public static final String USERGROUP_CHANGED_NOTIFICATION = "TAG_CACHE_USERGROUP_CHANGED_NOTIFICATION";

	public static final String TAG_DELETED_NOTIFICATION = "TAG_CACHE_TAG_DELETED_NOTIFICATION";

	private static final TagCache categories = new TagCache("SUBJECTTAG", CATEGORY_CHANGED_NOTIFICATION);

	private static final TagCache userGroups = new TagCache("SECURITYTAG", USERGROUP_CHANGED_NOTIFICATION);

	private final String tagType;

	private final String changedNotification;

	private volatile String ownerSiteID;

	private volatile Map<String, TagVO> byRecordID = new ConcurrentHashMap<String, TagVO>();

	private volatile Map<String, TagVO> byReferenceKey = new ConcurrentHashMap<String, TagVO>();

	private TagCache(String tagType, String changedNotification)
	{
		this.tagType = tagType;
		this.changedNotification = changedNotification;
	}

	public static TagCache getCategoryInstance()
	{
		return categories;
	}

	public static TagCache getUserGroupInstance()
	{
		return userGroups;
	}

	/**
	 * Binds both caches to the repository with that reference key and loads them.
	 * @return the repository's record id, or null when there is no such site (the caches then hold the tags of every site)
	 */
	public static String initializeInstances(String repositoryReferenceKey)
	{
		String siteID = null;
		try (Connection connection = IMConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement("SELECT RECORDID FROM SITE WHERE UPPER(REFERENCEKEY) = ?"))
		{
			statement.setString(1, repositoryReferenceKey.toUpperCase());
			try (ResultSet rs = statement.executeQuery())
			{
				siteID = rs.next() ? rs.getString(1) : null;
			}
		}
		catch (SQLException e)
		{
			throw new IllegalStateException("Cannot read the repository " + repositoryReferenceKey + ": " + e.getMessage(), e);
		}
		for (TagCache cache : new TagCache[] { categories, userGroups })
		{
			cache.ownerSiteID = siteID;
			cache.loadAll();
		}
		return siteID;
	}

	public String getOwnerSiteID()
	{
		return ownerSiteID;
	}

	/** Replaces the cached tags by the tags stored now. */
	public void loadAll()
	{
		Map<String, TagVO> recordIDs = new ConcurrentHashMap<String, TagVO>();
		Map<String, TagVO> referenceKeys = new ConcurrentHashMap<String, TagVO>();
		for (TagVO tag : read(null, null))
		{
			recordIDs.put(tag.getRecordID(), tag);
			referenceKeys.put(tag.getReferenceKey(), tag);
		}
		byRecordID = recordIDs;
		byReferenceKey = referenceKeys;
		if (logger.isDebugEnabled())
		{
			logger.debug("Loaded " + recordIDs.size() + " tags of type " + tagType);
		}
	}

	/** Reads all tags again: changed ones take their stored values, deleted ones drop out. */
	public void reloadAll()
	{
		loadAll();
	}

	/** Adds the stored tags that are not cached yet. */
	public void loadDeltas()
	{
		for (TagVO tag : read(null, null))
		{
			if (!byRecordID.containsKey(tag.getRecordID()))
			{
				add(tag);
			}
		}
	}

	public List<TagVO> findByRecordIDs(Collection<String> recordIDs)
	{
		return find(recordIDs, byRecordID, "RECORDID");
	}

	public List<TagVO> findByReferenceKeys(Collection<String> referenceKeys)
	{
		return find(referenceKeys, byReferenceKey, "REFERENCEKEY");
	}

	public int size()
	{
		return byRecordID.size();
	}

	private List<TagVO> find(Collection<String> keys, Map<String, TagVO> index, String column)
	{
		List<TagVO> found = new ArrayList<TagVO>();
		if (keys == null)
		{
			return found;
		}
		boolean missed = false;
		for (String key : keys)
		{
			if (key == null)
			{
				continue;
			}
			TagVO tag = index.get(key);
			if (tag == null)
			{
				List<TagVO> stored = read(column, key);
				if (!stored.isEmpty())
				{
					tag = stored.get(0);
					add(tag);
					missed = true;
				}
			}
			if (tag != null && !found.contains(tag))
			{
				found.add(tag);
			}
		}
		if (missed)
		{
			NSNotificationCenter.defaultCenter().postNotification(changedNotification, ownerSiteID);
		}
		return found;
	}

	private void add(TagVO tag)
	{
		byRecordID.put(tag.getRecordID(), tag);
		byReferenceKey.put(tag.getReferenceKey(), tag);
	}

	private List<TagVO> read(String column, String value)
	{
		StringBuilder sql = new StringBuilder("SELECT RECORDID, REFERENCEKEY, NAME, OBJECTID, PARENTID, OWNERSITEID FROM TAG WHERE TAGTYPE = ?");
		if (ownerSiteID != null)
		{
			sql.append(" AND (OWNERSITEID = ? OR OWNERSITEID IS NULL)");
		}
		if (column != null)
		{
			sql.append(" AND ").append(column).append(" = ?");
		}
		sql.append(" ORDER BY OBJECTID");
		List<TagVO> tags = new ArrayList<TagVO>();
		try (Connection connection = IMConnectionPool.getConnection(); PreparedStatement statement = connection.prepareStatement(sql.toString()))
		{
			int index = 1;
			statement.setString(index++, tagType);
			if (ownerSiteID != null)
			{
				statement.setString(index++, ownerSiteID);
			}
			if (column != null)
			{
				statement.setString(index, value);
			}
			try (ResultSet rs = statement.executeQuery())
			{
				while (rs.next())
				{
					tags.add(new TagVO(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6)));
				}
			}
		}
		catch (SQLException e)
		{
			throw new IllegalStateException("Cannot read the tags of type " + tagType + ": " + e.getMessage(), e);
		}
		return tags;
	}
}
