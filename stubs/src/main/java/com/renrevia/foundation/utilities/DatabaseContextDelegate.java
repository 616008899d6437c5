// Stand-in for the IM platform's foundation utilities (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.utilities;

import java.util.UUID;

/**
 * Hands out primary keys for new records: string guids of the kind the model's RECORDID holds.
 */
public class DatabaseContextDelegate
{
	public static String newPrimaryKey()
	{
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}
}
