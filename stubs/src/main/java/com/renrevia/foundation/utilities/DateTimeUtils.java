// Stand-in for the IM platform's foundation utilities (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.utilities;

import java.text.ParseException;
import java.util.Date;

import com.renrevia.foundation.exceptions.CVDataFormatException;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSTimestampFormatter;

/**
 * Dates to and from text, with WebObjects' masks (%Y-%m-%d %H:%M:%S).
 */
public class DateTimeUtils
{
	/**
	 * @return the date the text gives in the first of the masks that reads it
	 * @throws CVDataFormatException if no mask reads it
	 */
	public static NSTimestamp formatDate(String value, NSArray<?> masks) throws CVDataFormatException
	{
		if (masks != null)
		{
			for (Object mask : masks)
			{
				try
				{
					return formatDateThrowException(value, (String) mask);
				}
				catch (CVDataFormatException e)
				{
					continue;
				}
			}
		}
		throw new CVDataFormatException("The date " + value + " matches none of the formats " + masks);
	}

	public static String formatDate(Date date, String mask)
	{
		return date == null ? null : new NSTimestampFormatter(mask).format(date);
	}

	/**
	 * @throws CVDataFormatException if the mask does not read the text
	 */
	public static NSTimestamp formatDateThrowException(String value, String mask) throws CVDataFormatException
	{
		if (value == null)
		{
			throw new CVDataFormatException("No date to read with the format " + mask);
		}
		try
		{
			return (NSTimestamp) new NSTimestampFormatter(mask).parseObject(value.trim());
		}
		catch (ParseException e)
		{
			throw new CVDataFormatException("The date " + value + " does not match the format " + mask, e);
		}
	}

	public static NSTimestamp secondsAdjustedFromNow(int seconds)
	{
		return new NSTimestamp(System.currentTimeMillis() + seconds * 1000L);
	}
}
