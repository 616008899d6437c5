// Stand-in for the IM search engine's paging direction (not in this project), written from its callers in 001_client.
package com.renrevia.search.util;

public enum PageDirectionEnum
{
	FORWARD,
	BACKWARD,
	CURRENT
}
