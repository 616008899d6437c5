// Stand-in for WebObjects' foundation (not in this project), written from its callers in 002_client.
package com.webobjects.foundation;

public abstract class NSComparator
{
	public static final int OrderedAscending = -1;

	public static final int OrderedSame = 0;

	public static final int OrderedDescending = 1;

	public abstract int compare(Object first, Object second) throws ComparisonException;

	public static class ComparisonException extends RuntimeException
	{
		private static final long serialVersionUID = 1L;

		public ComparisonException(String message)
		{
			super(message);
		}
	}
}
