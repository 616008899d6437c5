// Stand-in for WebObjects' EOAccess (not in this project), written from its callers in 002_client.
package com.webobjects.eoaccess;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import com.renrevia.foundation.database.IMConnectionPool;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.foundation.NSTimestamp;

/**
 * The mapping of one entity to its table: the table is the entity name in capitals, the primary key RECORDID,
 * an attribute the column named as its key in capitals, a to-one relationship the column <code>&lt;KEY&gt;ID</code>.
 * A to-many relationship is either the inverse of a to-one on the destination, or rows of a join table.
 * Each model class declares its entity in a static initializer with {@link #define(String, Class)}.
 */
public class EOEntity
{
	public static final String PRIMARY_KEY = "recordID";

	private static final Map<String, EOEntity> byName = new ConcurrentHashMap<String, EOEntity>();

	private static final Map<Class<?>, EOEntity> byClass = new ConcurrentHashMap<Class<?>, EOEntity>();

	private static final Set<String> modelPackages = new CopyOnWriteArraySet<String>();

	private final String name;

	private final Class<? extends EOGenericRecord> objectClass;

	private final Map<String, Class<?>> attributes = new LinkedHashMap<String, Class<?>>();

	private final Map<String, String> toOne = new LinkedHashMap<String, String>();

	private final Map<String, String[]> toMany = new LinkedHashMap<String, String[]>();

	private final Map<String, String[]> joins = new LinkedHashMap<String, String[]>();

	private EOEntity(String name, Class<? extends EOGenericRecord> objectClass)
	{
		this.name = name;
		this.objectClass = objectClass;
	}

	/**
	 * Entities are declared in code here, while WebObjects loads them from an EOModel. The table,
	 * primary key and column names below follow this stub's fixed naming rules, not the external
	 * names a model would give.
	 */
	public static EOEntity define(String name, Class<? extends EOGenericRecord> objectClass)
	{
		EOEntity entity = new EOEntity(name, objectClass);
		byName.put(name, entity);
		byClass.put(objectClass, entity);
		modelPackages.add(objectClass.getPackage().getName());
		return entity;
	}

	public EOEntity attribute(String key, Class<?> type)
	{
		attributes.put(key, type);
		return this;
	}

	public EOEntity toOne(String key, String destination)
	{
		toOne.put(key, destination);
		return this;
	}

	public EOEntity toMany(String key, String destination, String inverseToOneKey)
	{
		toMany.put(key, new String[] { destination, inverseToOneKey });
		return this;
	}

	public EOEntity toMany(String key, String destination, String joinTable, String sourceColumn, String destinationColumn)
	{
		joins.put(key, new String[] { destination, joinTable, sourceColumn, destinationColumn });
		return this;
	}

	public static EOEntity named(String name)
	{
		EOEntity entity = byName.get(name);
		if (entity == null)
		{
			for (String modelPackage : modelPackages)
			{
				try
				{
					Class.forName(modelPackage + "." + name, true, EOEntity.class.getClassLoader());
				}
				catch (ClassNotFoundException e)
				{
					continue;
				}
				entity = byName.get(name);
				if (entity != null)
				{
					break;
				}
			}
		}
		if (entity == null)
		{
			throw new IllegalArgumentException("No entity named " + name);
		}
		return entity;
	}

	public static EOEntity forClass(Class<?> type)
	{
		for (Class<?> c = type; c != null; c = c.getSuperclass())
		{
			EOEntity entity = byClass.get(c);
			if (entity != null)
			{
				return entity;
			}
			try
			{
				Class.forName(c.getName(), true, c.getClassLoader());
			}
			catch (ClassNotFoundException e)
			{
				throw new IllegalStateException(e);
			}
			entity = byClass.get(c);
			if (entity != null)
			{
				return entity;
			}
		}
		throw new IllegalArgumentException("No entity for " + type.getName());
	}

	public String name()
	{
		return name;
	}

	public String tableName()
	{
		return name.toUpperCase();
	}

	public Class<? extends EOGenericRecord> objectClass()
	{
		return objectClass;
	}

	public boolean isAttribute(String key)
	{
		return attributes.containsKey(key);
	}

	public String toOneDestination(String key)
	{
		return toOne.get(key);
	}

	/** @return the destination entity and the inverse to-one key on it, or null */
	public String[] toManyInverse(String key)
	{
		return toMany.get(key);
	}

	/** @return the destination entity, join table, source column and destination column, or null */
	public String[] toManyJoin(String key)
	{
		return joins.get(key);
	}

	public boolean hasKey(String key)
	{
		return PRIMARY_KEY.equals(key) || attributes.containsKey(key) || toOne.containsKey(key) || toMany.containsKey(key) || joins.containsKey(key);
	}

	public static String columnForKey(String key)
	{
		return key.toUpperCase();
	}

	private String column(String key)
	{
		if (toOneColumns.containsKey(key))
		{
			return toOneColumns.get(key);
		}
		return toOne.containsKey(key) ? key.toUpperCase() + "ID" : key.toUpperCase();
	}

	public static Connection connection() throws SQLException
	{
		return IMConnectionPool.getConnection();
	}

	/**
	 * @return the stored values of each row whose column equals the value (all rows when column is null), keyed by
	 *         attribute and to-one key, with the primary key under {@link #PRIMARY_KEY}
	 */
	public List<Map<String, Object>> fetchRows(Connection connection, String column, Object value) throws SQLException
	{
		String sql = "SELECT * FROM " + tableName() + (column == null ? "" : " WHERE " + column + " = ?");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		try (PreparedStatement statement = connection.prepareStatement(sql))
		{
			if (column != null)
			{
				statement.setObject(1, value);
			}
			try (ResultSet rs = statement.executeQuery())
			{
				while (rs.next())
				{
					Map<String, Object> row = new HashMap<String, Object>();
					row.put(PRIMARY_KEY, rs.getString("RECORDID"));
					for (Map.Entry<String, Class<?>> attribute : attributes.entrySet())
					{
						row.put(attribute.getKey(), read(rs, columnForKey(attribute.getKey()), attribute.getValue()));
					}
					for (String key : toOne.keySet())
					{
						row.put(key, rs.getString(column(key)));
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}

	private static Object read(ResultSet rs, String column, Class<?> type) throws SQLException
	{
		Object value;
		if (type == NSTimestamp.class)
		{
			Timestamp timestamp = rs.getTimestamp(column);
			value = timestamp == null ? null : new NSTimestamp(timestamp);
		}
		else if (type == Integer.class)
		{
			value = Integer.valueOf(rs.getInt(column));
		}
		else if (type == Long.class)
		{
			value = Long.valueOf(rs.getLong(column));
		}
		else if (type == Double.class)
		{
			value = Double.valueOf(rs.getDouble(column));
		}
		else if (type == BigDecimal.class)
		{
			value = rs.getBigDecimal(column);
		}
		else
		{
			value = rs.getString(column);
		}
		return rs.wasNull() ? null : value;
	}

	public void insert(Connection connection, String guid, Map<String, Object> values) throws SQLException
	{
		List<String> keys = storedKeys();
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(tableName()).append(" (RECORDID");
		StringBuilder marks = new StringBuilder("?");
		for (String key : keys)
		{
			sql.append(", ").append(column(key));
			marks.append(", ?");
		}
		sql.append(") VALUES (").append(marks).append(")");
		try (PreparedStatement statement = connection.prepareStatement(sql.toString()))
		{
			statement.setString(1, guid);
			for (int i = 0; i < keys.size(); i++)
			{
				statement.setObject(i + 2, values.get(keys.get(i)));
			}
			statement.executeUpdate();
		}
	}

	/**
	 * Writes the changed keys, provided the row still holds the values they had when fetched.
	 * @return false when the row is gone or was changed by someone else
	 */
	public boolean update(Connection connection, String guid, Map<String, Object> values, Map<String, Object> snapshot) throws SQLException
	{
		List<String> changed = new ArrayList<String>();
		for (String key : storedKeys())
		{
			if (!same(values.get(key), snapshot.get(key)))
			{
				changed.add(key);
			}
		}
		if (changed.isEmpty())
		{
			return true;
		}
		StringBuilder sql = new StringBuilder("UPDATE ").append(tableName()).append(" SET ");
		StringBuilder where = new StringBuilder(" WHERE RECORDID = ?");
		List<Object> whereValues = new ArrayList<Object>();
		// The WHERE clause checks the fetched values of only the changed columns. WebObjects
		// instead compares the attributes the model marks as used for locking, whether or not they
		// changed.
		for (int i = 0; i < changed.size(); i++)
		{
			String column = column(changed.get(i));
			sql.append(i > 0 ? ", " : "").append(column).append(" = ?");
			Object old = snapshot.get(changed.get(i));
			if (old == null)
			{
				where.append(" AND ").append(column).append(" IS NULL");
			}
			else
			{
				where.append(" AND ").append(column).append(" = ?");
				whereValues.add(old);
			}
		}
		try (PreparedStatement statement = connection.prepareStatement(sql.append(where).toString()))
		{
			int index = 1;
			for (String key : changed)
			{
				statement.setObject(index++, values.get(key));
			}
			statement.setString(index++, guid);
			for (Object old : whereValues)
			{
				statement.setObject(index++, old);
			}
			return statement.executeUpdate() == 1;
		}
	}

	public void delete(Connection connection, String guid) throws SQLException
	{
		for (String[] join : joins.values())
		{
			execute(connection, "DELETE FROM " + join[1] + " WHERE " + join[2] + " = ?", guid);
		}
		execute(connection, "DELETE FROM " + tableName() + " WHERE RECORDID = ?", guid);
	}

	public List<String> joinedGuids(Connection connection, String key, String guid) throws SQLException
	{
		String[] join = joins.get(key);
		List<String> guids = new ArrayList<String>();
		try (PreparedStatement statement = connection.prepareStatement("SELECT " + join[3] + " FROM " + join[1] + " WHERE " + join[2] + " = ?"))
		{
			statement.setString(1, guid);
			try (ResultSet rs = statement.executeQuery())
			{
				while (rs.next())
				{
					guids.add(rs.getString(1));
				}
			}
		}
		return guids;
	}

	/** Brings the join rows of each loaded join relationship from the snapshot's destinations to the current ones. */
	@SuppressWarnings("unchecked")
	public void writeJoins(Connection connection, String guid, Map<String, Object> values, Map<String, Object> snapshot) throws SQLException
	{
		for (Map.Entry<String, String[]> entry : joins.entrySet())
		{
			if (!values.containsKey(entry.getKey()))
			{
				continue;
			}
			String[] join = entry.getValue();
			List<String> now = (List<String>) values.get(entry.getKey());
			List<String> before = snapshot == null || snapshot.get(entry.getKey()) == null ? new ArrayList<String>() : (List<String>) snapshot.get(entry.getKey());
			for (String old : before)
			{
				if (!now.contains(old))
				{
					execute(connection, "DELETE FROM " + join[1] + " WHERE " + join[2] + " = ? AND " + join[3] + " = ?", guid, old);
				}
			}
			for (String added : now)
			{
				if (!before.contains(added))
				{
					execute(connection, "INSERT INTO " + join[1] + " (" + join[2] + ", " + join[3] + ") VALUES (?, ?)", guid, added);
				}
			}
		}
	}

	private static void execute(Connection connection, String sql, Object... values) throws SQLException
	{
		try (PreparedStatement statement = connection.prepareStatement(sql))
		{
			for (int i = 0; i < values.length; i++)
			{
				statement.setObject(i + 1, values[i]);
			}
			statement.executeUpdate();
		}
	}

	private List<String> storedKeys()
	{
		List<String> keys = new ArrayList<String>(attributes.keySet());
		keys.addAll(toOne.keySet());
		return keys;
	}

	private static boolean same(Object a, Object b)
	{
		return a == null ? b == null : a.equals(b);
	}

	private final Map<String, String> toOneColumns = new HashMap<String, String>();

	/**
	 * A to-one relationship stored in a column not named after its key.
	 */
	public EOEntity toOne(String key, String destination, String column)
	{
		toOneColumns.put(key, column);
		return toOne(key, destination);
	}

	/** @return the keys of the entity's attributes (not its relationships) */
	public List<String> attributeKeys()
	{
		return new ArrayList<String>(attributes.keySet());
	}
}
