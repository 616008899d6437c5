// Stand-in for the IM search engine's request data (not in this project), written from its callers in 001_client.
package com.renrevia.search.impl;

import com.renrevia.search.SearchInfo;

public class SearchInfoImpl implements SearchInfo
{
	private static final long serialVersionUID = 1L;

	private int transactionId;

	private String question;

	public int getTransactionId()
	{
		return transactionId;
	}

	public void setTransactionId(int transactionId)
	{
		this.transactionId = transactionId;
	}

	public String getQuestion()
	{
		return question;
	}

	public void setQuestion(String question)
	{
		this.question = question;
	}
}
