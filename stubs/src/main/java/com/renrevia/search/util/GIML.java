// Stand-in for the IM search engine's result document (not in this project), written from its callers in 001_client.
package com.renrevia.search.util;

import com.renrevia.search.SearchInfo;
import com.renrevia.search.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GIML implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String sessionId;

	private int transactionId;

	private String userId;

	private String question;

	private List<Object> answers = new ArrayList<Object>();

	public GIML(String sessionId, int transactionId, String userId, String question)
	{
		this.sessionId = sessionId;
		this.transactionId = transactionId;
		this.userId = userId;
		this.question = question;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public int getTransactionId()
	{
		return transactionId;
	}

	public String getQuestion()
	{
		return question;
	}

	public List<Object> getAnswers()
	{
		return answers;
	}

	public void updateSearchInfo(SearchInfo searchInfo)
	{
		searchInfo.setTransactionId(transactionId);
		searchInfo.setQuestion(question);
	}

	public void updateUserInfo(UserInfo userInfo)
	{
		if (userId != null)
		{
			userInfo.setId(userId);
		}
	}
}
