// Stand-in for the IM server's SearchService (not in this project), written from its callers in 001_client.
// Each answer is a new transaction of a session; the calls that go on from a prior transaction find it by its id.
package com.renrevia.connector.service;

import com.renrevia.im.ito.ContentRecordITO;
import com.renrevia.search.util.GIML;
import com.renrevia.search.util.GIML.Answer;
import com.renrevia.search.util.PageDirectionEnum;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class SearchService
{
	private final Map<Integer, GIML> transactions = new HashMap<Integer, GIML>();

	private final Map<String, Session> sessions = new HashMap<String, Session>();

	private int lastTransactionId;

	private Session currentSession;

	public synchronized GIML initialScreen()
	{
		return open(newSession(), null);
	}

	public synchronized GIML finishWizard(int priorTransactionId, String wizardId, String stepId, String stepUUID, Map<String, String> fieldValueMap, boolean complete)
	{
		GIML giml = wizard(priorTransactionId, wizardId, fieldValueMap);
		giml.setWizardComplete(complete);
		return giml;
	}

	public synchronized GIML startWizard(int priorTransactionId, int answerId, String trackedURL, String wizardId)
	{
		GIML giml = next(priorTransactionId);
		giml.setWizardId(wizardId);
		giml.getWizardSteps().clear();
		giml.getWizardFields().clear();
		giml.setWizardComplete(false);
		return giml;
	}

	public synchronized GIML updateWizard(int priorTransactionId, String wizardId, String stepId, String stepUUID, String nextStepId, String nextStepUUID,
			Map<String, String> stepFieldValueMap, boolean back)
	{
		GIML giml = wizard(priorTransactionId, wizardId, stepFieldValueMap);
		List<String> steps = giml.getWizardSteps();
		if (back && !steps.isEmpty())
		{
			steps.remove(steps.size() - 1);
		}
		else if (!back)
		{
			if (steps.isEmpty())
			{
				steps.add(stepId);
			}
			steps.add(nextStepId);
		}
		return giml;
	}

	public synchronized GIML askWizardQuestion(int priorTransactionId, String question, String wizardId, String stepId, String stepUUID, Map<String, String> stepFieldValueMap,
			Map<String, String> parameterValueMap)
	{
		GIML giml = wizard(priorTransactionId, wizardId, stepFieldValueMap);
		if (parameterValueMap != null)
		{
			giml.getWizardFields().putAll(parameterValueMap);
		}
		return answer(giml, question, (question == null ? "" : question) + " " + String.join(" ", giml.getWizardFields().values()), null, null);
	}

	public synchronized String highlightAnswer(int priorTransactionId, int answerId, String trackedURL, int searchWithinDocId, boolean isPDF, boolean trackClickThru,
			String highlightInfo)
	{
		GIML prior = transaction(priorTransactionId);
		Answer answer = answer(prior, answerId);
		if (trackClickThru)
		{
			session(prior).events.add("click " + priorTransactionId + "=" + answer.getDocumentId());
		}
		Set<String> terms = words(prior.getQuestion());
		terms.addAll(words(highlightInfo));
		String xml = String.valueOf(published(answer).getXml());
		for (String term : terms)
		{
			xml = xml.replaceAll("(?i)(?<![\\p{L}\\p{N}</])(" + Pattern.quote(term) + ")(?![\\p{L}\\p{N}])", "<em>$1</em>");
		}
		return xml;
	}

	public synchronized void clickThru(int priorTransactionId, int answerId, String trackedURL, int searchWithinDocId, boolean isUnstructured)
	{
		GIML prior = transaction(priorTransactionId);
		session(prior).events.add("click " + priorTransactionId + "=" + answer(prior, answerId).getDocumentId());
	}

	public synchronized GIML showSimilarAnswers(int priorTransactionId, int answerId, String trackedURL, String relatedIds)
	{
		Answer answer = answer(transaction(priorTransactionId), answerId);
		return answer(next(priorTransactionId), answer.getTitle(), answer.getTitle(), null, answer.getDocumentId());
	}

	public synchronized GIML askQuestion(String question, boolean startOver)
	{
		return answer(open(startOver || currentSession == null ? newSession() : currentSession, question), question, question, null, null);
	}

	public synchronized GIML askWithinDocument(int priorTransactionId, String question, int searchWithinDocId, String searchWithinDocEncoding, String searchWithinDocUrl)
	{
		String documentId = answer(transaction(priorTransactionId), searchWithinDocId).getDocumentId();
		return answer(next(priorTransactionId), question, question, documentId, null);
	}

	public synchronized GIML navigate(int priorTransactionId, String facet, boolean facetShowAll)
	{
		GIML giml = next(priorTransactionId);
		giml.setFacet(facetShowAll ? null : facet);
		giml.setPageNumber(1);
		return giml;
	}

	public synchronized GIML refreshCCA(int priorTransactionId)
	{
		return next(priorTransactionId);
	}

	public synchronized GIML addCCASolutions(int priorTransactionId)
	{
		GIML prior = transaction(priorTransactionId);
		List<Answer> solutions = session(prior).solutions;
		for (Answer answer : prior.getAnswers())
		{
			if (indexOf(solutions, answer.getDocumentId()) < 0)
			{
				solutions.add(answer);
			}
		}
		return next(priorTransactionId);
	}

	public synchronized GIML removeCCASolutions(int priorTransactionId)
	{
		GIML prior = transaction(priorTransactionId);
		List<Answer> solutions = session(prior).solutions;
		for (Answer answer : prior.getAnswers())
		{
			int index = indexOf(solutions, answer.getDocumentId());
			if (index >= 0)
			{
				solutions.remove(index);
			}
		}
		return next(priorTransactionId);
	}

	public synchronized void recordFeedback(int priorTransactionId, String userFeedBack, int userRating)
	{
		session(transaction(priorTransactionId)).events.add("feedback " + priorTransactionId + "=" + userRating + " " + userFeedBack);
	}

	public synchronized GIML pageResults(int priorTransactionId, String purposeName, PageDirectionEnum pageDirection, int newPageSize, int pageNumber)
	{
		GIML giml = next(priorTransactionId);
		if (newPageSize > 0)
		{
			giml.setPageSize(newPageSize);
		}
		int page = pageDirection == PageDirectionEnum.FORWARD ? giml.getPageNumber() + 1
				: pageDirection == PageDirectionEnum.BACKWARD ? giml.getPageNumber() - 1 : pageNumber > 0 ? pageNumber : giml.getPageNumber();
		giml.setPageNumber(Math.max(1, Math.min(page, giml.getPageCount())));
		return giml;
	}

	public synchronized GIML echo()
	{
		return transactions.containsKey(lastTransactionId) ? next(lastTransactionId) : initialScreen();
	}

	public synchronized Boolean login(Map<String, String> loginFieldMap)
	{
		String userId = loginFieldMap.containsKey("login") ? loginFieldMap.get("login") : loginFieldMap.get("userId");
		(currentSession == null ? newSession() : currentSession).userId = userId;
		return userId != null;
	}

	public synchronized void contactDeflectionResponse(int priorTransactionId, boolean deflected)
	{
		session(transaction(priorTransactionId)).events.add("deflected " + priorTransactionId + "=" + deflected);
	}

	public synchronized String getSessionState(int priorTransactionId)
	{
		GIML prior = transaction(priorTransactionId);
		Session session = session(prior);
		StringBuilder rv = new StringBuilder();
		rv.append("session=").append(session.id).append('\n');
		rv.append("user=").append(session.userId == null ? "" : session.userId).append('\n');
		rv.append("transactions=").append(session.transactions).append('\n');
		rv.append("question=").append(prior.getQuestion() == null ? "" : prior.getQuestion()).append('\n');
		rv.append("results=").append(prior.getResults().size()).append('\n');
		rv.append("solutions=").append(session.solutions.size()).append('\n');
		for (String event : session.events)
		{
			rv.append(event).append('\n');
		}
		return rv.toString();
	}

	private Session newSession()
	{
		Session session = new Session(UUID.randomUUID().toString());
		sessions.put(session.id, session);
		return session;
	}

	private GIML open(Session session, String question)
	{
		currentSession = session;
		GIML giml = new GIML(session.id, ++lastTransactionId, session.userId, question);
		giml.setSolutions(new ArrayList<Answer>(session.solutions));
		session.transactions++;
		transactions.put(giml.getTransactionId(), giml);
		return giml;
	}

	private GIML transaction(int transactionId)
	{
		GIML giml = transactions.get(transactionId);
		if (giml == null)
		{
			throw new IllegalArgumentException("search.transaction.not.found");
		}
		return giml;
	}

	private Session session(GIML giml)
	{
		return sessions.get(giml.getSessionId());
	}

	/**
	 * A new transaction in the prior one's session that goes on from what the prior one showed.
	 */
	private GIML next(int priorTransactionId)
	{
		GIML prior = transaction(priorTransactionId);
		GIML giml = open(session(prior), prior.getQuestion());
		giml.setResults(new ArrayList<Answer>(prior.getResults()));
		giml.setFacet(prior.getFacet());
		giml.setPageSize(prior.getPageSize());
		giml.setPageNumber(prior.getPageNumber());
		giml.setWizardId(prior.getWizardId());
		giml.getWizardSteps().addAll(prior.getWizardSteps());
		giml.getWizardFields().putAll(prior.getWizardFields());
		giml.setWizardComplete(prior.isWizardComplete());
		return giml;
	}

	private GIML wizard(int priorTransactionId, String wizardId, Map<String, String> fieldValueMap)
	{
		GIML giml = next(priorTransactionId);
		giml.setWizardId(wizardId);
		if (fieldValueMap != null)
		{
			giml.getWizardFields().putAll(fieldValueMap);
		}
		return giml;
	}

	private static Answer answer(GIML giml, int answerId)
	{
		for (Answer answer : giml.getResults())
		{
			if (answer.getId() == answerId)
			{
				return answer;
			}
		}
		throw new IllegalArgumentException("search.answer.not.found");
	}

	private static int indexOf(List<Answer> answers, String documentId)
	{
		for (int i = 0; i < answers.size(); i++)
		{
			if (Objects.equals(answers.get(i).getDocumentId(), documentId))
			{
				return i;
			}
		}
		return -1;
	}

	private static ContentRecordITO published(Answer answer)
	{
		for (ContentRecordITO record : ContentRecordService.current(true))
		{
			if (Objects.equals(record.getDocumentId(), answer.getDocumentId()) && Objects.equals(record.getLocaleCode(), answer.getLocaleCode()))
			{
				return record;
			}
		}
		throw new IllegalArgumentException("content.not.found");
	}

	/**
	 * Answers the question from the published content records: those matching any of its terms in title or text, ranked by how many
	 * terms they match; only within one document, or leaving one out, when these are given.
	 */
	private static GIML answer(GIML giml, String question, String terms, String onlyDocumentId, String exceptDocumentId)
	{
		record Match(ContentRecordITO record, int score)
		{
		}
		Set<String> wanted = words(terms);
		List<Match> matches = new ArrayList<Match>();
		for (ContentRecordITO record : ContentRecordService.current(true))
		{
			Set<String> found = words(record.getName());
			found.addAll(words(record.getXml()));
			found.retainAll(wanted);
			if (!found.isEmpty() && (onlyDocumentId == null || onlyDocumentId.equals(record.getDocumentId())) && (exceptDocumentId == null || !exceptDocumentId.equals(record.getDocumentId())))
			{
				matches.add(new Match(record, found.size()));
			}
		}
		matches.sort(Comparator.comparingInt(Match::score).reversed());
		List<Answer> results = new ArrayList<Answer>();
		for (Match match : matches)
		{
			ContentRecordITO record = match.record();
			results.add(new Answer(results.size() + 1, record.getDocumentId(), record.getLocaleCode(), record.getChannelReferenceKey(), record.getName(), match.score()));
		}
		giml.setQuestion(question);
		giml.setResults(results);
		giml.setFacet(null);
		giml.setPageNumber(1);
		return giml;
	}

	private static Set<String> words(String text)
	{
		Set<String> rv = new LinkedHashSet<String>();
		for (String word : (text == null ? "" : text.replaceAll("<[^>]*>", " ").toLowerCase()).split("[^\\p{L}\\p{N}]+"))
		{
			if (!word.isEmpty())
			{
				rv.add(word);
			}
		}
		return rv;
	}

	private static class Session
	{
		private final String id;

		private String userId;

		private int transactions;

		private final List<Answer> solutions = new ArrayList<Answer>();

		private final List<String> events = new ArrayList<String>();

		Session(String id)
		{
			this.id = id;
		}
	}
}
