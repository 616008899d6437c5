// Stand-in for WebObjects' EOAccess (not in this project), written from its callers in 002_client.
package com.webobjects.eoaccess;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

public class EOUtilities
{
	/** @return the object of the context with the same entity and guid; null if it is not in the database */
	@SuppressWarnings("unchecked")
	public static <T extends EOGenericRecord> T localInstanceOfObject(EOEditingContext ec, T object)
	{
		if (object == null)
		{
			return null;
		}
		if (object.editingContext() == ec)
		{
			return object;
		}
		return (T) ec.objectForGlobalID(object.entityName(), object.guid());
	}

	public static <T extends EOGenericRecord> NSArray<T> localInstancesOfObjects(EOEditingContext ec, NSArray<T> objects)
	{
		NSMutableArray<T> result = new NSMutableArray<T>();
		if (objects != null)
		{
			for (T object : objects)
			{
				T local = localInstanceOfObject(ec, object);
				if (local != null)
				{
					result.addObject(local);
				}
			}
		}
		return result;
	}

	public static NSDictionary<String, Object> primaryKeyForObject(EOEditingContext ec, EOGenericRecord object)
	{
		return new NSDictionary<String, Object>(object.guid(), EOEntity.PRIMARY_KEY);
	}

	public static NSArray<EOGenericRecord> objectsMatchingValues(EOEditingContext ec, String entityName, NSDictionary<String, ?> values)
	{
		List<EOQualifier> terms = new ArrayList<EOQualifier>();
		for (Map.Entry<String, ?> entry : values.entrySet())
		{
			Object value = entry.getValue() == NSKeyValueCoding.NullValue ? null : entry.getValue();
			terms.add(new EOKeyValueQualifier(entry.getKey(), EOQualifier.QualifierOperatorEqual, value));
		}
		return ec.objectsWithFetchSpecification(new EOFetchSpecification(entityName, new EOAndQualifier(new NSArray<EOQualifier>(terms)), null));
	}

	/**
	 * Runs the SQL on the model's database.
	 * @return the rows it selects, each a dictionary from column name to value (NullValue for null); none for other
	 *         statements
	 */
	public static NSArray<NSDictionary<String, Object>> rawRowsForSQL(EOEditingContext ec, String modelName, String sql, NSArray<String> keys)
	{
		// This stub ignores the editing context and the model name and always runs the SQL on a
		// connection from the one pool. WebObjects runs it on the database of the named model.
		NSMutableArray<NSDictionary<String, Object>> rows = new NSMutableArray<NSDictionary<String, Object>>();
		try (Connection connection = EOEntity.connection(); Statement statement = connection.createStatement())
		{
			if (statement.execute(sql))
			{
				try (ResultSet rs = statement.getResultSet())
				{
					ResultSetMetaData meta = rs.getMetaData();
					while (rs.next())
					{
						NSMutableDictionary<String, Object> row = new NSMutableDictionary<String, Object>();
						for (int i = 1; i <= meta.getColumnCount(); i++)
						{
							String name = keys != null && i <= keys.count() ? keys.objectAtIndex(i - 1) : meta.getColumnLabel(i);
							Object value = rs.getObject(i);
							row.setObjectForKey(value == null ? NSKeyValueCoding.NullValue : value, name);
						}
						rows.addObject(row);
					}
				}
			}
		}
		catch (SQLException e)
		{
			throw new EOGeneralAdaptorException("rawRowsForSQL failed: " + e.getMessage() + " [" + sql + "]", e);
		}
		return rows;
	}
}
