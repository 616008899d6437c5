// Stand-in for the IM platform enum (not in this project), written from its callers in 001_client.
package com.renrevia.im.enums;

public enum ContentRecordDateRangeFilterMode
{
	OVERLAPS, WITHIN, STARTS_WITHIN, ENDS_WITHIN
}
