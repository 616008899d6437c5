// Stand-in for the IM platform enum (not in this project), written from its callers in 001_client.
package com.renrevia.im.enums;

public enum ContentRecordSortField
{
	TITLE, DOCUMENT_ID, DATE_CREATED, DATE_MODIFIED, DISPLAY_START_DATE, VIEW_COUNT
}
