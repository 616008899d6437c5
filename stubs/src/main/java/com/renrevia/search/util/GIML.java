// Stand-in for the IM search engine's result document (not in this project), written from its callers in 001_client.
package com.renrevia.search.util;

import com.renrevia.search.SearchInfo;
import com.renrevia.search.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GIML implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String sessionId;

	private int transactionId;

	private String userId;

	private String question;

	private List<Answer> results = new ArrayList<Answer>();

	private String facet;

	private int pageNumber = 1;

	private int pageSize = 10;

	private List<Answer> solutions = new ArrayList<Answer>();

	private String wizardId;

	private List<String> wizardSteps = new ArrayList<String>();

	private Map<String, String> wizardFields = new LinkedHashMap<String, String>();

	private boolean wizardComplete;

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

	public void setTransactionId(int transactionId)
	{
		this.transactionId = transactionId;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getQuestion()
	{
		return question;
	}

	public void setQuestion(String question)
	{
		this.question = question;
	}

	/**
	 * Everything that matched, best first, whatever the facet and page.
	 */
	public List<Answer> getResults()
	{
		return results;
	}

	public void setResults(List<Answer> results)
	{
		this.results = results;
	}

	public String getFacet()
	{
		return facet;
	}

	public void setFacet(String facet)
	{
		this.facet = facet;
	}

	public int getPageNumber()
	{
		return pageNumber;
	}

	public void setPageNumber(int pageNumber)
	{
		this.pageNumber = pageNumber;
	}

	public int getPageSize()
	{
		return pageSize;
	}

	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}

	public List<Answer> getSolutions()
	{
		return solutions;
	}

	public void setSolutions(List<Answer> solutions)
	{
		this.solutions = solutions;
	}

	public String getWizardId()
	{
		return wizardId;
	}

	public void setWizardId(String wizardId)
	{
		this.wizardId = wizardId;
	}

	/**
	 * The wizard steps visited, the current one last.
	 */
	public List<String> getWizardSteps()
	{
		return wizardSteps;
	}

	public Map<String, String> getWizardFields()
	{
		return wizardFields;
	}

	public boolean isWizardComplete()
	{
		return wizardComplete;
	}

	public void setWizardComplete(boolean wizardComplete)
	{
		this.wizardComplete = wizardComplete;
	}

	/**
	 * The results in the chosen facet (a channel), or all of them.
	 */
	public List<Answer> getFacetResults()
	{
		List<Answer> rv = new ArrayList<Answer>();
		for (Answer answer : results)
		{
			if (facet == null || facet.equals(answer.getChannelReferenceKey()))
			{
				rv.add(answer);
			}
		}
		return rv;
	}

	/**
	 * The current page of the results in the chosen facet.
	 */
	public List<Answer> getAnswers()
	{
		List<Answer> all = getFacetResults();
		int from = Math.min(all.size(), (pageNumber - 1) * pageSize);
		return new ArrayList<Answer>(all.subList(from, Math.min(all.size(), from + pageSize)));
	}

	public int getPageCount()
	{
		return Math.max(1, (getFacetResults().size() + pageSize - 1) / pageSize);
	}

	public Set<String> getFacets()
	{
		Set<String> rv = new LinkedHashSet<String>();
		for (Answer answer : results)
		{
			if (answer.getChannelReferenceKey() != null)
			{
				rv.add(answer.getChannelReferenceKey());
			}
		}
		return rv;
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

	/**
	 * A content record that matched, numbered by its rank.
	 */
	public static class Answer implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private final int id;

		private final String documentId;

		private final String localeCode;

		private final String channelReferenceKey;

		private final String title;

		private final int score;

		public Answer(int id, String documentId, String localeCode, String channelReferenceKey, String title, int score)
		{
			this.id = id;
			this.documentId = documentId;
			this.localeCode = localeCode;
			this.channelReferenceKey = channelReferenceKey;
			this.title = title;
			this.score = score;
		}

		public int getId()
		{
			return id;
		}

		public String getDocumentId()
		{
			return documentId;
		}

		public String getLocaleCode()
		{
			return localeCode;
		}

		public String getChannelReferenceKey()
		{
			return channelReferenceKey;
		}

		public String getTitle()
		{
			return title;
		}

		/**
		 * How many of the question's terms it matched.
		 */
		public int getScore()
		{
			return score;
		}
	}
}
