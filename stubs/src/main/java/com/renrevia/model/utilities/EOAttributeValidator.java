// Stand-in for the IM platform's model utilities (not in this project), written from their callers in 002_client.
package com.renrevia.model.utilities;

import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Checks user input against the model before it is saved: a text fits an attribute when it is no longer than the
 * attribute's column (character large objects take any length).
 */
public class EOAttributeValidator
{
	private static final Map<String, Integer> columnSizes = new ConcurrentHashMap<String, Integer>();

	public static boolean validateEOAttributeString(EOEditingContext ec, String entityName, String attribute, String value)
	{
		if (value == null)
		{
			return true;
		}
		int size = columnSize(entityName.toUpperCase(), EOEntity.columnForKey(attribute));
		return size < 0 || value.length() <= size;
	}

	/** @return the column's size in characters, or -1 when it has no limit or there is no such column */
	private static int columnSize(String table, String column)
	{
		String key = table + "." + column;
		Integer size = columnSizes.get(key);
		if (size == null)
		{
			size = Integer.valueOf(-1);
			try (Connection connection = EOEntity.connection(); ResultSet rs = connection.getMetaData().getColumns(null, null, table, column))
			{
				if (rs.next())
				{
					int type = rs.getInt("DATA_TYPE");
					if (type == Types.CHAR || type == Types.VARCHAR || type == Types.NCHAR || type == Types.NVARCHAR)
					{
						size = Integer.valueOf(rs.getInt("COLUMN_SIZE"));
					}
				}
			}
			catch (SQLException e)
			{
				throw new CVDatabaseException("Cannot read the column " + key + ": " + e.getMessage(), e);
			}
			columnSizes.put(key, size);
		}
		return size.intValue();
	}
}
