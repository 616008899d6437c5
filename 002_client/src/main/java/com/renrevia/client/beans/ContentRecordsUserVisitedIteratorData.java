/*
 * Holds an untyped Map. The setter stores the caller's map itself, so any later changes to that
 * map show through the getter.
 */
package com.renrevia.client.beans;

import java.util.Map;

import org.apache.log4j.Logger;

public class ContentRecordsUserVisitedIteratorData
{
  public static Logger logger = Logger.getLogger(ContentRecordsUserVisitedIteratorData.class);

	protected Map		 visitedMap = null;

	public Map getVisitedMap()
	{
		return visitedMap;
	}

	public void setVisitedMap(Map visitedMap)
	{
		this.visitedMap = visitedMap;
	}

	
}
