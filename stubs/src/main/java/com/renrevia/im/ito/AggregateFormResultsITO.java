// Stand-in for the IM platform's ITO (not in this project), written from its callers in 001_client.
package com.renrevia.im.ito;

public class AggregateFormResultsITO extends BaseITO
{
	private static final long serialVersionUID = 1L;

	private String documentId;

	private int count;

	private double average;

	public String getDocumentId()
	{
		return documentId;
	}

	public void setDocumentId(String documentId)
	{
		this.documentId = documentId;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public double getAverage()
	{
		return average;
	}

	public void setAverage(double average)
	{
		this.average = average;
	}
}
