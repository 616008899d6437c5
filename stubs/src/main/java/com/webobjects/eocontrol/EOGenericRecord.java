// Stand-in for WebObjects' EOControl (not in this project), written from its callers in 002_client.
package com.webobjects.eocontrol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;

/**
 * An object of an entity: its stored values (attributes, and the guid of each to-one destination) and the snapshot
 * of them last read from or written to the database, which tells what its editing context has to save.
 */
public class EOGenericRecord implements NSKeyValueCoding
{
	private String guid = UUID.randomUUID().toString().replace("-", "").toUpperCase();

	EOEditingContext editingContext;

	Map<String, Object> values = new HashMap<String, Object>();

	Map<String, Object> snapshot;

	public EOEntity entity()
	{
		return EOEntity.forClass(getClass());
	}

	public String entityName()
	{
		return entity().name();
	}

	public String guid()
	{
		return guid;
	}

	void setGuid(String guid)
	{
		this.guid = guid;
	}

	public EOEditingContext editingContext()
	{
		return editingContext;
	}

	private EOEditingContext requireEditingContext(String key)
	{
		if (editingContext == null)
		{
			throw new IllegalStateException("Cannot resolve " + entityName() + "." + key + ": the object is not in an editing context");
		}
		return editingContext;
	}

	public Object storedValueForKey(String key)
	{
		EOEntity entity = entity();
		if (EOEntity.PRIMARY_KEY.equals(key))
		{
			return guid;
		}
		if (entity.isAttribute(key))
		{
			return values.get(key);
		}
		if (entity.toOneDestination(key) != null)
		{
			String destination = (String) values.get(key);
			return destination == null ? null : requireEditingContext(key).objectForGlobalID(entity.toOneDestination(key), destination);
		}
		if (entity.toManyInverse(key) != null)
		{
			return requireEditingContext(key).objectsForToMany(this, key);
		}
		if (entity.toManyJoin(key) != null)
		{
			List<EOGenericRecord> objects = new ArrayList<EOGenericRecord>();
			for (String destination : joinedGuids(key))
			{
				EOGenericRecord object = editingContext.objectForGlobalID(entity.toManyJoin(key)[0], destination);
				if (object != null)
				{
					objects.add(object);
				}
			}
			return new NSArray<EOGenericRecord>(objects);
		}
		throw new UnknownKeyException(entity.name() + " has no key " + key);
	}

	@SuppressWarnings("unchecked")
	private List<String> joinedGuids(String key)
	{
		if (!values.containsKey(key))
		{
			List<String> loaded = snapshot == null ? new ArrayList<String>() : requireEditingContext(key).joinedGuids(this, key);
			values.put(key, loaded);
			if (snapshot != null)
			{
				snapshot.put(key, new ArrayList<String>(loaded));
			}
		}
		return (List<String>) values.get(key);
	}

	public void takeStoredValueForKey(Object value, String key)
	{
		EOEntity entity = entity();
		if (entity.isAttribute(key))
		{
			values.put(key, value);
		}
		else if (entity.toOneDestination(key) != null)
		{
			values.put(key, value == null ? null : ((EOGenericRecord) value).guid());
		}
		else if (entity.toManyJoin(key) != null)
		{
			List<String> guids = new ArrayList<String>();
			if (value != null)
			{
				for (Object object : (NSArray<?>) value)
				{
					guids.add(((EOGenericRecord) object).guid());
				}
			}
			joinedGuids(key);
			values.put(key, guids);
		}
		else if (entity.toManyInverse(key) != null)
		{
			for (Object object : (NSArray<?>) value)
			{
				addObjectToBothSidesOfRelationshipWithKey((EOGenericRecord) object, key);
			}
		}
		else
		{
			throw new UnknownKeyException(entity.name() + " has no key " + key);
		}
	}

	public void addObjectToBothSidesOfRelationshipWithKey(EOGenericRecord object, String key)
	{
		EOEntity entity = entity();
		if (entity.toManyInverse(key) != null)
		{
			object.takeStoredValueForKey(this, entity.toManyInverse(key)[1]);
		}
		else if (entity.toManyJoin(key) != null)
		{
			List<String> guids = joinedGuids(key);
			if (!guids.contains(object.guid()))
			{
				guids.add(object.guid());
			}
		}
		else
		{
			// For a to-one key only this object's stored guid changes; EOF's version also updates
			// the inverse relationship on the other object when the model defines one.
			takeStoredValueForKey(object, key);
		}
	}

	public void removeObjectFromBothSidesOfRelationshipWithKey(EOGenericRecord object, String key)
	{
		EOEntity entity = entity();
		if (entity.toManyInverse(key) != null)
		{
			object.takeStoredValueForKey(null, entity.toManyInverse(key)[1]);
		}
		else if (entity.toManyJoin(key) != null)
		{
			joinedGuids(key).remove(object.guid());
		}
		else
		{
			takeStoredValueForKey(null, key);
		}
	}

	/**
	 * Entity keys go straight to storedValueForKey, so no accessor method for such a key is ever
	 * called; EOF's valueForKey tries accessor methods before stored values.
	 */
	public Object valueForKey(String key)
	{
		if (entity().hasKey(key))
		{
			return storedValueForKey(key);
		}
		return NSKeyValueCoding.DefaultImplementation.valueForKey(this, key);
	}

	public void takeValueForKey(Object value, String key)
	{
		if (entity().hasKey(key))
		{
			takeStoredValueForKey(value, key);
		}
		else
		{
			NSKeyValueCoding.DefaultImplementation.takeValueForKey(this, value, key);
		}
	}

	boolean hasChanges()
	{
		if (snapshot == null)
		{
			return true;
		}
		for (Map.Entry<String, Object> entry : values.entrySet())
		{
			Object old = snapshot.get(entry.getKey());
			if (entry.getValue() == null ? old != null : !entry.getValue().equals(old))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString()
	{
		return "<" + getClass().getSimpleName() + " " + guid + " " + values + ">";
	}

	/** @return the keys of the object's attributes (not its relationships) */
	public NSArray<String> attributeKeys()
	{
		return new NSArray<String>(entity().attributeKeys());
	}
}
