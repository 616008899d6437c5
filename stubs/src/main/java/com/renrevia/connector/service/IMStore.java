// Stand-in for the IM server's database (not in this project): the in-memory store behind the service families.
package com.renrevia.connector.service;

import com.renrevia.im.ito.BaseITO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class IMStore
{
	private static final Map<Class<?>, Map<String, BaseITO>> RECORDS = new HashMap<Class<?>, Map<String, BaseITO>>();

	private static final Map<String, Set<String>> LINKS = new HashMap<String, Set<String>>();

	/**
	 * Stores the ITO under its kind, giving it a record id if it has none.
	 */
	public static synchronized <T extends BaseITO> T save(Class<T> kind, T ito)
	{
		if (ito.getRecordId() == null)
		{
			ito.setRecordId(UUID.randomUUID().toString().replace("-", "").toUpperCase());
		}
		records(kind).put(ito.getRecordId(), ito);
		return ito;
	}

	public static synchronized <T extends BaseITO> T byId(Class<T> kind, String recordId)
	{
		return kind.cast(records(kind).get(recordId));
	}

	public static synchronized <T extends BaseITO> T byReferenceKey(Class<T> kind, String referenceKey)
	{
		for (BaseITO ito : records(kind).values())
		{
			if (ito.getReferenceKey() != null && ito.getReferenceKey().equals(referenceKey))
			{
				return kind.cast(ito);
			}
		}
		return null;
	}

	/**
	 * Finds by record id, then by reference key: what a key ITO names.
	 */
	public static synchronized <T extends BaseITO> T find(Class<T> kind, BaseITO key)
	{
		if (key == null)
		{
			return null;
		}
		T found = key.getRecordId() != null ? byId(kind, key.getRecordId()) : null;
		return found != null ? found : byReferenceKey(kind, key.getReferenceKey());
	}

	public static synchronized <T extends BaseITO> List<T> list(Class<T> kind)
	{
		List<T> rv = new ArrayList<T>();
		for (BaseITO ito : records(kind).values())
		{
			rv.add(kind.cast(ito));
		}
		return rv;
	}

	public static synchronized boolean delete(Class<?> kind, String recordId)
	{
		for (Set<String> linked : LINKS.values())
		{
			linked.remove(recordId);
		}
		return records(kind).remove(recordId) != null;
	}

	public static synchronized void link(String relation, String fromId, String toId)
	{
		Set<String> linked = LINKS.get(relation + ":" + fromId);
		if (linked == null)
		{
			linked = new LinkedHashSet<String>();
			LINKS.put(relation + ":" + fromId, linked);
		}
		linked.add(toId);
	}

	public static synchronized boolean unlink(String relation, String fromId, String toId)
	{
		Set<String> linked = LINKS.get(relation + ":" + fromId);
		return linked != null && linked.remove(toId);
	}

	public static synchronized List<String> linked(String relation, String fromId)
	{
		Set<String> linked = LINKS.get(relation + ":" + fromId);
		return linked == null ? new ArrayList<String>() : new ArrayList<String>(linked);
	}

	/**
	 * The first limit items; a limit of 0 or less keeps them all.
	 */
	public static <T> List<T> limit(List<T> items, int limit)
	{
		return limit > 0 && items.size() > limit ? new ArrayList<T>(items.subList(0, limit)) : items;
	}

	private static Map<String, BaseITO> records(Class<?> kind)
	{
		Map<String, BaseITO> records = RECORDS.get(kind);
		if (records == null)
		{
			records = new LinkedHashMap<String, BaseITO>();
			RECORDS.put(kind, records);
		}
		return records;
	}
}
