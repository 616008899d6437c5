// Stand-in for WebObjects' EOControl (not in this project), written from its callers in 002_client.
package com.webobjects.eocontrol;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOGeneralAdaptorException;
import com.webobjects.foundation.NSArray;

/**
 * A graph of objects fetched from the database, each at most once. It keeps the objects inserted, changed and
 * deleted since the last save, writes them in one transaction on {@link #saveChanges()}, and then brings the objects
 * of the other editing contexts that hold no changes of their own up to date.
 */
public class EOEditingContext
{
	private static final Set<EOEditingContext> contexts = Collections.newSetFromMap(new WeakHashMap<EOEditingContext, Boolean>());

	private final ReentrantLock lock = new ReentrantLock();

	private final Map<String, EOGenericRecord> registered = new LinkedHashMap<String, EOGenericRecord>();

	private final Set<EOGenericRecord> inserted = new LinkedHashSet<EOGenericRecord>();

	private final Set<EOGenericRecord> deleted = new LinkedHashSet<EOGenericRecord>();

	public EOEditingContext()
	{
		synchronized (contexts)
		{
			contexts.add(this);
		}
	}

	public void lock()
	{
		lock.lock();
	}

	public void unlock()
	{
		lock.unlock();
	}

	private static String globalID(String entityName, String guid)
	{
		return entityName + ":" + guid;
	}

	public synchronized void insertObject(EOGenericRecord object)
	{
		if (object.editingContext != null && object.editingContext != this)
		{
			throw new IllegalStateException("Cannot insert " + object + ": it is already in another editing context");
		}
		object.editingContext = this;
		registered.put(globalID(object.entityName(), object.guid()), object);
		if (object.snapshot == null)
		{
			inserted.add(object);
		}
		deleted.remove(object);
	}

	public synchronized void deleteObject(EOGenericRecord object)
	{
		if (inserted.remove(object))
		{
			registered.remove(globalID(object.entityName(), object.guid()));
			object.editingContext = null;
		}
		else if (object.editingContext == this)
		{
			deleted.add(object);
		}
		else
		{
			throw new IllegalStateException("Cannot delete " + object + ": it is not in this editing context");
		}
	}

	public synchronized NSArray<EOGenericRecord> insertedObjects()
	{
		return new NSArray<EOGenericRecord>(inserted);
	}

	public synchronized NSArray<EOGenericRecord> deletedObjects()
	{
		return new NSArray<EOGenericRecord>(deleted);
	}

	public synchronized NSArray<EOGenericRecord> updatedObjects()
	{
		List<EOGenericRecord> updated = new ArrayList<EOGenericRecord>();
		for (EOGenericRecord object : registered.values())
		{
			if (!inserted.contains(object) && !deleted.contains(object) && object.hasChanges())
			{
				updated.add(object);
			}
		}
		return new NSArray<EOGenericRecord>(updated);
	}

	public synchronized boolean hasChanges()
	{
		return !inserted.isEmpty() || !deleted.isEmpty() || updatedObjects().count() > 0;
	}

	/** Forgets the inserted objects and the deletions, and puts each changed object back to its snapshot. */
	public synchronized void revert()
	{
		for (EOGenericRecord object : inserted)
		{
			registered.remove(globalID(object.entityName(), object.guid()));
			object.editingContext = null;
		}
		inserted.clear();
		deleted.clear();
		for (EOGenericRecord object : registered.values())
		{
			object.values = copy(object.snapshot);
		}
	}

	public void saveChanges()
	{
		List<EOGenericRecord> saved = new ArrayList<EOGenericRecord>();
		List<EOGenericRecord> removed;
		synchronized (this)
		{
			List<EOGenericRecord> updated = updatedObjects();
			removed = new ArrayList<EOGenericRecord>(deleted);
			if (inserted.isEmpty() && removed.isEmpty() && updated.isEmpty())
			{
				return;
			}
			try (Connection connection = EOEntity.connection())
			{
				connection.setAutoCommit(false);
				try
				{
					for (EOGenericRecord object : inserted)
					{
						object.entity().insert(connection, object.guid(), object.values);
						object.entity().writeJoins(connection, object.guid(), object.values, null);
					}
					for (EOGenericRecord object : updated)
					{
						if (!object.entity().update(connection, object.guid(), object.values, object.snapshot))
						{
							throw new EOGeneralAdaptorException("Optimistic locking failure: " + object.entityName() + " " + object.guid()
									+ " was changed or deleted since it was fetched");
						}
						object.entity().writeJoins(connection, object.guid(), object.values, object.snapshot);
					}
					for (EOGenericRecord object : removed)
					{
						object.entity().delete(connection, object.guid());
					}
					connection.commit();
				}
				catch (SQLException | RuntimeException e)
				{
					connection.rollback();
					throw e;
				}
			}
			catch (SQLException e)
			{
				throw new EOGeneralAdaptorException("saveChanges failed: " + e.getMessage(), e);
			}
			saved.addAll(inserted);
			saved.addAll(updated);
			for (EOGenericRecord object : saved)
			{
				object.snapshot = copy(object.values);
			}
			for (EOGenericRecord object : removed)
			{
				registered.remove(globalID(object.entityName(), object.guid()));
				object.editingContext = null;
			}
			inserted.clear();
			deleted.clear();
		}
		List<EOEditingContext> others;
		synchronized (contexts)
		{
			others = new ArrayList<EOEditingContext>(contexts);
		}
		for (EOEditingContext other : others)
		{
			if (other != this)
			{
				other.mergeChanges(saved, removed);
			}
		}
	}

	private synchronized void mergeChanges(List<EOGenericRecord> saved, List<EOGenericRecord> removed)
	{
		for (EOGenericRecord object : saved)
		{
			EOGenericRecord local = registered.get(globalID(object.entityName(), object.guid()));
			// An object with unsaved changes of its own is skipped here and keeps its old values.
			// WebObjects instead merges the saved values into such an object and reapplies its
			// local edits on top.
			if (local != null && !local.hasChanges() && !deleted.contains(local))
			{
				local.values = copy(object.snapshot);
				local.snapshot = copy(object.snapshot);
			}
		}
		for (EOGenericRecord object : removed)
		{
			EOGenericRecord local = registered.get(globalID(object.entityName(), object.guid()));
			if (local != null && !local.hasChanges())
			{
				registered.remove(globalID(object.entityName(), object.guid()));
				deleted.remove(local);
				local.editingContext = null;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> copy(Map<String, Object> values)
	{
		Map<String, Object> copy = new HashMap<String, Object>();
		if (values != null)
		{
			for (Map.Entry<String, Object> entry : values.entrySet())
			{
				copy.put(entry.getKey(), entry.getValue() instanceof List ? new ArrayList<Object>((List<Object>) entry.getValue()) : entry.getValue());
			}
		}
		return copy;
	}

	/**
	 * @return the object of this context for the row, made from the row if the context has none yet; an object that
	 *         holds no changes takes the row's values
	 */
	private EOGenericRecord objectForRow(EOEntity entity, Map<String, Object> row)
	{
		String guid = (String) row.remove(EOEntity.PRIMARY_KEY);
		EOGenericRecord object = registered.get(globalID(entity.name(), guid));
		if (object == null)
		{
			try
			{
				Constructor<? extends EOGenericRecord> constructor = entity.objectClass().getDeclaredConstructor();
				constructor.setAccessible(true);
				object = constructor.newInstance();
			}
			catch (ReflectiveOperationException e)
			{
				throw new IllegalStateException("Cannot make an object of " + entity.name(), e);
			}
			object.setGuid(guid);
			object.editingContext = this;
		}
		else if (object.hasChanges())
		{
			return object;
		}
		object.values = copy(row);
		object.snapshot = copy(row);
		return object;
	}

	private void register(EOGenericRecord object)
	{
		registered.put(globalID(object.entityName(), object.guid()), object);
	}

	/** @return the object of the entity with that guid, from this context or else the database; null if none */
	public synchronized EOGenericRecord objectForGlobalID(String entityName, String guid)
	{
		// Unlike WebObjects' objectForGlobalID, which takes an EOGlobalID and returns null for any
		// object not registered in the context, this stub takes an entity name and guid and falls
		// back to fetching the row.
		EOGenericRecord object = registered.get(globalID(entityName, guid));
		if (object != null)
		{
			return deleted.contains(object) ? null : object;
		}
		EOEntity entity = EOEntity.named(entityName);
		try (Connection connection = EOEntity.connection())
		{
			List<Map<String, Object>> rows = entity.fetchRows(connection, "RECORDID", guid);
			if (rows.isEmpty())
			{
				return null;
			}
			object = objectForRow(entity, rows.get(0));
			register(object);
			return object;
		}
		catch (SQLException e)
		{
			throw new EOGeneralAdaptorException("Fetch of " + entityName + " " + guid + " failed: " + e.getMessage(), e);
		}
	}

	/**
	 * Fetches the rows of the entity, keeps the objects its qualifier accepts (evaluated on this context's objects),
	 * sorts them and cuts them to the fetch limit. Deleted objects are left out.
	 */
	public synchronized NSArray<EOGenericRecord> objectsWithFetchSpecification(EOFetchSpecification specification)
	{
		EOEntity entity = EOEntity.named(specification.entityName());
		List<EOGenericRecord> objects = new ArrayList<EOGenericRecord>();
		try (Connection connection = EOEntity.connection())
		{
			// Every row of the table is read and the qualifier is evaluated in memory, while
			// WebObjects turns the qualifier and fetch limit into SQL for the database.
			for (Map<String, Object> row : entity.fetchRows(connection, null, null))
			{
				EOGenericRecord object = objectForRow(entity, row);
				if (!deleted.contains(object) && (specification.qualifier() == null || specification.qualifier().evaluateWithObject(object)))
				{
					register(object);
					objects.add(object);
				}
			}
		}
		catch (SQLException e)
		{
			throw new EOGeneralAdaptorException("Fetch of " + entity.name() + " failed: " + e.getMessage(), e);
		}
		NSArray<EOGenericRecord> result = new NSArray<EOGenericRecord>(objects);
		if (specification.sortOrderings() != null)
		{
			result = EOSortOrdering.sortedArrayUsingKeyOrderArray(result, specification.sortOrderings());
		}
		if (specification.fetchLimit() > 0 && result.count() > specification.fetchLimit())
		{
			result = new NSArray<EOGenericRecord>(result.subList(0, specification.fetchLimit()));
		}
		return result;
	}

	/** @return the destinations of a to-many relationship kept as a to-one on its destination, unsaved ones included */
	synchronized NSArray<EOGenericRecord> objectsForToMany(EOGenericRecord source, String key)
	{
		String[] inverse = source.entity().toManyInverse(key);
		EOQualifier qualifier = new EOKeyValueQualifier(inverse[1], EOQualifier.QualifierOperatorEqual, source);
		List<EOGenericRecord> objects = new ArrayList<EOGenericRecord>(objectsWithFetchSpecification(new EOFetchSpecification(inverse[0], qualifier, null)));
		for (EOGenericRecord object : inserted)
		{
			if (object.entityName().equals(inverse[0]) && qualifier.evaluateWithObject(object))
			{
				objects.add(object);
			}
		}
		return new NSArray<EOGenericRecord>(objects);
	}

	synchronized List<String> joinedGuids(EOGenericRecord source, String key)
	{
		try (Connection connection = EOEntity.connection())
		{
			return source.entity().joinedGuids(connection, key, source.guid());
		}
		catch (SQLException e)
		{
			throw new EOGeneralAdaptorException("Fetch of " + source.entityName() + "." + key + " failed: " + e.getMessage(), e);
		}
	}
}
