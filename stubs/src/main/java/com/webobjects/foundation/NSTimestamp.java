// Stand-in for WebObjects' foundation (not in this project), written from its callers in 002_client.
package com.webobjects.foundation;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

public class NSTimestamp extends Timestamp
{
	private static final long serialVersionUID = 1L;

	public NSTimestamp()
	{
		super(System.currentTimeMillis());
	}

	public NSTimestamp(long millis)
	{
		super(millis);
	}

	public NSTimestamp(Date date)
	{
		super(date.getTime());
		if (date instanceof Timestamp)
		{
			setNanos(((Timestamp) date).getNanos());
		}
	}

	public NSTimestamp timestampByAddingGregorianUnits(int years, int months, int days, int hours, int minutes, int seconds)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(getTime());
		calendar.add(Calendar.YEAR, years);
		calendar.add(Calendar.MONTH, months);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		calendar.add(Calendar.HOUR_OF_DAY, hours);
		calendar.add(Calendar.MINUTE, minutes);
		calendar.add(Calendar.SECOND, seconds);
		return new NSTimestamp(calendar.getTimeInMillis());
	}
}
