// Stand-in for the IM platform's search session (not in this project), written from its callers in 002_client.
package com.renrevia.model.utilities;

import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.infra.client.ClientException;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.renrevia.services.search.SearchEngine;
import com.renrevia.services.search.SearchEngineFactory;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A user's conversation with the search engine, kept in the HTTP session: the question, the answers found, the facets
 * selected to narrow them, the page shown, the wizard under way, the contact and the CRM case it serves. Each request
 * answers with an IQ-XML message (read by IQXMLParser) describing the state after it:
 * <pre>
 * &lt;message type transaction ...&gt; &lt;session/&gt; &lt;extId/&gt; &lt;question/&gt; &lt;params&gt;&lt;param name/&gt;&lt;/params&gt;
 *   &lt;page number start size total more/&gt; &lt;facets&gt;&lt;facet id desc count more&gt;&lt;facet id desc count selected/&gt;...
 *   &lt;answers&gt;&lt;answer id docid iqdocid recordid channel language score relevancy type related featured&gt;
 *     &lt;title/&gt;&lt;excerpt/&gt;&lt;url/&gt;&lt;facet id type desc/&gt;...&lt;/answer&gt;&lt;/answers&gt;
 *   &lt;wizards&gt;&lt;wizard .../&gt;&lt;/wizards&gt; &lt;portlets&gt;&lt;portlet name type&gt;&lt;item&gt;...&lt;/portlet&gt;&lt;/portlets&gt;
 *   &lt;linkedAnswers&gt;&lt;RenreviaAnswersEai&gt;...&lt;/linkedAnswers&gt; &lt;document/&gt; or &lt;Redirect/&gt; ...
 * </pre>
 * Answers are the stored articles that match the question (SearchEngine); articles of the WIZARD channel hold GIML
 * wizards and are offered as wizards. The CRM cases (service requests) that answers are linked to are kept by this
 * stand-in for the whole application, as the CRM would keep them.
 */
public class RenreviaSearchBase
{
	private static final Logger logger = Logger.getLogger(RenreviaSearchBase.class);

	public static final String WIZARD_CHANNEL = "WIZARD";

	public static final String DISCUSSION_CHANNEL = "DISCUSSION";

	private static final int FACET_VALUES_SHOWN = 5;

	private static final Map<String, Map<String, Map<String, String>>> CASE_SOLUTIONS = new ConcurrentHashMap<String, Map<String, Map<String, String>>>();

	private static final Map<String, List<Map<String, String>>> CASE_ACTIVITIES = new ConcurrentHashMap<String, List<Map<String, String>>>();

	private final Site site;

	private UserInformation user;

	private final Locale locale;

	private final URL searchUrl;

	private final String httpSessionId;

	private final String iqSessionId;

	private String views;

	private final String baseurl;

	private final String ip;

	private String sessionNode;

	private int transactionid = 0;

	private String iqXML;

	private String searchString;

	private int pagenum = 0;

	private int pageSize = 10;

	private final Set<String> selectedFacets = new LinkedHashSet<String>();

	private String expandedFacet;

	private List<NSDictionary<String, Object>> answers = new ArrayList<NSDictionary<String, Object>>();

	private List<NSDictionary<String, Object>> wizards = new ArrayList<NSDictionary<String, Object>>();

	private List<String> terms = new ArrayList<String>();

	private String similarTo;

	private final List<String> history = new ArrayList<String>();

	private final List<String> clicks = new ArrayList<String>();

	private String segment;

	private NSArray<?> tagsUserGroups;

	private String additionalParams;

	private String querysrc;

	private String instanceContext;

	private String facetcollectionid;

	private String domaingroup;

	private String questionType;

	private String resultlanguage;

	private String catFilterKeySeparator = ":";

	private boolean cca = false;

	private String crmMode;

	private String ccasrkey;

	private String ccasystem;

	private boolean clickLinked = false;

	private String wizardId;

	private String wizardLabel;

	private String stepUuid;

	private String wizardStepId;

	private final List<String> wizardAnswers = new ArrayList<String>();

	/** The answers given in a finished wizard (question to answer); they refine the next search. */
	public Map<String, String> wizParams = new LinkedHashMap<String, String>();

	private int feedbackRating = 0;

	private String feedbackComments;

	private String contactId;

	private String contactState;

	/**
	 * @param searchurl the search engine's address; the stand-in engine runs in-process, so it is only checked
	 * @throws MalformedURLException when a search url is given and is not a URL
	 */
	public RenreviaSearchBase(Site site, UserInformation user, Locale locale, String searchurl, String httpSessionId, String iqSessionId, String views, String baseurl, String ip) throws MalformedURLException
	{
		this.site = site;
		this.user = user;
		this.locale = locale;
		this.searchUrl = searchurl == null || searchurl.trim().length() == 0 ? null : new URL(searchurl.trim());
		this.httpSessionId = httpSessionId;
		this.iqSessionId = iqSessionId;
		this.views = views;
		this.baseurl = baseurl;
		this.ip = ip;
	}

	// ---- the questions

	public String emptyRequest(boolean defaultIMDocs) throws ClientException
	{
		runSearch(null, false, false);
		return finish(message("empty"));
	}

	public String setSearchString(String question, String sessionNode, String facettoggle, boolean imonly, boolean disconly, boolean nondisc) throws ClientException
	{
		setSessionNode(sessionNode);
		selectedFacets.clear();
		similarTo = null;
		pagenum = 0;
		searchString = question;
		if (question != null && question.trim().length() > 0)
		{
			history.remove(question.trim());
			history.add(0, question.trim());
		}
		runSearch(question, disconly, nondisc);
		toggle(facettoggle);
		return finish(message("search"));
	}

	public String getSearchString()
	{
		return searchString;
	}

	/** Toggles a facet value (selected values narrow the answers to those filed under each), searching anew first when the question changed. */
	public String narrowSearch(int page, String sessionNode, String facettoggle, boolean imonly, String question, boolean disconly, boolean nondisc) throws ClientException
	{
		setSessionNode(sessionNode);
		if (question != null && question.length() > 0 && !question.equals(searchString))
		{
			return setSearchString(question, sessionNode, facettoggle, imonly, disconly, nondisc);
		}
		toggle(facettoggle);
		pagenum = page;
		return finish(message("narrow"));
	}

	/** Runs the question again for the page shown. */
	public String searchAgain(int page, String sessionNode, String which, boolean imonly, boolean disconly, boolean nondisc, int max) throws ClientException
	{
		requireQuestion();
		setSessionNode(sessionNode);
		if (max > 0)
		{
			pageSize = max;
		}
		runSearch(searchString, disconly, nondisc);
		pagenum = page;
		return finish(message(which == null ? "search" : which));
	}

	/** Moves to the next page (forward) or the one before. */
	public String searchAgain(int page, String sessionNode, boolean forward, boolean imonly, boolean disconly, boolean nondisc, int max) throws ClientException
	{
		requireQuestion();
		setSessionNode(sessionNode);
		if (max > 0)
		{
			pageSize = max;
		}
		pagenum = Math.max(0, forward ? page + 1 : page - 1);
		return finish(message(forward ? "forward" : "backward"));
	}

	/** Shows all values of one facet (its id, e.g. CHANNEL or CATEGORY), not only the first few. */
	public String getMoreFacets(int page, String sessionNode, String facettoggle, boolean imonly, String question, boolean disconly, boolean nondisc) throws ClientException
	{
		requireQuestion();
		setSessionNode(sessionNode);
		expandedFacet = facettoggle;
		return finish(message("more"));
	}

	/** Finds the answers like the given one: its title's words as the question, itself left out, or only the related ids when given. */
	public String similarRequest(String relatedids, String sessionNode, String answerid, boolean imonly, boolean disconly, boolean nondisc) throws ClientException
	{
		setSessionNode(sessionNode);
		NSDictionary<String, Object> answer = answerRow(answerid);
		if (answer == null)
		{
			throw new ClientException("No answer " + answerid + " to find similar answers for");
		}
		runSearch((String) answer.get("TITLE"), disconly, nondisc);
		Set<String> related = relatedids == null || relatedids.trim().length() == 0 ? null : new HashSet<String>(Arrays.asList(relatedids.trim().split("\\s*,\\s*")));
		List<NSDictionary<String, Object>> similar = new ArrayList<NSDictionary<String, Object>>();
		for (NSDictionary<String, Object> row : answers)
		{
			if (!row.get("RECORDID").equals(answerid) && (related == null || related.contains(row.get("RECORDID"))))
			{
				similar.add(row);
			}
		}
		answers = similar;
		similarTo = answerid;
		selectedFacets.clear();
		pagenum = 0;
		return finish(message("similar"));
	}

	private void requireQuestion() throws ClientException
	{
		if (searchString == null && answers.isEmpty())
		{
			throw new ClientException("No question has been asked in this search session");
		}
	}

	private void toggle(String facet)
	{
		if (facet != null && facet.length() > 0 && !selectedFacets.remove(facet))
		{
			selectedFacets.add(facet);
		}
	}

	/** Searches the stored articles with the question (and a finished wizard's answers): answers, and wizards offered. */
	private void runSearch(String question, boolean disconly, boolean nondisc) throws ClientException
	{
		StringBuilder query = new StringBuilder(question == null ? "" : question);
		if (wizardId != null)
		{
			for (String answer : wizParams.values())
			{
				query.append(' ').append(answer);
			}
		}
		SearchEngine engine = SearchEngineFactory.newInstance().newSearchEngine();
		engine.setSearchType(SearchEngine.FULL_TEXT);
		engine.addCriteria("searchstring", query.toString());
		engine.addCriteria("domainObject", site);
		engine.addCriteria("views", lastSegments(views));
		engine.addCriteria("securitytags", tagsUserGroups);
		engine.checkSecurity(tagsUserGroups != null);
		engine.setPublishedRecordsOnly(true);
		engine.setUnexpiredRecordsOnly(true);
		engine.setMaxRecords(0);
		if (!engine.performSearch())
		{
			throw new ClientException("The search for \"" + query + "\" failed");
		}
		terms = SearchEngine.terms(query.toString());
		Set<String> languages = languages();
		answers = new ArrayList<NSDictionary<String, Object>>();
		wizards = new ArrayList<NSDictionary<String, Object>>();
		for (NSDictionary<String, Object> row : engine.getResults())
		{
			String channel = (String) row.get("CHANNEL");
			if (WIZARD_CHANNEL.equalsIgnoreCase(channel))
			{
				wizards.add(row);
			}
			else if ((languages.isEmpty() || languages.contains(row.get("LOCALE"))) && (!disconly || DISCUSSION_CHANNEL.equalsIgnoreCase(channel))
				&& (!nondisc || !DISCUSSION_CHANNEL.equalsIgnoreCase(channel)) && (terms.isEmpty() || ((Integer) row.get("SCORE")).intValue() > 0))
			{
				answers.add(row);
			}
		}
		if (terms.isEmpty())
		{
			answers.clear();
		}
	}

	/** @return the locale codes answers may be in: the result languages asked for, or the session's locale */
	private Set<String> languages()
	{
		Set<String> languages = new HashSet<String>();
		if (resultlanguage != null && resultlanguage.trim().length() > 0)
		{
			for (String each : resultlanguage.split("[,\\s]+"))
			{
				languages.add(each.replace('-', '_'));
			}
		}
		else if (locale != null && locale.localeCode() != null)
		{
			languages.add(locale.localeCode());
		}
		return languages;
	}

	/** "SITE.A,SITE.B.C" (site-qualified reference keys) to "A,C" */
	private static String lastSegments(String qualified)
	{
		if (qualified == null || qualified.trim().length() == 0)
		{
			return null;
		}
		List<String> keys = new ArrayList<String>();
		for (String each : qualified.split(","))
		{
			String key = each.trim();
			keys.add(key.substring(key.lastIndexOf('.') + 1));
		}
		return String.join(",", keys);
	}

	private List<NSDictionary<String, Object>> narrowed()
	{
		List<NSDictionary<String, Object>> narrowed = new ArrayList<NSDictionary<String, Object>>();
		for (NSDictionary<String, Object> row : answers)
		{
			if (facetKeys(row).containsAll(selectedFacets))
			{
				narrowed.add(row);
			}
		}
		return narrowed;
	}

	/** @return the facet values the answer is filed under, as TYPE + separator + key */
	private Map<String, String> facetValues(NSDictionary<String, Object> row)
	{
		Map<String, String> values = new LinkedHashMap<String, String>();
		if (row.get("CHANNEL") != null)
		{
			values.put("CHANNEL" + catFilterKeySeparator + row.get("CHANNEL"), row.get("CHANNELNAME") == null ? (String) row.get("CHANNEL") : (String) row.get("CHANNELNAME"));
		}
		@SuppressWarnings("unchecked")
		Map<String, String> categories = (Map<String, String>) row.get("CATEGORIES");
		if (categories != null)
		{
			for (Map.Entry<String, String> category : categories.entrySet())
			{
				values.put("CATEGORY" + catFilterKeySeparator + category.getKey(), category.getValue());
			}
		}
		return values;
	}

	private Set<String> facetKeys(NSDictionary<String, Object> row)
	{
		return facetValues(row).keySet();
	}

	private NSDictionary<String, Object> answerRow(String answerid)
	{
		for (NSDictionary<String, Object> row : answers)
		{
			if (row.get("RECORDID").equals(answerid))
			{
				return row;
			}
		}
		SearchEngine engine = SearchEngineFactory.newInstance().newSearchEngine();
		engine.addCriteria("recordids", answerid);
		engine.addCriteria("domainObject", site);
		engine.addCriteria("securitytags", tagsUserGroups);
		engine.checkSecurity(tagsUserGroups != null);
		engine.setPublishedRecordsOnly(true);
		if (answerid == null || !engine.performSearch() || engine.getResults().count() == 0)
		{
			return null;
		}
		Set<String> languages = languages();
		for (NSDictionary<String, Object> row : engine.getResults())
		{
			if (languages.contains(row.get("LOCALE")))
			{
				return row;
			}
		}
		return engine.getResults().objectAtIndex(0);
	}

	// ---- the message

	private Document message(String type)
	{
		Document doc = DOMHelper.createDocumentWithRoot("message", false);
		Element root = doc.getDocumentElement();
		transactionid++;
		root.setAttribute("type", type);
		root.setAttribute("transaction", String.valueOf(transactionid));
		setAttribute(root, "querysrc", querysrc);
		setAttribute(root, "segment", segment);
		setAttribute(root, "domaingroup", domaingroup);
		setAttribute(root, "facetcollectionid", facetcollectionid);
		setAttribute(root, "questionType", questionType);
		setAttribute(root, "instanceContext", instanceContext);
		setAttribute(root, "similarTo", similarTo);
		if (sessionNode == null || sessionNode.length() == 0)
		{
			sessionNode = "IQ-" + UUID.randomUUID();
		}
		DOMHelper.addElement(root, "session", sessionNode);
		DOMHelper.addElement(root, "extId", iqSessionId != null ? iqSessionId : httpSessionId);
		DOMHelper.addElement(root, "question", searchString == null ? "" : searchString);
		Element params = DOMHelper.addElement(root, "params");
		if (additionalParams != null)
		{
			for (String param : additionalParams.split(";"))
			{
				int eq = param.indexOf('=');
				if (eq > 0)
				{
					param(params, param.substring(0, eq).trim(), param.substring(eq + 1).trim());
				}
			}
		}
		if (user != null)
		{
			param(params, "user", user.login());
		}
		List<NSDictionary<String, Object>> narrowed = narrowed();
		int total = narrowed.size();
		int lastPage = total == 0 ? 0 : (total - 1) / pageSize;
		pagenum = Math.min(Math.max(pagenum, 0), lastPage);
		int start = pagenum * pageSize;
		int end = Math.min(start + pageSize, total);
		Element page = DOMHelper.addElement(root, "page");
		page.setAttribute("number", String.valueOf(pagenum));
		page.setAttribute("start", String.valueOf(start));
		page.setAttribute("size", String.valueOf(pageSize));
		page.setAttribute("total", String.valueOf(total));
		page.setAttribute("more", String.valueOf(total - end));
		addFacets(DOMHelper.addElement(root, "facets"), narrowed);
		Element answersElement = DOMHelper.addElement(root, "answers");
		for (NSDictionary<String, Object> row : narrowed.subList(start, end))
		{
			addAnswer(answersElement, row, narrowed);
		}
		Element wizardsElement = DOMHelper.addElement(root, "wizards");
		for (NSDictionary<String, Object> row : wizards)
		{
			Document wizard = SearchEngine.parse((String) row.get("XML"));
			if (wizard != null && wizard.getDocumentElement().getNodeName().equalsIgnoreCase("wizard"))
			{
				wizardsElement.appendChild(doc.importNode(wizard.getDocumentElement(), true));
			}
		}
		if (!history.isEmpty())
		{
			Element portlets = DOMHelper.addElement(root, "portlets");
			Element portlet = DOMHelper.addElement(portlets, "portlet");
			portlet.setAttribute("name", "RECENT QUESTIONS");
			portlet.setAttribute("type", "history");
			Element item = DOMHelper.addElement(portlet, "item");
			item.setAttribute("id", "history");
			DOMHelper.addElement(item, "title", "");
			Element table = DOMHelper.addElement(item, "table");
			for (String question : history.subList(0, Math.min(5, history.size())))
			{
				Element row = DOMHelper.addElement(table, "row");
				DOMHelper.addElement(row, "cell", question);
			}
		}
		if (feedbackRating > 0 || feedbackComments != null)
		{
			Element feedback = DOMHelper.addElement(root, "feedback", feedbackComments);
			feedback.setAttribute("rating", String.valueOf(feedbackRating));
		}
		if (contactId != null)
		{
			Element contact = DOMHelper.addElement(root, "contact");
			contact.setAttribute("id", contactId);
			contact.setAttribute("state", contactState);
		}
		if (wizardId != null)
		{
			Element wizard = DOMHelper.addElement(root, "wizardState");
			wizard.setAttribute("id", wizardId);
			setAttribute(wizard, "label", wizardLabel);
			setAttribute(wizard, "step", wizardStepId);
			setAttribute(wizard, "stepuuid", stepUuid);
			for (String answer : wizardAnswers)
			{
				DOMHelper.addElement(wizard, "answer", answer);
			}
		}
		return doc;
	}

	private String finish(Document doc)
	{
		iqXML = DOMHelper.print(doc);
		return iqXML;
	}

	private static void setAttribute(Element element, String name, String value)
	{
		if (value != null)
		{
			element.setAttribute(name, value);
		}
	}

	private static void param(Element params, String name, String value)
	{
		Element param = DOMHelper.addElement(params, "param", value == null ? "" : value);
		param.setAttribute("name", name);
	}

	private void addFacets(Element facets, List<NSDictionary<String, Object>> narrowed)
	{
		for (String type : new String[] { "CHANNEL", "CATEGORY" })
		{
			Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
			Map<String, String> names = new LinkedHashMap<String, String>();
			for (NSDictionary<String, Object> row : narrowed)
			{
				for (Map.Entry<String, String> value : facetValues(row).entrySet())
				{
					if (value.getKey().startsWith(type + catFilterKeySeparator))
					{
						counts.merge(value.getKey(), 1, Integer::sum);
						names.put(value.getKey(), value.getValue());
					}
				}
			}
			if (counts.isEmpty())
			{
				continue;
			}
			List<String> keys = new ArrayList<String>(counts.keySet());
			keys.sort((a, b) -> counts.get(b) - counts.get(a));
			boolean all = type.equalsIgnoreCase(expandedFacet);
			Element facet = DOMHelper.addElement(facets, "facet");
			facet.setAttribute("id", type);
			facet.setAttribute("desc", type.equals("CHANNEL") ? "Channel" : "Category");
			facet.setAttribute("count", String.valueOf(narrowed.size()));
			facet.setAttribute("more", String.valueOf(!all && keys.size() > FACET_VALUES_SHOWN));
			for (String key : all ? keys : keys.subList(0, Math.min(FACET_VALUES_SHOWN, keys.size())))
			{
				Element value = DOMHelper.addElement(facet, "facet");
				value.setAttribute("id", key);
				value.setAttribute("desc", names.get(key));
				value.setAttribute("count", String.valueOf(counts.get(key)));
				value.setAttribute("selected", String.valueOf(selectedFacets.contains(key)));
			}
		}
	}

	private void addAnswer(Element answersElement, NSDictionary<String, Object> row, List<NSDictionary<String, Object>> narrowed)
	{
		Element answer = DOMHelper.addElement(answersElement, "answer");
		String recordid = (String) row.get("RECORDID");
		String docid = (String) row.get("DOCUMENTID");
		String localeCode = row.get("LOCALE") == null ? "" : (String) row.get("LOCALE");
		int score = ((Integer) row.get("SCORE")).intValue();
		answer.setAttribute("id", recordid);
		answer.setAttribute("recordid", recordid);
		answer.setAttribute("docid", docid == null ? "" : docid);
		answer.setAttribute("iqdocid", docid + ":" + localeCode);
		answer.setAttribute("channel", row.get("CHANNEL") == null ? "" : (String) row.get("CHANNEL"));
		answer.setAttribute("language", localeCode.replace('_', '-'));
		answer.setAttribute("type", "IM");
		answer.setAttribute("score", String.valueOf(score));
		answer.setAttribute("relevancy", terms.isEmpty() ? "" : String.valueOf(Math.round(score * 100.0 / terms.size())));
		String title = (String) row.get("TITLE");
		answer.setAttribute("featured", String.valueOf(!terms.isEmpty() && SearchEngine.countMatches(title, terms) == terms.size()));
		List<String> related = new ArrayList<String>();
		Set<String> categories = facetKeys(row);
		categories.removeIf(key -> key.startsWith("CHANNEL"));
		for (NSDictionary<String, Object> other : narrowed)
		{
			if (related.size() < 3 && other != row && !Collections.disjoint(categories, facetKeys(other)))
			{
				related.add((String) other.get("RECORDID"));
			}
		}
		answer.setAttribute("related", String.join(",", related));
		DOMHelper.addElement(answer, "title", title);
		DOMHelper.addElement(answer, "excerpt", excerpt((String) row.get("TEXT")));
		DOMHelper.addElement(answer, "url", documentUrl(docid, localeCode));
		for (Map.Entry<String, String> value : facetValues(row).entrySet())
		{
			Element facet = DOMHelper.addElement(answer, "facet");
			facet.setAttribute("id", value.getKey());
			facet.setAttribute("type", value.getKey().substring(0, value.getKey().indexOf(catFilterKeySeparator)));
			facet.setAttribute("desc", value.getValue());
		}
	}

	/** @return about 200 characters of the text around the first term it holds */
	private String excerpt(String text)
	{
		if (text == null)
		{
			return "";
		}
		int at = -1;
		String lower = text.toLowerCase();
		for (String term : terms)
		{
			int found = lower.indexOf(term);
			if (found >= 0 && (at < 0 || found < at))
			{
				at = found;
			}
		}
		int start = Math.max(0, at - 60);
		while (start > 0 && !Character.isWhitespace(text.charAt(start - 1)))
		{
			start--;
		}
		int end = Math.min(text.length(), start + 200);
		return (start > 0 ? "..." : "") + text.substring(start, end) + (end < text.length() ? "..." : "");
	}

	private String documentUrl(String docid, String localeCode)
	{
		String prefix = instanceContext == null || instanceContext.length() == 0 ? "" : "/" + instanceContext + "/";
		try
		{
			return prefix + "index?page=content&id=" + URLEncoder.encode(docid == null ? "" : docid, "UTF-8") + "&actp=search&viewlocale=" + URLEncoder.encode(localeCode, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	// ---- feedback, clicks, documents

	public String feedbackRequest(int rating, String sessionNode, String comment, boolean imonly, boolean disconly, boolean nondisc)
	{
		setSessionNode(sessionNode);
		feedbackRating = Math.max(1, Math.min(5, rating));
		logger.info("Feedback on \"" + searchString + "\": rating " + feedbackRating);
		return finish(message("feedback"));
	}

	public String feedbackRequest(String comments, String sessionNode, String comment, boolean imonly, boolean disconly, boolean nondisc)
	{
		setSessionNode(sessionNode);
		feedbackComments = comments;
		logger.info("Feedback on \"" + searchString + "\": " + comments);
		return finish(message("feedback"));
	}

	public void setClickLinked(boolean clickLinked)
	{
		this.clickLinked = clickLinked;
	}

	/** Records that the user followed an answer (action "4" is a click). */
	public String clickthroughRequest(String answerid, String sessionNode, boolean imonly, boolean disconly, boolean nondisc, String action, String url, String docLanguage)
	{
		setSessionNode(sessionNode);
		clicks.add(answerid + ":" + action + (clickLinked ? ":linked" : ""));
		Document doc = message("click");
		Element click = DOMHelper.addElement(doc.getDocumentElement(), "click", url);
		click.setAttribute("answerid", answerid == null ? "" : answerid);
		click.setAttribute("action", action == null ? "" : action);
		click.setAttribute("linked", String.valueOf(clickLinked));
		click.setAttribute("count", String.valueOf(clicks.size()));
		return finish(doc);
	}

	/**
	 * Opens an answer: a stored article comes back as a document (see {@link #transformResponse}); an answer that is no
	 * stored article but has a url comes back as a Redirect to it.
	 */
	public String openExternalDoc(String answerid, String iqaction, String url, String highlightinfo, String sessionNode, String uniqueid, String docLanguage, int timeout)
	{
		setSessionNode(sessionNode);
		clicks.add(answerid + ":" + (iqaction == null ? "open" : iqaction));
		String savedLanguage = resultlanguage;
		if (docLanguage != null && docLanguage.length() > 0)
		{
			resultlanguage = docLanguage;
		}
		NSDictionary<String, Object> row = answerRow(answerid);
		resultlanguage = savedLanguage;
		Document doc = message("open");
		Element root = doc.getDocumentElement();
		if (row != null)
		{
			Element document = DOMHelper.addElement(root, "document");
			document.setAttribute("answerid", answerid);
			document.setAttribute("docid", (String) row.get("DOCUMENTID"));
			document.setAttribute("title", (String) row.get("TITLE"));
			document.setAttribute("language", row.get("LOCALE") == null ? "" : (String) row.get("LOCALE"));
			document.setAttribute("highlight", highlightinfo != null && highlightinfo.length() > 0 ? highlightinfo : String.join(" ", terms));
			document.setAttribute("expires", String.valueOf(System.currentTimeMillis() + Math.max(0, timeout) * 1000L));
			Document article = SearchEngine.parse((String) row.get("XML"));
			if (article != null)
			{
				document.appendChild(doc.importNode(article.getDocumentElement(), true));
			}
		}
		else if (url != null && url.length() > 0)
		{
			DOMHelper.addElement(root, "Redirect", url);
		}
		else
		{
			DOMHelper.addElement(root, "error", "No answer " + answerid);
		}
		return finish(doc);
	}

	/** @return the opened document as HTML (its fields in order, the question's words highlighted), null when the answer redirects */
	public String transformResponse(String response)
	{
		Document doc = SearchEngine.parse(response);
		if (doc == null || doc.getElementsByTagName("document").getLength() == 0)
		{
			return null;
		}
		Element document = (Element) doc.getElementsByTagName("document").item(0);
		List<String> highlight = SearchEngine.terms(document.getAttribute("highlight"));
		StringBuilder html = new StringBuilder("<div class=\"im-answer\"><h2>").append(highlight(document.getAttribute("title"), highlight)).append("</h2>");
		Element article = null;
		for (Node child = document.getFirstChild(); child != null && article == null; child = child.getNextSibling())
		{
			if (child instanceof Element)
			{
				article = (Element) child;
			}
		}
		if (article != null)
		{
			appendFields(html, article, highlight);
		}
		return html.append("</div>").toString();
	}

	private static void appendFields(StringBuilder html, Element element, List<String> highlight)
	{
		boolean leaf = true;
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child instanceof Element)
			{
				leaf = false;
				appendFields(html, (Element) child, highlight);
			}
		}
		if (leaf && element.getTextContent().trim().length() > 0)
		{
			html.append("<div class=\"im-field-").append(element.getNodeName().toLowerCase()).append("\">").append(highlight(element.getTextContent().trim(), highlight)).append("</div>");
		}
	}

	private static String highlight(String text, List<String> words)
	{
		StringBuilder html = new StringBuilder();
		for (String token : text.split("(?<=[^\\p{L}\\p{N}])|(?=[^\\p{L}\\p{N}])"))
		{
			String escaped = token.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
			boolean hit = false;
			for (String word : words)
			{
				hit |= SearchEngine.matches(token.toLowerCase(), word);
			}
			html.append(hit ? "<span class=\"im-highlight\">" + escaped + "</span>" : escaped);
		}
		return html.toString();
	}

	// ---- contacts

	/** Opens a contact: the user's request for help that the search tries to answer before it is escalated. */
	public String initialContact()
	{
		contactId = "C-" + UUID.randomUUID();
		contactState = "initial";
		return finish(message("initialContact"));
	}

	public String answerContact(String question, String sessionNode, boolean imonly, boolean disconly, boolean nondisc) throws ClientException
	{
		if (contactId == null)
		{
			initialContact();
		}
		setSearchString(question, sessionNode, null, imonly, disconly, nondisc);
		contactState = answers.isEmpty() ? "unanswered" : "answered";
		return finish(message("answerContact"));
	}

	/** Closes the contact: resolved by the answers, or escalated to an agent. */
	public String respondContact(String sessionNode, boolean resolved)
	{
		setSessionNode(sessionNode);
		if (contactId == null)
		{
			contactId = "C-" + UUID.randomUUID();
		}
		contactState = resolved ? "resolved" : "escalated";
		return finish(message("respondContact"));
	}

	// ---- wizards

	public void setWizardParams(String wizardid, String wizardlabel, String stepuuid, String wizardstepid)
	{
		if (wizardid != null && !wizardid.equals(wizardId))
		{
			wizardAnswers.clear();
		}
		wizardId = wizardid;
		wizardLabel = wizardlabel;
		stepUuid = stepuuid;
		wizardStepId = wizardstepid;
	}

	/**
	 * Moves a wizard to a step: the wizard (a GIML article of the WIZARD channel with that id) comes back with the
	 * message; the values answered (FormResult) are kept with the wizard's state.
	 */
	public String wizardRequest(String wizardid, String stepid, String nextstep, String sessionNode, String nextStepUuid, String stepUuidGiven, NSArray<?> values, boolean back) throws ClientException
	{
		setSessionNode(sessionNode);
		NSDictionary<String, Object> wizard = wizardRow(wizardid);
		if (wizard == null)
		{
			throw new ClientException("No wizard " + wizardid);
		}
		String firstStep = SearchEngine.parse((String) wizard.get("XML")).getDocumentElement().getAttribute("first_step");
		if (!wizardid.equals(wizardId) || (!back && stepid.equals(firstStep)))
		{
			// a run starts afresh: the answers of a finished one no longer refine the search
			wizardAnswers.clear();
			if (!wizParams.isEmpty())
			{
				wizParams.clear();
				runSearch(searchString, false, false);
			}
		}
		if (!wizards.contains(wizard))
		{
			wizards.add(wizard);
		}
		wizardId = wizardid;
		wizardStepId = nextstep != null && nextstep.length() > 0 && !back ? nextstep : stepid;
		stepUuid = nextStepUuid != null && nextStepUuid.length() > 0 ? nextStepUuid : stepUuidGiven;
		if (values != null)
		{
			for (Object value : values)
			{
				wizardAnswers.add(String.valueOf(value));
			}
		}
		return finish(message("wizard"));
	}

	private NSDictionary<String, Object> wizardRow(String wizardid) throws ClientException
	{
		SearchEngine engine = SearchEngineFactory.newInstance().newSearchEngine();
		engine.addCriteria("channels", WIZARD_CHANNEL);
		engine.addCriteria("domainObject", site);
		engine.setPublishedRecordsOnly(true);
		engine.setMaxRecords(0);
		if (!engine.performSearch())
		{
			throw new ClientException("The wizards could not be read");
		}
		for (NSDictionary<String, Object> row : engine.getResults())
		{
			Document doc = SearchEngine.parse((String) row.get("XML"));
			if (doc != null && doc.getDocumentElement().getAttribute("id").equals(wizardid))
			{
				return row;
			}
		}
		return null;
	}

	/** Ends the wizard under way; its answers stay in {@link #wizParams} for the search that follows. */
	public void finishWizard()
	{
		logger.info("Wizard " + wizardId + " finished at step " + wizardStepId + " with " + wizParams);
		wizardStepId = null;
		stepUuid = null;
		wizardAnswers.clear();
	}

	// ---- documents for the find-documents tag

	/**
	 * Lists stored documents: by channels, views, categories and user groups (site-qualified reference keys, ','),
	 * modified between the dates (milliseconds), matching the findiml words if any; sorted, and cut to the page.
	 * @param detailobjects non-empty to have each document's details, not only its id
	 */
	public String findDocuments(String sessionNode, String channels, String maxrecords, String direction, String startdate, String enddate, String findiml, String sortobjects, String sortby, String viewsGiven,
		String categories, String usergroups, String detailobjects, String outputformat, boolean imdocs, int pagestart, int pagesize) throws ClientException
	{
		setSessionNode(sessionNode);
		SearchEngine engine = SearchEngineFactory.newInstance().newSearchEngine();
		engine.addCriteria("searchstring", findiml);
		engine.addCriteria("channels", lastSegments(channels));
		engine.addCriteria("views", lastSegments(viewsGiven));
		engine.addCriteria("categories", lastSegments(categories));
		engine.addCriteria("usergroups", lastSegments(usergroups));
		engine.addCriteria("startdate", startdate);
		engine.addCriteria("enddate", enddate);
		engine.addCriteria("domainObject", site);
		engine.addCriteria("securitytags", tagsUserGroups);
		engine.checkSecurity(tagsUserGroups != null);
		engine.setPublishedRecordsOnly(true);
		engine.setSortBy(sortby);
		engine.setDirection(direction);
		engine.setMaxRecords(maxrecords != null && maxrecords.matches("\\d+") ? Integer.parseInt(maxrecords) : 0);
		if (!engine.performSearch())
		{
			throw new ClientException("Finding documents failed");
		}
		Document doc = message("findDocuments");
		Element documents = DOMHelper.addElement(doc.getDocumentElement(), "documents");
		List<NSDictionary<String, Object>> found = new ArrayList<NSDictionary<String, Object>>();
		for (NSDictionary<String, Object> row : engine.getResults())
		{
			if (!WIZARD_CHANNEL.equalsIgnoreCase((String) row.get("CHANNEL")))
			{
				found.add(row);
			}
		}
		documents.setAttribute("total", String.valueOf(found.size()));
		documents.setAttribute("details", String.valueOf(detailobjects != null && detailobjects.length() > 0));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		int from = Math.max(0, pagestart);
		int to = pagesize > 0 ? Math.min(found.size(), from + pagesize) : found.size();
		for (int i = from; i < to; i++)
		{
			NSDictionary<String, Object> row = found.get(i);
			Element document = DOMHelper.addElement(documents, "document", (String) row.get("TITLE"));
			document.setAttribute("docid", (String) row.get("DOCUMENTID"));
			document.setAttribute("recordid", (String) row.get("RECORDID"));
			document.setAttribute("channel", row.get("CHANNEL") == null ? "" : (String) row.get("CHANNEL"));
			document.setAttribute("locale", row.get("LOCALE") == null ? "" : (String) row.get("LOCALE"));
			document.setAttribute("modified", row.get("DATEMODIFIED") == null ? "" : format.format((Date) row.get("DATEMODIFIED")));
		}
		return finish(doc);
	}

	// ---- CRM cases (service requests)

	/** Links a document (and the managed answer, if any) to the service request as a solution. */
	public String ccaAddSolution(String srkey, String extsollist, String answersolutionslist, String imonlysolutionslist, String types, String sessionNode, String documentid, String docguid, String docversion,
		String doctitle, String docexcerpt, String doctype, String docurl, String status, String username, String srsummary, String linkeddatemask, boolean emailActivity, boolean noteActivity,
		boolean createSR, String managedAnswerID, String managedAnswerTitle, String managedAnswerUrl, String managedAnswerExcerpt) throws ClientException
	{
		setSessionNode(sessionNode);
		if (srkey == null || srkey.length() == 0)
		{
			throw new ClientException("No service request to add a solution to");
		}
		Map<String, Map<String, String>> solutions = CASE_SOLUTIONS.computeIfAbsent(srkey, key -> Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>()));
		String date = new SimpleDateFormat(linkeddatemask == null || linkeddatemask.length() == 0 ? "yyyy-MM-dd HH:mm" : linkeddatemask).format(new Date());
		String linkedBy = username != null && username.length() > 0 ? username : user == null ? "" : user.login();
		String result = "success";
		if (documentid != null && documentid.length() > 0)
		{
			result = solutions.containsKey(documentid) ? "duplicate" : "success";
			solutions.put(documentid, solution(documentid, docguid, docversion, doctitle, docexcerpt, doctype, docurl, status, linkedBy, date, srsummary));
		}
		if (managedAnswerID != null && managedAnswerID.length() > 0)
		{
			solutions.put(managedAnswerID, solution(managedAnswerID, managedAnswerID, "", managedAnswerTitle, managedAnswerExcerpt, "MANAGED", managedAnswerUrl, status, linkedBy, date, srsummary));
		}
		return finish(caseMessage("addSolution", srkey, null, result));
	}

	private static Map<String, String> solution(String docid, String guid, String version, String title, String excerpt, String type, String url, String status, String linkedBy, String date, String summary)
	{
		Map<String, String> solution = new LinkedHashMap<String, String>();
		solution.put("ID", guid == null || guid.length() == 0 ? docid : guid);
		solution.put("DOCID", docid);
		solution.put("VERSION", version);
		solution.put("TITLE", title);
		solution.put("EXCERPT", excerpt);
		solution.put("TYPE", type);
		solution.put("URL", url == null ? "" : url);
		solution.put("STATUS", status);
		solution.put("LINKEDBY", linkedBy);
		solution.put("LINKEDDATE", date);
		solution.put("SRSUMMARY", summary);
		return solution;
	}

	/** Unlinks the checked answers (document ids, ',') from the service request. */
	public String ccaRemoveSolution(String srkey, String imidlist, String checkedanswerslist, String extsollist, String answersolutionslist, String types, String sessionNode, String params, boolean emailActivity,
		boolean noteActivity, boolean createSR) throws ClientException
	{
		setSessionNode(sessionNode);
		Map<String, Map<String, String>> solutions = CASE_SOLUTIONS.get(srkey);
		int removed = 0;
		if (solutions != null && checkedanswerslist != null)
		{
			for (String docid : checkedanswerslist.split("\\s*,\\s*"))
			{
				removed += solutions.remove(docid) == null ? 0 : 1;
			}
		}
		return finish(caseMessage("removeSolution", srkey, null, removed > 0 ? "success" : "nothing to remove"));
	}

	/** @return the solutions linked to the service request (with the status given, if any) */
	public String getCCALinkedAnswers(String system, String srkey, String question, String status, String srsummary, String sessionNode)
	{
		setSessionNode(sessionNode);
		ccasystem = system == null ? ccasystem : system;
		return finish(caseMessage("linkedAnswers", srkey, status, null));
	}

	public String ccaGenericAcitivity(String types, String subType, String sessionNode, String params)
	{
		return ccaGenericAcitivity(types, subType, sessionNode, new LinkedHashMap<String, String>(), params);
	}

	/**
	 * Records an activity on the service request (an e-mail sent, a note); "createSR" in the types opens a new service
	 * request first. The result ("[success]" or why not) comes back as the params emailSolutionResult, createSRResult
	 * and newSRKey.
	 */
	public String ccaGenericAcitivity(String types, String subType, String sessionNode, Map<?, ?> paramsMap, String params)
	{
		setSessionNode(sessionNode);
		Map<String, String> activity = new LinkedHashMap<String, String>();
		for (Map.Entry<?, ?> entry : paramsMap.entrySet())
		{
			activity.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
		}
		if (params != null)
		{
			for (String param : params.split(";"))
			{
				int eq = param.indexOf('=');
				if (eq > 0)
				{
					activity.put(param.substring(0, eq).trim(), param.substring(eq + 1).trim());
				}
			}
		}
		activity.put("types", types == null ? "" : types);
		activity.put("subType", subType == null ? "" : subType);
		String createResult = null;
		String newKey = null;
		if (types != null && types.toLowerCase().contains("createsr"))
		{
			newKey = "SR-" + (CASE_ACTIVITIES.size() + CASE_SOLUTIONS.size() + 1) + "-" + UUID.randomUUID().toString().substring(0, 8);
			CASE_SOLUTIONS.put(newKey, Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>()));
			ccasrkey = newKey;
			createResult = "[success]";
		}
		String result;
		if (ccasrkey == null || ccasrkey.length() == 0)
		{
			result = "[no service request]";
		}
		else
		{
			CASE_ACTIVITIES.computeIfAbsent(ccasrkey, key -> Collections.synchronizedList(new ArrayList<Map<String, String>>())).add(activity);
			result = "[success]";
		}
		Document doc = caseMessage("genericActivity", ccasrkey, null, null);
		Element paramsElement = (Element) doc.getElementsByTagName("params").item(0);
		param(paramsElement, "emailSolutionResult", result);
		if (createResult != null)
		{
			param(paramsElement, "createSRResult", createResult);
			param(paramsElement, "newSRKey", newKey);
		}
		return finish(doc);
	}

	private Document caseMessage(String type, String srkey, String status, String linkResult)
	{
		Document doc = message(type);
		Element root = doc.getDocumentElement();
		Element params = (Element) root.getElementsByTagName("params").item(0);
		Element linked = DOMHelper.addElement(root, "linkedAnswers");
		setAttribute(linked, "srkey", srkey);
		setAttribute(linked, "system", ccasystem);
		List<String> docids = new ArrayList<String>();
		Map<String, Map<String, String>> solutions = srkey == null ? null : CASE_SOLUTIONS.get(srkey);
		if (solutions != null)
		{
			synchronized (solutions)
			{
				for (Map<String, String> solution : solutions.values())
				{
					if (status == null || status.length() == 0 || status.equalsIgnoreCase(solution.get("STATUS")))
					{
						Element answer = DOMHelper.addElement(linked, "RenreviaAnswersEai");
						for (Map.Entry<String, String> field : solution.entrySet())
						{
							DOMHelper.addElement(answer, field.getKey(), field.getValue() == null ? "" : field.getValue());
						}
						docids.add(solution.get("DOCID"));
					}
				}
			}
		}
		if (linkResult != null)
		{
			param(params, "linkUnlinkResult", linkResult);
		}
		param(params, "linkedAnswers", String.join(",", docids));
		return doc;
	}

	// ---- state

	public String getIqXML()
	{
		return iqXML;
	}

	public void setIqXML(String iqXML)
	{
		this.iqXML = iqXML;
	}

	public String getSessionNode()
	{
		return sessionNode;
	}

	public void setSessionNode(String sessionNode)
	{
		if (sessionNode != null && sessionNode.length() > 0)
		{
			this.sessionNode = sessionNode;
		}
	}

	public int getTransactionid()
	{
		return transactionid;
	}

	public int getPagenum()
	{
		return pagenum;
	}

	public void setPagenum(int pagenum)
	{
		this.pagenum = pagenum;
	}

	public void setUser(UserInformation user)
	{
		this.user = user;
	}

	public void setSegment(String segment)
	{
		this.segment = segment;
	}

	public void setViews(String views)
	{
		this.views = views;
	}

	public void setTagsUserGroups(NSArray<?> tagsUserGroups)
	{
		this.tagsUserGroups = tagsUserGroups;
	}

	public void setAdditionalParams(String additionalParams)
	{
		this.additionalParams = additionalParams;
	}

	public void setQuerysrc(String querysrc)
	{
		this.querysrc = querysrc;
	}

	public void setInstanceContext(String instanceContext)
	{
		this.instanceContext = instanceContext;
	}

	public void setFacetcollectionid(String facetcollectionid)
	{
		this.facetcollectionid = facetcollectionid;
	}

	public void setDomaingroup(String domaingroup)
	{
		this.domaingroup = domaingroup;
	}

	public void setQuestionType(String questionType)
	{
		this.questionType = questionType;
	}

	public void setResultlanguage(String resultlanguage)
	{
		this.resultlanguage = resultlanguage;
	}

	public void setCatFilterKeySeparator(String catFilterKeySeparator)
	{
		this.catFilterKeySeparator = catFilterKeySeparator;
	}

	public void setCCA(boolean cca)
	{
		this.cca = cca;
	}

	public void setCrmMode(String crmMode)
	{
		this.crmMode = crmMode;
	}

	public void setCcasrkey(String ccasrkey)
	{
		this.ccasrkey = ccasrkey;
	}

	public void setCcasystem(String ccasystem)
	{
		this.ccasystem = ccasystem;
	}

	public String toString()
	{
		return "RenreviaSearchBase[" + sessionNode + " site " + (site == null ? null : site.referenceKey()) + " question " + searchString + " page " + pagenum + " of " + answers.size() + " answers"
			+ (cca ? " cca " + crmMode + " " + ccasrkey : "") + (searchUrl == null ? "" : " " + searchUrl) + (baseurl == null ? "" : " " + baseurl) + " from " + ip + "]";
	}
}
